/*
 * Static helpers for comparing versions and for reading feature switches. Version strings are
 * split on dots and compared segment by segment. A segment pair is compared as numbers when both
 * parse as non-negative integers and as text otherwise, and when all shared segments are equal the
 * longer version is greater. The other methods map ConfigStore string values to booleans or
 * version numbers, and one reads a BuildConfig field by reflection.
 */
package app.navigation;

import android.content.Context;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.AppVersionUtil;
import com.app.base.common.util.NumberUtil;
import app.logging.Logger;

import java.lang.reflect.Field;

/**
 * 版本信息工具类。
 */
public class VersionUtils {

    /**
     * 比较两段版本号。两段都是非负整数时按数值比较，否则按字符串比较。
     *
     * @param v1
     *            参与比较的版本段
     * @param v2
     *            参与比较的版本段
     * @return 若v1小于v2，返回-1，若相等，返回0，如果大于，返回1
     */
    public static int compareVersion(String v1, String v2) {
        int result = 0; // 相等

        // -1 marks a segment that is not a non-negative integer, such as "beta" or "-2".
        int iv1 = NumberUtil.parseInt(v1, -1);
        int iv2 = NumberUtil.parseInt(v2, -1);
        if (iv1 < 0 || iv2 < 0) {
            // 非数字版本号比较，直接比字符串
            int comp = v1.compareTo(v2);
            if (comp > 0) {
                // 大于
                result = 1;
            } else if (comp < 0) {
                // 小于
                result = -1;
            }
        } else {
            if (iv1 > iv2) {
                // 大于
                result = 1;
            } else if (iv1 < iv2) {
                // 小于
                result = -1;
            }
        }
        return result;
    }

    public static int compareVersionArrays(String[] v1, String[] v2) {
        int result = 0; // 相等

        // With equal lengths the first differing segment decides, otherwise the result stays 0.
        if (v1.length == v2.length) {
            for (int i = 0; i < v1.length; i = i + 1) {
                result = compareVersion(v1[i], v2[i]);
                if (result != 0) {
                    return result;
                }
            }
        } else {
            if (v2.length > v1.length) {
                for (int i = 0; i < v1.length; i = i + 1) {
                    result = compareVersion(v1[i], v2[i]);
                    if (result != 0) {
                        return result;
                    }
                }

                // A tie on all of v1's segments makes the shorter v1 smaller; "1.0" against
                // "1.0.0" gives -1.
                result = -1;
            } else {
                for (int i = 0; i < v2.length; i = i + 1) {
                    result = compareVersion(v1[i], v2[i]);
                    if (result != 0) {
                        return result;
                    }
                }

                // The mirror case: "1.2.1" against "1.2" gives 1.
                result = 1;
            }
        }
        return result;
    }

    /**
     * 比较两个版本字符串，版本字符串的格式是以<b>.</b>分隔。如<b>1.0.1</b>是一个版本号字符串。<br/>
     * 比较规则是从最前面开始，一个一个的<b>相对应</b>比较；前面各段都相等时，段数多的版本更大。<br/>
     *
     * @param v1
     *            参与比较的版本字符串
     * @param v2
     *            参与比较的版本字符串
     * @return 若v1小于v2，返回-1，若相等，返回0，如果大于，返回1
     */
    public static int compareVersionStrings(String v1, String v2) {
        // split takes a regex, so the dot is escaped; "1.10" against "1.9" compares 10 with 9 and
        // returns 1. Trailing empty segments are dropped, so "1.0." has two segments.
        return compareVersionArrays(v1.split("\\."), v2.split("\\."));
    }

    /**
     * 配置项 mbframe-check-gesture-local 不为 1 时返回 true。
     */
    public static boolean isGestureCheckEnabled() {
        // Any value other than "1", including an unset value, turns the check on.
        return !TextUtils.equals(ConfigStore.INSTANCE.getString("mbframe-check-gesture-local"), "1");
    }

    /**
     * 短信插件是否开启。
     */
    public static boolean isSmsEnabled() {
        // Only the exact value "0" turns it off; unset counts as enabled.
        return !TextUtils.equals(ConfigStore.INSTANCE.getString("smsenable"), "0");
    }

    /**
     * 灰度更新模式是否开启。
     */
    public static boolean isGrayUpdateEnabled() {
        return TextUtils.equals(ConfigStore.INSTANCE.getString("grayupdate"), "1");
    }

    /**
     * 检查版本是否是SOA版本（配置值为 951）。
     */
    public static boolean isMbframeVersionSoa() {
        return TextUtils.equals(ConfigStore.INSTANCE.getString("mbframe-version-soa"), "951");
    }

    /**
     * 是否显示水印，未配置时默认显示。
     *
     * @return true 显示; false 不显示
     */
    public static boolean isWatermarkEnabled() {
        String conf = ConfigStore.INSTANCE.getString("enable_watermark");
        // Unset or empty counts as enabled, and any value other than "1" turns it off.
        return TextUtils.equals(conf, "1") || TextUtils.isEmpty(conf);
    }

    /**
     * 获取通讯录当前配置的版本。
     */
    public static int getContactVersion() {
        // Only "7" gives 7; anything else, including unset, gives 8.
        return TextUtils.equals(ConfigStore.INSTANCE.getString("mbframe-version-contact"), "7") ? 7 : 8;
    }

    /**
     * 获取个人中心当前配置的版本。
     */
    public static int getUserCenterVersion() {
        return TextUtils.equals(ConfigStore.INSTANCE.getString("mbframe-version-usercenter"), "7") ? 7 : 8;
    }

    /**
     * 获取当前应用的版本名。
     */
    public static String getAppContextInfo() {
        return getContextInfo(ApplicationHolder.requireApplication());
    }

    public static String getContextInfo(Context context) {
        return AppVersionUtil.getVersionName(context);
    }

    /**
     * 判断当前版本是否为个人中心8.0版
     */
    public static boolean isUserCenterV8() {
        return getUserCenterVersion() == 8;
    }

    /**
     * 反射获取BuildConfig里的配置，失败时返回 null。
     *
     * @param fieldName 字段名
     */
    public static Object getBuildConfigField(String fieldName) {
        String packageName = ApplicationHolder.requireApplication().getPackageName();
        try {
            Class<?> clazz = Class.forName(packageName + ".BuildConfig");
            Field field1 = clazz.getDeclaredField(fieldName);
            // BuildConfig fields are static, so no instance is passed to get.
            return field1.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            String message = "BuildConfig 获取值失败 :" + e.getMessage();
            Logger.logDebug(() -> message);
        }
        return null;
    }
}
