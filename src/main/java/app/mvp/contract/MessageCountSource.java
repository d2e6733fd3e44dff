package app.mvp.contract;

import java.util.List;
import java.util.Map;

/**
 * canRemind (reminders on) is a boxed Boolean that is unboxed, so it must not be null; position
 * is an int.
 */
public interface MessageCountSource {
    void setRemind(Boolean canRemind, int position, app.core.callback.ResponseCallback response);

    List<Map<String, Object>> getMessageTypes();

    void loadMessageTypes(app.core.callback.ResponseCallback response);
}
