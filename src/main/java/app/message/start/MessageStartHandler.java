/*
 * Takes the new start parameters. When the message feature is on, a user is logged in and the
 * parameters carry message-mqtt-uri, it asks the message plugin through PluginRouter to run
 * registerMqttPush. Otherwise it returns without effect.
 */
package app.message.start;

import java.util.HashMap;
import java.util.Map;

import app.base.ApplicationHolder;
import app.service.ServiceRegistry;

import com.google.gson.JsonObject;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;

/**
 * 启动参数更新后，已登录用户按新的消息配置重新注册消息推送
 */
public class MessageStartHandler {

    public static void handleStartParams(JsonObject params) {
        ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        if (!commonInfoProvider.isFeatureEnabled("message") || !commonInfoProvider.isLogin()
                || !params.has("message-mqtt-uri")) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put("method", "registerMqttPush");
        // No callback is passed, so the outcome is not reported here.
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "message.provider.serverOperation", map, null);
    }
}
