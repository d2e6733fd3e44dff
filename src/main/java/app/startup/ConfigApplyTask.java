/*
 * A Kotlin Function0 that, when invoked, passes its stored JSONObject to AppApplication.v and
 * returns that same object.
 */
package app.startup;

import com.quaralia.app.AppApplication;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class ConfigApplyTask implements Function0 {
    public final JSONObject json;

    public ConfigApplyTask(JSONObject json) {
        this.json = json;
    }

    @Override
    public Object invoke() {
        JSONObject json = this.json;
        AppApplication.v(json);
        return json;
    }
}
