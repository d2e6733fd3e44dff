/*
 * Handles the result of a sync request for ComingCallSettingActivity. Both paths hide the
 * activity's loading indicator and show a toast. On success, it re-reads the stored last-sync
 * time, reformats it, saves it on the activity and shows it in tvSynTime.
 */
package app.chat;

import android.text.TextUtils;

import com.app.base.common.util.DateUtils;
import app.core.callback.ResponseCallback;

import com.quaralia.app.R;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.google.gson.JsonObject;

public class ComingCallSyncCallback implements ResponseCallback<JsonObject> {
    /**
     * Writes straight into the activity's lastSyncTime field and its binding.
     */
    public final ComingCallSettingActivity activity;

    public ComingCallSyncCallback(ComingCallSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonObject jsonObject) {
        activity.hideLoading();
        activity.toast(activity.getString(R.string.org_syn_success));
        // The value is parsed and formatted with the same DEFAULT_DATE_FORMAT, which normalises
        // the stored string before display.
        String lastSyncTime = activity.configStore.decodeString("key_lastSynTime");
        activity.lastSyncTime = DateUtils.formatDate(DateUtils.parseDate(lastSyncTime, DateUtils.DEFAULT_DATE_FORMAT), DateUtils.DEFAULT_DATE_FORMAT);
        activity.binding.tvSynTime.setText(activity.lastSyncTime);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, JsonObject errorDesc) {
        activity.hideLoading();
        // Falls back to the default failure text when errorMsg is null or empty.
        activity.toast(TextUtils.isEmpty(errorMsg) ? activity.getString(R.string.org_syn_fail) : errorMsg);
    }
}
