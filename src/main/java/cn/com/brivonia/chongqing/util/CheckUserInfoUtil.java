/*
 * Format checks for user input: phone numbers, Chinese characters, digit strings, ID card numbers
 * with their check digit, and birth dates; each string check returns false for null.
 */
package cn.com.brivonia.chongqing.util;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 用户信息格式校验
 */
public class CheckUserInfoUtil {

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isPhoneNumber(String phone) {
        // Pattern.matches must match the whole string, so "1" plus a digit 3 to 9 plus nine digits
        // gives exactly 11 digits.
        return phone != null && Pattern.matches("1[3-9]\\d{9}", phone);
    }

    /**
     * 是否含有中文
     */
    public static boolean isContainsChinese(String str) {
        // find succeeds on one matching character anywhere, e.g. "abc中" returns true.
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 是否是纯数字
     */
    public static boolean isInteger(String str) {
        return str != null && Pattern.matches("\\d+", str);
    }

    /**
     * 身份证号格式：15位数字，或17位数字加数字或X
     */
    public static boolean isIDCard(String idCard) {
        return idCard != null && Pattern.matches("\\d{15}|\\d{17}[\\dXx]", idCard);
    }

    /**
     * 18位身份证号的校验码是否正确
     */
    public static boolean isTrueId(String idCard) {
        // Only the 18-character form has a check digit, so a well-formed 15-digit number returns
        // false here.
        if (idCard == null || !Pattern.matches("\\d{17}[\\dXx]", idCard)) {
            return false;
        }
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checkCodes = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weight[i];
        }
        // The remainder 0 to 10 indexes the check codes: remainder 0 needs '1', remainder 2 needs
        // 'X'; a lowercase 'x' passes through toUpperCase.
        return checkCodes.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * 日期是否存在且不晚于今天，month从0开始（DatePicker的月份）
     */
    public static boolean birthdayCheck(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // With leniency off, an impossible date such as month 1 (February) day 30 makes the
        // calendar throw instead of rolling over into March.
        calendar.setLenient(false);
        calendar.clear();
        calendar.set(year, month, day);
        try {
            // after() computes the time, which is where an invalid date throws; today at midnight
            // is not after now, so today passes.
            return !calendar.after(Calendar.getInstance());
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
