/*
 * Stand-in for the chat SDK's screens (chat, search, settings, new group, computer login, ...), which cannot
 * be had: one plain page showing what was asked (the chat's name and type, the operation and its other
 * parameters), what was just sent, and, for a chat, the messages the stand-in server holds for it.
 */
package com.quaralia.ccim.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.callback.ResponseCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shows plain text lines instead of a working chat or settings screen: a title from name or
 * method, each remaining parameter sorted by key, the sent text only outside a typed chat, and for
 * a typed chat with a sequenceid the server's getMessages list.
 */
public class ImChatActivity extends Activity {

    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("1", "单聊");
        TYPES.put("2", "群聊");
        TYPES.put("3", "讨论组");
        TYPES.put("7", "我的电脑");
    }

    private LinearLayout lines;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = new TreeMap<>((Map<String, String>) getIntent().getSerializableExtra("params"));
        lines = new LinearLayout(this);
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setPadding(32, 32, 32, 32);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(lines);
        setContentView(scroll);
        String method = params.remove("method");
        String name = params.remove("name");
        String type = TYPES.get(params.remove("usertype"));
        setTitle(TextUtils.isEmpty(name) ? method : name);
        add(TextUtils.isEmpty(name) ? method : name).setTextSize(20);
        add(type == null ? method : method + " · " + type);
        for (Map.Entry<String, String> param : params.entrySet()) {
            add(param.getKey() + ": " + param.getValue());
        }
        String sent = getIntent().getStringExtra("sent");
        if (sent != null && type == null) {
            add(sent);
        }
        if (type != null && !TextUtils.isEmpty(params.get("sequenceid"))) {
            Map<String, String> chat = new HashMap<>();
            chat.put("sequenceid", params.get("sequenceid"));
            CcimProvider.request("getMessages", chat, null, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    for (JsonElement message : response.getAsJsonArray("messagelist")) {
                        add(message.getAsString());
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    add(msg);
                }
            });
        }
    }

    private TextView add(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setPadding(0, 8, 0, 8);
        lines.addView(line);
        return line;
    }
}
