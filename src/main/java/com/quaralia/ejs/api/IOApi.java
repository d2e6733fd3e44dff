/*
 * Handles the JavaScript bridge methods of the "io" group, which a web page calls to download,
 * pick, open, copy, delete, measure or rename files, take a screenshot or send a report log.
 * callMethod routes each method name to one handler. Each handler reads its arguments from the
 * JSONObject and answers through the Callback with applySuccess or applyFail. Every file handler
 * except selectFile and downloadFile first checks storage permission. Background downloads run
 * through OkDownload, retry with a single connection, and can fall back to Downloader.download2.
 * Foreground downloads are handed to another module through PluginRouter.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.net.OkHttpUtil;
import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import app.base.util.FileSizeUtils;
import app.media.PermissionUtils;
import com.app.base.common.util.StorageUtils;
import floatwindow.applet.AppCore;
import app.offline.WebLoaderControl;
import app.download.Downloader;
import app.ejs2.EjsPageHost;
import app.screenshot.ScreenshotHelper;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.PageControl;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.exception.ResumeFailedException;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bridge implementation whose handlers share no instance state, so one instance can serve any
 * number of pages.
 */
public class IOApi implements IBridgeImpl {

    @Override
    public void callMethod(String method, EjsPageHost pageHost, final EJSWebView webview, JSONObject params, Callback callback) {

        // A method name with no matching case falls through silently, and the page's callback is
        // never invoked.
        switch (method) {
            case "downloadFile": {
                downloadFile(pageHost, webview, params, callback);
                break;
            }
            case "selectFile": {
                selectFile(pageHost, webview, params, callback);
                break;
            }
            case "openFile": {
                openFile(pageHost, webview, params, callback);
                break;
            }
            case "deleteFile": {
                deleteFile(pageHost, webview, params, callback);
                break;
            }
            case "renameFile": {
                renameFile(pageHost, webview, params, callback);
                break;
            }
            case "copyFile": {
                copyFile(pageHost, webview, params, callback);
                break;
            }
            case "getFileSize": {
                getFileSize(pageHost, webview, params, callback);
                break;
            }
            case "screenShot": {
                screenShot(pageHost, webview, params, callback);
                break;
            }
            case "report": {
                report(pageHost, webview, params, callback);
                break;
            }
        }
    }

    /**
     * These names must match the cases in callMethod; a name listed here but missing from the
     * switch would be accepted and then ignored.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> methodNames = new ArrayList<String>();
        methodNames.add("downloadFile");
        methodNames.add("selectFile");
        methodNames.add("openFile");
        methodNames.add("deleteFile");
        methodNames.add("renameFile");
        methodNames.add("copyFile");
        methodNames.add("getFileSize");
        methodNames.add("screenShot");
        methodNames.add("report");
        return methodNames;
    }

    /**
     * Public, static and not final, so other code can reassign the group name this bridge is
     * registered under.
     */
    public static String RegisterName = "io";

    /**
     * <p>
     * Title: downloadFile
     * </p>
     * <p>
     * 下载文件
     * </p>
     * <p>
     * 参数名 类型 描述 url String 文件下载地址 previewUrl String 预览地址 fileName String 文件名 reDownloaded
     * String 是否覆盖已有文件，1=是，0=否，默认0 isBackground String 是否后台下载，1=是，0=否，默认0
     * defaultStart String 是否自动开始，1=是，0=否，默认0 openAfterComplete String 是否自动打开，1=是，0=否，默认0
     * 
     * @param webview
     * @param params
     * @param callback
     * @return void 返回类型
     */
    public static void downloadFile(final EjsPageHost pageHost, final EJSWebView webview, JSONObject params, final Callback callback) {
        // optString returns "" for a missing key, so an absent url is caught by the empty check
        // below.
        String url = params.optString("url");
        String previewUrl = "";
        // previewUrl stays "" when the key is absent and is only used by the foreground path.
        if (params.has("previewUrl")) {
            previewUrl = params.optString("previewUrl");
        }
        String fileName = params.optString("fileName");
        String reDownloaded = params.optString("reDownloaded");
        // Each flag is on only when its value renders as exactly "1"; a JSON number 1 and the
        // string "1" both qualify, while "true" or "yes" do not.
        boolean isReDownloaded = "1".equals(reDownloaded);
        String isBackGround = params.optString("isBackground");
        boolean isBackGround2 = "1".equals(isBackGround);
        String isDefaultStart = params.optString("defaultStart");
        boolean isDefaultStart2 = "1".equals(isDefaultStart);
        String isOpenAfterComplete = params.optString("openAfterComplete");
        boolean isOpenAfterComplete2 = "1".equals(isOpenAfterComplete);
        if (TextUtils.isEmpty(url)) {
            callback.applyFail("地址不能为空");
            return;
        }
        // Only http and https addresses pass, so local paths or other schemes fail here.
        if (!URLUtil.isNetworkUrl(url)) {
            callback.applyFail("地址有误");
            return;
        }

        // A name whose base is longer than 40 characters is cut to its first 40 characters plus
        // the extension. For example, a 50-character base plus ".pdf" becomes 40 characters plus
        // ".pdf", which is 44 in total. Names without a dot are never shortened.
        if (!TextUtils.isEmpty(fileName)) {
            // 文件名过长时截断，保留扩展名
            if (fileName.contains(".")) {
                String fileNameWithOutExt = fileName.substring(0, fileName.lastIndexOf("."));
                if (fileNameWithOutExt.length() > 40) {
                    fileName = fileName.substring(0, 40) + fileName.substring(fileName.lastIndexOf("."));
                }
            }
            // Slashes become colons so the name cannot point into a subdirectory of the attach
            // directory.
            fileName = fileName.replace("/", ":");
        }
        // Final copy so the anonymous listener and the lambdas below can capture the adjusted
        // name.
        final String downloadFileName = fileName;
        if (isBackGround2) {
            final Map<String, List<String>> headers = new HashMap<>();
            List<String> value = new ArrayList<>();
            value.add(OkHttpUtil.getAuthorization());
            List<String> userAgent = new ArrayList<>();
            userAgent.add("EpointMobile/Platform_ANDROID");
            // The Authorization token is only attached for the app's own server; the User-Agent
            // header is sent for every host.
            if (OkHttpUtil.isAppServer(url)) {
                headers.put("Authorization", value);
            }
            headers.put("User-Agent", userAgent);
            final String attachDir = StorageUtils.getAttachDir();
            // A one-element array lets the listener swap in a rebuilt task on retry while still
            // capturing an effectively final reference.
            final DownloadTask[] tasks = new DownloadTask[1];
            // When reDownloaded is not "1", an already completed file is passed through as
            // complete instead of being fetched again. Progress callbacks come at most every 150
            // ms.
            tasks[0] = new DownloadTask.Builder(url, attachDir, downloadFileName).setMinIntervalMillisCallbackProcess(150).setPassIfAlreadyCompleted(!isReDownloaded).setHeaderMapFields(headers).build();
            tasks[0].enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {

                // Set by Downloader.download2 progress events and read when that stream completes
                // to build the result file.
                public String filePath;

                @Override
                public void taskStart(DownloadTask task) {

                }

                @Override
                public void infoReady(DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {

                }

                @Override
                public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {

                }

                @Override
                public void progress(DownloadTask task, long currentOffset, com.liulishuo.okdownload.SpeedCalculator taskSpeed) {

                }

                // Runs after the trial connection and decides whether the task must restart with a
                // single connection.
                @Override
                public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
                    super.connectTrialEnd(task, responseCode, responseHeaderFields);
                    // 已重试过则不重试。
                    if (task.getSetConnectionCount() != null && task.getSetConnectionCount() == 1) {
                        return;
                    }

                    // The header value is the list's toString, such as "[bytes 0-0/1234]", so the
                    // check for "/" looks for a total size after the range.
                    Iterator<String> keys = responseHeaderFields.keySet().iterator();
                    String key = "";
                    boolean isCode416 = false;
                    while (keys.hasNext()) {
                        key = keys.next();
                        if ("content-range".equalsIgnoreCase(key)) {
                            String value = responseHeaderFields.get(key).toString();
                            isCode416 = value.contains("/");
                            break;
                        }
                    }
                    // Without such a content-range value, the task is tagged and cancelled. This
                    // ends in taskEnd, where the tag triggers the single-connection restart.
                    if (!isCode416) {
                        // 需要重试重启一个任务
                        task.setTag("redownload");
                        task.cancel();
                    }

                }

                @Override
                public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void blockEnd(DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo info, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {

                }

                @Override
                public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, com.liulishuo.okdownload.SpeedCalculator taskSpeed) {

                    // A 416 from the server or a 412 precondition failure on resume switches to
                    // Downloader.download2. It downloads on the io scheduler and reports on the
                    // main thread. A failure there reports cause.toString(), which is "ERROR",
                    // rather than the throwable's message.
                    if (cause == EndCause.ERROR) {
                        boolean isCode416 = realCause instanceof ServerCanceledException && ((ServerCanceledException) realCause).getResponseCode() == 416;
                        boolean isCode412 = realCause instanceof ResumeFailedException && ((ResumeFailedException) realCause).getResumeFailedCause() == com.liulishuo.okdownload.core.cause.ResumeFailedCause.RESPONSE_PRECONDITION_FAILED;
                        if (isCode416 || isCode412) {
                            Downloader.INSTANCE.download2(url, attachDir, downloadFileName)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(downloadProgress -> {
                                        // 更新进度
                                        filePath = downloadProgress.getPath();
                                    }, throwable -> {
                                        //下载失败
                                        callback.applyFail(cause.toString());
                                    }, () -> {
                                        //下载完成
                                        onFileDownloadSuccess(new File(filePath), callback, isOpenAfterComplete2, pageHost, webview);
                                    });
                            return;
                        }
                    }

                    // The retry path cancels the old task in the dispatcher and drops its
                    // breakpoint so the restart begins from byte zero. It then rebuilds the task
                    // with one connection and re-enqueues it with this same listener. Removing the
                    // tag keeps the new task's end from taking this branch again.
                    if (task.getTag() != null && TextUtils.equals("redownload", task.getTag().toString())) {
                        OkDownload.with().downloadDispatcher().cancel(task.getId());
                        OkDownload.with().breakpointStore().remove(task.getId());
                        tasks[0] = task.toBuilder().setConnectionCount(1).build();
                        tasks[0].removeTag();
                        tasks[0].enqueue(this);
                    }
                    else {
                        // Any other ending clears the tag before the cause is handled.
                        File targetFile = task.getFile();
                        task.setTag(null);
                        if (cause == EndCause.COMPLETED) {
                            onFileDownloadSuccess(targetFile, callback, isOpenAfterComplete2, pageHost, webview);
                        }
                        else if (cause == EndCause.SAME_TASK_BUSY) {
                            File file = task.getFile();
                            if (file != null && file.exists()) {
                                // 相同任务
                                file.delete();
                            }
                            tasks[0].cancel();
                            tasks[0].removeTag();
                            tasks[0].enqueue(this);
                        }
                        else if (cause == EndCause.CANCELED) {
                            File file = task.getFile();
                            if (file != null && file.exists()) {
                                // 预下载被取消
                                file.delete();
                            }
                        }
                        else {
                            // Any other cause, such as an ERROR that is not 416 or 412, reports
                            // the cause's enum name as the failure message.
                            callback.applyFail(cause.toString());
                        }
                    }
                }

            });

        }
        else {
            // In foreground mode the download is handed to the workplatform openNewPage provider
            // with method goDownloadFile. The boolean flags are turned back into "1" and "0"
            // strings.
            final Map<String, String> paras = new HashMap<String, String>();
            paras.put("method", "goDownloadFile");
            paras.put("url", url);
            paras.put("filename", downloadFileName);
            paras.put("redownload", isReDownloaded ? "1" : "0");
            paras.put("autoopen", isOpenAfterComplete2 ? "1" : "0");
            paras.put("autostart", isDefaultStart2 ? "1" : "0");
            paras.put("previewurl", previewUrl);

            final ResponseCallback<JsonObject> httpCb = new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject response) {
                    // Success here only means the provider accepted the request; no file path is
                    // returned to the page.
                    callback.applySuccess();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorInfo) {
                    callback.applyFail(errorMsg);
                }
            };
            // 开始下载
            PluginRouter.getInstance().invoke(webview.getContext(), "workplatform.provider.openNewPage", paras,
                    httpCb);
        }

    }

    /**
     * The path is sent to the page before any attempt to open the file, so the page receives
     * filePath even when opening fails or no activity is found. A null file yields an empty
     * filePath.
     */
    public static void onFileDownloadSuccess(File targetFile, Callback callback, boolean isOpenAfterComplete2, EjsPageHost pageHost, EJSWebView webview) {
        Map<String, Object> map = new HashMap<>();
        map.put("filePath", targetFile != null ? targetFile.getAbsolutePath() : "");
        callback.applySuccess(map);
        if (isOpenAfterComplete2) {
            if (targetFile != null && targetFile.exists()) {
                // 打开文件
                Activity context = null;
                PageControl pageControl = pageHost.getPageControl();
                if (pageControl != null) {
                    context = pageControl.getActivity();
                }
                else {
                    Context ctx = webview.getContext();
                    if (ctx instanceof Activity) {
                        context = (Activity) ctx;
                    }
                }

                if (context == null || context.isFinishing()) {
                    for (Activity ac : EpointAppManager.getInstance().getActivityStack()) {
                        if (ac != null && !ac.isFinishing()) {
                            context = ac;
                            break;
                        }
                    }
                }
                // If no live activity is found, the file is simply not opened, and no extra
                // callback is made.
                if (context != null && !context.isFinishing()) {
                    FileSizeUtils.openFile(context, targetFile);
                }
            }
        }
    }

    /**
     * <p>
     * Title: openFile
     * </p>
     * <p>
     * 打开文件
     * </p>
     * <p>
     * 参数名 类型 描述 path String 文件路径
     * 
     * @param webView
     * @param params
     * @param callback
     * @return void 返回类型
     */
    public static void openFile(final EjsPageHost pageHost, final EJSWebView webView, JSONObject params, final Callback callback) {
        // A missing storage permission triggers a permission request and an immediate failure. The
        // call is not repeated after the user grants it, so the page has to call again. copyFile,
        // deleteFile, getFileSize and renameFile use the same pattern.
        if (!PermissionUtils.hasPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String path = params.optString("path");
        final File file = new File(path);
        // An empty or nonexistent path, or a directory, fails with the generic request-error
        // string.
        if (!file.exists() || file.isDirectory())
        {
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        boolean openSuccess = FileSizeUtils.openFile(pageHost.getPageControl().getActivity(), file);
        // The result reflects FileSizeUtils.openFile's return value, such as whether a viewer
        // could be launched.
        if (openSuccess) {
            callback.applySuccess();
        }
        else {
            callback.applyFail(webView.getContext().getString(R.string.file_open_fail));
        }

    }

    /**
     * <p>
     * Title: selectFile
     * </p>
     * <p>
     * 选择文件
     * </p>
     * <p>
     * 参数名 类型 描述 multi int 是否多选
     * 
     * @param webview
     * @param params
     * @param callback
     * @return void 返回类型
     */
    public static void selectFile(final EjsPageHost pageHost, final EJSWebView webview, JSONObject params, final Callback callback) {
        // optInt yields 0 when multi is absent or not numeric.
        int multi = params.optInt("multi");
        Boolean flag = true;
        // When the chooser class loads, the page's multi value is passed on; otherwise 0 is used.
        try {
            Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
            flag = true;
        }
        catch (ClassNotFoundException e) {
            flag = false;
            e.printStackTrace();
        }
        if (flag) {
            FileChoose2Activity.startForResult(pageHost.getPageControl().getActivity(), multi, true, WebLoaderControl.REQUEST_CODE_CHOOSE_FILE);
        }
        else {
            FileChoose2Activity.startForResult(pageHost.getPageControl().getActivity(), 0, true, WebLoaderControl.REQUEST_CODE_CHOOSE_FILE);
        }
        // The chosen files are not returned here. The callback's port is registered for the
        // OnChooseFile event, so the selection reaches the page later through the web loader
        // control.
        pageHost.getWebloaderControl().registerEvent("OnChooseFile", callback.getPort());
    }

    /**
     * <p>
     * Title: copyFile
     * </p>
     * <p>
     * 复制文件
     * </p>
     * <p>
     * 参数名 类型 描述 path String 文件路径 newPath String 新路径
     * 
     * @param webView
     * @param params
     * @param callback
     * @return void 返回类型
     */
    public void copyFile(final EjsPageHost pageHost, final EJSWebView webView, JSONObject params, final Callback callback) {
        if (!PermissionUtils.hasPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        // Only the source's existence is checked; handling of newPath, including a missing parent
        // or an existing file, is left to FileSizeUtils.copyFile.
        String path = params.optString("path");
        String newPath = params.optString("newPath");
        File oldFile = new File(path);
        if (!oldFile.exists()) {
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
            return;
        }
        try {
            FileSizeUtils.copyFile(path, newPath);
            callback.applySuccess();
        }
        catch (IOException e) {
            e.printStackTrace();
            // The IOException's message goes back to the page as the failure text.
            callback.applyFail(e.getMessage());
        }
    }

    /**
     * <p>
     * Title: deleteFile
     * </p>
     * <p>
     * 删除文件
     * </p>
     * <p>
     * 参数名 类型 描述 path String 文件路径
     * 
     * @param webView
     * @param params
     * @param callback
     * @return void 返回类型
     */
    public void deleteFile(final EjsPageHost pageHost, final EJSWebView webView, JSONObject params, final Callback callback) {
        if (!PermissionUtils.hasPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        // Success is reported once FileSizeUtils.delete returns; its outcome is not inspected, so
        // a path that did not exist also yields success.
        String path = params.optString("path");
        File file = new File(path);
        FileSizeUtils.delete(file);
        callback.applySuccess();

    }

    /**
     * <p>
     * Title: getFileSize
     * </p>
     * <p>
     * 获取文件大小
     * </p>
     * <p>
     * 参数名 类型 描述 path String 文件路径
     * 
     * @param webView
     * @param params
     * @param callback
     * @return void 返回类型
     */
    public void getFileSize(final EjsPageHost pageHost, final EJSWebView webView, JSONObject params, final Callback callback) {
        if (!PermissionUtils.hasPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String path = params.optString("path");
        File file = new File(path);
        // The path is checked before its length is read, so a missing file fails instead of
        // reporting 0.
        if (!file.exists()) {
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Size in bytes as a decimal string, so a 2048-byte file gives "2048".
        map.put("size", file.length() + "");
        callback.applySuccess(map);

    }

    /**
     * <p>
     * Title: renameFile
     * </p>
     * <p>
     * 重命名文件
     * </p>
     * <p>
     * 参数名 类型 描述 path String 文件路径 newName String 新文件名称 newSuffix String 新文件后缀，可选
     * 若newSuffix存在，则会自动添加
     * 
     * @param webView
     * @param params
     * @param callback
     * @return void 返回类型
     */
    public void renameFile(final EjsPageHost pageHost, final EJSWebView webView, JSONObject params, final Callback callback) {
        if (!PermissionUtils.hasPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String path = params.optString("path");
        String newName = params.optString("newName");
        File oldFile = new File(path);
        // A path that does not exist fails with file_not_found.
        if (!oldFile.exists() && !oldFile.isFile()) {
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
            return;
        }
        // newSuffix is appended verbatim, so it must include its dot. For example, /a/report.docx
        // with newName "summary" and newSuffix ".pdf" becomes summary.pdf.
        if (params.has("newSuffix")) {// 新文件名后缀
            newName += params.optString("newSuffix");
        }
        else {
            // Without newSuffix, the old extension is kept, so report.docx renamed to "summary"
            // becomes summary.docx. A name without a dot gets no extension.
            String fileName = oldFile.getName();
            if (fileName.contains(".")) {
                newName += fileName.substring(fileName.lastIndexOf("."), fileName.length());
            }
        }
        // The new file stays in the old file's parent directory; only the name changes.
        File newFile = new File(oldFile.getParent(), newName);
        if (oldFile.renameTo(newFile)) {
            Map<String, String> map = new HashMap<>();
            map.put("path", newFile.getAbsolutePath());
            callback.applySuccess(map);
        }
        else {
            callback.applyFail("重命名失败");
        }

    }

    /**
     * <p>
     * Title: screenShot
     * </p>
     * <p>
     * 截屏
     * </p>
     * <p>
     * 参数名 类型 默认值 描述 captureType int 1 截屏类型，可选
     * 
     * @param webView
     * @param params
     * @param callback
     * @return void 返回类型
     */
    public void screenShot(final EjsPageHost pageHost, final EJSWebView webView, JSONObject params, final Callback callback) {
        // captureType defaults to 1; every other value maps to storeType "0".
        int captureType = params.optInt("captureType", 1);
        final String storeType = captureType == 1 ? "1" : "0";
        final String fileDir = StorageUtils.getTempDir();
        File file = new File(fileDir);
        // The temp directory is created on demand so the helper has somewhere to write.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The image name is the current time in milliseconds plus ".jpg", giving a fresh name for
        // each capture.
        final String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        // The shared helper must be initialised before capture because init hands it the target
        // view, directory, file name, activity and callback. The result reaches the page through
        // that callback, not through this method.
        ScreenshotHelper screenshotHelper = ScreenshotHelper.getInstance();
        screenshotHelper.init(webView, fileDir, (storeType), fileName, pageHost.getPageControl().getActivity(), callback);
        screenshotHelper.capture();
    }

    /**
     * 
     * <p>
     * Title: report
     * </p>
     * <p>
     * 上报
     * </p>
     * <p>
     * 参数名 类型 描述 url String 上报的地址 responsetime String 页面接口响应时间 successorfail String
     * 成功或者失败(0或1),1:成功；0:失败 request String 失败的情况，上报请求内容 response String 失败的情况，上报响应内容
     * 
     * @param webview
     * @param params
     * @param callback
     * @return void 返回类型
     */
    public void report(final EjsPageHost pageHost, final EJSWebView webview, JSONObject params, final Callback callback) {
        final String url = params.optString("url");
        final String responsetime = params.optString("responsetime");// 页面接口响应时间
        final String successorfail = params.optString("successorfail");
        String request = "";
        String response = "";
        // url, responsetime and successorfail are all required; if any one is empty, the call
        // fails before anything is logged.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(responsetime) || TextUtils.isEmpty(successorfail)) {
            callback.applyFail("参数不正确");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // request and response are read, and later stored, only when successorfail is "0".
        if (TextUtils.equals(successorfail, "0")) {
            request = params.optString("request");
            response = params.optString("response");
        }
        // Native apps are tagged belong "1" with their app guid. Other pages are tagged belong "2"
        // with the page's h5appguid, or with "H5" when it is missing.
        if (AppCore.isBelongApp(pageHost)) {// 原生应用
            map.put("belong", "1");
            map.put("guid", AppCore.getAppGuid(pageHost));
        }
        else {// H5 应用
            map.put("belong", "2");
            if (pageHost.getEJSBean() != null && !TextUtils.isEmpty(pageHost.getEJSBean().h5appguid)) {
                map.put("guid", pageHost.getEJSBean().h5appguid);
            }
            else {
                map.put("guid", "H5");
            }
        }
        map.put("url", url);
        map.put("responsetime", responsetime);
        if (TextUtils.equals(successorfail, "0")) {
            map.put("request", request);
            map.put("response", response);
        }

        map.put("successorfail", successorfail);

        // 开始上报

        Map<String, String> paras = new HashMap<String, String>();

        // The record is written through the dailyrecords localOperation provider as a JSON string
        // with type "3", using the application context. No result callback is passed, and the
        // page's callback is never called on this success path.
        paras.put("method", "write");
        paras.put("log", new Gson().toJson(map));
        paras.put("type", "3");
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", paras, null);

    }
}
