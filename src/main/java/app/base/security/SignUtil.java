/*
 * Recovers the AES key and iv from the stored start parameters key1 and key2, each Base64-decoded
 * first, and returns AppVersionUtil.getApkHash for the application as the signature.
 */
package app.base.security;

import android.util.Base64;

import app.base.ApplicationHolder;
import app.base.ConfigStore;

import com.app.base.common.util.AppVersionUtil;

/**
 * 请求签名用的 AES 密钥与向量（启动参数 key1、key2 解码而来）及应用签名
 */
public class SignUtil {

    /**
     * key1 为 base64 编码后倒序的密钥
     */
    public static String getKey() {
        try {
            String key = new String(Base64.decode(ConfigStore.INSTANCE.getString("key1"), Base64.DEFAULT));
            // Reversing restores the key: decoded "cba" gives "abc"; any failure yields "".
            return new StringBuilder(key).reverse().toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * key2 为 base64 编码的数字，向量为该数字减去 2018
     */
    public static String getIv() {
        try {
            String iv = new String(Base64.decode(ConfigStore.INSTANCE.getString("key2"), Base64.DEFAULT));
            // Decoded "2050" gives "32"; text that is not a whole number throws and yields "".
            return String.valueOf(Long.parseLong(iv) - 2018);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSign() {
        return AppVersionUtil.getApkHash(ApplicationHolder.requireApplication());
    }
}
