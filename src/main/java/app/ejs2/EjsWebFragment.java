/*
 * Hosts an EJSWebView page inside a fragment and implements EjsPageHost so a WebLoaderControl can
 * reach its views. newInstance resolves the page URL, reads ejs_pagestyle, and stores the bean in
 * the arguments. onViewCreated restores the bean, logs entry when an app id is known, then runs
 * initNavigator, initView and loadPage in that order; control exists only after initView.
 * Navigation-bar clicks, searches and back presses are forwarded to the page through
 * control.jsBridge, and lifecycle callbacks pause, resume and destroy the control. With a
 * CardView2, the web view is embedded without swipe refresh and right-button clicks use the
 * indexed event.
 */
package app.ejs2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.remote.AppCenterHelper;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.NumberUtil;
import app.about.dialog.AppIntroduceDialog;
import app.media.DensityUtil;
import app.media.DeviceUtil;
import com.quaralia.plugin.router.PluginRouter;
import app.offline.WebLoaderControl;
import app.page.base.Page;
import app.page.base.NavSearchBar;
import app.page.base.PageControl;
import app.page.base.ThemeManager;
import app.page.base.VoiceSearchBar;
import io.reactivex.Observable;
import app.service.ServiceRegistry;
import app.page.BaseFragment;
import app.ui.widget.card.CardView2;
import app.core.ui.widget.nav.NavMoreListener;
import app.uri.UriParamReader;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.service.IEPTH5NavRightProvider;
import com.quaralia.ejs.service.IEjsUrlProvider;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.widget.epth5.EPTH5NavMoreView;
import com.quaralia.ui.widget.epth5.EPTH5NavRightView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EjsWebFragment extends BaseFragment implements EjsPageHost {
    /**
     * Argument key for hiding the back button; newInstance always writes it, and initView reads it
     * with true as the default when it is absent.
     */
    public static final String HIDE_NBBACK = "hideNbBack";

    /**
     * Looked up once when the class loads and may be null, so onMoreClick checks it before use.
     */
    public static final IEPTH5NavRightProvider iepth5NavRightProvider = ServiceRegistry.findService(IEPTH5NavRightProvider.class);
    public EJSWebView wv;
    public CardView2 cardView;
    public EJSBean bean;
    public WebLoaderControl control;
    public ProgressBar pb;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout rlRoot;
    /**
     * Set only by the card overload of newInstance; initView uses it as the root's minimum height
     * and the web view's initial height.
     */
    public int minHeight;
    public int maxHeight;
    /**
     * Raw ejs_reserve_statusbar query value; reserveStatusbar does nothing unless it is exactly
     * "1".
     */
    public String ejsReserveStatusbar = null;
    /**
     * Records whether the status-bar padding is currently added, so repeated calls add or remove
     * it at most once.
     */
    public boolean reservedStatusbar = false;
    public NavSearchBar searchBar;
    public EPTH5NavMoreView epth5NavRightView;
    public Epth5AppletsWebLoader epth5AppletsWebLoader = null;
    /**
     * Set by initNavigator from the navigation colour and passed to EPTH5NavMoreView, so the menu
     * built later in loadEpth5Menu matches the bar.
     */
    public boolean isDark = false;
    public AppIntroduceDialog introduceDialog;

    /**
     * Passes hideNbBack false, so initView shows the back button unless the navigation page is a
     * VoiceSearchBar.
     */
    public static EjsWebFragment newInstance(EJSBean bean) {
        return newInstance(bean, false);
    }

    /**
     * Mutates the given bean: pageUrl is replaced by the provider's resolved URL and pageStyle by
     * any ejs_pagestyle value, which wins over the bean's own style.
     */
    public static EjsWebFragment newInstance(EJSBean bean, boolean hideNbBack) {
        EjsWebFragment webFragment = new EjsWebFragment();
        Bundle bundle = new Bundle();

        int pageStyle = bean.pageStyle;

        IEjsUrlProvider ejsProvider = ServiceRegistry.findService(IEjsUrlProvider.class);
        if (ejsProvider != null) {
            bean.pageUrl = ejsProvider.resolveUrl(bean.pageUrl);
        }

        Uri uri = Uri.parse(bean.pageUrl);
        if (uri != null && uri.isHierarchical()) {
            String pageStyleStr = uri.getQueryParameter("ejs_pagestyle");
            if (TextUtils.isEmpty(pageStyleStr) && bean.pageUrl.contains("#")) {
                Uri uri1 = Uri.parse(uri.getFragment());
                if (uri1.isHierarchical()) {
                    pageStyleStr = uri1.getQueryParameter("ejs_pagestyle");
                }
            }
            if (!TextUtils.isEmpty(pageStyleStr)) {
                // bean.pageStyle is passed as the fallback for a value that does not parse.
                pageStyle = NumberUtil.parseInt(pageStyleStr, bean.pageStyle);
            }
        }

        bundle.putInt("pageStyle", pageStyle);
        // The bean is updated before it is serialized, so onViewCreated sees the resolved style.
        bean.pageStyle = pageStyle;
        bundle.putSerializable("bean", bean);
        bundle.putBoolean(HIDE_NBBACK, hideNbBack);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    /**
     * Card settings are assigned on the instance rather than in the arguments bundle, so only this
     * object carries them.
     */
    public static EjsWebFragment newInstance(EJSBean bean, int minHeight, int maxHeight, @NonNull CardView2 cardview) {
        EjsWebFragment webFragment = newInstance(bean);
        webFragment.cardView = cardview;
        webFragment.minHeight = minHeight;
        webFragment.maxHeight = maxHeight;
        return webFragment;
    }

    @Override
    public CardView2 getCardView() {
        return cardView;
    }

    @Override
    public EJSBean getEJSBean() {
        return bean;
    }

    public void setEJSBean(EJSBean bean) {
        this.bean = bean;
    }

    @Override
    public EJSWebView getEjsWebView() {
        return wv;
    }

    @Override
    public EPTH5NavRightView getEpth5NavRightView() {
        return epth5NavRightView;
    }

    @Override
    public PageControl getPageControl() {
        return pageControl;
    }

    @Override
    public ProgressBar getProgressBar() {
        return pb;
    }

    @Override
    public NavSearchBar getSearchBar() {
        return searchBar;
    }

    @Override
    public WebLoaderControl getWebloaderControl() {
        return control;
    }

    /**
     * Styles the navigation bar from ejs_* parameters. When the URL has a non-empty hash fragment,
     * parameters are read from the parsed fragment instead, e.g. "#/page?ejs_pagetitle=News". Bar
     * styling and status-bar handling apply only without a card view; initWvBgColor runs in both
     * cases.
     */
    @Override
    public void initNavigator() {
        if (bean.pageUrl == null) {
            return;
        }
        Uri uri = Uri.parse(bean.pageUrl);
        if (!TextUtils.isEmpty(bean.pageUrl) && bean.pageUrl.contains("#") && !TextUtils.isEmpty(uri.getFragment())) {
            uri = Uri.parse(uri.getFragment());
        }
        if (getCardView() == null) {
            if (pageControl != null && uri != null && uri.isHierarchical() && pageControl.getPage() != null) {
                //导航背景色
                UriParamReader uriParamReader = new UriParamReader();
                String color = uriParamReader.getParam(uri, "ejs_nav_bgcolor");
                if (!TextUtils.isEmpty(color)) {
                    // Quotes are stripped first, so "\"1A2B3C\"" counts as 6 characters.
                    color = color.replace("\"", "");
                    int length = color.length();
                    //允许6位或者带透明度的8位
                    if (length == 6 || length == 8) {
                        // Builds a page-specific theme keyed by the page URL, copying the current
                        // theme's images.
                        ThemeBean current = ThemeManager.getInstance().getCurrentTheme();
                        ThemeBean theme = new ThemeBean();
                        theme.otherImage = current.otherImage;
                        theme.otherImage2 = current.otherImage2;
                        theme.themeId = bean.pageUrl;
                        theme.topbarBackground = "#" + color;
                        // Dark colours get the white back icon and white text with status-bar mode
                        // false; light colours keep the current theme's icon and text colours with
                        // mode true.
                        if (isDark(color)) {
                            theme.topbarBackImage = R.drawable.ic_nav_back;
                            theme.topbarButtonTextColor = R.color.white;
                            theme.topbarTitleTextColor = R.color.white;
                            pageControl.setStatusBarMode(false);
                            isDark = true;
                        } else {
                            theme.topbarBackImage = current.topbarBackImage;
                            theme.topbarButtonTextColor = current.topbarButtonTextColor;
                            theme.topbarTitleTextColor = current.topbarTitleTextColor;
                            pageControl.setStatusBarMode(true);
                            isDark = false;
                        }
                        pageControl.getPage().applyTheme(theme);
                    }
                }

                //是否自动触发语音
                if (TextUtils.equals("1", uri.getQueryParameter("ejs_show_speech"))) {
                    // requireService is used here, so the provider must be registered whenever
                    // ejs_show_speech=1.
                    ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
                    // Requires the "speech" feature and a VoiceSearchBar. The click is posted
                    // 200 ms later rather than fired at once.
                    if (provider.isFeatureEnabled("speech") && pageControl.getPage() instanceof VoiceSearchBar) {
                        ((VoiceSearchBar) pageControl.getPage()).voiceButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // View.callOnClick exists only from API 15, so older devices skip
                                // the automatic click.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    return;
                                } else {
                                    ((VoiceSearchBar) (pageControl.getPage())).voiceButton.callOnClick();
                                }
                            }
                        }, 200);
                    }
                }
                //是否显示分割线
                if (TextUtils.equals(uri.getQueryParameter("ejs_nav_line"), "0")) {
                    // Only an explicit "0" hides the divider; any other value or absence leaves
                    // it.
                    pageControl.getPage().hideLine();
                }
                //标题
                String title = uri.getQueryParameter("ejs_pagetitle");
                if (!TextUtils.isEmpty(title)) {
                    pageControl.setTitle(title);
                }
                // Only "1" shifts the content up under a transparent bar.
                if ("1".equals(uri.getQueryParameter("ejs_nav_istransparent"))) {
                    pageControl.shiftContentUp();
                }
            }
            // Runs even when pageControl or the page is null, so the reserve parameter is always
            // recorded for non-card pages.
            initUriReserveStatusbar(uri);
        }
        initWvBgColor(uri);
    }

    /**
     * Stores the reserve parameter; pageStyle -1 reserves space immediately, while other styles
     * rely on reserveStatusbar being called later through EjsPageHost.
     */
    public void initUriReserveStatusbar(Uri uri) {
        if (uri != null && uri.isHierarchical()) {
            //是否预留状态栏空间
            ejsReserveStatusbar = uri.getQueryParameter("ejs_reserve_statusbar");
            if (bean.pageStyle == -1) {
                reserveStatusbar(true);
            }
        }
    }

    /**
     * Needs the layout set by onViewCreated. If the web view is missing it returns early and
     * control stays null, which the lifecycle and back handlers check.
     */
    public void initView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        try {
            wv = (EJSWebView) findViewById(R.id.wv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wv == null) {
            return;
        }
        rlRoot = (RelativeLayout) findViewById(R.id.llContent);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Card mode drops the swipe layout and puts the web view directly into the root, with the
        // root at least minHeight tall.
        if (cardView != null) {
            swipeRefreshLayout.removeAllViews();
            rlRoot.removeView(swipeRefreshLayout);
            rlRoot.setMinimumHeight(minHeight);
            ViewGroup.LayoutParams layoutParams = wv.getLayoutParams();
            layoutParams.height = minHeight;
            wv.setLayoutParams(layoutParams);
            rlRoot.addView(wv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Swipe refresh starts disabled until the page enables it through
            // setSwipeRefreshEnable; a pull is forwarded to the page as a swipe-refresh event.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    control.jsBridge.fireSwipeRefresh();
                }
            });
        }
        // Created only after the web view exists; it receives this fragment as its EjsPageHost.
        control = new WebLoaderControl(this, bean, wv);

        // A search bar is built only for full pages whose navigation page is not already a
        // VoiceSearchBar.
        if (cardView == null && pageControl != null && !(pageControl.getPage() instanceof VoiceSearchBar)) {
            searchBar = new NavSearchBar(pageControl);
            searchBar.init();
        }

        //导航栏
        Page navBar = this.pageControl.getPage();
        // The bar is reset before the back-button choice below, so state from a previous page does
        // not carry over.
        if (null != navBar) {
            navBar.reset();
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean hideNbBack = arguments.getBoolean(HIDE_NBBACK, true);
            if (null != navBar) {
                if (hideNbBack) {
                    navBar.hideBackButton();
                } else {
                    // A VoiceSearchBar always hides the back button, even when hideNbBack is
                    // false.
                    if (navBar instanceof VoiceSearchBar) {
                        navBar.hideBackButton();
                    } else {
                        navBar.showBackButton();
                    }
                }
            }
        }
    }

    /**
     * Accepts only exactly six hex digits, e.g. "F5F5F5" becomes "#F5F5F5" and colours the parent
     * of the content frame. Eight-digit values are ignored here, and exceptions from bad hex or a
     * null pageControl are caught and printed.
     */
    public void initWvBgColor(Uri uri) {
        try {
            String ejs_wv_bgcolor = uri.getQueryParameter("ejs_wv_bgcolor");
            if (null != ejs_wv_bgcolor && ejs_wv_bgcolor.length() == 6) {
                ejs_wv_bgcolor = "#" + ejs_wv_bgcolor;
                View contentView = pageControl.getContentFrame();
                ViewParent parent = contentView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup p = (ViewGroup) parent;
                    p.setBackgroundColor(Color.parseColor(ejs_wv_bgcolor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the last six characters as RRGGBB, so an 8-digit ARGB value drops its alpha. For
     * "336699": 51*0.299 + 102*0.578 + 153*0.114 = 91.6, below 192, so it is dark; "FFFFFF" gives
     * 252.7, so it is light.
     */
    public boolean isDark(String color) {
        if (color.length() >= 6) {
            color = color.substring(color.length() - 6);
            String l1 = color.substring(0, 2);
            String l2 = color.substring(2, 4);
            String l3 = color.substring(4, 6);
            try {
                // 按 RGB 加权亮度判断，低于 192 视为深色
                double v = Integer.parseInt(l1, 16) * 0.299 + Integer.parseInt(l2, 16) * 0.578 + Integer.parseInt(l3, 16) * 0.114;
                return v < (double) 192;
            } catch (Exception e) {
                // Non-hex digits count as light.
                return false;
            }
        }
        return false;
    }

    /**
     * Builds the menu once; later calls do nothing while the field is set. The view is centred in
     * a wrapper placed top-right in the content container, 50dp tall, below the status bar and
     * 10dp from the right edge. The activity must be a FrmBaseActivity and its content container a
     * RelativeLayout, or the casts fail.
     */
    @Override
    public void loadEpth5Menu() {
        if (epth5NavRightView == null) {
            epth5NavRightView = new EPTH5NavMoreView(getActivity(), isDark, new NavMoreListener() {
                @Override
                public void onCloseClick() {
                }

                @Override
                public void onMoreClick() {
                    // Opens the provider's menu for the configured app key using this fragment's
                    // child fragment manager.
                    if (iepth5NavRightProvider != null) {
                        iepth5NavRightProvider.addNavRightItem(getActivity(), ConfigStore.INSTANCE.getString("showh5detailfromappkey"), EjsWebFragment.this.getChildFragmentManager());
                    }
                }
            });
            final FrmBaseActivity activity = (FrmBaseActivity) getPageControl().getActivity();
            FrameLayout frameLayout = new FrameLayout(activity);
            FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flayoutParams.gravity = Gravity.CENTER;
            frameLayout.addView(epth5NavRightView, flayoutParams);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(50.0F));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.topMargin = DeviceUtil.getStatusBarHeight(activity);
            layoutParams.rightMargin = DensityUtil.dp2px(activity, 10.0F);
            ((RelativeLayout) activity.pageControl.getContentContainer()).addView(frameLayout, layoutParams);
        }
    }

    /**
     * Requires initView to have created control.
     */
    public void loadPage() {
        control.initWebView();
        control.loadUrl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (control != null)
            control.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept so onNbBack can fall back to the loader's back handling once the fragment has no
        // activity.
        if (activity instanceof Epth5AppletsWebLoader) {
            epth5AppletsWebLoader = (Epth5AppletsWebLoader) activity;
        }
    }

    @Override
    public void onDestroy() {
        // The control is destroyed before super runs; references are then cleared so later
        // callbacks see null.
        if (control != null) control.destroy();
        super.onDestroy();
        if (pageControl != null)
            pageControl = null;

        if (control != null)
            control = null;
    }

    @Override
    public void onDestroyView() {
        // Writes a "leave" record matching the "enter" record from onViewCreated; both use this
        // instance's hashCode as actionguid, so they can be paired.
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.h5appguid)) {
                Map map = new HashMap();
                map.put("actionguid", String.valueOf(this.hashCode()));
                map.put("action", "leave");
                map.put("appid", bean.h5appguid);
                map.put("time", String.valueOf(System.currentTimeMillis()));
                String json = new Gson().toJson(map);
                Map<String, String> params = new HashMap<>();
                params.put("method", "write");
                params.put("log", json);
                params.put("type", "8");
                PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", params, null);
            }
        }

        if (wv != null)
            wv.removeAllViews();

        if (introduceDialog != null) {
            introduceDialog.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * First, in "token" authorize mode, any history entry containing "/mobileoauth2login" closes
     * the page instead of going back. Otherwise LOGIN_URL entries are skipped, then one more step
     * back is taken if possible. With history [A, B, LOGIN_URL]: the loop moves to B, then goBack
     * lands on A. With no history left the page closes; with no web view nothing happens.
     */
    public void onDoBack() {
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        if (TextUtils.equals("token", provider.getMobileAuthorizeMode())) {
            boolean loginUrlAsHistoryPosition = false;
            // In "token" authorize mode, a history entry containing "/mobileoauth2login" means going
            // back would land on the login flow, so the page closes instead.
            for (String url : control.history.getHistory()) {
                if (url.contains("/mobileoauth2login")) {
                    loginUrlAsHistoryPosition = true;
                    break;
                }
            }
            if (loginUrlAsHistoryPosition) {
                //如果登录地址作为了历史记录的位置，则不能走历史记录返回，而应该直接关闭返回
                super.onNbBack();
                return;
            }
        }
        if (wv != null) {
            while (wv.canGoBack() && TextUtils.equals(WebLoaderControl.LOGIN_URL, wv.getUrl())) {//要跳过登录界面
                wv.goBack();
            }
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                super.onNbBack();
            }
        }
    }

    @Override
    public void onNbBack() {
        if (control != null) {
            // A page that registered an OnClickNbBack handler takes over back handling completely.
            if (control.jsBridge.hasCallback("OnClickNbBack")) {
                control.jsBridge.fireClickNbBack();
            } else {
                onDoBack();
            }
        } else if (getActivity() == null) {
            if (epth5AppletsWebLoader != null) {
                epth5AppletsWebLoader.onBackPressed();
            }
        }
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        // A left view tagged "close" closes the page directly, bypassing web history and the
        // page's handler.
        if (view.getTag() != null && "close".equals(view.getTag().toString())) {
            super.onNbBack();
        } else {
            control.jsBridge.fireClickNbLeft();
        }
    }

    @Override
    public void onNbRight(View view, int index) {
        super.onNbRight(view, index);
        // Card pages receive the indexed right-click event; full pages the plain one.
        if (cardView != null) {
            control.jsBridge.fireClickNbRightIndexed(index);
        } else {
            control.jsBridge.fireClickNbRight(index);
        }
    }

    @Override
    public void onNbSearch(String inputValue) {
        super.onNbSearch(inputValue);
        // Backslashes are escaped before quotes; the reverse order would double the backslashes
        // added for quotes. Input a'b\ becomes a\'b\\.
        inputValue = inputValue.replace("\\", "\\\\").replace("'", "\\'");
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", inputValue);
        control.jsBridge.fireSearch(params);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        Map<String, Object> params = new HashMap<>();
        // Clearing reuses the search event with an empty keyword.
        params.put("keyword", "");
        control.jsBridge.fireSearch(params);
    }

    @Override
    public void onNbTitle(View view) {
        super.onNbTitle(view);
        // The title click is always reported with index 0.
        control.jsBridge.fireClickNbTitle(0);
    }

    @Override
    public void onPause() {
        if (control != null) control.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the control's own request code is consumed here; all others go to the default
        // handling.
        if (requestCode == WebLoaderControl.REQUEST_PERMISSIONS && control != null) {
            control.handlePermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (control != null) control.resume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must be set before initView looks up its views.
        setLayout(R.layout.ejs_fragment);
        // Any bean set earlier through setEJSBean is replaced by the arguments copy here.
        bean = (EJSBean) getArguments().getSerializable("bean");
        if (null != bean) {
            // Looks up an app id in the "ejs-dr-appinfo" config, a JSON object whose keys are URL
            // substrings. The first key contained in the URL wins, e.g. {"news/":"id1"} with
            // ".../news/list" gives "id1". Malformed JSON is printed and ignored.
            if (TextUtils.isEmpty(bean.h5appguid) && !TextUtils.isEmpty(bean.pageUrl)) {
                String appInfoStr = ConfigStore.INSTANCE.getString("ejs-dr-appinfo");
                if (!TextUtils.isEmpty(appInfoStr)) {
                    try {
                        JSONObject appObj = new JSONObject(appInfoStr);
                        Iterator<String> keys = appObj.keys();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            if (bean.pageUrl.contains(next)) {
                                bean.h5appguid = appObj.optString(next);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Writes two records: type "2" with the bare app id, and type "8" with a JSON "enter"
            // record.
            if (!TextUtils.isEmpty(bean.h5appguid)) {
                Map<String, String> params = new HashMap<>();
                params.put("method", "write");
                params.put("log", bean.h5appguid);
                params.put("type", "2");
                PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", params, null);

                Map map = new HashMap();
                map.put("actionguid", String.valueOf(this.hashCode()));
                map.put("action", "enter");
                map.put("appid", bean.h5appguid);
                map.put("time", String.valueOf(System.currentTimeMillis()));
                String json = new Gson().toJson(map);


                Map<String, String> params2 = new HashMap<>();
                params2.put("method", "write");
                params2.put("log", json);
                params2.put("type", "8");
                PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", params2, null);
            }
        }
        // Navigator styling reads bean, initView creates control, and loadPage needs control, so
        // this order is required.
        initNavigator();
        initView();
        loadPage();
    }

    public boolean pullRefresh() {
        if (control != null) return control.pullRefresh();
        return false;
    }

    /**
     * 是否预留状态栏
     *
     * @param reserve true 预留空间，false 取消预留空间
     */
    @Override
    public void reserveStatusbar(boolean reserve) {
        // Only acts when the page asked with ejs_reserve_statusbar=1. It adds the status-bar
        // height to the content frame's top padding at most once, and removes it only if it was
        // added and the padding is still at least that height, so the padding never goes negative.
        // With height 24: padding 0 becomes 24, then back to 0.
        if (TextUtils.equals(ejsReserveStatusbar, "1")) {
            if (pageControl == null) {
                return;
            }
            int statusBarHeight = pageControl.getStatusBarHeight();
            View view = (View) pageControl.getContentFrame();
            //预留状态栏空间
            if (reserve && !reservedStatusbar) {
                view.setPadding(view.getPaddingLeft(),
                        view.getPaddingTop() + statusBarHeight,
                        view.getPaddingRight(),
                        view.getPaddingBottom());
                reservedStatusbar = true;
            }
            //取消预留状态栏空间
            else if (!reserve && view.getPaddingTop() >= statusBarHeight && reservedStatusbar) {
                view.setPadding(view.getPaddingLeft(),
                        view.getPaddingTop() - statusBarHeight,
                        view.getPaddingRight(),
                        view.getPaddingBottom());
                reservedStatusbar = false;
            }
        }
    }

    /**
     * Fixes the web view's height and turns off its scroll container and scrollbars, so the caller
     * decides its size. Requires the web view to exist.
     */
    public void setFixedHeight(int newHeight) {
        ViewGroup.LayoutParams layoutParams = wv.getLayoutParams();
        layoutParams.height = newHeight;
        wv.setLayoutParams(layoutParams);
        wv.setScrollContainer(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void setSwipeRefreshColor(int colorResId) {
        swipeRefreshLayout.setColorSchemeColors(colorResId);
    }

    @Override
    public void setSwipeRefreshEnable(boolean enabled) {
        // These rely on initView having assigned swipeRefreshLayout; in card mode it is assigned
        // but no longer in the view tree.
        swipeRefreshLayout.setEnabled(enabled);
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * Fetches app details for the configured app key and shows an intro dialog. The dialog is
     * created on the first success and reused on later calls; errors are ignored.
     */
    public void showDialog() {
        String appkey = ConfigStore.INSTANCE.getString("showh5detailfromappkey");
        if (!TextUtils.isEmpty(appkey) && !TextUtils.equals(appkey, "")) {
            Observable application = AppCenterHelper.getApplicationByAppKey(appkey);
            if (application != null) {
                application.compose(NetworkTransformers.<JsonObject>applyDefault())
                        .subscribe(new BaseDataObserver<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject data) {
                                if (introduceDialog == null) {
                                    introduceDialog = AppIntroduceDialog.newInstance(data);
                                }
                                if (introduceDialog != null) {
                                    introduceDialog.show(getChildFragmentManager(), "epth_introduce_dialog");
                                }
                            }

                            @Override
                            public void onError(int code, String msg, JsonObject response) {

                            }
                        });
            }
        }
    }
}
