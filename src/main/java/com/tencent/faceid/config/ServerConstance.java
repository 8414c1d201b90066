package com.tencent.faceid.config;

/**
 * 服务地址配置
 * 地址可带端口（如 127.0.0.1:8443），请求地址用 getServerHost()，证书校验用不含端口的 getServerHostName()
 */
public final class ServerConstance {

    /** 服务地址，默认为本机的替身服务*/
    private static volatile String serverHost = "127.0.0.1:8443";

    private ServerConstance() {
    }

    /**
     * @return 主机[:端口]，用于拼接 https:// 请求地址
     */
    public static String getServerHost() {
        return serverHost;
    }

    /**
     * @return 不含端口的主机名，用于校验证书
     */
    public static String getServerHostName() {
        String host = serverHost;
        int colon = host.lastIndexOf(':');
        return colon > host.lastIndexOf(']') ? host.substring(0, colon) : host;
    }

    /**
     * @param host 主机[:端口]，不带 https://
     */
    public static void setServerHost(String host) {
        serverHost = host;
    }
}
