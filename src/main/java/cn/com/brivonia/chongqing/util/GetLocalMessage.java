/*
 * Finds the device's IPv4 address by walking the network interfaces.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 本机信息
 */
public class GetLocalMessage {

    /**
     * 本机当前的IPv4地址，没有时返回""
     */
    public static String getUser_ip(Context context) {
        // Returns the first non-loopback IPv4 address in enumeration order, so with several
        // interfaces up the result depends on which is listed first; IPv6 addresses are passed
        // over.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when there are no interfaces, which this check
            // turns into the empty-string result.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException is printed and also ends in "" rather than propagating.
            e.printStackTrace();
        }
        return "";
    }
}
