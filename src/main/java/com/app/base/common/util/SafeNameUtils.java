/*
 * Rewrites text into a name that is safe for files, one char at a time.
 */
package com.app.base.common.util;

/**
 * 把任意文本转成可作文件名的文本：字母、数字、'.'、'-'、'_' 保留，其他字符写成 _ 加十六进制编码
 */
public class SafeNameUtils {

    public static String encode(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isLetterOrDigit(c) && c < 128 || c == '.' || c == '-') {
                sb.append(c);
            } else {
                // The hex is lowercase and unpadded: a space gives "_20", and "中" gives "_4e2d".
                sb.append('_').append(Integer.toHexString(c));
            }
        }
        return sb.toString();
    }
}
