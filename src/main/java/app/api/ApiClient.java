/*
 * Wraps the platform REST endpoints in static calls. Each wrapper packs its arguments into a Gson
 * JsonObject, turns it into JSON text and hands it to a Retrofit-style interface method that posts
 * it as the form field params. The base address is read from the common info provider on each
 * call, so requests follow whatever URL the provider reports at that moment. Most calls return
 * RxJava Observables of BaseData for the caller to subscribe to. The four contact sync calls
 * return a Call over the raw body, and two calls send multipart bodies holding a file instead of a
 * form.
 */
package app.api;

import app.service.ServiceRegistry;

import app.net.OkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.io.File;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * 平台接口：请求体为表单字段 params（json），返回 BaseData；地址为平台 rest 地址
 */
public class ApiClient {

    /**
     * Endpoint paths are relative to the base URL built in api(). Form-encoded methods carry their
     * whole argument set in the one field params, so adding an argument means changing the JSON
     * built by the wrapper, not this signature.
     */
    interface Api {
        @FormUrlEncoded
        @POST("system/tablist")
        Observable<BaseData<JsonObject>> getTabList(@Field("params") String params);

        /**
         * getAppStartParams is called by adCall, which sends no arguments.
         */
        @FormUrlEncoded
        @POST("system/appstartparams")
        Observable<BaseData<JsonObject>> getAppStartParams(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/multichannelcount")
        Observable<BaseData<JsonObject>> multiChannelCount(@Field("params") String params);

        /**
         * appHotStart takes ishotstart in params, as built by startHotCall.
         */
        @FormUrlEncoded
        @POST("system/apphotstart")
        Observable<BaseData<JsonObject>> appHotStart(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/uploadlog")
        Observable<BaseData<String>> uploadLog(@Field("params") String params);

        /**
         * Multipart with only the file part; unlike the form calls, no params field is sent.
         */
        @Multipart
        @POST("system/uploadcrashfile")
        Observable<BaseData<String>> uploadFile(@Part MultipartBody.Part file);

        @FormUrlEncoded
        @POST("system/getgesturepasswordconfig")
        Observable<BaseData<JsonObject>> getGesturePasswordConfig(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/checkemp")
        Observable<BaseData<JsonObject>> checkEmp(@Field("params") String params);

        /**
         * checkLoginId and checkEmp each look up one account field: loginid or displayname.
         */
        @FormUrlEncoded
        @POST("system/checkloginid")
        Observable<BaseData<JsonObject>> checkLoginId(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/getappquickstart")
        Observable<BaseData<JsonObject>> getAppQuickStart(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/checkversionsupport")
        Observable<BaseData<JsonObject>> checkVersionSupport(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/tablistall")
        Observable<BaseData<JsonObject>> getTabListAll(@Field("params") String params);

        /**
         * The payload is parsed to UpdateBean here and in checkGrayUpdate, while most other calls
         * leave it as a JsonObject for the caller to read.
         */
        @FormUrlEncoded
        @POST("system/checkupdate")
        Observable<BaseData<UpdateBean>> checkUpdate(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/checkgrayupdate")
        Observable<BaseData<UpdateBean>> checkGrayUpdate(@Field("params") String params);

        @FormUrlEncoded
        @POST("system/submitfeedback")
        Observable<BaseData<JsonObject>> submitFeedback(@Field("params") String params);

        /**
         * The payload type is Object, so nothing typed is read from it.
         */
        @FormUrlEncoded
        @POST("system/verifyratelimit")
        Observable<BaseData<Object>> verifyRateLimit(@Field("params") String params);

        @FormUrlEncoded
        @POST("appcenter/addusualapp")
        Observable<BaseData<JsonObject>> addUsualApp(@Field("params") String params);

        @FormUrlEncoded
        @POST("appcenter/removeusualapp")
        Observable<BaseData<JsonObject>> removeUsualApp(@Field("params") String params);

        @FormUrlEncoded
        @POST("appcenter/searchmodules")
        Observable<BaseData<JsonObject>> searchModules(@Field("params") String params);

        @FormUrlEncoded
        @POST("portal/getportallist")
        Observable<BaseData<JsonObject>> getPortalList(@Field("params") String params);

        @FormUrlEncoded
        @POST("portal/getportalcards")
        Observable<BaseData<JsonObject>> getPortalCards(@Field("params") String params);

        @FormUrlEncoded
        @POST("portal/getcardapplications")
        Observable<BaseData<JsonObject>> getCardApplications(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/getuserprofile")
        Observable<BaseData<JsonObject>> getUserProfile(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/saveuserinfo")
        Observable<BaseData<JsonObject>> saveUserInfo(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/verifyaccount")
        Observable<BaseData<JsonObject>> verifyAccount(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/changepassword")
        Observable<BaseData<JsonObject>> changePassword(@Field("params") String params);

        /**
         * user/login receives loginid, code and newpwd, as built in the login wrapper below.
         */
        @FormUrlEncoded
        @POST("user/login")
        Observable<BaseData<JsonObject>> login(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/verifypassword")
        Observable<BaseData<JsonObject>> verifyPassword(@Field("params") String params);

        /**
         * getVerificationCode sends only the phone number.
         */
        @FormUrlEncoded
        @POST("user/getverificationcode")
        Observable<BaseData<JsonObject>> getVerificationCode(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/bindphone")
        Observable<BaseData<JsonObject>> bindPhone(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/checkdevicecode")
        Observable<BaseData<JsonObject>> checkDeviceCode(@Field("params") String params);

        @FormUrlEncoded
        @POST("user/getdevicecode")
        Observable<BaseData<JsonObject>> getDeviceCode(@Field("params") String params);

        /**
         * Of the three gesture calls, set and verify send the gesture text, and clear sends the
         * empty object.
         */
        @FormUrlEncoded
        @POST("gesture/setgesture")
        Observable<BaseData<JsonObject>> setGesture(@Field("params") String params);

        @FormUrlEncoded
        @POST("gesture/verifygesture")
        Observable<BaseData<JsonObject>> verifyGesture(@Field("params") String params);

        @FormUrlEncoded
        @POST("gesture/cleargesture")
        Observable<BaseData<JsonObject>> clearGesture(@Field("params") String params);

        @FormUrlEncoded
        @POST("portal/geteditcards")
        Observable<BaseData<JsonObject>> getEditCards(@Field("params") String params);

        @FormUrlEncoded
        @POST("portal/saveeditcards")
        Observable<BaseData<JsonObject>> saveEditCards(@Field("params") String params);

        /**
         * The method argument fills the last path segment, so this one declaration serves any
         * contact endpoint whose arguments go in params.
         */
        @FormUrlEncoded
        @POST("contact/{method}")
        Observable<BaseData<JsonObject>> contactOperation(@Path("method") String method, @Field("params") String params);

        /**
         * params is a multipart part here, not a form field, so it travels as its own part beside
         * the file.
         */
        @Multipart
        @POST("contact/updatePersonalPhoto")
        Observable<BaseData<JsonObject>> updatePersonalPhoto(@Part("params") RequestBody params, @Part MultipartBody.Part file);

        /**
         * The four sync calls return a Retrofit Call over the raw body: nothing runs until the
         * caller executes or enqueues it, and the caller parses the JSON itself.
         */
        @FormUrlEncoded
        @POST("contact/getalloulist")
        Call<ResponseBody> getAllOUs(@Field("params") String params);

        @FormUrlEncoded
        @POST("contact/getuserlist")
        Call<ResponseBody> getUsers(@Field("params") String params);

        @FormUrlEncoded
        @POST("contact/getchangedoulist")
        Call<ResponseBody> getChangedOUs(@Field("params") String params);

        @FormUrlEncoded
        @POST("contact/getchangeduserlist")
        Call<ResponseBody> getChangedUsers(@Field("params") String params);
    }

    /**
     * Builds the service for the current platform URL; every public method calls it anew, so this
     * class keeps no client.
     */
    private static Api api() {
        // requireService looks the provider up in the service registry on every call.
        String url = ServiceRegistry.requireService(ICommonInfoProvider.class).getPlatformUrl();
        // Relative paths resolve against the base by the URL rules, which drop a last segment that
        // has no trailing slash: a base path ending in rest would send system/tablist beside rest
        // instead of under it. A null URL is passed on unchanged.
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }
        // The returned proxy is typed by Api, so each wrapper below calls one of its methods and
        // returns the result untouched.
        return OkHttpUtil.create(url, Api.class);
    }

    public static Observable<BaseData<JsonObject>> getTabList() {
        // Endpoints without arguments still get params, holding the empty object {}.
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
        // The flag goes as the text "1" or "0", not as a JSON boolean.
        params.addProperty("ishotstart", isHotStart ? "1" : "0");
        return api().appHotStart(params.toString());
    }

    public static Observable<BaseData<String>> uploadLog(Map<String, String> log) {
        // Gson writes the map as one flat JSON object with its keys as given; a null map becomes
        // the text null.
        return api().uploadLog(new Gson().toJson(log));
    }

    public static Observable<BaseData<String>> uploadFile(File file) {
        // The body only refers to the file; OkHttp reads it when the request is written, so the
        // file must still exist when the Observable is subscribed.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // Sent as the part named file, with the file's own name as filename.
        return api().uploadFile(MultipartBody.Part.createFormData("file", file.getName(), body));
    }

    public static Observable<BaseData<JsonObject>> isEnableGesturePassword() {
        return api().getGesturePasswordConfig(new JsonObject().toString());
    }

    public static Observable<BaseData<JsonObject>> checkVersionSupport(String version) {
        JsonObject params = new JsonObject();
        // The version text is sent unchanged under version.
        params.addProperty("version", version);
        return api().checkVersionSupport(params.toString());
    }

    public static Observable<BaseData<JsonObject>> checkEmp(String displayName) {
        JsonObject params = new JsonObject();
        // The display name goes under displayname, all lower case like every key here.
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

    public static Observable<BaseData<JsonObject>> getTabListAll() {
        return api().getTabListAll(new JsonObject().toString());
    }

    public static Observable<BaseData<UpdateBean>> checkUpdate() {
        return api().checkUpdate(new JsonObject().toString());
    }

    public static Observable<BaseData<UpdateBean>> checkGrayUpdate() {
        return api().checkGrayUpdate(new JsonObject().toString());
    }

    public static Observable<BaseData<JsonObject>> submitFeedback(String content) {
        // The feedback text goes under content as one string.
        JsonObject params = new JsonObject();
        params.addProperty("content", content);
        return api().submitFeedback(params.toString());
    }

    /**
     * 操作频率限制的验证：mode 为 password 时 password 为 SM2 加密后的密码
     */
    public static Observable<BaseData<Object>> verifyRateLimit(String uuid, String mode, String password) {
        // All three keys are always sent; a null argument becomes JSON null rather than being left
        // out.
        JsonObject params = new JsonObject();
        params.addProperty("operationratelimituuid", uuid);
        params.addProperty("mode", mode);
        params.addProperty("password", password);
        return api().verifyRateLimit(params.toString());
    }

    public static Observable<BaseData<JsonObject>> addUsualApp(String applicationGuid) {
        JsonObject params = new JsonObject();
        params.addProperty("applicationguid", applicationGuid);
        return api().addUsualApp(params.toString());
    }

    public static Observable<BaseData<JsonObject>> removeUsualApp(String applicationGuid) {
        JsonObject params = new JsonObject();
        // Same body as addUsualApp; only the endpoint differs.
        params.addProperty("applicationguid", applicationGuid);
        return api().removeUsualApp(params.toString());
    }

    public static Observable<BaseData<JsonObject>> searchModules(int pageSize, int pageIndex, String keyword) {
        JsonObject params = new JsonObject();
        // Page values go as JSON numbers: pageSize 20, pageIndex 2 and keyword "a" give
        // {"pagesize":20,"pageindex":2,"keyword":"a"}.
        params.addProperty("pagesize", pageSize);
        params.addProperty("pageindex", pageIndex);
        params.addProperty("keyword", keyword);
        return api().searchModules(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getPortalList(String tabGuid, String type) {
        JsonObject params = new JsonObject();
        // Both values are strings in the JSON, including type.
        params.addProperty("tabguid", tabGuid);
        params.addProperty("type", type);
        return api().getPortalList(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getPortalCards(String portalGuid, String tabGuid) {
        JsonObject params = new JsonObject();
        params.addProperty("portalguid", portalGuid);
        params.addProperty("tabguid", tabGuid);
        return api().getPortalCards(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getCardApplications(String portalGuid, CardDetailBean cardDetail) {
        JsonObject params = new JsonObject();
        params.addProperty("portalguid", portalGuid);
        // Only the card's guid is sent, read from cardDetail, which must not be null.
        params.addProperty("cardguid", cardDetail.getCardguid());
        return api().getCardApplications(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getUserProfile(String loginId) {
        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginId);
        return api().getUserProfile(params.toString());
    }

    public static Observable<BaseData<JsonObject>> saveUserInfo(String loginId, String displayName, String photoUrl) {
        JsonObject params = new JsonObject();
        // All three fields are sent each time, so passing null for one writes JSON null for it
        // rather than skipping it.
        params.addProperty("loginid", loginId);
        params.addProperty("displayname", displayName);
        params.addProperty("photourl", photoUrl);
        return api().saveUserInfo(params.toString());
    }

    /**
     * 发送短信验证码（按账号或手机号，另一个为空串）
     */
    public static Observable<BaseData<JsonObject>> verifyAccount(String loginId, String phone) {
        JsonObject params = new JsonObject();
        // Both keys are always written, whichever of them is empty.
        params.addProperty("loginid", loginId);
        params.addProperty("phone", phone);
        return api().verifyAccount(params.toString());
    }

    /**
     * 校验找回密码的短信验证码，返回重置密码用的 code
     */
    public static Observable<BaseData<JsonObject>> changePassword(String loginId, String smsCode) {
        JsonObject params = new JsonObject();
        // smscode is the text message code sent after verifyAccount.
        params.addProperty("loginid", loginId);
        params.addProperty("smscode", smsCode);
        return api().changePassword(params.toString());
    }

    /**
     * 凭 changePassword 返回的 code 重置密码
     */
    public static Observable<BaseData<JsonObject>> login(String loginId, String code, String newPassword) {
        JsonObject params = new JsonObject();
        // The new password goes under newpwd as given; no encoding happens here.
        params.addProperty("loginid", loginId);
        params.addProperty("code", code);
        params.addProperty("newpwd", newPassword);
        return api().login(params.toString());
    }

    /**
     * 校验当前用户的密码（SM2 加密后）
     */
    public static Observable<BaseData<JsonObject>> verifyPassword(String password) {
        JsonObject params = new JsonObject();
        // password is sent exactly as passed in; the caller does the encryption described above.
        params.addProperty("password", password);
        return api().verifyPassword(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getVerificationCode(String phone) {
        JsonObject params = new JsonObject();
        params.addProperty("phone", phone);
        return api().getVerificationCode(params.toString());
    }

    public static Observable<BaseData<JsonObject>> bindPhone(String password, String phone, String code) {
        JsonObject params = new JsonObject();
        // Password, phone and the received code go together in one params object.
        params.addProperty("password", password);
        params.addProperty("phone", phone);
        params.addProperty("code", code);
        return api().bindPhone(params.toString());
    }

    public static Observable<BaseData<JsonObject>> checkDeviceCode(String code) {
        JsonObject params = new JsonObject();
        // The device code typed in is checked under the key code.
        params.addProperty("code", code);
        return api().checkDeviceCode(params.toString());
    }

    /**
     * 当前用户的设备码（custom.code），供新设备登录时授权
     */
    public static Observable<BaseData<JsonObject>> getDeviceCode() {
        return api().getDeviceCode(new JsonObject().toString());
    }

    public static Observable<BaseData<JsonObject>> setGesture(String gesture) {
        // The gesture text is sent as given; verifyGesture sends the same key, so both must encode
        // a gesture the same way.
        JsonObject params = new JsonObject();
        params.addProperty("gesture", gesture);
        return api().setGesture(params.toString());
    }

    public static Observable<BaseData<JsonObject>> verifyGesture(String gesture) {
        JsonObject params = new JsonObject();
        params.addProperty("gesture", gesture);
        return api().verifyGesture(params.toString());
    }

    public static Observable<BaseData<JsonObject>> clearGesture() {
        // Clearing needs no argument beyond the empty params object.
        return api().clearGesture(new JsonObject().toString());
    }

    /**
     * 卡片编辑：门户下显示的卡片 cardlist（有序）与隐藏的卡片 hiddencardlist
     */
    public static Observable<BaseData<JsonObject>> getEditCards(String portalGuid, String tabGuid) {
        JsonObject params = new JsonObject();
        // Same two keys as getPortalCards, for the same portal and tab.
        params.addProperty("portalguid", portalGuid);
        params.addProperty("tabguid", tabGuid);
        return api().getEditCards(params.toString());
    }

    /**
     * 保存门户显示的卡片，cardguids 按显示顺序
     */
    public static Observable<BaseData<JsonObject>> saveEditCards(String portalGuid, List<String> cardGuids) {
        JsonObject params = new JsonObject();
        params.addProperty("portalguid", portalGuid);
        // toJsonTree keeps cardGuids as a nested JSON array in list order, so [a, b] gives
        // "cardguids":["a","b"], not a quoted string.
        params.add("cardguids", new Gson().toJsonTree(cardGuids));
        return api().saveEditCards(params.toString());
    }

    /**
     * 通讯录接口 contact/{method}，参数原样发送
     */
    public static Observable<BaseData<JsonObject>> contactOperation(String method, Map<String, String> params) {
        // The map becomes the params JSON and method the path segment, so callers choose both the
        // endpoint and every key.
        return api().contactOperation(method, new Gson().toJson(params));
    }

    /**
     * 上传头像 contact/updatePersonalPhoto：参数 params（json）与图片文件 file
     */
    public static Observable<BaseData<JsonObject>> updatePersonalPhoto(Map<String, String> params, File photo) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), photo);
        // params is serialized by Gson and wrapped as a text/plain part, so the server gets the
        // JSON text in a part named params beside the file part.
        return api().updatePersonalPhoto(RequestBody.create(MediaType.parse("text/plain"), new Gson().toJson(params)),
                MultipartBody.Part.createFormData("file", photo.getName(), body));
    }

    /**
     * 通讯录同步：全部部门 {oulist:[...]}
     */
    public static Call<ResponseBody> getAllOUs() {
        // Runs only when the caller executes the returned Call.
        return api().getAllOUs(new JsonObject().toString());
    }

    /**
     * 通讯录同步：分页的全部人员 {userlist:[...]}，pageindex 从 1 开始
     */
    public static Call<ResponseBody> getUsers(int pageIndex, int pageSize) {
        JsonObject params = new JsonObject();
        // pageindex and pagesize go as JSON numbers; page 1 with size 100 sends
        // {"pageindex":1,"pagesize":100}.
        params.addProperty("pageindex", pageIndex);
        params.addProperty("pagesize", pageSize);
        return api().getUsers(params.toString());
    }

    /**
     * 通讯录同步：lastsyntime 之后变动的部门 {add:[...],update:[...],delete:[...]}
     */
    public static Call<ResponseBody> getChangedOUs(String lastSyncTime) {
        JsonObject params = new JsonObject();
        // The time text is sent unchanged under the key lastsyntime.
        params.addProperty("lastsyntime", lastSyncTime);
        return api().getChangedOUs(params.toString());
    }

    /**
     * 通讯录同步：lastsyntime 之后变动的人员 {add:[...],update:[...],delete:[...]}
     */
    public static Call<ResponseBody> getChangedUsers(String lastSyncTime) {
        JsonObject params = new JsonObject();
        // Same request shape as getChangedOUs, on the user endpoint.
        params.addProperty("lastsyntime", lastSyncTime);
        return api().getChangedUsers(params.toString());
    }
}
