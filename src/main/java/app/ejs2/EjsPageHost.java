/*
 * Declares the views and controls a web page host exposes, and the navigation, menu, status-bar
 * and swipe-refresh hooks it must provide. EjsWebFragment implements it and passes itself to
 * WebLoaderControl.
 */
package app.ejs2;

import android.widget.ProgressBar;

import app.offline.WebLoaderControl;
import app.page.base.NavSearchBar;
import app.page.base.PageControl;
import app.ui.widget.card.CardView2;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.widget.epth5.EPTH5NavRightView;

public interface EjsPageHost {

    CardView2 getCardView();

    EJSBean getEJSBean();

    EJSWebView getEjsWebView();

    EPTH5NavRightView getEpth5NavRightView();

    PageControl getPageControl();

    ProgressBar getProgressBar();

    NavSearchBar getSearchBar();

    WebLoaderControl getWebloaderControl();

    void initNavigator();

    void loadEpth5Menu();

    void reserveStatusbar(boolean hasStateBarArea);

    void setSwipeRefreshColor(int colorResId);

    void setSwipeRefreshEnable(boolean enabled);

    void setSwipeRefreshing(boolean isRefreshing);
}
