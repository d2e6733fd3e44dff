/*
 * Supports the main screen's startup flow. It stores the tab list and default tab index it is
 * handed, and reads cached tab lists back from ConfigStore. It runs network checks (hot start,
 * employee, login id, quick-start list) and reports their results to the caller's
 * ResponseCallback. IM login and logout and SSO token refresh go through PluginRouter to a named
 * plugin. All fields are public and mutable. isFirst is a one-shot flag that isFirstSetNot
 * consumes, and dealSecondOuList rebuilds changeOuList from secondOuList.
 */
package com.quaralia.workarea.project.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.api.ApiClient;
import app.mvp.contract.MainStartupView;
import app.navigation.UserSession;
import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import app.result.ApiResult;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import app.base.ConfigStore;
import com.app.base.common.util.AppConfig;
import app.base.executor.BackgroundExecutor;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.PageControl;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.workarea.sc.bj.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MallMainModel implements MainStartupView {

    /**
     * Created on the first appHotStart call and reused by later calls.
     */
    public BackgroundExecutor task;             // 异步任务
    public final PageControl pageControl;       // 页面控制
    public Gson gson;                           // Gson
    public String ssoPluginName;                // 单点登录插件名称
    /**
     * Set only by the constructor, from the launching intent.
     */
    public boolean isFrmLogin = false;          // 是否是登录启动
    /**
     * Starts true; the first isFirstSetNot call turns it false for the rest of this instance's
     * life.
     */
    public boolean isFirst = true;              // 是否是第一次设置
    /**
     * Stays 0 until addMainPage supplies another value.
     */
    public int defaultIndex = 0;                // 默认index
    public List<TabsBean> mainPage;             // 首页数据
    // 用于记录当前用户二级单位信息
    public List<Map<String, String>> secondOuList = new ArrayList<>();
    /**
     * The list object is never replaced, only cleared and refilled by dealSecondOuList, so a
     * reference taken from getChangeOuList sees later rebuilds.
     */
    public final List<Map<String, String>> changeOuList = new ArrayList<>();

    public MallMainModel(PageControl pageControl, Intent intent) {
        this.pageControl = pageControl;
        this.gson = new Gson();
        // Only an int extra equal to 1 marks a login start; a value of 0 or 2, a missing extra or
        // a null intent leaves isFrmLogin false.
        if (null != intent && intent.hasExtra("fromlogin")) {
            isFrmLogin = 1 == intent.getIntExtra("fromlogin", 0);
        }
        // 设置sso单点登录的插件名称
        if (AppConfig.getInstance().isFeatureEnabled("sso")) {
            // Left null when the "sso" feature is off, which makes checkToken answer at once
            // without a refresh.
            ssoPluginName = "sso";
        }
    }

    /**
     * 保存首页数据和默认index
     */
    @Override
    public void addMainPage(List<TabsBean> mainPage, int defaultIndex) {
        this.mainPage = mainPage;
        this.defaultIndex = defaultIndex;
    }

    /**
     * App热启动
     *
     * @param callBack 回调
     */
    @Override
    public void appHotStart(ResponseCallback<JsonObject> callBack) {
        if (null == task) {
            task = new BackgroundExecutor();
        }
        // The Callable only subscribes and returns null; the request's outcome reaches callBack
        // only through the observer below.
        task.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                ApiClient.startHotCall(false)
                        .compose(NetworkTransformers.applyDefault())
                        .subscribe(new BaseDataObserver<JsonObject>() {
                            @Override
                            public void onError(int code, String msg, JsonObject res) {
                                if (null != callBack) {
                                    callBack.onFailure(code, msg, res);
                                }
                            }

                            @Override
                            public void onSuccess(JsonObject data) {
                                // A null body becomes a failure with code -1 and the data_error
                                // text, routed through this observer's onError so
                                // callBack.onFailure receives it.
                                if (data == null) {
                                    onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), data);
                                } else {
                                    if (null != callBack) {
                                        callBack.onResponse(data);
                                    }
                                }
                            }
                        });
                return null;
            }
        }, null);
    }

    /**
     * 检查员工信息
     *
     * @param context  上下文
     * @param callBack 回调
     */
    @Override
    public void checkEMP(Context context, ResponseCallback callBack) {
        String displayname = AppConfig.getInstance().getUserInfo().optString("displayname");
        ApiClient.checkEmp(displayname)
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    // Errors are passed to callBack.onResponse with the error body, not to
                    // onFailure, so a null body from onSuccess also arrives as onResponse(null).
                    @Override
                    public void onError(int code, String msg, JsonObject res) {
                        if (null != callBack) {
                            callBack.onResponse(res);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (data == null) {
                            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), data);
                            return;
                        }
                        // When callBack is null the whole body is skipped, so the platform version
                        // is neither applied nor saved.
                        if (null != callBack) {
                            int code = data.get("code").getAsInt();
                            String desc = data.get("desc").getAsString();
                            // 如果没有version,默认为0
                            String version = "0";
                            // The version is read only when it is a JSON primitive: {"version": 3}
                            // gives "3", while an object or array value keeps "0".
                            if (data.has("version") && data.get("version") instanceof JsonPrimitive) {
                                version = data.get("version").getAsString();
                            }
                            // The version is applied and stored before the code is checked, so
                            // responses with codes 1001-1003 still update it.
                            AppConfig.getInstance().onUserChanged(version);
                            // 保存平台版本
                            ConfigStore.INSTANCE.putString("key_PlatformVersion", version);
                            // Codes 1001, 1002 and 1003 go to onFailure with the server's desc;
                            // any other code, for example 1, goes to onResponse with the full
                            // data.
                            switch (code) {
                                case 1001:
                                case 1002:
                                case 1003:
                                    callBack.onFailure(code, desc, data);
                                    break;
                                default:
                                    callBack.onResponse(data);
                                    break;
                            }
                        }
                    }
                });
    }

    @Override
    public void checkLoginId(ResponseCallback<JsonObject> callBack) {
        final String loginId = AppConfig.getInstance().getUserInfo().optString("loginid");
        ApiClient.checkLoginId(loginId)
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String msg, JsonObject res) {
                        if (null != callBack) {
                            callBack.onFailure(code, msg, res);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (data == null) {
                            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), data);
                        } else {
                            if (null != callBack) {
                                callBack.onResponse(data);
                            }
                        }
                    }
                });
    }

    /**
     * Empty body; the callback is never called.
     */
    @Override
    public void checkIsEnableGesturePassword(ResponseCallback<Void> context) {
    }

    /**
     * 用sso插件刷新token
     *
     * @param context  上下文
     * @param callBack 回调
     */
    @Override
    public void checkToken(Context context, final ResponseCallback callBack) {
        // With no SSO plugin the caller gets onResponse(null) immediately and can go on without a
        // token refresh.
        if (TextUtils.isEmpty(ssoPluginName)) {
            if (null != callBack) {
                callBack.onResponse(null);
            }
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("method", "refreshToken");
        // The plugin's answer goes straight to callBack; this model adds no handling.
        PluginRouter.getInstance().invoke(context, ssoPluginName, "provider", "serverOperation", param, callBack);
    }

    /**
     * 获取应用快捷方式列表
     *
     * @param callBack 回调
     */
    @Override
    public void getAppQuickStart(ResponseCallback<List<QuickBean>> callBack) {
        ApiClient.getAppQuickStart()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {

                    @Override
                    public void onError(int code, String msg, JsonObject res) {
                        if (null != callBack) {
                            callBack.onFailure(code, msg, res);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (data == null) {
                            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), data);
                        } else {
                            // On success callBack is never called. The list is only cached and
                            // announced by event, and a body without "quicklist" does nothing at
                            // all.
                            if (data.has("quicklist")) {
                                JsonArray quicklist = data.get("quicklist").getAsJsonArray();
                                // The cache key is the user's "loginid" value followed by
                                // "AppQuickStart"; for example "u1" gives "u1AppQuickStart".
                                String cacheQuickStartJsonData = ConfigStore.INSTANCE.getString(
                                        AppConfig.getInstance().getUserInfo().optString("loginid") + "AppQuickStart");
                                //数据不同，缓存起来
                                if (!TextUtils.equals(cacheQuickStartJsonData, quicklist.toString())) {
                                    // The list is written and the event posted only when its text
                                    // differs from the cached copy, so fetching an unchanged list
                                    // posts no event.
                                    ConfigStore.INSTANCE.putString(
                                            AppConfig.getInstance().getUserInfo().optString("loginid") + "AppQuickStart",
                                            quicklist.toString());
                                    // 通知快捷入口列表已变化
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResult(16642));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Map<String, String>> getChangeOuList() {
        return changeOuList;
    }

    @Override
    public int getDefaultIndex() {
        return defaultIndex;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    @Override
    public List<TabsBean> getMainPage() {
        return mainPage;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public List<Map<String, String>> getSecondOuList() {
        return secondOuList;
    }

    public String getSsoPluginName() {
        return ssoPluginName;
    }

    @Override
    public List<TabsBean> getTabsBean() {
        // A logged-in start stores the user's list under "tab_list_<loginid>"; a guest's (or a fresh login's, before
        // its own list is fetched) is "tabList".
        String tabList = ConfigStore.INSTANCE.getString("tab_list_" + AppConfig.getInstance().getUserInfo().optString("loginid"));
        // Falls back to the shared "tabList" entry when the per-user entry is empty.
        if (TextUtils.isEmpty(tabList)) {
            tabList = ConfigStore.INSTANCE.getString("tabList");
        }
        if(TextUtils.isEmpty(tabList)){
            // Returns null when neither cache entry holds data.
            return null;
        }
        // The cached text is parsed as a JSON array of TabsBean objects.
        JsonElement parse = new JsonParser().parse(tabList);
        Type listType = new TypeToken<List<TabsBean>>() {
        }.getType();
        return new Gson().fromJson(parse,listType);
    }

    public BackgroundExecutor getTask() {
        return task;
    }

    @Override
    public boolean isFirstSetNot() {
        // Only the first call on an instance returns true: for example the first call gives true,
        // and the second and later calls give false.
        if (isFirst) {
            isFirst = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean isFromLogin() {
        return isFrmLogin;
    }

    @Override
    public void loginIM(Context context, Boolean refresh, ResponseCallback callBack) {
        // With an empty plugin name nothing is invoked and callBack is never called.
        if (!TextUtils.isEmpty(UserSession.getInstance().getPluginName())) {
            Map<String, String> param = new HashMap<>(2);
            param.put("method", "login");
            // A refresh login adds the user's loginid; a plain login sends only the method.
            if (refresh) {
                param.put("loginid", AppConfig.getInstance().getUserInfo().optString("loginid"));
            }
            PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", param,
                    new ResponseCallback<JsonObject>() {
                        // The retry adds the loginid and hands callBack straight to the plugin, so
                        // a second failure reaches callBack.onFailure and there is no further
                        // retry.
                        @Override
                        public void onFailure(int i, String s, JsonObject jsonObject) {
                            // 失败后带上loginid重新登录
                            Map<String, String> retryParam = new HashMap<>(2);
                            retryParam.put("method", "login");
                            retryParam.put("loginid", AppConfig.getInstance().getUserInfo().optString("loginid"));
                            PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", retryParam, callBack);
                        }

                        @Override
                        public void onResponse(JsonObject jsonObject) {
                            if (null != callBack) {
                                callBack.onResponse(jsonObject);
                            }
                        }
                    });
        }
    }

    @Override
    public void loginIM(Context context, Boolean refresh, int numberOfLinks, ResponseCallback<JsonObject> callBack) {
        // Unlike the three-argument overload, this one never retries and reports an empty plugin
        // name as onFailure(0, null, null).
        if (!TextUtils.isEmpty(UserSession.getInstance().getPluginName())) {
            Map<String, String> param = new HashMap<>(2);
            param.put("method", "login");
            if (refresh) {
                param.put("loginid", AppConfig.getInstance().getUserInfo().optString("loginid"));
            }
            PluginRouter.getInstance()
                    .invoke(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", param,
                            new ResponseCallback<JsonObject>() {
                                @Override
                                public void onFailure(int i, String s, JsonObject jsonObject) {
                                    if (null != callBack) {
                                        // The failure code passed on is numberOfLinks, not the
                                        // plugin's own code, so the caller can tell which attempt
                                        // failed.
                                        callBack.onFailure(numberOfLinks, s, jsonObject);
                                    }
                                }

                                @Override
                                public void onResponse(JsonObject jsonObject) {
                                    if (null != callBack) {
                                        callBack.onResponse(jsonObject);
                                    }
                                }
                            });
        } else {
            if (null != callBack) {
                callBack.onFailure(0, null, null);
            }
        }
    }

    @Override
    public void logoutIM(Context context) {
        // Only null is tested here, so an empty plugin name still triggers an invoke; the result
        // is discarded because no callback is passed.
        if (null != UserSession.getInstance().getPluginName()) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "logout");
            PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", param, null);
        }
    }

    /**
     * Empty body; the callback is never called.
     */
    @Override
    public void requestUserInfo(Context context, ResponseCallback callback) {
    }

    /**
     * Empty body; secondOuList is not filled here.
     */
    public void requestSecondOuList(ResponseCallback responseCallback) {
    }

    /**
     * Empty body; the callback is never called.
     */
    public void changeOU(int position, ResponseCallback callback) {
    }

    /**
     * 对二级单位列表处理
     */
    public void dealSecondOuList() {
        // Clearing first keeps repeated calls from adding duplicates. Only units whose ouguid
        // differs from the current user's are kept: with entries A and B and the user in A, the
        // result is [B].
        changeOuList.clear();
        for (Map<String, String> map : secondOuList) {
            if (!TextUtils.equals(map.get("ouguid"), AppConfig.getInstance().getUserInfo().optString("ouguid"))) {
                changeOuList.add(map);
            }
        }
    }
}
