/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.brivonia.chongqing.user.util;

public class UserOnLineChangeUtil {
}
