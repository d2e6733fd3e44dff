/*
 * Carries one personal-info field being edited, taken from the launching Intent's "key" and "text"
 * extras, and saves a new value for it.
 */
package app.contact.presenter;

import android.content.Context;
import android.content.Intent;

import app.mvp.contract.KeyValueStore;
import com.quaralia.plugin.router.PluginRouter;
import app.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心-修改信息页面数据
 *
 */

public class PersonalInfoEditor implements KeyValueStore {
    public final String key;
    public final String text;

    public PersonalInfoEditor(Intent intent) {
        this.key = intent.getStringExtra("key");
        this.text = intent.getStringExtra("text");
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return text;
    }

    /**
     * Sends editPersonalInfo with the stored key and the new value to the contact plugin's server
     * operation. The caller's callback gets the router's result unchanged, and the stored text is
     * not updated.
     */
    @Override
    public void saveValue(Context context, String value, ResponseCallback responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "editPersonalInfo");
        params.put("key", key);
        params.put("value", value);
        PluginRouter.getInstance().invoke(context,"contact.provider.serverOperation", params, responseCallback);
    }


}
