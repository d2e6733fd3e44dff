/*
 * Main screen startup contract: supplies tab data and the default index, and runs token, EMP,
 * login-id, gesture and hot-start checks plus IM login and logout, most of them reporting through
 * ResponseCallbacks.
 */
package app.mvp.contract;

import android.content.Context;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.google.gson.JsonObject;

import java.util.List;

public interface MainStartupView {
    boolean isFromLogin();

    List<TabsBean> getTabsBean();

    void addMainPage(List<TabsBean> tabsBeans, int moduleId);

    int getDefaultIndex();

    List<TabsBean> getMainPage();

    void checkToken(Context context, app.core.callback.ResponseCallback response);

    boolean isFirstSetNot();

    /**
     * There are two loginIM overloads: this one takes a raw callback, the next adds an int type
     * and a JsonObject callback; aBoolean is a boxed Boolean, so it can be null.
     */
    void loginIM(Context context, Boolean aBoolean, app.core.callback.ResponseCallback response);

    void loginIM(Context context, Boolean aBoolean, int type, app.core.callback.ResponseCallback<JsonObject> response);

    void checkIsEnableGesturePassword(app.core.callback.ResponseCallback<Void> response);

    void checkEMP(Context context, app.core.callback.ResponseCallback response);

    void checkLoginId(app.core.callback.ResponseCallback<JsonObject> response);

    void appHotStart(app.core.callback.ResponseCallback<JsonObject> response);

    void logoutIM(Context context);

    void requestUserInfo(Context context, app.core.callback.ResponseCallback<JsonObject> response);

    void getAppQuickStart(app.core.callback.ResponseCallback<List<QuickBean>> response);
}
