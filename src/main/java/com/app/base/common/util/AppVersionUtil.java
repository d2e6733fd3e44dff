package com.app.base.common.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * The app's own name, version, signature hash and launch intent, and other apps' launch intents.
 */
public class AppVersionUtil {

    /**
     * Empty when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * SHA1 of the signing certificate as uppercase hex pairs joined by ':', e.g. "0A:FF:…"; empty
     * when it cannot be read.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getApkHash(Context context) {
        try {
            Signature sign = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA1").digest(sign.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format(Locale.US, "%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The intent that starts this app from its launcher entry.
     */
    public static Intent getLaunchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Starts the given class of the given package, or, without a class, that package's launcher
     * entry; null when the package has none.
     */
    public static Intent getLaunchIntent(Context context, String packageName, String className) {
        if (TextUtils.isEmpty(className)) {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }

    /**
     * Puts the text on the clipboard as plain text.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
