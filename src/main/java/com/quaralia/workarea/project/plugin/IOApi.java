/*
 * Handles file-related calls from a web page bridge: callMethod routes each name listed by
 * provideMethodNames to a handler, and each handler answers through the given Callback.
 * downloadFile either hands the job to a routed page or, in background mode, downloads into the
 * attachment directory itself with okdownload. In that mode it retries with a single connection
 * when the server sends no usable Content-Range, and falls back to StraightDownloadHelper on a 416
 * or a failed resume precondition. Finished downloads go through onFileDownloadSuccess, which
 * reports the path and may open the file in a live Activity. Most file handlers first check
 * storage permission and, when it is missing, request it and fail at once. The static fileUri
 * carries the result path between the callbacks of a direct download.
 */
package com.quaralia.workarea.project.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.net.OkHttpUtil;
import app.core.callback.ResponseCallback;
import com.app.base.common.util.StorageUtils;
import app.media.PermissionUtils;
import app.offline.WebLoaderControl;
import app.ejs2.EjsPageHost;
import app.page.base.PageControl;
import floatwindow.applet.AppCore;
import com.quaralia.plugin.router.PluginRouter;
import app.base.ApplicationHolder;
import app.base.util.FileSizeUtils;
import app.screenshot.ScreenshotHelper;
import com.liulishuo.okdownload.core.exception.ResumeFailedException;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.workarea.project.util.StraightDownloadHelper;
import com.quaralia.workarea.sc.bj.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IOApi extends com.quaralia.ejs.api.IOApi {


    public static String RegisterName = "directIo";

    public static void downloadFile(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        // Any non-empty contenttype marks the URL as an external link; the flag is used only by
        // the StraightDownloadHelper calls.
        String contentType = data.optString("contenttype");
        boolean isExternalLinks = !TextUtils.equals(contentType, "");
        String isdirectdownload = data.optString("isdirectdownload");
        // Only the exact string "1" turns on direct download, and it has effect only together with
        // isBackground.
        boolean isDirectDownload = TextUtils.equals(isdirectdownload, "1");
        String url = data.optString("url");
        // previewUrl stays empty unless given, and it is forwarded only to the routed page in the
        // foreground path.
        String previewUrl = "";
        if (data.has("previewUrl")){
            previewUrl = data.optString("previewUrl");
        }
        // A missing or empty url fails at once with an empty message, before any other field is
        // read.
        if (TextUtils.isEmpty(url)) {
            callback.applyFail("");
            return;
        }
        // Without a fileName, the name is the current millisecond time followed by _file, which
        // has no extension.
        String fileName = TextUtils.isEmpty(data.optString("fileName")) ? (System.currentTimeMillis() + "_file") : data.optString("fileName");
        // Each of these flags is on only for the exact string "1"; any other value, or a missing
        // key, leaves it off.
        boolean reDownloaded = "1".equals(data.optString("reDownloaded"));
        boolean isBackground = "1".equals(data.optString("isBackground"));
        boolean defaultStart = "1".equals(data.optString("defaultStart"));
        boolean openAfterComplete = "1".equals(data.optString("openAfterComplete"));
        if (TextUtils.isEmpty(url)) {
            callback.applyFail("地址不能为空");
            return;
        }
        // URLUtil.isNetworkUrl accepts only http and https URLs, so file or content URIs fail
        // here.
        if (!URLUtil.isNetworkUrl(url)) {
            callback.applyFail("");
            return;
        }
        // Names over 40 characters are cut only when the part before the last dot is itself over
        // 40. For example, a 50-character stem plus ".pdf" becomes its first 40 characters plus
        // ".pdf". A long name with no dot, or a short stem with a long extension, keeps its
        // length. Slashes become colons only in names over 40 characters.
        if (!TextUtils.isEmpty(fileName) && fileName.length() > 40) {
            if (fileName.contains(".") && fileName.substring(0, fileName.lastIndexOf(".")).length() > 40) {
                fileName = fileName.substring(0, 40) + fileName.substring(fileName.lastIndexOf("."));
            }
            fileName = fileName.replace("/", ":");
        }

        // Background mode downloads in-process; otherwise the request is forwarded to another page
        // through the plugin router.
        if (isBackground) {
            Map<String, List<String>> stringStringMap = new HashMap<>();
            List<String> authList = new ArrayList<>();
            // The Authorization header is added only for URLs that OkHttpUtil treats as the app
            // server, so the token is not sent to other hosts; User-Agent is added in every case.
            authList.add(OkHttpUtil.getAuthorization());
            List<String> useAgentList = new ArrayList<>();
            useAgentList.add("EpointMobile/Platform_ANDROID");
            if (OkHttpUtil.isAppServer(url)) {
                stringStringMap.put("Authorization", authList);
            }
            stringStringMap.put("User-Agent", useAgentList);

            // Both background paths save into this attachment directory under fileName.
            String parentPath = StorageUtils.getAttachDir();

            // Direct download skips okdownload entirely. Work runs on the io scheduler and results
            // arrive on the main thread. onNext stores the emitted path in the static fileUri, and
            // onComplete turns it into the File that is reported.
            if (isDirectDownload){
                StraightDownloadHelper.INSTANCE.straightDownload(url, parentPath, fileName, isExternalLinks)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> fileUri = result.getPath()
                                , exception -> {
                                    callback.applyFail(exception.toString());
                                }
                                , () -> {

                                    File file = new File(fileUri);
                                    onFileDownloadSuccess(file, callback, openAfterComplete, host, webView);
                                });
                return;
            }

            // A one-element array holds the current task so that the anonymous listener can swap
            // in a rebuilt task, which a captured local variable could not allow.
            com.liulishuo.okdownload.DownloadTask[] tasks = new com.liulishuo.okdownload.DownloadTask[1];
            com.liulishuo.okdownload.DownloadTask.Builder builder = new com.liulishuo.okdownload.DownloadTask.Builder(url, parentPath, fileName);
            // Progress callbacks come at most once per 150 ms. When reDownloaded is off, a file
            // that okdownload already records as complete passes without being fetched again.
            builder.setMinIntervalMillisCallbackProcess(150);
            builder.setPassIfAlreadyCompleted(!reDownloaded);
            builder.setHeaderMapFields(stringStringMap);
            tasks[0] = builder.build();
            // Effectively final copy of the possibly shortened name, needed because the listener
            // captures it.
            String finalFileName = fileName;
            tasks[0].enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {

                // Inside the listener, the bare name fileUri resolves to this field and not to the
                // class's static one, so the fallback download in taskEnd stores and reads its
                // path here.
                public String fileUri;

                @Override
                public void taskStart(com.liulishuo.okdownload.DownloadTask task) {

                }

                @Override
                public void connectTrialEnd(com.liulishuo.okdownload.DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
                    super.connectTrialEnd(task, responseCode, responseHeaderFields);
                    // A task already rebuilt with one connection skips the check, so the retry
                    // cannot cancel itself again.
                    if (task.getSetConnectionCount() != null && task.getSetConnectionCount() == 1) {
                        return;
                    }
                    // A Content-Range header whose value contains "/" (the total-size part, as in
                    // bytes 0-0/1234) counts as range support. The toString search is only a quick
                    // gate before the exact, case-insensitive key lookup.
                    boolean hasRange = false;
                    if (responseHeaderFields.toString().toLowerCase().contains("content-range")) {
                        for (String key : responseHeaderFields.keySet()) {
                            if ("content-range".equalsIgnoreCase(key)) {
                                List<String> list = responseHeaderFields.get(key);
                                hasRange = false;
                                for(String header : list) {
                                    if (header.contains("/")) {
                                        hasRange = true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Without range support the task is tagged and cancelled; taskEnd sees the tag
                    // and restarts the task with one connection.
                    if (!hasRange) {
                        task.setTag("redownload");
                        task.cancel();
                    }
                }

                @Override
                public void infoReady(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {

                }

                @Override
                public void connectStart(com.liulishuo.okdownload.DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void progressBlock(com.liulishuo.okdownload.DownloadTask task, int blockIndex, long currentBlockOffset, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {

                }

                @Override
                public void progress(com.liulishuo.okdownload.DownloadTask task, long currentOffset, com.liulishuo.okdownload.SpeedCalculator taskSpeed) {

                }

                @Override
                public void blockEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo block, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {

                }

                @Override
                public void taskEnd(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause status
                        , Exception realCause, com.liulishuo.okdownload.SpeedCalculator taskSpeed) {


                    // HTTP 416 or a RESPONSE_PRECONDITION_FAILED resume cause means the stored
                    // breakpoint no longer matches the server file. The file is then fetched again
                    // through StraightDownloadHelper, and a failure there is reported as the
                    // status name, not as the exception.
                    if (status == com.liulishuo.okdownload.core.cause.EndCause.ERROR) {
                        boolean fileDamageHTTP = realCause instanceof ServerCanceledException
                                && ((ServerCanceledException) realCause).getResponseCode() == 416;
                        boolean fileDamageResponse = realCause instanceof ResumeFailedException && ((ResumeFailedException) realCause).getResumeFailedCause() == com.liulishuo.okdownload.core.cause.ResumeFailedCause.RESPONSE_PRECONDITION_FAILED;
                        if (fileDamageHTTP || fileDamageResponse) {
                            StraightDownloadHelper.INSTANCE.straightDownload(url, parentPath, finalFileName, isExternalLinks)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> fileUri = result.getPath()
                                            , exception -> {
                                                callback.applyFail(status.toString());
                                            }
                                            , () -> {

                                                File file = new File(fileUri);
                                                onFileDownloadSuccess(file, callback, openAfterComplete, host, webView);
                                            });
                            return;
                        }
                    }


                    // The tag is checked before the status branches because the cancel from
                    // connectTrialEnd ends the task as CANCELED. That branch would otherwise
                    // delete the file and stop.
                    if (task.getTag() != null && TextUtils.equals("redownload", task.getTag().toString())) {
                        // The dispatcher entry and the stored breakpoint are dropped so that the
                        // single-connection rebuild starts fresh. The same listener is reused, so
                        // the result still reaches the original callback.
                        com.liulishuo.okdownload.OkDownload.with().downloadDispatcher().cancel(task.getId());
                        com.liulishuo.okdownload.OkDownload.with().breakpointStore().remove(task.getId());
                        com.liulishuo.okdownload.DownloadTask.Builder builder = task.toBuilder();
                        builder.setConnectionCount(1);
                        tasks[0] = builder.build();
                        tasks[0].removeTag();
                        tasks[0].enqueue(this);
                        return;
                    }

                    File file = task.getFile();
                    // Clearing the tag keeps a later end of this task from being taken for a
                    // pending redownload.
                    task.setTag(null);
                    // Completed downloads, including ones passed as already complete, are reported
                    // through onFileDownloadSuccess.
                    if (status == com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                        onFileDownloadSuccess(file, callback, openAfterComplete, host, webView);

                    } else if (status == com.liulishuo.okdownload.core.cause.EndCause.SAME_TASK_BUSY) {
                        // Another task with the same id is running: the partial file is removed,
                        // and the task is cancelled and queued again with this listener.
                        File f = task.getFile();
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                        tasks[0].cancel();
                        tasks[0].removeTag();
                        tasks[0].enqueue(this);
                    } else if (status == com.liulishuo.okdownload.core.cause.EndCause.CANCELED) {
                        // A cancelled task's file is deleted, and the callback gets no answer.
                        File f = task.getFile();
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                    } else {
                        // Any other end cause, including ERROR cases not matched above, fails with
                        // the cause's name.
                        callback.applyFail(status.toString());
                    }
                }
            });
        } else {
            // Foreground mode passes the request as string flags to the goDownloadFile page;
            // autostart is "" when defaultStart is set and "0" otherwise. The callback reflects
            // only whether the router call succeeded.
            Map<String, String> map = new HashMap<>();
            map.put("method", "goDownloadFile");
            map.put("url", url);
            map.put("filename", fileName);
            map.put("redownload", reDownloaded ? "1" : "0");
            map.put("autoopen", openAfterComplete ? "1" : "0");
            map.put("autostart", defaultStart ? "" : "0");
            map.put("previewurl", previewUrl);
            PluginRouter.getInstance().invoke(webView.getContext(), "workplatform.provider.openNewPage", map, new ResponseCallback<JsonObject>() {

                @Override
                public void onFailure(int i, String msg, JsonObject jsonObject) {
                    callback.applyFail(msg);
                }

                @Override
                public void onResponse(JsonObject jsonObject) {
                    callback.applySuccess();
                }
            });

        }
    }

    /**
     * The path is reported before any attempt to open the file, so the page gets filePath even
     * when no Activity is found; a null file gives an empty path.
     */
    public static void onFileDownloadSuccess(File file, Callback callback, boolean openAfterComplete, EjsPageHost host, EJSWebView webView) {
        Map<String, Object> data = new HashMap<>();

        String value = file != null ? file.getAbsolutePath() : "";
        data.put("filePath", value);
        callback.applySuccess(data);
        if (openAfterComplete && file != null && file.exists()) {
            // The Activity is chosen in this order: the page control's Activity, then the web
            // view's context if it is an Activity, then the first non-finishing entry of the app's
            // activity stack.
            Activity topActivity = null;
            PageControl pageControl = host.getPageControl();
            if (pageControl != null) {
                topActivity = pageControl.getActivity();
            } else {
                Context context = webView.getContext();
                if (context instanceof Activity) {
                    topActivity = (Activity) context;
                }
            }
            if (topActivity == null || topActivity.isFinishing()) {
                for (Activity ac : EpointAppManager.getInstance().getActivityStack()) {
                    if (ac != null && (!ac.isFinishing())) {
                        topActivity = ac;
                        break;
                    }
                }
            }
            // Opening is skipped without any report when no live Activity remains.
            if (topActivity != null && !topActivity.isFinishing()) {
                FileSizeUtils.openFile(topActivity, file);
            }
        }
    }

    /**
     * Shared by all direct downloads started from downloadFile: the stream's onNext writes it, and
     * its onComplete turns it into the reported File.
     */
    public static String fileUri;

    public static void openFile(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        // With storage permission missing, the request is started and the call fails at once, so
        // the page has to call again once the permission is granted.
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String path = data.optString("path");
        File file = new File(path);
        // A missing path or a directory fails with the request-error message.
        if (!file.exists() || file.isDirectory()) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        // The result depends on the boolean from FileSizeUtils.openFile; false gives the
        // file_open_fail message.
        boolean openSuccess = FileSizeUtils.openFile(host.getPageControl().getActivity(), file);
        if (openSuccess) {
            callback.applySuccess();
        } else {
            callback.applyFail(webView.getContext().getString(R.string.file_open_fail));
        }
    }

    public static void selectFile(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        // multi is 0 when absent.
        int multi = data.optInt("multi");
        // Use FileChoose2Activity when it is available, otherwise FileChooseActivity
        Boolean aBoolean = false;
        try {
            // The class lookup decides which multi value is passed: the requested one when the
            // class is found, and 0 otherwise.
            Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
            aBoolean = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            aBoolean = false;
        }
        if (aBoolean) {
            FileChoose2Activity.startForResult(host.getPageControl().getActivity(), multi, true, WebLoaderControl.REQUEST_CODE_CHOOSE_FILE);
        } else {
            FileChoose2Activity.startForResult(host.getPageControl().getActivity(), 0, true, WebLoaderControl.REQUEST_CODE_CHOOSE_FILE);
        }
        // The choice arrives later as an OnChooseFile event, so the callback's port is registered
        // for that event and not answered here.
        host.getWebloaderControl().registerEvent("OnChooseFile", callback.getPort());
    }

    @Override
    public void deleteFile(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {

        // Same permission gate as openFile.
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String path = data.optString("path");
        File file = new File(path);
        // Success is sent once the delete call returns, without checking whether the path existed.
        FileSizeUtils.delete(file);
        callback.applySuccess();
    }

    @Override
    public void renameFile(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        // Same permission gate as openFile.
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String path = data.optString("path");
        String newName = data.optString("newName");
        File file = new File(path);
        if (!file.exists() && !file.isFile()) {
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
            return;
        }
        // An explicit newSuffix is appended exactly as given. Otherwise the old extension from the
        // last dot is kept, so renaming report.v2.pdf with newName summary gives summary.pdf.
        if (data.has("newSuffix")) {
            newName = newName + data.optString("newSuffix");
        } else {
            String file_name = file.getName();
            if (file_name.contains(".")) {
                String end = file_name.substring(file_name.lastIndexOf("."), file_name.length());
                newName = newName + end;
            }
        }
        // The new file stays in the same directory. On success the new absolute path is returned;
        // a failed renameTo fails with an empty message.
        File newFile = new File(file.getParent(), newName);
        if (file.renameTo(newFile)) {
            String newPath = newFile.getAbsolutePath();
            Map<String, String> result = new HashMap<>();
            result.put("path", newPath);
            callback.applySuccess(result);
        } else {
            callback.applyFail("");
        }
    }

    @Override
    public void screenShot(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        // captureType defaults to 1, and any other value becomes 0, so 2 maps to 0; it reaches the
        // helper as a string.
        int captureType = data.optInt("captureType", 1) == 1 ? 1 : 0;
        String tempDir = StorageUtils.getTempDir();
        File file = new File(tempDir);
        // The temp directory is created first so that the helper can write the timestamp-named jpg
        // into it.
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        // The helper is a single shared instance, so init has to run right before capture; the
        // callback is handed to the helper, which is left to answer it.
        ScreenshotHelper helper = ScreenshotHelper.getInstance();
        helper.init(webView, tempDir, String.valueOf(captureType), fileName, host.getPageControl().getActivity(), callback);
        helper.capture();
    }

    @Override
    public void report(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        String url = data.optString("url");
        String responsetime = data.optString("responsetime");
        String successorfail = data.optString("successorfail");
        // All three fields are required, and any empty one fails with an empty message.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(responsetime) || TextUtils.isEmpty(successorfail)) {
            callback.applyFail("");
            return;
        }

        Map<String, String> params = new HashMap<>();
        String request = "", response = "";
        // The value "0" sets success, and only then are request and response read and logged.
        boolean success = TextUtils.equals(successorfail, "0");
        if (success) {
            request = data.optString("request");
            response = data.optString("response");
        }

        // belong is 1 with the applet guid when AppCore matches the host. Otherwise it is 2 with
        // the page bean's h5appguid, or an empty guid when there is no bean or id.
        if (AppCore.isBelongApp(host)) {
            params.put("belong", "1");
            params.put("guid", AppCore.getAppGuid(host));
        } else {
            params.put("belong", "2");
            if (host.getEJSBean() == null || TextUtils.isEmpty(host.getEJSBean().h5appguid)) {
                params.put("guid", "");
            } else {
                params.put("guid", host.getEJSBean().h5appguid);
            }
        }

        params.put("url", url);
        params.put("responsetime", responsetime);
        if (TextUtils.equals(successorfail, "0")) {
            params.put("request", request);
            params.put("response", response);
        }
        params.put("successorfail", successorfail);

        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("method", "write");
        // All fields go as one JSON string under log. The router call gets no response callback,
        // so once validation passes the page's callback is not answered.
        reqParams.put("log", new Gson().toJson(params));
        reqParams.put("type", "3");
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", reqParams, null);

    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // Must stay in step with callMethod: each name listed here has a case there.
        ArrayList<String> list = new ArrayList<>();
        list.add("downloadFile");
        list.add("selectFile");
        list.add("openFile");
        list.add("deleteFile");
        list.add("renameFile");
        list.add("copyFile");
        list.add("getFileSize");
        list.add("screenShot");
        list.add("report");
        return list;
    }

    @Override
    public void callMethod(String methodName, EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        // Names without a case are ignored, and their callback is left unanswered.
        switch (methodName) {
            case "downloadFile":
                downloadFile(host, webView, data, callback);
                break;
            case "selectFile":
                selectFile(host, webView, data, callback);
                break;
            case "openFile":
                openFile(host, webView, data, callback);
                break;
            case "deleteFile":
                deleteFile(host, webView, data, callback);
                break;
            case "renameFile":
                renameFile(host, webView, data, callback);
                break;
            case "copyFile":
                copyFile(host, webView, data, callback);
                break;
            case "getFileSize":
                getFileSize(host, webView, data, callback);
                break;
            case "screenShot":
                screenShot(host, webView, data, callback);
                break;
            case "report":
                report(host, webView, data, callback);
                break;
        }
    }

    @Override
    public void copyFile(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        // Same permission gate as openFile.
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String path = data.optString("path");
        String newPath = data.optString("newPath");
        File file = new File(path);
        // A missing source fails with file_not_found. Otherwise FileSizeUtils.copyFile copies path
        // to newPath, and an IOException's message becomes the failure.
        if (!file.exists()){
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
        }else {
            try {
                FileSizeUtils.copyFile(path, newPath);
                callback.applySuccess();
            } catch (IOException e) {
                e.printStackTrace();
                callback.applyFail(e.getMessage());
            }
        }
    }

    @Override
    public void getFileSize(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        // Same permission gate as openFile.
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String path = data.optString("path");
        File file = new File(path);
        if (!file.exists()){
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
        }else {
            // The size is the byte count from File.length, returned as a decimal string, such as
            // {"size": "2048"}.
            long length = file.length();
            Map<String, String> result = new HashMap<>();
            result.put("size", ""+length);
            callback.applySuccess(result);
        }
    }
}
