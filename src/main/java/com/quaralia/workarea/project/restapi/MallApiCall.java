/*
 * Builds IMallApi instances against one of two base addresses and issues the mall requests.
 * getPlatformRestUrl reads the platform address from ICommonInfoProvider, and getBaseUrl reads the
 * business address from ConfigStore. Both add a trailing slash so Retrofit's relative paths append
 * to it. Every request method returns null when OkHttpUtil.create yields no API, so callers must
 * check for null.
 */
package com.quaralia.workarea.project.restapi;

import app.base.ConfigStore;
import app.net.OkHttpUtil;
import com.framework.crypto.EncryptUtil;
import app.service.ServiceRegistry;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.project.bean.MallUpdateBean;
import com.quaralia.workarea.project.util.MallConfigkeys;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MallApiCall {


    /**
     * 获取首页tab选项卡
     */
    public static Observable<BaseData<JsonObject>> getTabList() {
        IMallApi Api = OkHttpUtil.create(getPlatformRestUrl(), IMallApi.class);
        if (Api == null) {
            return null;
        }
        // An empty object serializes to {} and is sent as the params field.
        JsonObject obj = new JsonObject();
        return Api.getTabList(obj.toString());
    }

    public static Observable<JsonObject> getCgrBasicInfo() {
        IMallApi mallApi = OkHttpUtil.create(getBaseUrl(), IMallApi.class);
        if (mallApi == null) return null;
        return mallApi.getCgrBasicInfo();
    }


    /**
     * 平台rest地址
     */
    public static String getPlatformRestUrl() {
        ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        String rest = commonInfoProvider.getPlatformUrl();
        if (rest != null && !rest.endsWith("/")) {
            rest += "/";
        }
        return rest;
    }


    public static Call<ResponseBody> sendverifyCode(String loginid, String pwd) {
        // Removes the userinfo_user/ segment so the endpoint sits one level up, e.g. a base ending
        // in rest/userinfo_user/ becomes rest/.
        IMallApi Api = OkHttpUtil.create(getBaseUrl().replace("userinfo_user/", ""), IMallApi.class);
        if (Api == null) {
            return null;
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("loginid", loginid);
        obj.addProperty("isapprequest", "1");
        // If encryption throws, the pwd property is left out and the request is still sent without
        // it.
        try {
            obj.addProperty("pwd", EncryptUtil.encrypt(pwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Api.sendverifyCode(OkHttpUtil.toRequestBody(obj));
    }


    public static Observable<BaseData<MallUpdateBean>> checkUpdate() {
        IMallApi Api = OkHttpUtil.create(getBaseUrl().replace("userinfo_user/", ""), IMallApi.class);
        if (Api == null) {
            return null;
        }
        // The query fields are fixed constants; page and size go as strings, and the whole object
        // travels as a JSON string in params.
        JsonObject obj = new JsonObject();
        obj.addProperty("keyword", "PTJJ20210823003");
        obj.addProperty("page", "1");
        obj.addProperty("size", "15");
        obj.addProperty("type", "jjcj");
        return Api.checkUpdate(obj.toString());
    }

    public static String getBaseUrl() {
        String url = ConfigStore.INSTANCE.getString(MallConfigkeys.BUSINESS_REST_URL);
        // A null stored value would throw a NullPointerException on endsWith.
        return url.endsWith("/") ? url : url + "/";
    }
}
