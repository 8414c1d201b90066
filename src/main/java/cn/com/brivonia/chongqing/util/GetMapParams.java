/*
 * Builds a request signature from a parameter map. getMap supplies an empty HashMap for callers to
 * fill. getSNString sorts its entries by key, joins them as key=value&, appends ak= with a fixed
 * key string, and returns the MD5 hex digest from MD5Util.
 */
package cn.com.brivonia.chongqing.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *将获得的参数按照按ASCII从小到大排序参数名=参数值的参数串
  <p/>for example:<br>
 *  foo = 1, bar = 2, foo_bar = 3, foobar = 4<br>
 *  <p/>result is 'bar=2&foo=1&foo_bar=3&foobar=4'<br>
 *  
 *  服务加密方式：<br>
 *排序化好最后一个参数后再加上ak=字符串,使用md5加密即可。<br>
 *
 */
public class GetMapParams {
	/**
	 * 获得参数Map
	 * @return
	 */
	public static Map<String, String> getMap(){
		Map<String, String> map = new HashMap<>();
		return map;
	}
    public static String getSNString(Map<String,String> map) {
    	StringBuffer forSign = new StringBuffer();
    	List<Map.Entry<String, String>> ls = new ArrayList<Map.Entry<String,String>>(map.entrySet());
        Collections.sort(ls,new Comparator<Map.Entry<String, String>>() {
        @Override
        public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
        	String key1 = o1.getKey();
        	String key2 = o2.getKey();
            // String.compareTo orders by UTF-16 code units, which matches ASCII order for ASCII
            // keys; a null key, which HashMap allows, would throw here.
            return key1.compareTo(key2);
        }
        });
        for (Map.Entry<String, String> entry : ls) {
        	forSign.append(entry.getKey()+"="+entry.getValue()+"&");
        	LogUtil.log("param===>"+entry.getKey()+"="+entry.getValue());
        }
        LogUtil.log("param===>"+forSign.toString());
        forSign.append("ak="+"YOUR_SIGN_KEY");
        LogUtil.log("sign===>"+MD5Util.getMd5Value(forSign.toString()));
        return MD5Util.getMd5Value(forSign.toString());
    }
    
   
}
