/*
 * Backs the startup screen. loadAd fetches startup config on an IO thread and first wipes login
 * state if the provider's platform URL or app key differs from the snapshots taken in the
 * constructor. It then stores launch images, start parameters, feature flags and global config
 * before reporting on the main thread. Other methods fetch the tab list, the gesture password
 * setting, version support and a hot start, each reporting through a ResponseCallback. hideSplash
 * uploads encrypted log files one at a time, then starts crash file uploads without waiting; the
 * helper callbacks delete the files.
 */
package app.contact.presenter;

import android.text.TextUtils;

import app.api.ApiClient;
import com.app.base.net.observer.AbstractObserver;
import com.app.base.net.observer.BaseDataObserver;
import com.app.base.net.observer.BaseDataTransformer;
import app.auth.refresh.NetworkTransformers;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.StorageUtils;
import app.base.executor.BackgroundExecutor;
import app.base.util.FileSizeUtils;
import app.ui.lock.pattern.util.GesturePrefs;
import com.quaralia.plugin.router.PluginRouter;
import app.log.LogFileManager;
import app.message.config.MessageConfigManager;
import app.message.start.MessageStartHandler;
import app.mvp.contract.StartupView;
import app.navigation.ImageDownloader;
import app.navigation.VersionUtils;
import app.core.callback.ResponseCallback;
import app.service.ServiceRegistry;
import app.util.cache.JsonCacheUtil;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class LaunchManager implements StartupView {
    /**
     * Field initializers run before the constructor body, so init and checkFirstLaunch can already
     * use the provider.
     */
    public ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    /**
     * Set only by init from the constructor and never refreshed, so every later
     * clearCacheIfChanged compares against the construction-time value.
     */
    public String platformUrl;
    public String appId;
    /**
     * Filled from the provider after each loadAd reload and written to ConfigStore there.
     */
    public String appKey;
    /**
     * Created on the first appHotStart and reused for later ones.
     */
    public BackgroundExecutor hotStartRequest;

    public LaunchManager() {
        init();
        checkFirstLaunch();
        // Assigned after init and checkFirstLaunch, which do not use it; the JSON parsing methods
        // below depend on it.
        gson = new Gson();
    }

    /**
     * Snapshots the provider's platform URL into platformUrl and its app key into appId.
     * clearCacheIfChanged compares these snapshots with the live values. The other two getter
     * results are discarded.
     */
    public void init() {
        platformUrl = commonInfoProvider.getPlatformUrl();
        appId = commonInfoProvider.getAppKey();
        commonInfoProvider.getPlatform();
        commonInfoProvider.getSecurityType();
    }

    @Override
    public void showAd(final ResponseCallback<Void> callback) {
        // Same tab-list fetch as AccountProvider.loadAccessToken: on error the callback succeeds
        // if a tab list is cached for the current login id, and on success the list is cached only
        // when tablist is present.
        ApiClient.getTabList().compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
            @Override
            public void onError(int code, String errorInfo, JsonObject extraData) {
                if (callback != null) {
                    if (JsonCacheUtil.isCacheEmpty("tab_list_" + commonInfoProvider.getUserJson().optString("loginid"))) {
                        callback.onFailure(code, null, null);
                    } else {
                        callback.onResponse(null);
                    }
                }
            }

            @Override
            public void onSuccess(JsonObject result) {
                if (result != null && result.has("tablist")) {
                    JsonCacheUtil.putArrayDefault("tab_list_" + commonInfoProvider.getUserJson().optString("loginid"), result.get("tablist"));
                }
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public void appHotStart(ResponseCallback<JsonObject> callback) {
        if (hotStartRequest == null) {
            hotStartRequest = new BackgroundExecutor();
        }
        // The request runs inside LaunchTask, which passes the response to the callback through
        // LaunchTaskCallback.
        hotStartRequest.execute(new LaunchTask(this, callback),null);
    }

    @Override
    public void loadAd(final ResponseCallback callback) {
        io.reactivex.Observable call = ApiClient.adCall();
        // A null observable means no request can be built; the caller gets failure code -1 and
        // nothing is stored.
        if (call == null) {
            if (callback != null) {
                callback.onFailure(-1, null, null);
            }
            return;
        }
        // convert runs on the IO scheduler, where it does the config writes and the reload;
        // results are moved back to the main thread before the callback fires.
        call.compose(NetworkTransformers.applyWithRefresh(false)).observeOn(io.reactivex.schedulers.Schedulers.io()).compose(new BaseDataTransformer<JsonObject, Boolean>() {
            @Override
            public Boolean convert(JsonObject result) throws Exception {
                // Runs before reloadConfig, so it compares the snapshots with the provider values
                // held before this response is applied.
                clearCacheIfChanged();

                // app启动参数-
                if (result.has("launchpic")) {
                    // getAsJsonObject throws if launchpic is not an object; the exception leaves
                    // convert, and nothing after it in this method runs.
                    JsonObject picObj = result.get("launchpic").getAsJsonObject();
                    saveLaunchPics(picObj);
                }
                if (result.has("params")) {
                    JsonObject paramObj = result.get("params").getAsJsonObject();
                    saveStartParams(paramObj);
                }
                if (result.has("hasface")) {
                    // hasface and hassms are stored as the raw strings sent by the server.
                    String hasface = result.get("hasface").getAsString();
                    ConfigStore.INSTANCE.putString("hasface", hasface);
                }
                if (result.has("hassms")) {
                    String hassms = result.get("hassms").getAsString();
                    ConfigStore.INSTANCE.putString("hassms", hassms);
                }
                // Reloaded only after the params and flags are saved; the app key and platform URL
                // below are read after this reload.
                commonInfoProvider.reloadConfig();
                // 全局配置
                appKey = commonInfoProvider.getAppKey();
                ConfigStore.INSTANCE.putString("key_PlatformURL", commonInfoProvider.getPlatformUrl());
                // The same app key is stored as both key_AppKey and the OAuth client id, so the
                // two always match.
                ConfigStore.INSTANCE.putString("key_AppKey", appKey);
                ConfigStore.INSTANCE.putString("oauth-client-id", appKey);
                return true;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AbstractObserver<Boolean>() {
            @Override
            public void onFailure(int code, String errorInfo, JsonObject extraData) {
                if (callback != null) {
                    callback.onFailure(code, errorInfo, extraData);
                }
            }

            @Override
            public void onResult(Boolean result) {
                // The Boolean from convert is dropped; the callback only learns that storage
                // finished.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public DefaultLanuchBean getDefaultLaunch() {
        String defaultJson = ConfigStore.INSTANCE.getString("defaultLanuch");
        DefaultLanuchBean bean;
        try {
            // For a null or empty stored string Gson returns null, so this method can return null;
            // only malformed JSON falls back to an empty bean.
            bean = gson.fromJson(defaultJson, new TypeToken<DefaultLanuchBean>() {
            }.getType());
        } catch (Exception e) {
            bean = new DefaultLanuchBean();
        }
        return bean;
    }

    /**
     * 检测应用是否需要验证手势密码
     */
    @Override
    public void checkIsEnableGesturePassword(final ResponseCallback<Void> callback) {
        // isFestival reports login state, so the gesture setting is fetched only for a logged-in
        // user with gesture checking enabled; every other path reports success without a request.
        if (isFestival()) {
            if (VersionUtils.isGestureCheckEnabled()) {//手势密码可用判断
                ApiClient.isEnableGesturePassword().compose(NetworkTransformers.applyWithRefresh(false)).subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String errorInfo, JsonObject extraData) {
                        if (callback != null) {
                            callback.onFailure(code, errorInfo, extraData);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject result) {
                        if (result != null) {
                            // The boolean is stored as the string "1" or "0".
                            GesturePrefs.setGestureEnabled(result.get("enablegesturepassword").getAsBoolean() ? "1" : "0");
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        } else {
                            // A null body is turned into error -1 with a localized message, so the
                            // caller sees a failure rather than a null success.
                            onError(-1, ApplicationHolder.requireApplication().getString(R.string.status_data_error), result);
                        }
                    }
                });
            } else if (callback != null) {
                callback.onResponse(null);
            }
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public String getLaunchImageUrl() {
        // Returns the app key snapshot taken in init.
        return appId;
    }

    @Override
    public String getLaunchSubtitle() {
        // Returns the platform URL snapshot taken in init.
        return platformUrl;
    }

    @Override
    public String getLaunchUrl() {
        // Directory for festival launch images; downloadImage saves there when isDefault is false.
        return StorageUtils.getBaseDir() + File.separator + "fesLanuch";
    }

    @Override
    public String getLaunchTitle() {
        // Directory for default launch images; downloadImage saves there when isDefault is true.
        return StorageUtils.getBaseDir() + File.separator + "defaultLanuch";
    }

    @Override
    public void showSplash() {
        //开启多渠道统计（1是开启，0是不开启）
        String startTag = ApplicationHolder.requireApplication().getString(R.string.start_multi_channel_count);
        String channelTag = ConfigStore.INSTANCE.getString("multi_channel_tag");
        // The request runs only while the resource flag is "1" and no success has been recorded;
        // MultiChannelCallback writes multi_channel_tag as "1" on success, so later launches skip
        // it.
        if (TextUtils.equals(startTag, "1") && !TextUtils.equals(channelTag, "1")) {
            io.reactivex.Observable call = ApiClient.multiChannelCall();
            if (call != null) {
                call.compose(NetworkTransformers.applyDefault()).subscribe(new MultiChannelCallback(this));
            }
        }
    }


    @Override
    public void hideSplash() {
        // The map body runs on an IO thread, so latch.await below blocks that thread and not the
        // main one.
        io.reactivex.Observable.just(1).map(o -> {
            // 上传日志
            List<File> logFiles = getLogFiles();
            for (final File file : logFiles) {
                // The whole file is read into memory and sent as plaintext to the plugin's
                // encryptSM2 operation.
                String log = readFileText(file);
                Map<String, String> para = new HashMap<String, String>();
                para.put("method", "encryptSM2");
                para.put("plaintext", log);
                // One latch per file: LogUploadCallback counts it down on either plugin outcome,
                // so files are encrypted and handed to upload one at a time.
                CountDownLatch latch = new CountDownLatch(1);
                PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(),
                        "sm.provider.operation", para, new LogUploadCallback(this, file, latch));
                latch.await();
            }
            // 上传崩溃日志
            List<File> crashFiles = getCrashFiles();
            for (final File file : crashFiles) {
                // Crash files are not passed through the plugin and are not waited for;
                // FileUploadCallback deletes each file whether its upload succeeds or fails.
                io.reactivex.Observable<BaseData<String>> call = ApiClient.uploadFile(file);
                if (call != null) {
                    call.subscribe(new FileUploadCallback(this, file));
                }
            }
            return o;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Appends a newline after every line, the last one included: lines a and b give "a\nb\n". Any
     * read error discards what was read so far and returns an empty string.
     */
    public static String readFileText(File file) {
        String fileContent = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            while (line != null) {
                fileContent = fileContent + line + "\n";
                line = reader.readLine();
            }
        } catch (Exception e) {
            return "";
        }
        return fileContent;
    }

    public final void deleteFile(File file) {
        FileSizeUtils.delete(file);
    }

    public final List<File> getLogFiles() {
        return LogFileManager.getInstance().getLogFiles();
    }

    public final List<File> getCrashFiles() {
        return LogFileManager.getInstance().getCrashFiles();
    }


    public final Gson gson;

    @Override
    public void loadFestival(final ResponseCallback callback) {
        String versionSupport = "";
        // A zero id is treated as no such resource, leaving versionSupport empty.
        int tempInt = ResManager.getStringInt("mobile_version_support");
        if (tempInt != 0) {
            versionSupport = ApplicationHolder.requireApplication().getString(tempInt);
        }
        // Without a configured version string the check is skipped and reported as success.
        if (TextUtils.isEmpty(versionSupport)) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }
        ApiClient.checkVersionSupport(versionSupport).compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
            @Override
            public void onError(int code, String errorInfo, JsonObject extraData) {
                if (callback != null) {
                    // Error detail data is dropped; only the code and message reach the caller.
                    callback.onFailure(code, errorInfo, null);
                }
            }

            @Override
            public void onSuccess(JsonObject result) {
                if (callback != null) {
                    // The response body is ignored; any successful reply counts as success.
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public List<FestivalLanuchBean> getFestivalList() {
        String festivalJson = ConfigStore.INSTANCE.getString("festivalLanuch");
        List<FestivalLanuchBean> list;
        try {
            // As with getDefaultLaunch, a missing or empty stored string yields null from Gson;
            // only malformed JSON gives an empty list.
            list = gson.fromJson(festivalJson, new TypeToken<List<FestivalLanuchBean>>() {
            }.getType());
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public boolean hasToken() {
        // True only when the token JSON has a non-empty access_token.
        return !TextUtils.isEmpty(commonInfoProvider.getTokenJson().optString("access_token"));
    }

    @Override
    public boolean isFestival() {
        // Returns login state; checkIsEnableGesturePassword gates on it.
        return commonInfoProvider.isLogin();
    }

    /**
     * 移动口信息有变化，清空切需要重新登录
     */
    public void clearCacheIfChanged() {
        // An empty snapshot counts as unchanged, so nothing is reset when no platform URL or app
        // key was present at construction. A snapshot of "a1" against a provider value of "a2"
        // triggers the reset.
        boolean urlHasChanged = false;
        if (!TextUtils.isEmpty(platformUrl) && !platformUrl.equals(commonInfoProvider.getPlatformUrl())) {
            urlHasChanged = true;
        }
        if (!TextUtils.isEmpty(appId) && !appId.equals(commonInfoProvider.getAppKey())) {
            urlHasChanged = true;
        }
        // The reset calls resetAll, clears login info, user info and password, and marks the user
        // logged out.
        if (urlHasChanged) {
            commonInfoProvider.resetAll();
            commonInfoProvider.clearLoginInfo();
            commonInfoProvider.setUserInfo(null);
            commonInfoProvider.setUserPassword("");
            commonInfoProvider.setLogin(false);
            // After the reset, the first-launch config is read again.
            checkFirstLaunch();
        }
    }

    /**
     * 下载默认启动图片
     */
    public void downloadDefaultImages(DefaultLanuchBean defaultLanuch) {
        // All three variants are requested into the default directory; blank URLs and URLs without
        // filename= are skipped inside downloadImage.
        downloadImage(defaultLanuch.phone, true);
        downloadImage(defaultLanuch.pad_horizontal, true);
        downloadImage(defaultLanuch.pad_vertical, true);
    }

    /**
     * 下载节日启动图片
     */
    public void downloadFestivalImages(List<FestivalLanuchBean> festivalLanuch) {
        // Every variant of every festival entry is requested into the festival directory.
        for (FestivalLanuchBean bean : festivalLanuch) {
            downloadImage(bean.phone, false);
            downloadImage(bean.pad_horizontal, false);
            downloadImage(bean.pad_vertical, false);
        }
    }

    /**
     * 下载图片
     */
    public void downloadImage(String url, boolean isDefault) {
        if (TextUtils.isEmpty(url) || !url.contains("filename=")) {
            return;
        }
        // 9 is the length of "filename=", so everything after its first occurrence becomes the
        // file name: ...?filename=a.png&v=2 gives a.png&v=2.
        String fileName = url.substring(url.indexOf("filename=") + 9);
        String savePath = isDefault ? getLaunchTitle() : getLaunchUrl();
        // An empty name after filename=, or a name that resolves outside the target directory such
        // as ../a.png, is skipped.
        if (TextUtils.isEmpty(fileName) || !isWithinDir(savePath, fileName)) {
            return;
        }
        ImageDownloader.download(url, fileName, savePath, false, null, null);
    }

    /**
     * Both paths are made canonical so that .. segments are resolved before comparing. The target
     * must lie strictly below the directory: a name of "." resolves to the directory itself and
     * fails the separator check. Any IOException counts as outside.
     */
    private static boolean isWithinDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 保存启动图片
     */
    public void saveLaunchPics(JsonObject picObj) {
        if (picObj.has("default")) {
            JsonElement defaultEle = picObj.get("default").getAsJsonObject();
            String defaultJson = defaultEle.toString();//默认的启动图片json数据
            String oldDefaultJson = ConfigStore.INSTANCE.getString("defaultLanuch");//原来的默认的启动图片json数据
            // The new JSON is saved before parsing, so the stored value is replaced even if
            // parsing fails; only the download depends on the parse.
            ConfigStore.INSTANCE.putString("defaultLanuch", defaultJson);//替换默认的启动图片json数据
            //默认的启动图片
            DefaultLanuchBean defaultLanuch;
            try {
                // A parse failure yields an empty bean, which is still passed to the download step
                // when the JSON changed.
                defaultLanuch = gson.fromJson(defaultEle, new TypeToken<DefaultLanuchBean>() {
                }.getType());
            } catch (Exception e) {
                defaultLanuch = new DefaultLanuchBean();
            }
            // Images are downloaded only when the JSON text differs from the previous value. The
            // comparison is textual, so a change in key order alone also triggers downloads.
            if (!TextUtils.equals(defaultJson, oldDefaultJson)) {//判断默认的启动图片json数据是否改变
                downloadDefaultImages(defaultLanuch);//有改变，所以要下载启动图片
            }
        }
        if (picObj.has("fes")) {
            // Same store-then-compare flow as the default pictures, applied to a JSON array of
            // festival entries.
            JsonElement festivalEle = picObj.get("fes").getAsJsonArray();
            String festivalJson = festivalEle.toString();
            String oldFestivalJson = ConfigStore.INSTANCE.getString("festivalLanuch");
            ConfigStore.INSTANCE.putString("festivalLanuch", festivalJson);
            List<FestivalLanuchBean> festivalLanuch;
            try {
                festivalLanuch = gson.fromJson(festivalEle, new TypeToken<List<FestivalLanuchBean>>() {
                }.getType());
            } catch (Exception e) {
                festivalLanuch = new ArrayList<>();
            }

            if (!TextUtils.equals(festivalJson, oldFestivalJson)) {
                downloadFestivalImages(festivalLanuch);
            }
        }
    }

    /**
     * 保存启动参数
     */
    public void saveStartParams(JsonObject paramObj) {
        // An unchanged params object returns early, so nothing below, including message module
        // setup, runs again.
        if (JsonCacheUtil.isJsonEqualTo("params_startappparams", paramObj)) //启动参数改变，也需要进行数据更新
        {
            return;
        }
        JsonObject oldParamObj = new JsonObject();
        try {
            String oldParamJson = ConfigStore.INSTANCE.getString("params_startappparams");
            // A stored null or empty string parses to null and is replaced by an empty object; a
            // parse exception is not caught, because the finally block does nothing.
            oldParamObj = gson.fromJson(oldParamJson, new TypeToken<JsonObject>() {
            }.getType());
            if (oldParamObj == null) {
                oldParamObj = new JsonObject();
            }
        } finally {
        }

        Set<String> oldParamKeys = oldParamObj.keySet();//原来的启动参数名
        Set<String> newParamKeys = paramObj.keySet();//新的启动参数名
        for (String oldKey : oldParamKeys)//遍历原来的启动参数名
        {
            // Keys dropped by the server are blanked rather than removed: with old keys a and b
            // and new key a, b is set to an empty string.
            if (!newParamKeys.contains(oldKey)) {//如果新的启动参数不存在原启动参数的属性
                JsonCacheUtil.putStringDefault(oldKey, "");//则设置属性为空
            }
        }
        // Saved before the per-key writes, so the next isJsonEqualTo call compares against this
        // object.
        JsonCacheUtil.putObjectDefault("params_startappparams", paramObj, false);//重新制作启动参数需要保存的数据
        String messageChannel = "";
        String messageRestUrl = "";
        String messageMqttUri = "";
        Set<Map.Entry<String, JsonElement>> paramSet = paramObj.entrySet();//将启动参数的json数据分成entrySet进行遍历
        for (Map.Entry<String, JsonElement> paramItem : paramSet) {
            String snapKey = paramItem.getKey();
            // getAsString throws for a nested object or a JSON null value, which would abort the
            // rest of this method.
            String snapValue = paramItem.getValue().getAsString();
            if (!TextUtils.isEmpty(snapValue)) {
                // Empty values are not written here, so only the blanking loop above clears a key.
                JsonCacheUtil.putString(snapKey, snapValue, false, true);//有改变，所以要保存数据
            }
            // Any of the three message keys that is absent from params is passed on as an empty
            // string.
            if (TextUtils.equals("message-channel-id", snapKey)) {
                messageChannel = snapValue;
            }
            if (TextUtils.equals("message-rest-url", snapKey)) {
                messageRestUrl = snapValue;
            }
            if (TextUtils.equals("message-mqtt-uri", snapKey)) {
                messageMqttUri = snapValue;
            }
        }
        //消息模块初始化
        MessageConfigManager.getInstance().initConfig(messageChannel, messageRestUrl, messageMqttUri);
        // Receives the full params object after the message config is initialised.
        MessageStartHandler.handleStartParams(paramObj);
    }

    /** 读取初次启动相关配置，结果不使用 */
    public void checkFirstLaunch(){
        //读取配置文件里的jump_url地址
        ConfigStore.INSTANCE.getString("app-init-jump-url");
        TextUtils.isEmpty(ConfigStore.INSTANCE.getString("key_isFirst"));
    }





}
