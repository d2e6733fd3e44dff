/*
 * A ResponseCallback that ignores successful replies and, on failure, shows the error message as a
 * toast on the given detail activity.
 */
package app.contact.people;

import app.core.callback.ResponseCallback;

import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.google.gson.JsonObject;

/**
 * 请求失败时在Activity中提示错误信息。
 */
public class PeopleDetailErrorHandler implements ResponseCallback<JsonObject> {
    public final ContactPeopleDetailActivity activity;

    public PeopleDetailErrorHandler(ContactPeopleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonObject response) {
        // 成功时不需要做任何事
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, JsonObject response) {
        // The message is passed to toast exactly as received, even when null.
        activity.toast(errorMsg);
    }
}
