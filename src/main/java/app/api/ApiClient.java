package app.api;

import app.service.ServiceRegistry;

import app.net.OkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.io.File;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 平台接口：请求体为表单字段 params（json），返回 BaseData；地址为平台 rest 地址
 */
public class ApiClient {

    interface Api {
        @FormUrlEncoded
        @POST("system/tablist")
        Observable<BaseData<JsonObject>> getTabList(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/appstartparams")
        Observable<BaseData<JsonObject>> getAppStartParams(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/multichannelcount")
        Observable<BaseData<JsonObject>> multiChannelCount(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/apphotstart")
        Observable<BaseData<JsonObject>> appHotStart(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/uploadlog")
        Observable<BaseData<String>> uploadLog(@Field("params") String params);

        @Multipart
        @POST("system/uploadcrashfile")
        Observable<BaseData<String>> uploadFile(@Part MultipartBody.Part file);

        @FormUrlEncoded
        @POST("system/getgesturepasswordconfig")
        Observable<BaseData<JsonObject>> getGesturePasswordConfig(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/checkemp")
        Observable<BaseData<JsonObject>> checkEmp(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/checkloginid")
        Observable<BaseData<JsonObject>> checkLoginId(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/getappquickstart")
        Observable<BaseData<JsonObject>> getAppQuickStart(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/checkversionsupport")
        Observable<BaseData<JsonObject>> checkVersionSupport(@Field("params") String params);
    }

    private static Api api() {
        String url = ServiceRegistry.requireService(ICommonInfoProvider.class).getAppId();
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }
        return OkHttpUtil.create(url, Api.class);
    }

    public static Observable<BaseData<JsonObject>> getTabList() {
        return api().getTabList(new JsonObject().toString());
    }

    public static Observable<BaseData<JsonObject>> adCall() {
        return api().getAppStartParams(new JsonObject().toString());
    }

    public static Observable<BaseData<JsonObject>> multiChannelCall() {
        return api().multiChannelCount(new JsonObject().toString());
    }

    public static Observable<BaseData<JsonObject>> startHotCall(boolean isHotStart) {
        JsonObject params = new JsonObject();
        params.addProperty("ishotstart", isHotStart ? "1" : "0");
        return api().appHotStart(params.toString());
    }

    public static Observable<BaseData<String>> uploadLog(Map<String, String> log) {
        return api().uploadLog(new Gson().toJson(log));
    }

    public static Observable<BaseData<String>> uploadFile(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return api().uploadFile(MultipartBody.Part.createFormData("file", file.getName(), body));
    }

    public static Observable<BaseData<JsonObject>> isEnableGesturePassword() {
        return api().getGesturePasswordConfig(new JsonObject().toString());
    }

    public static Observable<BaseData<JsonObject>> checkVersionSupport(String version) {
        JsonObject params = new JsonObject();
        params.addProperty("version", version);
        return api().checkVersionSupport(params.toString());
    }

    public static Observable<BaseData<JsonObject>> checkEmp(String displayName) {
        JsonObject params = new JsonObject();
        params.addProperty("displayname", displayName);
        return api().checkEmp(params.toString());
    }

    public static Observable<BaseData<JsonObject>> checkLoginId(String loginId) {
        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginId);
        return api().checkLoginId(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getAppQuickStart() {
        return api().getAppQuickStart(new JsonObject().toString());
    }
}
