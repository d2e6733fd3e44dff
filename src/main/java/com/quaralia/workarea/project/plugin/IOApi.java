package com.quaralia.workarea.project.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.framework.core.net.OkHttpUtil;
import app.framework.core.net.ResponseCallback;
import com.app.base.common.util.StorageUtils;
import app.media.PermissionUtils;
import app.offline.WebLoaderControl;
import app.ejs2.EjsPageHost;
import app.page.base.PageControl;
import floatwindow.applet.AppCore;
import app.framework.router.provider.HttpClient;
import app.base.ApplicationHolder;
import app.framework.core.util.file.FileSizeUtils;
import app.screenshot.ScreenshotHelper;
import c.j.a.i.i.f_2;
import c.j.a.i.i.h_2;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.component.filechoose.FileChooseActivity;
import com.quaralia.workarea.project.util.StraightDownloadHelper;
import com.quaralia.workarea.sc.bj.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import d.a.u.b.a_2;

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
        String contentType = data.optString("contenttype");
        boolean isExternalLinks = !TextUtils.equals(contentType, "");
        String isdirectdownload = data.optString("isdirectdownload");
        boolean isDirectDownload = TextUtils.equals(isdirectdownload, "1");
        String url = data.optString("url");
        String previewUrl = "";
        if (data.has("previewUrl")){
            previewUrl = data.optString("previewUrl");
        }
        if (TextUtils.isEmpty(url)) {
            callback.applyFail("");
            return;
        }
        String fileName = TextUtils.isEmpty(data.optString("fileName")) ? (System.currentTimeMillis() + "_file") : data.optString("fileName");
        boolean reDownloaded = "1".equals(data.optString("reDownloaded"));
        boolean isBackground = "1".equals(data.optString("isBackground"));
        boolean defaultStart = "1".equals(data.optString("defaultStart"));
        boolean openAfterComplete = "1".equals(data.optString("openAfterComplete"));
        if (TextUtils.isEmpty(url)) {
            callback.applyFail("地址不能为空");
            return;
        }
        if (!URLUtil.isNetworkUrl(url)) {
            callback.applyFail("");
            return;
        }
        if (!TextUtils.isEmpty(fileName) && fileName.length() > 40) {
            if (fileName.contains(".") && fileName.substring(0, fileName.lastIndexOf(".")).length() > 40) {
                fileName = fileName.substring(0, 40) + fileName.substring(fileName.lastIndexOf("."));
            }
            fileName = fileName.replace("/", ":");
        }

        if (isBackground) {
            Map<String, List<String>> stringStringMap = new HashMap<>();
            List<String> authList = new ArrayList<>();
            authList.add(OkHttpUtil.getAuthorizationHeader());
            List<String> useAgentList = new ArrayList<>();
            useAgentList.add("EpointMobile/Platform_ANDROID");
            stringStringMap.put("Authorization", authList);
            stringStringMap.put("User-Agent", useAgentList);

            String parentPath = StorageUtils.getDownloadDir();

            if (isDirectDownload){
                StraightDownloadHelper.INSTANCE.straightDownload(url, parentPath, fileName, isExternalLinks)
                        .t(d.a.b0.a_2.b())
                        .j(a_2.a())
                        .p(result -> fileUri = result.getFilePath()
                                , exception -> {
                                    callback.applyFail(exception.toString());
                                }
                                , () -> {

                                    File file = new File(fileUri);
                                    onFileDownloadSuccess(file, callback, openAfterComplete, host, webView);
                                });
                return;
            }

            c.j.a.c_2[] tasks = new c.j.a.c_2[1];
            c.j.a.c_2.a_2 builder = new c.j.a.c_2.a_2(url, parentPath, fileName);
            builder.g(150);
            builder.h(!reDownloaded);
            builder.f(stringStringMap);
            tasks[0] = builder.a();
            String finalFileName = fileName;
            tasks[0].k(new c.j.a.i.l.b_2() {

                public String fileUri;

                @Override
                public void taskStart(c.j.a.c_2 task) {

                }

                @Override
                public void connectTrialEnd(c.j.a.c_2 task, int responseCode, Map<String, List<String>> responseHeaderFields) {
                    super.connectTrialEnd(task, responseCode, responseHeaderFields);
                    if (task.x() != null && task.x() == 1) {
                        return;
                    }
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
                    if (!hasRange) {
                        task.N("redownload");
                        task.i();
                    }
                }

                @Override
                public void infoReady(c.j.a.c_2 task, c.j.a.i.d.b_2 info, boolean fromBreakpoint, c.j.a.i.l.c.b_2.b_3 model) {

                }

                @Override
                public void connectStart(c.j.a.c_2 task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(c.j.a.c_2 task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void progressBlock(c.j.a.c_2 task, int blockIndex, long currentBlockOffset, c.j.a.g_2 blockSpeed) {

                }

                @Override
                public void progress(c.j.a.c_2 task, long currentOffset, c.j.a.g_2 taskSpeed) {

                }

                @Override
                public void blockEnd(c.j.a.c_2 task, int blockIndex, c.j.a.i.d.a_2 block, c.j.a.g_2 blockSpeed) {

                }

                @Override
                public void taskEnd(c.j.a.c_2 task, c.j.a.i.e.a_2 status
                        , Exception realCause, c.j.a.g_2 taskSpeed) {


                    if (status == c.j.a.i.e.a_2.ERROR) {
                        boolean fileDamageHTTP = realCause instanceof h_2
                                && ((h_2) realCause).a() == 416;
                        boolean fileDamageResponse = realCause instanceof f_2 && ((f_2) realCause).a() == c.j.a.i.e.b_2.RESPONSE_PRECONDITION_FAILED;
                        if (fileDamageHTTP || fileDamageResponse) {
                            StraightDownloadHelper.INSTANCE.straightDownload(url, parentPath, finalFileName, isExternalLinks)
                                    .t(d.a.b0.a_2.b())
                                    .j(a_2.a())
                                    .p(result -> fileUri = result.getFilePath()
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


                    if (task.B() != null && TextUtils.equals("redownload", task.B().toString())) {
                        c.j.a.e_2.l().e().a(task.c());
                        c.j.a.e_2.l().a().remove(task.c());
                        c.j.a.c_2.a_2 builder = task.O();
                        builder.c(1);
                        tasks[0] = builder.a();
                        tasks[0].J();
                        tasks[0].k(this);
                        return;
                    }

                    File file = task.m();
                    task.N(null);
                    if (status == c.j.a.i.e.a_2.COMPLETED) {
                        onFileDownloadSuccess(file, callback, openAfterComplete, host, webView);

                    } else if (status == c.j.a.i.e.a_2.SAME_TASK_BUSY) {
                        File f = task.m();
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                        tasks[0].i();
                        tasks[0].J();
                        tasks[0].k(this);
                    } else if (status == c.j.a.i.e.a_2.CANCELED) {
                        File f = task.m();
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                    } else {
                        callback.applyFail(status.toString());
                    }
                }
            });
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("method", "goDownloadFile");
            map.put("url", url);
            map.put("filename", fileName);
            map.put("redownload", reDownloaded ? "1" : "0");
            map.put("autoopen", openAfterComplete ? "1" : "0");
            map.put("autostart", defaultStart ? "" : "0");
            map.put("previewurl", previewUrl);
            HttpClient.getInstance().callProvider(webView.getContext(), "workplatform.provider.openNewPage", map, new ResponseCallback<JsonObject>() {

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

    public static void onFileDownloadSuccess(File file, Callback callback, boolean openAfterComplete, EjsPageHost host, EJSWebView webView) {
        Map<String, Object> data = new HashMap<>();

        String value = file != null ? file.getAbsolutePath() : "";
        data.put("filePath", value);
        callback.applySuccess(data);
        if (openAfterComplete && file != null && file.exists()) {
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
            if (topActivity != null && !topActivity.isFinishing()) {
                FileSizeUtils.openFile(topActivity, file);
            }
        }
    }

    public static String fileUri;

    public static void openFile(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSIONS)) {
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSIONS, PermissionUtils.STORAGE_REQUEST_CODE);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
        }
        String path = data.optString("path");
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        boolean openSuccess = FileSizeUtils.openFile(host.getPageControl().getActivity(), file);
        if (openSuccess) {
            callback.applySuccess();
        } else {
            callback.applyFail(webView.getContext().getString(R.string.file_open_fail));
        }
    }

    public static void selectFile(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        int multi = data.optInt("multi");
        // Use FileChoose2Activity when it is available, otherwise FileChooseActivity
        Boolean aBoolean = false;
        try {
            Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
            aBoolean = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            aBoolean = false;
        }
        if (aBoolean) {
            FileChoose2Activity.goForResult(host.getPageControl().getHostActivity(), multi, true, WebLoaderControl.REQUEST_CHOOSE_FILE);
        } else {
            FileChooseActivity.goForResult(host.getPageControl().getHostActivity(), WebLoaderControl.REQUEST_CHOOSE_FILE);
        }
        host.getWebloaderControl().sendEvent("OnChooseFile", callback.getPort());
    }

    @Override
    public void deleteFile(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {

        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSIONS)) {
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSIONS, PermissionUtils.STORAGE_REQUEST_CODE);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
        }
        String path = data.optString("path");
        File file = new File(path);
        FileSizeUtils.deleteFile(file);
        callback.applySuccess();
    }

    @Override
    public void renameFile(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSIONS)) {
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSIONS, PermissionUtils.STORAGE_REQUEST_CODE);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
        }
        String path = data.optString("path");
        String newName = data.optString("newName");
        File file = new File(path);
        if (!file.exists() && !file.isFile()) {
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
            return;
        }
        if (data.has("newSuffix")) {
            newName = newName + data.optString("newSuffix");
        } else {
            String file_name = file.getName();
            if (file_name.contains(".")) {
                String end = file_name.substring(file_name.lastIndexOf("."), file_name.length());
                newName = newName + end;
            }
        }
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
        int captureType = data.optInt("captureType", 1) == 1 ? 1 : 0;
        String tempDir = StorageUtils.getTempDir();
        File file = new File(tempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        ScreenshotHelper helper = ScreenshotHelper.getInstance();
        helper.init(webView, tempDir, String.valueOf(captureType), fileName, host.getPageControl().getActivity(), callback);
        helper.capture();
    }

    @Override
    public void report(EjsPageHost host, EJSWebView webView, JSONObject data, Callback callback) {
        String url = data.optString("url");
        String responsetime = data.optString("responsetime");
        String successorfail = data.optString("successorfail");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(responsetime) || TextUtils.isEmpty(successorfail)) {
            callback.applyFail("");
        }

        Map<String, String> params = new HashMap<>();
        String request = "", response = "";
        boolean success = TextUtils.equals(successorfail, "0");
        if (success) {
            request = data.optString("request");
            response = data.optString("response");
        }

        if (AppCore.isInnerApp(host)) {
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
        reqParams.put("log", new Gson().toJson(params));
        reqParams.put("type", "3");
        HttpClient.getInstance().callProvider(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", reqParams, null);

    }

    @Override
    public ArrayList<String> provideMethodNames() {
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
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSIONS)) {
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSIONS, PermissionUtils.STORAGE_REQUEST_CODE);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
        }
        String path = data.optString("path");
        String newPath = data.optString("newPath");
        File file = new File(path);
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
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSIONS)) {
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.STORAGE_PERMISSIONS, PermissionUtils.STORAGE_REQUEST_CODE);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
        }
        String path = data.optString("path");
        File file = new File(path);
        if (!file.exists()){
            callback.applyFail(webView.getContext().getString(R.string.file_not_found));
        }else {
            long length = file.length();
            Map<String, String> result = new HashMap<>();
            result.put("size", ""+length);
            callback.applySuccess(result);
        }
    }
}
