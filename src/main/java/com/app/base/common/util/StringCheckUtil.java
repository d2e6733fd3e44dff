package com.app.base.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks and masks for phone numbers, e-mail addresses, numbers and URLs.
 */
public class StringCheckUtil {

    /**
     * A mainland mobile number: 11 digits starting with 1, e.g. 13812345678.
     */
    public static boolean isMobile(String text) {
        return text != null && Pattern.matches("^1\\d{10}$", text);
    }

    /**
     * A landline number: an optional area code of 3 or 4 digits starting with 0, optionally
     * followed by "-", then 7 or 8 digits, e.g. 0512-12345678.
     */
    public static boolean isPhone(String text) {
        return text != null && Pattern.matches("^(0\\d{2,3}-?)?\\d{7,8}$", text);
    }

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
    }

    /**
     * One or more decimal digits and nothing else.
     */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && Pattern.matches("^\\d+$", text);
    }

    /**
     * A scheme followed by "://" and a host, e.g. https://a.com/x or tcp://10.0.0.1:1883.
     */
    public static boolean isUrl(String text) {
        return text != null && Pattern.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://[^\\s/?#]+.*$", text);
    }

    /**
     * Keeps the first 3 and last 4 digits: 13812345678 gives 138****5678.
     */
    public static String maskMobile(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * Keeps the area code and the last 2 digits, e.g. 0512-12345678 gives 0512-******78.
     */
    public static String maskPhone(String phone) {
        int start = phone.indexOf('-') + 1;
        StringBuilder sb = new StringBuilder(phone.substring(0, start));
        for (int i = start; i < phone.length() - 2; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 2)).toString();
    }

    /**
     * Keeps the first character of the name and the domain: zhangsan@a.com gives z***@a.com.
     */
    public static String maskEmail(String email) {
        int at = email.indexOf('@');
        return email.substring(0, 1) + "***" + email.substring(at);
    }
}
