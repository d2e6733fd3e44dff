/*
 * Group contacts view: exposes group items, the selected group id, contacts, the group list and
 * nested member lists.
 */
package app.mvp.contract;

import java.util.List;
import java.util.Map;

public interface GroupContactsView {
    List<Map<String, String>> getGroupItems();

    String getSelectedGroupId();

    List<Map<String, String>> getContacts();

    List<Map<String, String>> getGroupList();

    List<List<Map<String, String>>> getMemberList();

    List<List<Map<String, String>>> getPublicGroupMemberList();

    /**
     * Takes an isFirst flag together with a raw callback, so callers can mark whether this is the
     * first load.
     */
    void refreshGroups(boolean isFirst, app.core.callback.ResponseCallback response);

    /**
     * The IM plugin the groups belong to.
     */
    String getPluginName();
}
