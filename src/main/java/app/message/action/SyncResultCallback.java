/*
 * Finishes LastMessageCallback's background sync by answering the original caller with the server
 * payload it was built with. The task's own result is ignored, and failures take the same path
 * through onSuccess(null).
 */
package app.message.action;

import app.base.task.TaskCallback;

import com.google.gson.JsonObject;

public class SyncResultCallback implements TaskCallback<JsonObject> {
    public final JsonObject messages;
    public final LastMessageCallback lastMessageCallback;

    public SyncResultCallback(LastMessageCallback lastMessageCallback, JsonObject messages) {
        this.lastMessageCallback = lastMessageCallback;
        this.messages = messages;
    }

    @Override
    public void onSuccess(JsonObject result) {
        // The response is only sent when the server action's checkNotNull accepts the stored
        // payload.
        if (lastMessageCallback.serverAction.checkNotNull(messages, lastMessageCallback.callback)) {
            if (lastMessageCallback.callback != null) {
                lastMessageCallback.callback.onResponse(messages);
            }
        }
    }

    @Override
    public void onFailed(Throwable t) {
        // The response does not depend on the task result, so still answer with the server payload.
        onSuccess(null);
    }
}
