package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.platform.core.net.OkHttpUtil;
import app.platform.core.net.ResponseCallback;
import app.base.ApplicationHolder;
import app.platform.core.util.file.FileSizeUtils;
import app.media.PermissionUtils;
import com.app.base.common.util.StorageUtils;
import floatwindow.applet.AppCore;
import app.offline.WebLoaderControl;
import app.download.Downloader;
import app.ejs2.EjsPageHost;
import app.screenshot.ScreenshotHelper;
import app.platform.service.client.HttpClient;
import app.page.base.PageControl;

import c.j.a.c_2;
import c.j.a.e_2;
import c.j.a.i.e.a_2;
import c.j.a.i.i.f_2;
import c.j.a.i.i.h_2;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.component.filechoose.FileChooseActivity;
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

public class IOApi implements IBridgeImpl {

    @Override
    public void callMethod(String method, EjsPageHost pageHost, final EJSWebView webview, JSONObject params, Callback callback) {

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
        String url = params.optString("url");
        String previewUrl = "";
        if (params.has("previewUrl")) {
            previewUrl = params.optString("previewUrl");
        }
        String fileName = params.optString("fileName");
        String reDownloaded = params.optString("reDownloaded");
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
        if (!URLUtil.isNetworkUrl(url)) {
            callback.applyFail("地址有误");
            return;
        }

        if (!TextUtils.isEmpty(fileName)) {
            // 文件名过长时截断，保留扩展名
            if (fileName.contains(".")) {
                String fileNameWithOutExt = fileName.substring(0, fileName.lastIndexOf("."));
                if (fileNameWithOutExt.length() > 40) {
                    fileName = fileName.substring(0, 40) + fileName.substring(fileName.lastIndexOf("."));
                }
            }
            fileName = fileName.replace("/", ":");
        }
        final String downloadFileName = fileName;
        if (isBackGround2) {
            final Map<String, List<String>> headers = new HashMap<>();
            List<String> value = new ArrayList<>();
            value.add(OkHttpUtil.getAuthorization());
            List<String> userAgent = new ArrayList<>();
            userAgent.add("EpointMobile/Platform_ANDROID");
            headers.put("Authorization", value);
            headers.put("User-Agent", userAgent);
            final String attachDir = StorageUtils.getAttachDir();
            final c_2[] tasks = new c_2[1];
            tasks[0] = new c_2.a_2(url, attachDir, downloadFileName).g(150).h(!isReDownloaded).f(headers).a();
            tasks[0].k(new c.j.a.i.l.b_2() {

                public String filePath;

                @Override
                public void taskStart(c_2 task) {

                }

                @Override
                public void infoReady(c_2 task, c.j.a.i.d.b_2 info, boolean fromBreakpoint, c.j.a.i.l.c.b_2.b_3 model) {

                }

                @Override
                public void progressBlock(c_2 task, int blockIndex, long currentBlockOffset, c.j.a.g_2 blockSpeed) {

                }

                @Override
                public void progress(c_2 task, long currentOffset, c.j.a.g_2 taskSpeed) {

                }

                @Override
                public void connectTrialEnd(c_2 task, int responseCode, Map<String, List<String>> responseHeaderFields) {
                    super.connectTrialEnd(task, responseCode, responseHeaderFields);
                    // 已重试过则不重试。
                    if (task.x() != null && task.x() == 1) {
                        return;
                    }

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
                    if (!isCode416) {
                        // 需要重试重启一个任务
                        task.N("redownload");
                        task.i();
                    }

                }

                @Override
                public void connectStart(c_2 task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(c_2 task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void blockEnd(c_2 task, int blockIndex, c.j.a.i.d.a_2 info, c.j.a.g_2 blockSpeed) {

                }

                @Override
                public void taskEnd(c_2 task, a_2 cause, Exception realCause, c.j.a.g_2 taskSpeed) {

                    if (cause == a_2.ERROR) {
                        boolean isCode416 = realCause instanceof h_2 && ((h_2) realCause).a() == 416;
                        boolean isCode412 = realCause instanceof f_2 && ((f_2) realCause).a() == c.j.a.i.e.b_2.RESPONSE_PRECONDITION_FAILED;
                        if (isCode416 || isCode412) {
                            Downloader.INSTANCE.download(url, attachDir, downloadFileName)
                                    .t(d.a.b0.a_2.b())
                                    .j(d.a.u.b.a_2.a())
                                    .p(downloadProgress -> {
                                        // 更新进度
                                        filePath = downloadProgress.getFilePath();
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

                    if (task.B() != null && TextUtils.equals("redownload", task.B().toString())) {
                        e_2.l().e().a(task.c());
                        e_2.l().a().remove(task.c());
                        tasks[0] = task.O().c(1).a();
                        tasks[0].J();
                        tasks[0].k(this);
                    }
                    else {
                        File targetFile = task.m();
                        task.N(null);
                        if (cause == a_2.COMPLETED) {
                            onFileDownloadSuccess(targetFile, callback, isOpenAfterComplete2, pageHost, webview);
                        }
                        else if (cause == a_2.SAME_TASK_BUSY) {
                            File file = task.m();
                            if (file != null && file.exists()) {
                                // 相同任务
                                file.delete();
                            }
                            tasks[0].i();
                            tasks[0].J();
                            tasks[0].k(this);
                        }
                        else if (cause == a_2.CANCELED) {
                            File file = task.m();
                            if (file != null && file.exists()) {
                                // 预下载被取消
                                file.delete();
                            }
                        }
                        else {
                            callback.applyFail(cause.toString());
                        }
                    }
                }

            });

        }
        else {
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
                    callback.applySuccess();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorInfo) {
                    callback.applyFail(errorMsg);
                }
            };
            // 开始下载
            HttpClient.getInstance().request(webview.getContext(), "workplatform.provider.openNewPage", paras,
                    httpCb);
        }

    }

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
                    context = pageControl.getCurrentActivity();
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
        if (!PermissionUtils.checkPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_CODE_STORAGE);
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
        }
        String path = params.optString("path");
        final File file = new File(path);
        if (!file.exists() || file.isDirectory())
        {
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        boolean openSuccess = FileSizeUtils.openFile(pageHost.getPageControl().getCurrentActivity(), file);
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
        int multi = params.optInt("multi");
        Boolean flag = true;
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
            FileChooseActivity.startForResult(pageHost.getPageControl().getActivity(), WebLoaderControl.REQUEST_CODE_CHOOSE_FILE);
        }
        pageHost.getWebloaderControl().sendEvent("OnChooseFile", callback.getPort());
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
        if (!PermissionUtils.checkPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_CODE_STORAGE);
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
        }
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
        if (!PermissionUtils.checkPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_CODE_STORAGE);
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
        }
        String path = params.optString("path");
        File file = new File(path);
        FileSizeUtils.deleteFile(file);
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
        if (!PermissionUtils.checkPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_CODE_STORAGE);
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
        }
        String path = params.optString("path");
        File file = new File(path);
        if (!file.exists()) {
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
            return;
        }
        Map<String, String> map = new HashMap<>();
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
        if (!PermissionUtils.checkPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(pageHost.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_CODE_STORAGE);
            callback.applyFail(pageHost.getPageControl().getContext().getString(R.string.toast_no_permission));
        }
        String path = params.optString("path");
        String newName = params.optString("newName");
        File oldFile = new File(path);
        if (!oldFile.exists() && !oldFile.isFile()) {
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
            return;
        }
        if (params.has("newSuffix")) {// 新文件名后缀
            newName += params.optString("newSuffix");
        }
        else {
            String fileName = oldFile.getName();
            if (fileName.contains(".")) {
                newName += fileName.substring(fileName.lastIndexOf("."), fileName.length());
            }
        }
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
        int captureType = params.optInt("captureType", 1);
        final String storeType = captureType == 1 ? "1" : "0";
        final String fileDir = StorageUtils.getTempDir();
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        final String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        ScreenshotHelper screenshotHelper = ScreenshotHelper.getInstance();
        screenshotHelper.init(webView, fileDir, (storeType), fileName, pageHost.getPageControl().getCurrentActivity(), callback);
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
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(responsetime) || TextUtils.isEmpty(successorfail)) {
            callback.applyFail("参数不正确");
        }
        Map<String, String> map = new HashMap<>();
        if (TextUtils.equals(successorfail, "0")) {
            request = params.optString("request");
            response = params.optString("response");
        }
        if (AppCore.isEpointApp(pageHost)) {// 原生应用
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

        paras.put("method", "write");
        paras.put("log", new Gson().toJson(map));
        paras.put("type", "3");
        HttpClient.getInstance().request(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", paras, null);

    }
}
