/*
 * Listens to call state changes. While a call rings from a number of at least 11 characters, it
 * looks the number up in the contacts plugin, and on a match starts PhoneService with the first
 * match's displayname and ouname and state 1. When the call state returns to idle, it starts
 * PhoneService with phoneState 0. Any exception while handling a state change is caught and
 * printed, so the listener keeps running.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.service.PhoneService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComingCallPresenter extends PhoneStateListener {
    public final Context context;

    public ComingCallPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, final String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        try {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // Empty numbers and numbers shorter than 11 characters are skipped with no lookup.
                if (TextUtils.isEmpty(incomingNumber) || incomingNumber.length() < 11) {
                    return;
                }
                // 按来电号码查询通讯录，查到则显示来电人信息
                Map<String, String> params = new HashMap<>();
                params.put("method", "searchContactsWithKeyword");
                params.put("keyword", incomingNumber);
                params.put("currentpageindex", "1");
                // Only the first page with a single result is requested, so at most one contact is
                // used.
                params.put("pagesize", "1");
                PluginRouter.getInstance().invoke(context, "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        Gson gson = new Gson();
                        // The infolist array is parsed into a list of string maps; an empty list
                        // leaves the text empty, and no service is started.
                        List<Map<String, String>> userList = gson.fromJson(jsonObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        String text = "";
                        if (userList != null && !userList.isEmpty()) {
                            // The text holds the first match's displayname and ouname on two
                            // lines, the name first.
                            text = userList.get(0).get("displayname") + "\n" + userList.get(0).get("ouname");
                        }
                        if (!TextUtils.isEmpty(text)) {
                            PhoneService.startWithState(context, text, 1);
                        }
                    }

                    // A failed lookup is ignored, so no caller info is shown.
                    @Override
                    public void onFailure(int errorCode, String message, JsonObject t) {

                    }
                });

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // Idle sends phoneState 0 as an extra, whether or not caller info was shown for
                // this call.
                Intent intent = new Intent(context, PhoneService.class);
                intent.putExtra("phoneState", 0);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
