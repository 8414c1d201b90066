/*
 * Holds six public static String values, each equal to its field name in lower case; none of them
 * is final.
 */
package cn.com.brivonia.chongqing.user.util;

public class VerifyWhereUtil {

    public static String Login = "login";
    public static String logout = "logout";
    public static String start = "start";
    public static String stop = "stop";
    public static String playing = "playing";//正在播放时规则
    public static  String period="period";
}
