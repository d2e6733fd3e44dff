/*
 * Home screen view: shows user info, quick starts, banners and item lists held as string-to-object
 * maps, adds, removes or hides single items, and moves between empty, logging-in, refreshed and
 * cleared states.
 */
package app.mvp.contract;

import com.quaralia.app.bean.QuickBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface HomeContentView {
    void showUserInfo(JsonObject userInfo);

    void showQuickStarts(List<QuickBean> quickBeans);

    void showBanner(List<Map<String, Object>> banners);

    void addItem(Map<String, Object> item);

    void removeItem(Map<String, Object> item);

    void setItemVisible(Map<String, Object> item, boolean visible);

    void showItems(List<Map<String, Object>> items);

    void showEmpty();

    void showLoggingIn();

    void onRefreshDone();

    void clearAll();

    void resetPage();
}
