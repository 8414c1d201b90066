/*
 * Builds xUtils form parameters from a map and appends a "sign" field computed by
 * GetMapParams.getSNString from the same map.
 */
package cn.com.brivonia.chongqing.util;

import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

/**
 * 请求参数：map里的每一项作为表单参数，另加签名参数sign
 */
public class MyRequestParams extends RequestParams {

    public MyRequestParams(Map<String, String> map) {
        super();
        // Entries are added in the map's iteration order, and sign comes after all of them.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addBodyParameter(entry.getKey(), entry.getValue());
        }
        addBodyParameter("sign", GetMapParams.getSNString(map));
    }
}
