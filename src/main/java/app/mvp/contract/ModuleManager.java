/*
 * Module contract: page count, modules, menu items and a search hint resource id are read
 * directly, while enabling a module and fetching a badge count report through typed callbacks.
 */
package app.mvp.contract;

import android.content.Context;

import com.quaralia.app.bean.ModuleBean;

import java.util.List;
import java.util.Map;

public interface ModuleManager {
    int getPageCount();

    List<ModuleBean> getModules();

    List<Map<String, String>> getMenuItems();

    int getSearchHintResId();

    void setModuleEnabled(String key, boolean enabled, app.core.callback.ResponseCallback<Void> response);

    void fetchBadgeCount(Context context, String moduleId, app.core.callback.ResponseCallback<Integer> response, int position);
}
