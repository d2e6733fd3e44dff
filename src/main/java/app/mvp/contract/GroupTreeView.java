/*
 * Shows an org tree or child groups from a group list paired with nested member lists, jumps to a
 * group and child position, and stops refreshing.
 */
package app.mvp.contract;

import java.util.List;
import java.util.Map;

public interface GroupTreeView {
    void showOrgTree(List<Map<String, String>> groupList, List<List<Map<String, String>>> memberList);

    void showChildGroups(List<Map<String, String>> groupList, List<List<Map<String, String>>> memberList);

    void showPosition(int groupPosition, int childPosition);

    void stopRefreshing();
}
