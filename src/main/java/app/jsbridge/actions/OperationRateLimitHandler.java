/*
 * Turns a rate-limit error payload into a password prompt, then sends the entered password off for
 * encryption and verification. handleRateLimitResponse parses the JSON, prefers a nested
 * customverification object, and shows a dialog only for status 429 with mode password.
 * showPasswordDialog collects the input on the current activity, and submitEncryptedPassword asks
 * the sm.provider.operation plugin to encrypt it and hands the reply to VerifyResultCallback. The
 * caller's callback is carried through each step.
 */
package app.jsbridge.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import app.overlay.dialog.VerifyDialog;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.ToastUtil2;
import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.R;
import com.quaralia.core.util.EpointAppManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class OperationRateLimitHandler {
    public static OperationRateLimitHandler instance;

    /**
     * Lazily creates one shared handler; synchronized so that two first calls cannot create two
     * instances.
     */
    public static synchronized OperationRateLimitHandler getInstance() {
        if (instance == null) {
            instance = new OperationRateLimitHandler();
        }
        return instance;
    }


    public void handleRateLimitResponse(String errorInfo, ResponseCallback<JsonObject> callback) {
        // Empty input returns without touching the callback, as do a status other than 429, a mode
        // other than password, or no current activity.
        if (TextUtils.isEmpty(errorInfo)) return;
        JsonParser parser = new JsonParser();
        // Input must be a JSON object; e.g.
        // {"customverification":{"httpstatuscode":429,"mode":"password",...}} is read from the
        // inner object, while a flat object with the same keys is read directly. httpstatuscode,
        // and for 429 also operationratelimituuid, mode and msgcontext, must be present.
        JsonObject rootJson = parser.parse(errorInfo).getAsJsonObject();
        JsonElement customVerification = rootJson.get("customverification");
        if (customVerification != null && customVerification.isJsonObject()) {
            rootJson = customVerification.getAsJsonObject();
        }
        int httpStatusCode = rootJson.get("httpstatuscode").getAsInt();
        if (httpStatusCode == 429) {
            String operationUUID = rootJson.get("operationratelimituuid").getAsString();
            String operationMode = rootJson.get("mode").getAsString();
            String contextMessage = rootJson.get("msgcontext").getAsString();
            // An empty msgcontext falls back to the too_many_handle_tip string.
            if (TextUtils.isEmpty(contextMessage)) {
                contextMessage = ApplicationHolder.requireApplication().getString(R.string.too_many_handle_tip);
            }
            if (TextUtils.equals(operationMode, "password")) {
                showPasswordDialog(operationUUID, operationMode, contextMessage, callback);
            }
        }
    }

    public void showPasswordDialog(String uuid, String mode, String message, ResponseCallback<JsonObject> callback) {
        // With no foreground activity no dialog is shown and the callback is not answered.
        Activity activity = EpointAppManager.getInstance().getCurrentActivity();
        if (activity != null) {
            VerifyDialog.Builder builder = new VerifyDialog.Builder(activity);
            builder.setTitle(com.quaralia.ui.R.string.prompt);
            builder.setMessage(message);
            builder.setPositiveButton(ApplicationHolder.requireApplication().getString(com.quaralia.ui.R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty et_password entry shows too_many_handle_fail and reports failure -1
                    // instead of submitting.
                    if (dialog instanceof VerifyDialog) {
                        EditText editText = ((VerifyDialog) dialog).findViewById(R.id.et_password);
                        String pwd = editText.getText().toString();
                        if (TextUtils.isEmpty(pwd)) {
                            String failMsg = ApplicationHolder.requireApplication().getString(R.string.too_many_handle_fail);
                            ToastUtil2.show(failMsg);
                            if (callback != null) {
                                callback.onFailure(-1, failMsg, null);
                            }
                        } else {
                            submitEncryptedPassword(pwd, uuid, mode, callback);
                        }
                    }
                }
            });
            builder.setNegativeButton(ApplicationHolder.requireApplication().getString(com.quaralia.ui.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling reports failure -1 with an empty message.
                    callback.onFailure(-1, "", null);
                }
            });
            builder.create().show();
        }
    }


    public void submitEncryptedPassword(String plainPassword, String uuid, String mode, ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "encryptSM2");
        params.put("plaintext", plainPassword);
        // pubk is sent only when a key is configured under sm2-public-key.
        String pubKey = ConfigStore.INSTANCE.getString("sm2-public-key");
        if (!TextUtils.isEmpty(pubKey)) {
            params.put("pubk", pubKey);
        }
        // The reply goes to VerifyResultCallback together with the uuid and mode from the error
        // payload.
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "sm.provider.operation", params, new VerifyResultCallback(this, uuid, mode, callback));
    }
}
