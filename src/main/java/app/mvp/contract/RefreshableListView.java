/*
 * Updates a list using refresh and has-more flags, the items and an int type.
 */
package app.mvp.contract;

import java.util.List;
import java.util.Map;

public interface RefreshableListView {
    void updateList(boolean isRefresh, boolean hasMore, List<Map<String, Object>> items, int type);
}
