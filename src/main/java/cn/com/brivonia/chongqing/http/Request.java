/*
 * Pairs an endpoint definition with its parameter map. Both are stored by reference exactly as
 * passed, so later changes to the caller's map show through getParamsMap.
 */
package cn.com.brivonia.chongqing.http;

import java.util.Map;

/**
 * 一次请求：接口地址和参数
 */
public class Request {

    private ServerInterfaceDefinition serverInterfaceDefinition;
    private Map<String, String> paramsMap;

    public Request(ServerInterfaceDefinition serverInterfaceDefinition, Map<String, String> paramsMap) {
        this.serverInterfaceDefinition = serverInterfaceDefinition;
        this.paramsMap = paramsMap;
    }

    public ServerInterfaceDefinition getServerInterfaceDefinition() {
        return serverInterfaceDefinition;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }
}
