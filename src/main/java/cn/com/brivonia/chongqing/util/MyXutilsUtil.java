/*
 * Wraps one shared xUtils HttpUtils client with 30-second connect and socket timeouts, and sends
 * POST requests to a base URL followed by a relative path.
 */
package cn.com.brivonia.chongqing.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyXutilsUtil {
    private HttpUtils httpUtils;
    private static MyXutilsUtil myXutilsUtil;

    public MyXutilsUtil() {
        httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(1000 * 30);
        httpUtils.configTimeout(1000 * 30);
    }

    public static MyXutilsUtil getInstance() {
        if (myXutilsUtil == null) {
            myXutilsUtil = new MyXutilsUtil();
        }
        return myXutilsUtil;
    }

    public void post(String subUrl, MyRequestParams requestParams, RequestCallBack callBack) {
        // The base comes from the exam.server system property, with a fallback that ends in a
        // slash, and subUrl is appended to it as-is.
        httpUtils.send(HttpRequest.HttpMethod.POST, System.getProperty("exam.server", "https://api.exam-service.example/") + subUrl, requestParams, callBack);
    }
}
