package com.app.base.common.util;

import android.net.Uri;

import java.util.Locale;

/**
 * Lenient number parsing and small number and text formats.
 */
public class NumberUtil {

    /**
     * parseInt with a default of 0.
     */
    public static int parseInt(Object value) {
        return parseInt(value, 0);
    }

    /**
     * A Number gives its int value. Anything else is read as trimmed decimal text, e.g. " 12 " gives
     * 12; null, empty or not an integer, such as "1.5" or "10a", gives defaultValue.
     */
    public static int parseInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * At least two digits, e.g. 5 gives "05" and 12 gives "12".
     */
    public static String formatTwoDigits(long value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * Escapes the characters a URL may not carry as they are, such as spaces and Chinese text,
     * leaving its structure and existing escapes alone.
     */
    public static String formatUrl(String url) {
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=%~-._");
    }

    /**
     * The text with every occurrence of chars taken out, e.g. ("#ff0000", "#") gives "ff0000".
     */
    public static String removeChars(String text, String chars) {
        return text == null ? null : text.replace(chars, "");
    }
}
