/*
 * Splash startup contract: gesture check, ad loading and display, hot start and festival loading
 * report through callbacks, while launch URL, titles, image, default launch, festival list and
 * token presence are read directly.
 */
package app.mvp.contract;

import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.google.gson.JsonObject;

import java.util.List;

public interface StartupView {
    void checkIsEnableGesturePassword(app.core.callback.ResponseCallback<Void> response);

    /**
     * loadAd takes a raw callback, while showAd takes a Void one.
     */
    void loadAd(app.core.callback.ResponseCallback response);

    void showAd(app.core.callback.ResponseCallback<Void> response);

    void appHotStart(app.core.callback.ResponseCallback<JsonObject> response);

    void showSplash();

    void hideSplash();

    String getLaunchUrl();

    String getLaunchTitle();

    String getLaunchSubtitle();

    String getLaunchImageUrl();

    DefaultLanuchBean getDefaultLaunch();

    boolean isFestival();

    void loadFestival(app.core.callback.ResponseCallback response);

    List<FestivalLanuchBean> getFestivalList();

    boolean hasToken();
}
