/*
 * Builds app storage paths under one base folder: Log and Upgrade are shared by all users, while
 * Attach and Temp sit under a per-user folder. getCacheSize and clearTempDirs cover the same three
 * folders, Temp, Log and Upgrade, so the size shown matches what clearing removes. Every returned
 * path ends with a slash.
 */
package com.app.base.common.util;

import android.os.Environment;
import android.text.TextUtils;

import app.base.ApplicationHolder;

import app.service.ServiceRegistry;

import app.base.util.FileSizeUtils;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.io.File;

public class StorageUtils {

    /**
     * Temp is per user, so only the current user's Temp folder is deleted, together with the
     * shared Log and Upgrade folders.
     */
    public static void clearTempDirs() {
        FileSizeUtils.delete(new File(getTempDir()));
        FileSizeUtils.delete(new File(getLogDir()));
        FileSizeUtils.delete(new File(getUpgradeDir()));
    }

    public static String getAttachDir() {
        return getAttachDirOf("");
    }

    public static String getAttachDirOf(String category) {
        // Example: category "img" gives getUserBaseDir() + "Attach/img/"; an empty category gives
        // getUserBaseDir() + "Attach/".
        return getUserBaseDir() + "Attach/" + (TextUtils.isEmpty(category) ? "" : category + "/");
    }

    public static String getLogDir() {
        return getBaseDir() + "Log/";
    }

    public static long getCacheSize() {
        return FileSizeUtils.getSize(new File(getTempDir())) + FileSizeUtils.getSize(new File(getLogDir())) + FileSizeUtils.getSize(new File(getUpgradeDir()));
    }

    public static String getTempDir() {
        return getUserBaseDir() + "Temp/";
    }

    public static String getUpgradeDir() {
        return getBaseDir() + "Upgrade/";
    }

    public static String getBaseDir() {
        // The app's external files directory is used when storage is mounted or not removable;
        // otherwise the internal files directory. A fixed subfolder name is then appended.
        String baseDir = "mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()
                ? ApplicationHolder.requireApplication().getExternalFilesDir(null).getAbsolutePath()
                : ApplicationHolder.requireApplication().getFilesDir().getAbsolutePath();
        return baseDir + File.separator + "acmesoft" + File.separator;
    }

    public static String getUserBaseDir() {
        // A missing loginid gives "" from optString and so the visitor folder, as in PathUtils.
        String userId = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
        // 未登录时使用访客目录，否则将登录名转换为目录名
        userId = TextUtils.isEmpty(userId) ? "Vistor" : SafeNameUtils.encode(userId);
        return getBaseDir() + userId + "/";
    }
}
