/*
 * Module menu view: shows menu items, modules, a badge count, a hint and a search result for a
 * query.
 */
package app.mvp.contract;

import com.quaralia.app.bean.ModuleBean;

import java.util.List;
import java.util.Map;

public interface ModuleMenuView {
    void showMenuItems(List<Map<String, String>> items);

    void showModules(List<ModuleBean> modules);

    void showBadge(int count);

    void showHint(String value);

    void showSearchResult(String query);
}
