/*
 * Builds per-user paths on external storage: a root folder named after the app, a subfolder per
 * login id, and an Attach folder with an optional category. Every path it returns ends with the
 * file separator, so callers can append a file name directly.
 */
package com.app.base.common.util;

import android.os.Environment;
import android.text.TextUtils;

import app.base.ApplicationHolder;

import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.io.File;

@Deprecated
public class PathUtils {

    /**
     * 取得附件的存储目录
     *
     * @return 附件存储目录
     */
    public static String getAttachDir() {
        return getAttachDirOf("");
    }

    /**
     * 获取指定类目下的附件存储目录
     *
     * @param category 附件类目
     * @return 附件存储目录
     */
    public static String getAttachDirOf(String category) {
        // Example: category "img" gives getUserDir() + "Attach/img/", while an empty category
        // gives getUserDir() + "Attach/".
        return getUserDir() + "Attach" + File.separator + (TextUtils.isEmpty(category) ? "" : category + File.separator);
    }

    public static String getExternalRootDir() {
        String rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + AppVersionUtil.getAppName(ApplicationHolder.requireApplication()) + File.separator;
        return rootPath;
    }

    public static String getUserDir() {
        // optString yields "" when loginid is absent, which selects the visitor folder.
        String userId = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
        // 未登录时使用访客目录，否则将登录名转换为目录名
        userId = TextUtils.isEmpty(userId) ? "Vistor" : SafeNameUtils.encode(userId);
        String rootPath = getExternalRootDir() + (userId + File.separator);
        return rootPath;
    }
}
