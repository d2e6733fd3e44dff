/*
 * Exposes three page bridge calls: the login state from the registered ICommonInfoProvider, a tab
 * switch broadcast on the default EventBus, and opening the phone dialer. callMethod matches each
 * name listed by provideMethodNames and ignores any other name, leaving its callback unanswered.
 */
package com.quaralia.workarea.project.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.result.ApiResult;
import app.ejs2.EjsPageHost;
import app.service.ServiceRegistry;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制化接口
 *
 */

public class MallEjsApi implements IBridgeImpl {

    public static String RegisterName = "mallEjsApi";


    /**
     * Answers with isLogin set to "1" or "0". A JSONException while filling the result is only
     * logged, and the callback still receives the object.
     */
    public static void isLogin(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        JSONObject result = new JSONObject();
        try {
            ICommonInfoProvider service = ServiceRegistry.requireService(ICommonInfoProvider.class);
            boolean isLogin = service.isLogin();
            result.put("isLogin", isLogin ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //返回结果
        callback.applySuccess(result);
    }

    /**
     * Fails with an empty message when tabPosition is absent. Otherwise it posts an ApiResult with
     * code 65537 and the position, for whichever EventBus subscriber handles that code, and
     * succeeds without waiting for it.
     */
    public static void changeTabPage(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        if (data.has("tabPosition")) {
            int tabPosition = data.optInt("tabPosition");
            ApiResult apiResult = new ApiResult(65537);
            Map<String, Object> map = new HashMap<>();
            map.put("tabPosition",tabPosition);
            apiResult.data = map;
            EventBus.getDefault().post(apiResult);
            callback.applySuccess();
        } else {
            callback.applyFail("");
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is needed
     * and the user places the call. Success is answered as {"code":"success"} right after the
     * dialer is started.
     */
    public static void callphone(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        String phoneNumber = data.optString("phoneNumber");
        if (TextUtils.isEmpty(phoneNumber)) {
            callback.applyFail("failure,phoneNumber cannot be null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        webView.getContext().startActivity(intent);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", "success");
        //返回结果
        callback.applySuccess(jsonObject);
    }

    @Override
    public void callMethod(String methodName, EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        if ("isLogin".equals(methodName)) {
            isLogin(host, webView, data, callback);
        }
        else if ("changeTabPage".equals(methodName)) {
            changeTabPage(host, webView, data, callback);
        }
        else if ("callphone".equals(methodName)) {
            callphone(host, webView, data, callback);
        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("isLogin");
        list.add("callphone");
        list.add("changeTabPage");
        return list;
    }
}
