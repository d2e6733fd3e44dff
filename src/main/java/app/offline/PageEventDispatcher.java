/*
 * Delivers named page events to JavaScript in a WebView. Each fire method picks an event name and
 * calls fireEvent, which first offers the event to an optional provider found in the service
 * registry. If the provider does not take it, fireEvent looks up the callback name the page
 * registered for that event and invokes it with the map as payload. Events with no registered name
 * are dropped.
 */
package app.offline;

import android.text.TextUtils;

import app.service.ServiceRegistry;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.service.IAutoCallbackEventProvider;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.HashMap;
import java.util.Map;

public class PageEventDispatcher {

    /**
     * Maps event names such as "OnPageResume" to the page's JS callback names. Lookups are
     * case-sensitive, so the lowercase "onLocationChange" is its own key.
     */
    public HashMap<String, String> callbackNames;

    /**
     * Null when no provider is registered; fireEvent then goes straight to the callback map.
     */
    public final IAutoCallbackEventProvider eventProvider = ServiceRegistry.findService(IAutoCallbackEventProvider.class);

    public EJSWebView webView;

    public PageEventDispatcher(EJSWebView webView, HashMap<String, String> callbackNameMap) {
        this.callbackNames = callbackNameMap;
        this.webView = webView;
    }

    public void fireSearch(Map<String, Object> map) {
        fireEvent("OnSearch", webView, map);
    }

    public void fireSwipeRefresh() {
        fireEvent("OnSwipeRefresh", webView, null);
    }

    public void fireTitleChanged(Map<String, Object> map) {
        fireEvent("OnTitleChanged", webView, map);
    }

    public void fireClickMiniH5Close() {
        fireEvent("OnClickMiniH5Close", webView, null);
    }

    public void firePageResultMiniH5Close(Map<String, Object> map) {
        fireEvent("OnPageResultMiniH5Close", webView, map);
    }

    public void fireEvent(String str, EJSWebView eJSWebView, Map<String, Object> map) {
        // The provider may consume the event; otherwise the registered JS callback is invoked.
        if(eventProvider != null && eventProvider.onAutoCallback(str,eJSWebView,map) ){
            return;
        }

        // The provider has already been asked by this point, so a null web view skips only the JS
        // callback.
        if (eJSWebView == null) {
            return;
        }

        String callbackName = callbackNames.get(str);
        // An empty or absent name means the page did not subscribe to this event.
        if (!TextUtils.isEmpty(callbackName)) {
            new Callback(callbackName, eJSWebView).applySuccess(map);
        }
    }

    public EJSWebView getWebView() {
        return this.webView;
    }

    /**
     * Lets callers skip building a payload when the page has no callback. It ignores the provider,
     * so an event handled only by the provider reports false.
     */
    public boolean hasCallback(String event) {
        return !TextUtils.isEmpty(callbackNames.get(event));
    }

    public void fireClickNbRight(int which) {
        Map<String,Object> map = new HashMap<>();
        map.put("which",which);
        fireEvent("OnClickNbRight",webView,map);
    }

    public void fireChooseFile(Map<String, Object> map) {
        fireEvent("OnChooseFile", webView, map);
    }

    public void fireChoosePic(Map<String, Object> map) {
        fireEvent("OnChoosePic", webView, map);
    }

    public void fireClickBack() {
        fireEvent("OnClickBack", webView, null);
    }

    public void fireClickNbBack() {
        fireEvent("OnClickNbBack", webView, null);
    }

    public void fireClickNbLeft() {
        fireEvent("OnClickNbLeft", webView, null);
    }

    /**
     * The event name carries the index. Example: index 2 fires "OnClickNbRight2", a key separate
     * from the one used by fireClickNbRight.
     */
    public void fireClickNbRightIndexed(int index) {
        Map<String,Object> map = new HashMap<>();
        map.put("which",index);
        fireEvent("OnClickNbRight"+index,webView,map);
    }

    public void fireClickNbTitle(int which) {
        Map<String,Object> map = new HashMap<>();
        map.put("which",which);
        fireEvent("OnClickNbTitle",webView,map);
    }

    public void fireClickSearch(Map<String, Object> map) {
        fireEvent("OnClickSearch", webView, map);
    }

    public void fireLocationChange(Map<String, Object> map) {
        fireEvent("onLocationChange", webView, map);
    }

    public void fireMiniPageResume() {
        fireEvent("OnMiniPageResume", webView, null);
    }

    public void fireNetChanged(Map<String, Object> map) {
        fireEvent("OnNetChanged", webView, map);
    }

    public void firePageCreated() {
        fireEvent("OnPageCreated", webView, null);
    }

    public void firePageDestroy() {
        fireEvent("OnPageDestroy", webView, null);
    }

    public void firePagePause() {
        fireEvent("OnPagePause", webView, null);
    }

    /**
     * The page-result code goes to OnPageResult; any other code is fired under its decimal text.
     * Example: code 5 looks up the callback registered as "5".
     */
    public void dispatchResult(int i, Map<String, Object> map) {
        if (i == RequestCodes.PAGE_RESULT) {
            firePageResult(map);
        } else {
            fireEvent(i + "", webView, map);
        }
    }

    public void firePageResult(Map<String, Object> map) {
        fireEvent("OnPageResult", webView, map);
    }

    public void firePageResume() {
        fireEvent("OnPageResume", webView, null);
    }

    public void firePullRefresh() {
        fireEvent("OnPullRefresh", webView, null);
    }

    public void fireRequestPermissions(Map<String, Object> map) {
        fireEvent("OnRequestPermissions", webView, map);
    }

    public void fireScanCode(Map<String, Object> map) {
        fireEvent("OnScanCode", webView, map);
    }
}
