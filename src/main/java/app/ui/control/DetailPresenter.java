package app.ui.control;

import app.ui.callback.BasePage;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.view.webview.EJSWebView;

/**
 * The controller of a card page. It remembers that its page has loaded once, so that a later
 * refresh or failure does not cover the loaded content.
 */
public class DetailPresenter extends PageController {

    public boolean pageLoaded = false;

    public DetailPresenter(BasePage host, EJSBean ejsBean, Epth5Bean epth5Bean, EJSWebView webView) {
        super(host, ejsBean, epth5Bean, webView);
    }

    @Override
    public void onPageFinish() {
        pageLoaded = true;
        super.onPageFinish();
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }
}
