package app.framework.workplatform.func.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.navigation.UserSession;

import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.plugin.router.PluginRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * "/func/createGroup"：请当前 IM 插件打开建群页。qim、ccim、rongy 只有群组，用 goCreateGroup；
 * 其他 IM 用 goCreateGroupOrRoom，chattype 为 "2"。没有 IM 插件时不做任何事。
 */
public class CreateGroupFunc implements IFunc {

    @Override
    public void invoke(Context context, Object target, Bundle extras) {
        String imType = UserSession.getInstance().getPluginName();
        if (TextUtils.isEmpty(imType)) {
            return;
        }
        Map<String, String> map = new HashMap<>(2);
        if ("qim".equals(imType) || "ccim".equals(imType) || "rongy".equalsIgnoreCase(imType)) {
            map.put("method", "goCreateGroup");
        } else {
            map.put("method", "goCreateGroupOrRoom");
            map.put("chattype", "2");
        }
        PluginRouter.getInstance().invoke(context, imType, "provider", "openNewPage", map, null);
    }
}
