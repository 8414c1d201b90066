/*
 * Carries what NetworkTask uses to build a request: a fixed URL, a header map, and a body set
 * through one of the setters before sending. The parameter map and HTTP method are only stored.
 * Parameters reach the request only when setRequestBodyWithAllParaInJson turns them into a JSON
 * body.
 */
package com.tencent.faceid.net;

import com.tencent.faceid.net.data.HttpMethod;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求消息
 */
public class RequestMessage {

    /**
     * 请求方式
     */
    private HttpMethod httpMethod;

    /**
     * 请求参数
     */
    private Map<String, String> parameters;

    /**
     * 请求头
     */
    private final Map<String, String> headers;

    /**
     * 请求实体
     */
    private RequestBody requestBody;
    /**
     * 当前的基础请求地址
     */
    private final String baseUrl;

    /**
     * 构造函数
     *
     * @param baseUrl       baseUrl
     * @param parameters    parameters
     * @param headers       headers
     */
    public RequestMessage(String baseUrl, Map<String, String> parameters,
                          Map<String, String> headers) {

        this.baseUrl = baseUrl;
        this.parameters = parameters;
        // The header map is kept by reference, not copied, so addHeaders changes the caller's map
        // and needs it to be mutable.
        this.headers = headers;
    }

    /**
     * 获取请求头
     *
     * @return
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 增加多个请求头
     *
     * @param headers
     */
    public void addHeaders(Map<String, String> headers) {
        // A null map is ignored, and putAll overwrites keys that are already present.
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void setHttpMethod(HttpMethod method) {
        this.httpMethod = method;
    }

    public HttpMethod getHttpMethod() {
        return this.httpMethod;
    }

    /**
     * 获取请求参数
     *
     * @return
     */
    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    /**
     * 获取请求地址
     *
     * @return
     */
    public String getUrl() {
        // Parameters are not appended as a query string; the base URL is returned unchanged.
        return baseUrl;
    }

    /**
     * 获取请求实体
     *
     * @return
     */
    public RequestBody getRequestBody() {
        return requestBody;
    }

    /**
     * 通过Json参数设置请求实体
     *
     * @param jsonObject
     */
    public void setRequestBodyInJson(JSONObject jsonObject) {
        // OkHttp encodes the string as UTF-8 because this media type names no charset.
        requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
    }

    /**
     * 通过所有参数设置请求实体
     */
    public void setRequestBodyWithAllParaInJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Each parameter becomes a string member; for example, parameters a=1 and b=2 give the
        // body {"a":"1","b":"2"}. parameters must not be null, and calling this again replaces the
        // earlier body.
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        setRequestBodyInJson(jsonObject);
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }
}
