/*
 * Org picker contract: exposes the selected orgs and the parent OU list, and loads the top level,
 * children by position or search results through raw callbacks.
 */
package app.mvp.contract;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface OrgListView {
    List<Map<String, String>> getSelectedOrgs();

    List<Map<String, String>> getParentOUList();

    void loadOrgs(app.core.callback.ResponseCallback response);

    void loadChildren(int position, app.core.callback.ResponseCallback response);

    void searchOrg(String query, app.core.callback.ResponseCallback response);

    /**
     * Takes the list position and an extra string map, and answers with a JsonObject.
     */
    void saveOrg(int position, Map<String, String> extra, app.core.callback.ResponseCallback<JsonObject> response);
}
