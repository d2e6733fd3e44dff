/*
 * Contact list view: shows contacts, the current selection and search results split into users and
 * groups, then stops refreshing.
 */
package app.mvp.contract;

import java.util.List;
import java.util.Map;

public interface ContactsListView {
    void showContacts(List<Map<String, String>> contacts);

    void showSelected(List<Map<String, String>> selected);

    void showSearchResults(List<Map<String, String>> users, List<Map<String, String>> groups);

    void stopRefreshing();
}
