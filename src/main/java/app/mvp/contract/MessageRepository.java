/*
 * Message data contract: per-message actions take the message as a string-to-object map and answer
 * with a JsonObject, lists come back directly or as RxJava Observables, and message types are
 * integer-string pairs.
 */
package app.mvp.contract;

import android.content.Context;
import android.util.Pair;

import com.quaralia.app.bean.QuickBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface MessageRepository {
    void syncMessages(Context context, app.core.callback.ResponseCallback<JsonObject> response);

    void forwardMessage(Map<String, Object> map, app.core.callback.ResponseCallback<JsonObject> response);

    void revokeMessage(Map<String, Object> map, app.core.callback.ResponseCallback<JsonObject> response);

    void clearMessages(Context context, app.core.callback.ResponseCallback<JsonObject> response);

    List<Map<String, Object>> getMessages();

    /**
     * Emits whole lists in the same shape that getMessages returns; observeUnread does the same
     * for getUnreadMessages.
     */
    io.reactivex.Observable<List<Map<String, Object>>> observeMessages();

    void pinMessage(Map<String, Object> map, app.core.callback.ResponseCallback<JsonObject> response);

    void archiveMessage(Map<String, Object> map, app.core.callback.ResponseCallback<JsonObject> response);

    void markAsRead(Map<String, Object> map, app.core.callback.ResponseCallback<JsonObject> response);

    void deleteMessage(Map<String, Object> map, app.core.callback.ResponseCallback<JsonObject> response);

    /**
     * Unlike the per-message actions, setNotifyEnabled takes a raw callback, so its result type is
     * unchecked.
     */
    void setNotifyEnabled(boolean enabled, app.core.callback.ResponseCallback response);

    List<Pair<Integer, String>> getMessageTypes();

    /**
     * Returns one integer-string pair for a type code, the same pair type that getMessageTypes
     * lists.
     */
    Pair<Integer, String> getTypePair(int type);

    void loadMessageTypes(Context context, app.core.callback.ResponseCallback<JsonObject> response);

    List<QuickBean> getAppQuickStart();

    List<Map<String, Object>> getUnreadMessages();

    io.reactivex.Observable<List<Map<String, Object>>> observeUnread();
}
