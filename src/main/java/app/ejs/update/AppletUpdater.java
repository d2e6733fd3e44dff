/*
 * Decides, for one applet id, whether its locally cached package is current, must be installed
 * now, or can be refreshed in the background, and then carries that out. A detail bean, fetched
 * from the server or passed in, goes to resolveAction, which yields an action code. The status
 * listener is told that code, and handleAction does the work and wraps the outcome in a
 * CallbackResult. Install means download, MD5 check, extraction into the cache's unzip directory,
 * and a swap into the app directory or copy to each copy target. Progress listeners get 0–80
 * during download and 80–100 during extraction.
 */
package app.ejs.update;

import android.app.Activity;
import android.os.RecoverySystem;
import android.text.TextUtils;
import android.util.Pair;

import app.api.remote.AppCenterHelper;
import app.core.ejs.applet.cache.PluginCache;
import floatwindow.applet.AppCore;
import com.mobile.applet.host.manager.AppletHost;
import app.core.ejs.ui.activity.UpdateCallbacks;
import app.about.contract.AboutContract;
import app.ejs2.EjsWebFragment;
import app.exception.ResultException;
import app.core.frame.callback.CallbackResult;
import app.core.callback.ResponseCallback;
import app.auth.refresh.NetworkTransformers;
import app.base.ApplicationHolder;
import app.base.util.FileSizeUtils;
import app.core.frame.util.file.zip.FileDownloader;
import app.core.frame.util.security.Md5Utils;
import app.logging.Logger;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 后端小程序数据分析流程
 * 1. run-time传来的小程序 json表示数据，会有几种状态：需要全新下载，需要更新，不需要更新，完成
 * 2. 首先与本地进行对比处理
 * 3. 返回对应状态和最新的bean
 * 4. 根据不同状态进行不通过的处理
 */
public class AppletUpdater {

    /**
     * Called on an io thread with the action code (from resolveAction, or fixed at 3 in
     * buildUpdateFlow) and the bean, before handleAction runs for that bean.
     */
    public interface StatusListener {
        /**
         * 进度状态回调
         *
         * @param status 状态码
         * @param data   小程序详情
         */

        void onStatus(Integer status, IEpth5DetailBean data);
    }

    public final String appId;
    /**
     * Set from the constructor's flag; when true, processDetail skips comparison with the local
     * copy and always installs.
     */
    public final boolean simpleMode;
    public final PluginCache pluginCache;
    public AppletUpdater.StatusListener statusListener;
    public UpdateCallbacks.FinishListener finishListener;
    /**
     * Neither constructor assigns this, so it stays false unless set directly; when true,
     * handleAction accepts a download without comparing MD5.
     */
    public boolean forceUpdate;//是否强制更新
    /**
     * Each listener receives whole percents: download maps to 0–80 and extraction to 80–100.
     */
    public List<RecoverySystem.ProgressListener> progressListeners = new ArrayList<>();
    /**
     * Only dispatchResult notifies these.
     */
    public List<ResponseCallback<String>> responseListeners = new ArrayList<>();
    /**
     * When non-empty, an extracted package is copied into each of these paths instead of being
     * renamed into the app directory.
     */
    public List<String> copyTargets = new ArrayList<>();


    public AppletUpdater(String appId, boolean forceUpdate) {
        // The default cache is keyed by appId and gets the same flag.
        this(appId, forceUpdate, new PluginCache(appId, forceUpdate));
    }

    public AppletUpdater(String appId, boolean forceUpdate, PluginCache pluginCache) {
        this.appId = appId;
        // The flag lands in simpleMode; the forceUpdate field keeps its default.
        this.simpleMode = forceUpdate;
        this.pluginCache = pluginCache;
    }

    /*监听器*/
    public void setStatusListener(AppletUpdater.StatusListener l) {
        statusListener = l;
    }

    public void setFinishListener(UpdateCallbacks.FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void addResponseListener(ResponseCallback<String> responseListener) {
        // Duplicates are kept, so a listener added twice is notified twice.
        this.responseListeners.add(responseListener);
    }

    public void addCopyTarget(String copyTarget) {
        this.copyTargets.add(copyTarget);
    }

    public void addProgressListener(RecoverySystem.ProgressListener progressListener) {
        this.progressListeners.add(progressListener);
    }


    /***
     * grade节点升级
     *
     * @param isSimpleMode grade节点方式打开
     * @return 是否已完成升级
     */

    public Observable<Boolean> updateFromServer(boolean isSimpleMode, Epth5Bean uriBean) {
        /*0.请求数据*/
        return requestDetail(isSimpleMode, uriBean)
                /*1.解析数据*/
                .compose(NetworkTransformers.applyDefault())
                /*2.获取是否更新*/
                .compose(new ObservableTransformer<BaseData<? extends IEpth5DetailBean>, Boolean>() {
                    @Override
                    public ObservableSource<Boolean> apply(Observable<BaseData<? extends IEpth5DetailBean>> upstream) {
                        // unwrapResponse turns a missing status, or a code other than 1 or 200,
                        // into an error. mapToAction then gives resolveAction's code, and
                        // mapActionToResult emits true only for 3 or 4. handleAction is not called
                        // here, so this chain downloads nothing.
                        return mapActionToResult(mapToAction(unwrapResponse(upstream)));
                    }
                });

    }


    /***
     * card节点升级
     * @param epth5CardDetailBean 卡片数据
     */
    public void dispatchResult(Epth5CardDetailBean epth5CardDetailBean) {
        // Card data skips the local comparison: buildUpdateFlow fixes the action at install (3)
        // and runs handleAction on an io thread.
        buildUpdateFlow(Observable.just(epth5CardDetailBean))
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        if (responseListeners != null && !responseListeners.isEmpty()) {
                            for (ResponseCallback<String> callback : responseListeners) {
                                callback.onResponse("success");
                            }
                        }

                    } else {
                        if (responseListeners != null && !responseListeners.isEmpty()) {
                            for (ResponseCallback<String> callback : responseListeners) {
                                // Failures always reach listeners with code 0; the real code stays
                                // in result.code.
                                callback.onFailure(0, result.message, null);
                            }
                        }
                    }
                });
    }


    /**
     * 小程序解析对应的数据是否更新
     */
    public Observable<CallbackResult<? extends IEpth5DetailBean, Void>> processDetail(Observable<? extends IEpth5DetailBean> source) {
        // Mirrors buildUpdateFlow, except here the action comes from comparing with the local
        // copy.
        if (simpleMode) {
            /*不与本地对比，直接按安装处理*/
            return buildUpdateFlow(source);
        }
        // Subscribing and observing on io keeps resolveAction's file reads and handleAction's
        // blocking download off the caller's thread.
        return source.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                /*与本地进行对比*/
                .map(data -> new Pair<Integer, IEpth5DetailBean>(resolveAction(data), data))
                .observeOn(Schedulers.io())
                /*回调状态*/
                .map(pair -> {
                    if (statusListener != null) {
                        statusListener.onStatus(pair.first, pair.second);
                    }
                    return pair;
                })

                /*4.执行动作*/
                .map(pair -> {
                    Logger.logDebug("ejs", () -> "与接口返回值比对");
                    Logger.logDebug("ejs", () -> pair);
                    /*转换一下，不然无法返回*/
                    CallbackResult<Void, Void> voidVoidCallbackResult = handleAction(pair);
                    CallbackResult<IEpth5DetailBean, Void> callbackResult = new CallbackResult<>();
                    if (voidVoidCallbackResult.isSuccess()) {
                        callbackResult.succeed(voidVoidCallbackResult.code, voidVoidCallbackResult.message, pair.second);
                    } else {
                        callbackResult.fail(voidVoidCallbackResult.code, voidVoidCallbackResult.message, voidVoidCallbackResult.extra);
                    }
                    return callbackResult;
                });
    }


    /**
     * Compares the package's minimum EJS version with the fixed string "4.1.0". An empty minimum
     * or an exact match passes, and fewer than three dot segments fails. Otherwise the segments
     * are compared in order with String.compareTo. For example, "3.9.9" gives "3" vs "4" < 0, so
     * true; "4.1.2" reaches the third segment, where "0".compareTo("2") is not > 0, so false.
     */
    public boolean isMinVersionSupported(PluginJsonBean builds) {
        String min_ejs_version = builds.getMinEJSVersion();

        /* 没有配置最小的ejs版本，说明支持所有的ejs版本 */
        if (TextUtils.isEmpty(min_ejs_version)) {
            return true;
        }

        /* 两者都是空的字符串时不支持 */
        if (TextUtils.isEmpty(min_ejs_version) && TextUtils.isEmpty("4.1.0")) {
            /* 对应ejs没有版本号的情况 */
            return false;
        }

        /* 如果最小的ejs版本和当前的ejs版本刚好相等，则返回true */
        if (TextUtils.equals(min_ejs_version, "4.1.0")) {
            return true;
        }

        String[] minVersionInfos = min_ejs_version.split("\\.");
        String[] ejsVersionInfos = "4.1.0".split("\\.");

        /* 版本格式不合法暂时直接拦截 */
        if (minVersionInfos.length < 3 || ejsVersionInfos.length < 3) {
            return false;
        }

        /* 版本号格式合法 ejs版本号为a.b.x格式 min_ejs_version为 c.d.y格式 */
        if (minVersionInfos.length > 3) {

            /**
             * 这种情况不常见，说明最小的ejs版本号配置为 a.b.x.(x.y.z-SnapShot)的形式，错误配置
             *
             * 合并string为a.b.xyz的形式
             */
            StringBuilder madeUpStringBuilder = new StringBuilder();
            for (int i = 2; i < minVersionInfos.length; i++) {
                madeUpStringBuilder.append(minVersionInfos[i]);
            }

            minVersionInfos[2] = madeUpStringBuilder.toString();
        }

        if (ejsVersionInfos.length > 3) {
            StringBuilder madeUpStringBuilder = new StringBuilder();
            for (int i = 2; i < ejsVersionInfos.length; i++) {
                madeUpStringBuilder.append(ejsVersionInfos[i]);
            }

            ejsVersionInfos[2] = madeUpStringBuilder.toString();
        }

        /**
         * 注意： 只比较ejs版本的前三位 即 a.b.x
         */
        int headCompare = minVersionInfos[0].compareTo(ejsVersionInfos[0]);
        /* 主版本号大于当前的ejs版本号 */
        if (headCompare > 0) {
            return false;
        } else if (headCompare < 0) {
            return true;
        }

        int secondCompare = minVersionInfos[1].compareTo(ejsVersionInfos[1]);
        /* 次版本号大于当前的ejs版本号 */
        if (secondCompare > 0) {
            return false;
        } else if (secondCompare < 0) {
            return true;
        }

        String thirdCompare = minVersionInfos[2];
        // When "-SNAPSHOT" follows at least one character, the last nine characters (its length)
        // are dropped: "0-SNAPSHOT" becomes "0".
        int prefixPos = thirdCompare.indexOf("-SNAPSHOT");

        String minVersionFiveNum;
        /* 过滤掉min_ejs_version中的后缀 */
        if (prefixPos > 0) {
            minVersionFiveNum = minVersionInfos[2].substring(0, minVersionInfos[2].length() - 9);
        } else {
            minVersionFiveNum = minVersionInfos[2];
        }

        /* 过滤掉current_ejs_version中的后缀 */
        String ejsVersionFiveNum;
        prefixPos = ejsVersionInfos[2].indexOf("-SNAPSHOT");

        if (prefixPos > 0) {
            ejsVersionFiveNum = ejsVersionInfos[2].substring(0, minVersionFiveNum.length() - ejsVersionInfos[2].length());
        } else {
            ejsVersionFiveNum = ejsVersionInfos[2];
        }

        // prefixPos now reflects the current version's suffix. With "4.1.0" it is -1, so a minimum
        // of "4.1.0-SNAPSHOT" reduces to an equal "0" and returns false.
        if (TextUtils.equals(minVersionFiveNum, ejsVersionFiveNum)) {
            return prefixPos > 0;
        }

        //如果 min_ejs_version的五位数小于当前的ejs版本 则返回true
        return ejsVersionFiveNum.compareTo(minVersionFiveNum) > 0;
    }

    public boolean checkMd5(File file, IEpth5DetailBean bean) {
        // Passes only when the file's computed MD5 string equals the bean's value exactly.
        return TextUtils.equals(Md5Utils.computeMd5(file), bean.getMd5());
    }

    /**
     * 返回进行更新的code
     * 3就更新
     * 4后台下载
     *
     * @param bean 详细bean
     */
    public int resolveAction(IEpth5DetailBean bean) {
        /*1.是否是一个小程序*/
        if (!(TextUtils.equals(bean.getAppid(), appId) || (!TextUtils.isEmpty(bean.getAppkeyalias()) && TextUtils.equals(bean.getAppkeyalias(), appId)))) {
            //这里是接口数据不匹配
            return -2;
        }
        /*判断本地是否已经有小程序*/
        boolean isExist = pluginCache.isInstalled();
        // The codes: -2 means neither the bean's appid nor its non-empty alias matches appId. 1
        // means installed with the same version. 4 means installed with a different version and
        // either an unzip directory already exists or updateNow is false. 3 means installed with a
        // different version and updateNow true, or not installed, or a plugin.json that reads as
        // null, in which case the app directory is deleted first.
        if (isExist) {
            final PluginJsonBean cpbean = pluginCache.readPluginJson();
            Logger.logDebug("ejs", () -> "本地已有小程序的资源plugin.json：");
            Logger.logDebug("ejs", () -> cpbean);
            if (cpbean != null) {
                String version = cpbean.getVersion();
                //比较两者数据版本号
                if (TextUtils.equals(version, bean.getVersion())) {
                    return 1;
                } else {
                    // A leftover unzip directory from an earlier extraction yields 4, since the
                    // versions already differ at this point.
                    if (pluginCache.getUnzipDir().exists()) {
                        if (TextUtils.equals(version, bean.getVersion())) {
                            return 2;
                        } else {
                            return 4;

                        }

                    } else if (bean.updateNow()) {
                        //需要立即更新
                        return 3;
                    }
                }
                return 4;
            } else {
            /*plugin.json文件为空，直接删除本地文件，更新*/
                FileSizeUtils.delete(pluginCache.getAppDir());
            }
        }
        return 3;
    }


    public boolean extractArchive(File file, File dest) {
        // Clears the cache's temp directory before unpacking.
        pluginCache.clearTempDir();
        int result = FileDownloader.getInstance().unzip(file.getAbsolutePath(), dest.getAbsolutePath(), null, pro -> {
            /*解压进度80-100*/
            if (progressListeners != null && !progressListeners.isEmpty()) {
                for (RecoverySystem.ProgressListener progreshis : progressListeners) {
                    // Unzip progress is scaled into the upper fifth of the bar: 0 reports 80, and
                    // each unzip percent adds about 0.2 before truncation to int.
                    progreshis.onProgress((int) (pro * (0.19999999f) + 80.0f));
                }
            }
        });
        // A positive return from unzip counts as success.
        return result > 0;
    }

    public boolean closeExtraActivities() {
        // The app's activities, kept per applet id in AppCore.applets, with the root at index 0.
        List<Activity> activityStack = AppCore.applets.get(appId);
        if (activityStack != null) {
            // Walking from the top down means remove(i) never shifts an index still to be visited.
            // Every entry except index 0 is finished and dropped.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (i != 0) {
                    Activity activity = activityStack.get(i);
                    if (activity instanceof AppletHost) {
                        ((AppletHost) activity).forceFinish();
                    } else {
                        activity.finish();
                    }
                    activityStack.remove(i);
                }
            }
            // Returns true only when the remaining root is an Epth5AppletsWebLoader whose fragment
            // implements AboutContract and its presenter was told to reload.
            if (activityStack.size() == 1) {
                Activity activity = activityStack.get(0);
                if (activity instanceof Epth5AppletsWebLoader) {
                    EjsWebFragment epthFragment = ((Epth5AppletsWebLoader) activity).fragment;
                    if (epthFragment instanceof AboutContract) {
                        ((AboutContract) epthFragment).getPresenter().reload();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Background path for code 4. The package is downloaded asynchronously into the app directory,
     * checked, and extracted into the unzip directory, where it stays. resolveAction returns 4 on
     * a later run while that directory exists.
     */
    public void downloadPlugin(IEpth5DetailBean bean) {
        final File appzipdir = pluginCache.getAppDir();
        Page.downloadAsync(bean.getDownloadUrl(), bean.getVersion(), appzipdir.getAbsolutePath(), new ResponseCallback<File>() {
            @Override
            public void onResponse(File result) {
                // The zip is deleted whether the MD5 matched or not; on a mismatch finishListener
                // is not called.
                if (result != null && result.exists()) {
                    if (checkMd5(result, bean)) {
                        //校验md5成功，则解压zip
                        final File unzipdir = pluginCache.getUnzipDir();
                        boolean unzipped = extractArchive(result, unzipdir);
                        if (!unzipped) {
                            //解压失败，删除解压之前建立的临时目录
                            FileSizeUtils.delete(unzipdir);
                            if (finishListener != null) {
                                finishListener.onFinish(false);
                            }
                        } else {
                            //解压成功
                            if (finishListener != null) {
                                finishListener.onFinish(true);
                            }
                        }
                    }
                    //校验 MD5失败也需要删除下载的zip包
                    result.delete();
                }
            }

            // A failed download reports nothing to finishListener.
            @Override
            public void onFailure(int internalResult, String responseBody, JsonObject errorResult) {
            }
        });

    }

    /**
     * 不与本地对比，直接按需要安装处理
     *
     * @param source 数据源
     * @return 处理flow
     */
    public Observable<CallbackResult<? extends IEpth5DetailBean, Void>> buildUpdateFlow(Observable<? extends IEpth5DetailBean> source) {
        // Same shape as processDetail, but the action is always install (3), whatever the local
        // state.
        return source.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())

                /*3.状态固定为需要安装，并回调*/
                .map(new Function<IEpth5DetailBean, Pair<Integer, IEpth5DetailBean>>() {
                    @Override
                    public Pair<Integer, IEpth5DetailBean> apply(IEpth5DetailBean detailData) throws Exception {
                        Pair<Integer, IEpth5DetailBean> pair = new Pair<>(3, detailData);
                        if (statusListener != null) {
                            statusListener.onStatus(pair.first, pair.second);
                        }
                        return pair;
                    }
                })
                /*4.执行动作*/
                .map(new Function<Pair<Integer, IEpth5DetailBean>, CallbackResult<? extends IEpth5DetailBean, Void>>() {
                    @Override
                    public CallbackResult<? extends IEpth5DetailBean, Void> apply(Pair<Integer, IEpth5DetailBean> result) throws Exception {
                        CallbackResult<Void, Void> actionResult = handleAction(result);
                        CallbackResult<IEpth5DetailBean, Void> callbackResult = new CallbackResult<>();
                        if (actionResult.isSuccess()) {
                            callbackResult.succeed(actionResult.code, actionResult.message, result.second);
                        } else {
                            callbackResult.fail(actionResult.code, actionResult.message, actionResult.extra);
                        }
                        return callbackResult;
                    }
                });
    }

    public Observable<? extends BaseData<? extends IEpth5DetailBean>> requestDetail(boolean isGrade, Epth5Bean uriBean) {
        // isGrade selects the card detail request; otherwise the plain detail request is used.
        return isGrade ? AppCenterHelper.getCardMpDetail(uriBean.epth5UriBean) : AppCenterHelper.getMpDetail(uriBean.epth5UriBean);
    }

    public Observable<Integer> mapToAction(Observable<? extends IEpth5DetailBean> source) {
        return source.map(new Function<IEpth5DetailBean, Integer>() {
            @Override
            public Integer apply(IEpth5DetailBean data) throws Exception {
                return resolveAction(data);
            }
        });
    }

    public boolean isTerminalAction(int action) {
        // Install (3) and background download (4) count as an update; e.g. 1 (same version) gives
        // false.
        return action == 3
                || action == 4;
    }

    public Observable<Boolean> mapActionToResult(Observable<Integer> source) {
        return source.map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer action) throws Exception {
                return isTerminalAction(action);
            }
        });
    }

    public Observable<? extends IEpth5DetailBean> unwrapResponse(
            Observable<? extends BaseData<? extends IEpth5DetailBean>> source) {
        // A thrown ResultException here surfaces as onError of the returned Observable.
        return source.map(httpResult -> {
            BaseData.StatusBean statusBean = httpResult.getStatus();
            // A missing status is reported with code -1 and the app's localized server error text.
            if (statusBean == null) {
                throw new ResultException(
                        -1,
                        ApplicationHolder.requireApplication()
                                .getString(R.string.epth5_load_server_error));
            }
            int errorCode = statusBean.getCode();
            // Only codes 1 and 200 are accepted; anything else becomes an error carrying the
            // server's status text.
            if (errorCode != 1 && errorCode != 200) {
                throw new ResultException(errorCode, statusBean.getText());
            }

            return httpResult.getCustom();
        });
    }

    /**
     * Recursively copies src into dest, creating dest and each subdirectory as needed.
     */
    public static void copyDir(File src, File dest) {
        if (!dest.exists()) {
            dest.mkdirs();
        }
        File[] files = src.listFiles();
        if (files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                // A failed file copy is printed and skipped, so the rest of the tree is still
                // copied.
                try {
                    FileSizeUtils.copyFile(file.getAbsolutePath(), dest.getAbsolutePath() + File.separator + file.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (file.isDirectory()) {
                copyDir(file, new File(dest.getAbsolutePath() + File.separator + file.getName()));
            }
        }
    }

    public PluginCache getPluginCache() {
        return pluginCache;
    }

    /**
     * Performs the work for an action code and reports it as a CallbackResult. Codes -2, -1 and -3
     * fail with their messages, 1 and 2 succeed, 3 installs synchronously, 4 succeeds and starts a
     * background download, and any other code is marked unhandled. Install failures re-enter with
     * -1 or -3 to build their failure result.
     */
    public CallbackResult<Void, Void> handleAction(Pair<Integer, IEpth5DetailBean> pair) {
        CallbackResult<Void, Void> callbackResult = new CallbackResult<>();
        IEpth5DetailBean data = pair.second;
        String downloadurl = data.getDownloadUrl();
        /*根据code进行对应操作*/
        final File appzipdir = pluginCache.getAppDir();
        switch (pair.first) {
            case -2:
                callbackResult.fail(
                        -2,
                        "接口数据不匹配", null);
                break;
            case 2:
            case 1:
                callbackResult.succeedWithCode(pair.first);
                break;
            case 3:
                String dataDownloadUrl = downloadurl;
                CallbackResult<File, Void> downloadcallBack;
                // A null URL is passed on as an empty string.
                if (dataDownloadUrl == null) {
                    dataDownloadUrl = "";
                }

                // 未安装时清空旧的下载目录，已安装的版本保留到解压成功后再替换
                if (!pluginCache.isInstalled()) {
                    FileSizeUtils.delete(appzipdir);
                }
                // Ensures the target directory exists, even when an installed copy is kept until
                // extraction succeeds.
                appzipdir.mkdirs();

                // Blocks until the download ends. Progress is scaled into 0–80, so 50 reports 40.
                downloadcallBack = Page.downloadSync(dataDownloadUrl
                        , data.getVersion(), appzipdir.getAbsolutePath(), pro -> {
                            /*下载总进度0-80*/
                            if (progressListeners != null && !progressListeners.isEmpty()) {
                                for (RecoverySystem.ProgressListener progreshis : progressListeners) {
                                    progreshis.onProgress((int) (pro * 0.8f));
                                }
                            }


                        });

                // A failed download, or a success without a file, becomes code -3.
                if (downloadcallBack.isSuccess() && downloadcallBack.data != null) {
                    //下载成功，并获取到下载的文件地址

                    boolean md5check = this.forceUpdate || checkMd5(downloadcallBack.data, data);
                    //校验md5成功，则解压zip
                    final File unzipdir = pluginCache.getUnzipDir();
                    // Removes a stale unzip directory so the new package starts from empty.
                    if (unzipdir.exists()) {
                        FileSizeUtils.delete(unzipdir);
                    }
                    // A failed MD5 check skips extraction and is reported the same way as a failed
                    // unzip (-1).
                    boolean unzipped = md5check && extractArchive(downloadcallBack.data, unzipdir);
                    if (unzipped) {
                        //解压成功
                        //删除旧的版本
                        FileSizeUtils.delete(appzipdir);
                        // With copy targets, the app directory has already been deleted and is not
                        // recreated, so the package then lives only under the targets.
                        if (copyTargets == null || copyTargets.isEmpty()) {
                            //只需要存在一份本地化的目录即可
                            /*unzipdir重命名为appzipdir，相当于替换旧版本 */
                            unzipdir.renameTo(appzipdir);
                        } else {
                            //同时存在多份本地化的目录需要同步更新
                            for (String targetCopy : copyTargets) {
                                // Each target is wiped before copying, so no files from an older
                                // version remain.
                                File tempDir = new File(targetCopy);
                                FileSizeUtils.delete(tempDir);
                                copyDir(unzipdir, tempDir);
                            }
                            FileSizeUtils.delete(unzipdir);
                        }
                        callbackResult.succeedWithCode(3);
                    } else {
                        //解压失败，删除解压之前建立的临时目录
                        FileSizeUtils.delete(unzipdir);
                        // Re-entering with -1 builds the "解压失败" result, so callers see a single
                        // failure path.
                        return handleAction(new Pair<>(-1, data));
                    }
                } else {
                    return handleAction(new Pair<>(-3, data));
                }
                break;
            case 4:
                // Success is reported right away; downloadPlugin runs asynchronously and reports
                // through finishListener.
                callbackResult.succeedWithCode(4);
                downloadPlugin(data);
                break;
            case -1:
                callbackResult.fail(
                        -1, "解压失败", null);
                break;
            case -3:
                callbackResult.fail(
                        -3, "下载失败", null);
                break;
            default:
                // Any code not listed above, such as 0, ends here.
                callbackResult.unhandled();
        }
        return callbackResult;
    }


}
