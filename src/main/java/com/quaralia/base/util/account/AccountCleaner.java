package com.quaralia.base.util.account;

import android.content.Context;

import com.app.base.common.util.IntentUtils;

/**
 * 退出账号时清理账号留在本地的网页会话
 */
public class AccountCleaner {

    /**
     * 清除网页 cookie（由 ejs 插件执行，没有 ejs 权限时不做任何事）
     */
    public static void clear(Context context) {
        IntentUtils.clearCookie(context);
    }
}
