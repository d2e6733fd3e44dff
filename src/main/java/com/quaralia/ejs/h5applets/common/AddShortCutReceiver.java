/*
 * Broadcast receiver for the callback sent after a desktop shortcut is added. It writes one debug
 * log line and ignores the intent.
 */
package com.quaralia.ejs.h5applets.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.logging.Logger;

/**
 * 接收小程序添加入口(添加桌面图标)后的回调, 此处只记录回调, 不做特殊处理
 */
@Deprecated
public class AddShortCutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug(() -> "创建快捷成功会收到的回调");
    }
}
