/*
 * Acts on a boot-check hit for one activity. When a link is given, it opens the link with
 * ACTION_VIEW and finishes the activity. When no link is given, it hands control back through
 * onContinue with a reason text.
 */
package com.quaralia.appboot.result;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 远程启动检查命中当前版本：打开配置的链接并关闭启动页，没有链接时继续启动
 */
public class BootResult {
    private final FragmentActivity activity;

    private BootResult(FragmentActivity activity) {
        this.activity = activity;
    }

    public static BootResult get(FragmentActivity activity) {
        return new BootResult(activity);
    }

    public void start(String link, Function1<String, Unit> onContinue) {
        // Null and "" are treated alike. The activity stays open and onContinue runs once.
        if (TextUtils.isEmpty(link)) {
            onContinue.invoke("empty link >> check boot json");
            return;
        }
        // If no app can handle the link, startActivity throws and finish is not reached.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        activity.finish();
    }
}
