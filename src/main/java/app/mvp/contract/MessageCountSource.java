package app.mvp.contract;

import java.util.List;
import java.util.Map;

/**
 * useCacheFirst is a boxed Boolean and may be null; onRemote is an int.
 */
public interface MessageCountSource {
    void refreshCounts(Boolean useCacheFirst, int onRemote, app.core.callback.ResponseCallback response);

    List<Map<String, Object>> getMessageCounts();

    void observeCounts(app.core.callback.ResponseCallback response);
}
