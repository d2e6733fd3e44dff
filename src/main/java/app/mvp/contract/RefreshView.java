/*
 * Shows group members from a group list and nested member lists, then stops refreshing.
 */
package app.mvp.contract;

import java.util.List;
import java.util.Map;

public interface RefreshView {
    void showGroupMembers(List<Map<String, String>> groupMap, List<List<Map<String, String>>> memberList);

    void stopRefreshing();
}
