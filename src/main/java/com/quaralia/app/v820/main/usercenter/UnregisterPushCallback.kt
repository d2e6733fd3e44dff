/*
 * Callback for the push-unregister plugin call made at logout; it exits the app whether
 * unregistering succeeds or fails, so logout always completes.
 */
package com.quaralia.app.v820.main.usercenter

import app.core.callback.ResponseCallback
import com.quaralia.core.util.EpointAppManager
import com.google.gson.JsonObject

/**
 * 解绑推送回调
 */
class UnregisterPushCallback : ResponseCallback<JsonObject> {

    override fun onResponse(result: JsonObject?) {
        // 关闭程序
        EpointAppManager.getInstance().exitApp()

    }

    override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
        // 关闭程序
        EpointAppManager.getInstance().exitApp()
    }
}
