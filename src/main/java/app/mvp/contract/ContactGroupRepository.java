/*
 * Contact group operations: loading and changing groups report through raw callbacks, while
 * saveLastGroup and the four getters run directly and return groups as lists of string maps.
 */
package app.mvp.contract;

import java.util.List;
import java.util.Map;

public interface ContactGroupRepository {
    void loadPublicGroups(app.core.callback.ResponseCallback response);

    void loadMyGroups(app.core.callback.ResponseCallback response);

    /**
     * deleteGroup, removeMember and renameGroup all name the group by its JID string.
     */
    void deleteGroup(String groupJid, app.core.callback.ResponseCallback response);

    void removeMember(String groupJid, String userId, app.core.callback.ResponseCallback response);

    /**
     * addMembers takes no groupJid, unlike the other group operations.
     */
    void addMembers(String userGuids, app.core.callback.ResponseCallback response);

    void renameGroup(String groupJid, String groupName, app.core.callback.ResponseCallback response);

    void createGroup(String groupName, app.core.callback.ResponseCallback response);

    void saveLastGroup(String lastGroupJid);

    List<Map<String, String>> getPublicGroups();

    List<Map<String, String>> getGroups();

    /**
     * Both member getters return a list whose entries are themselves lists of string maps.
     */
    List<List<Map<String, String>>> getMembers();

    List<List<Map<String, String>>> getPublicGroupMemberList();
}
