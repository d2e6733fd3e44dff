/*
 * Checks the server for a newer app build, offers it in a dialog, downloads the APK and hands it
 * to the installer. checkUpdate fetches the info through MallApiCall, onSuccess stores it, and
 * updateOrNot shows the dialog only when hasNew finds the server version higher than the installed
 * one. Button clicks return to onClick, which records a skip, opens a browser or standby link, or
 * calls startDownLoad to read the file on a background executor. The download's callback reaches
 * solveTaskEnd, which dismisses progress, checks MD5 and launches the installer. The waitingUpdate
 * flag blocks overlapping checks and dialogs and keeps the download loop running.
 */
package com.quaralia.workarea.project.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.core.frame.util.security.Md5Utils;
import app.navigation.VersionUtils;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.base.task.TaskCallback;
import app.base.util.FileSizeUtils;
import app.base.executor.BackgroundExecutor;
import com.app.base.common.util.AppVersionUtil;
import com.app.base.common.util.DateUtils;
import com.app.base.common.util.NumberUtil;
import com.app.base.common.util.StorageUtils;
import com.app.base.common.util.ToastUtil2;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import floatwindow.applet.AppCore;
import floatwindow.applet.FloatAppletManager;
import app.service.ServiceRegistry;
import app.page.base.PageControl;
import com.framework.ui.widget.dialog.CustomDialog;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.ui.dialog.widget.CustomProgressDialog;
import com.liulishuo.okdownload.core.cause.EndCause;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.project.bean.MallUpdateBean;
import com.quaralia.workarea.project.restapi.MallApiCall;
import com.quaralia.workarea.sc.bj.R;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class MallUpdateApp implements DialogInterface.OnClickListener {

    /**
     * Supplies the context and activity for dialogs and toasts. onDestroy sets it to null, after
     * which checkUpdate does nothing and a finished download shows no toast.
     */
    public PageControl pageControl;
    /**
     * True while a check request, an update dialog or a download is in progress. checkUpdate and
     * showUpdateDialog do nothing while it is set, and the read loop in startDownLoad continues
     * only while it stays true.
     */
    public boolean waitingUpdate = false;
    /**
     * Must be set through setShowProgressDialog before the update button is pressed, because
     * onClick creates the progress dialog only when this is true.
     */
    public boolean showProgressDialog = false;
    public MallUpdateBean updateInfo;
    public CustomProgressDialog progressDialog;
    /**
     * The installed version name, read once in the constructor, which hasNew compares with the
     * server version.
     */
    public final String localVersionname;
    /**
     * Suffix of the ConfigStore key under which onClick records the date an update was declined.
     */
    public final String UPDATECANCEL = "UpdateCancel";
    /**
     * Marks a download started by startDownLoad; solveTaskEnd clears it and ignores any end report
     * that arrives when it is already false.
     */
    public boolean tasking = false;

    /**
     * Hands the downloaded file to the installer intent built by FileSizeUtils, started from the
     * application context so it does not depend on a live activity.
     */
    private void pullUpInstallActivity(File file) {

        Intent installIntent = FileSizeUtils.getInstallIntent(FileSizeUtils.getFileUri(file));
        Context context = ApplicationHolder.requireApplication();
        context.startActivity(installIntent);

    }

    private void setUpdateInfo(MallUpdateBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Builds a CustomDialog in which a null or empty title, message or button text leaves that
     * part out. onCancel is wired only to the close button, and closebutton and LayoutStyle pass
     * straight to the builder.
     */
    private void showImageDialog(Context context, int resId, int closebutton, int LayoutStyle, String title, String msg, boolean cancelable, String confirmButton,
                                 String cancel,
                                 DialogInterface.OnClickListener onReTry,
                                 DialogInterface.OnClickListener onCancel) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setCancelable(cancelable);
        builder.setIcon(resId);
        builder.setCloseButton(closebutton, onCancel);
        builder.setLayoutStyle(LayoutStyle);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (!TextUtils.isEmpty(confirmButton)) {
            builder.setPositiveButton(confirmButton, onReTry);
        }
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, onReTry);
        }

        Dialog dialog = builder.create();
        // The dialog is created but not shown when the context is a finishing activity, since
        // showing a window on one can throw.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        dialog.show();
    }

    private void showUpdateDialog() {
        // Keeps a second dialog from stacking on an open one. The flag is later cleared by the
        // skip and browser paths of onClick and by solveTaskEnd.
        if (!waitingUpdate) {
            waitingUpdate = true;
            Activity activity = pageControl.getActivity();
            // A forced update is hosted by the top activity. When the provider reports a main task
            // id above 0, all AppCore activities are finished and cleared, and in every forced
            // case the floating window is dismissed.
            if (updateInfo.isforce == 1) {
                activity = AppCore.getTopActivity();
                ICommonInfoProvider infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
                if (infoProvider.getMainTaskId() > 0) {
                    AppCore.finishAll();
                    AppCore.clearAll();
                }
                FloatAppletManager.dismissFloatWindow();
            }
            // Forced updates use layout style 0 and a dialog that cannot be cancelled, while
            // others use style 1 and can be. Both listeners are this class's onClick.
            int style = updateInfo.isforce == 1 ? 0 : 1;
            // The title is the about_hasnew text followed by :V and the version, e.g. version
            // 2.0.1 gives a title ending in :V2.0.1.
            String title = pageControl.getContext().getString(R.string.about_hasnew) + ":V" + updateInfo.version;

            showImageDialog(activity, R.mipmap.img_update_pic, 0, style, title, updateInfo.updatedesc, updateInfo.isforce != 1,
                    pageControl.getContext().getString(R.string.update_now), pageControl.getContext().getString(R.string.about_skip_browser), this, this);
        }
    }

    /**
     * Being synchronized together with the tasking check means only one end report per download is
     * handled. Clearing waitingUpdate lets a new check or dialog follow.
     */
    private synchronized void solveTaskEnd(File file, EndCause failed) {
        if (!tasking) {
            return;
        }
        tasking = false;
        waitingUpdate = false;
        // The success path needs pageControl, and the progress dialog is dismissed only while its
        // activity is alive. After onDestroy, pageControl is null, so even a completed read takes
        // the else branch.
        if (pageControl != null && failed == EndCause.COMPLETED) {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (pageControl.getActivity() != null && !pageControl.getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            if (pageControl.getContext() == null) {
                return;
            }
            if (TextUtils.isEmpty(updateInfo.md5)) {//md5为空跳过校验
                pullUpInstallActivity(file);
            } else {
                // If computing the hash throws, md5 stays empty and cannot equal the non-empty
                // expected value, so the mismatch branch runs.
                String md5 = "";
                try {
                    md5 = (Md5Utils.computeMd5(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(md5, updateInfo.md5)) {
                    pullUpInstallActivity(file);
                } else {//md5校验失败
                    Activity activity = pageControl.getActivity();
                    if (activity != null) {
                        DialogUtil.showConfirmDialog(activity, activity.getString(R.string.prompt), activity.getString(R.string.download_md5_error), true,
                                ApplicationHolder.requireApplication().getString(R.string.confirm),
                                ApplicationHolder.requireApplication().getString(R.string.cancel),
                                (dialog, which) -> {
                                    pullUpInstallActivity(file);
                                },
                                (dialog, which) -> {
                                    // Cancel reopens the update dialog; this works because
                                    // waitingUpdate was already cleared at the top of this method.
                                    showUpdateDialog();
                                });
                    }
                }
            }
        } else {
            // On failure, or when pageControl is gone, a showing progress dialog is dismissed, and
            // the download error toast appears only while pageControl remains.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (pageControl != null) {
                ToastUtil2.show(pageControl.getContext().getString(R.string.download_error));
            }
        }
    }

    private void startDownLoad(File file, String downloadUrl) {
        // Both flags are raised before the background work starts, so solveTaskEnd will accept the
        // end report and the read loop begins in its running state.
        tasking = true;
        waitingUpdate = true;
        // The progress dialog exists only if onClick created it, which requires
        // showProgressDialog; it is reset to zero for each download.
        if (showProgressDialog && progressDialog != null) {
            progressDialog.show();
            progressDialog.resetProgress();
            progressDialog.setProgress(0, 0);
        }
        BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
        // The task returns true when the read loop ends and false on an IOException. The
        // TaskCallback maps true to COMPLETED, and false or a thrown failure to ERROR.
        backgroundExecutor.execute(() -> {
            URLConnection urlConnection = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            byte[] buffer = new byte[8 * 1024];
            try {
                URL url = new URL(downloadUrl);
                boolean ishttps = url.getProtocol().toUpperCase().equals("HTTPS");
                if (ishttps) {
                    urlConnection = (HttpsURLConnection) url.openConnection();
                } else {
                    urlConnection = (HttpURLConnection) url.openConnection();
                }
                URL u = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                // Connecting and reading each time out after 120 000 ms, i.e. two minutes.
                conn.setConnectTimeout(120 * 1000);
                conn.setReadTimeout(120 * 1000);
                // Requesting identity encoding keeps the received byte count in the same units as
                // the content length, which the progress ratio depends on.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                inputStream = conn.getInputStream();
                outputStream = new FileOutputStream(file);
                int contentLength = conn.getContentLength();
                int length = 0;
                // Reads 8 KiB chunks until the end of the stream or until waitingUpdate is
                // cleared, for example by onDestroy; in both cases the flush and return true
                // follow.
                while (waitingUpdate) {
                    int l = inputStream.read(buffer);
                    if (-1 == l) {
                        break;
                    }
                    outputStream.write(buffer, 0, l);
                    length += l;
                    String sizeStr = FileSizeUtils.formatSize(contentLength);
                    if (progressDialog != null) {
                        // Progress scales the bytes read by the dialog maximum, e.g. 2 500 000 of
                        // 10 000 000 bytes with a maximum of 100 gives 25. The second argument is
                        // the formatted total size with its last character dropped and the rest
                        // parsed as a number.
                        progressDialog.setProgress((int) ((float) length / contentLength * (float) progressDialog.getMax()), Double.parseDouble(sizeStr.substring(0, sizeStr.length() - 1)));
                    }
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Closing in finally releases both streams on success and on failure; a close
                // error is only printed.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new TaskCallback<Boolean>() {

            @Override
            public void onFailed(Throwable e) {
                solveTaskEnd(file, EndCause.ERROR);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    solveTaskEnd(file, EndCause.COMPLETED);
                } else {
                    solveTaskEnd(file, EndCause.ERROR);
                }
            }
        });
    }


    /**
     * pageControl must be non-null here, since its context is read immediately to get the
     * installed version name.
     */
    public MallUpdateApp(PageControl pageControl) {
        this.pageControl = pageControl;
        localVersionname = AppVersionUtil.getVersionName(pageControl.getContext());
    }


    public static void trustAllHosts() {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }
        }};
        // Install the all-trusting trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final HostnameVerifier DO_NOT_VERIFY = (hostname, session) -> true;

    /**
     * Shows the dialog only when hasNew reports a strictly higher server version.
     */
    private void updateOrNot() {
        if (hasNew()) {
            showUpdateDialog();
        }
    }

    /**
     * Does nothing after onDestroy, or while another check, dialog or download holds
     * waitingUpdate. The flag is raised before the request, so a repeated call cannot start a
     * second request.
     */
    public void checkUpdate() {
        if (pageControl != null) {
            if (!waitingUpdate) {
                waitingUpdate = true;
                Observable<BaseData<MallUpdateBean>> observable = MallApiCall.checkUpdate();
                checkUpdate(observable);
            }
        }
    }

    public void checkUpdate(Observable<BaseData<MallUpdateBean>> compose) {
        // A null Observable, which MallApiCall returns when no API could be built, only clears
        // waitingUpdate.
        if (compose != null) {
            // The default network transformer is applied before subscribing. An error clears
            // waitingUpdate and toasts the server's message.
            compose.compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<MallUpdateBean>() {
                        @Override
                        public void onError(int code, String msg, JsonObject data) {
                            waitingUpdate = false;
                            if (pageControl != null) {
                                pageControl.showToast(msg);
                            }
                        }

                        @Override
                        public void onSuccess(MallUpdateBean data) {
                            // Every response is treated as a forced update. The apk fields are
                            // copied into downloadurl and version, which the dialog, hasNew and
                            // onClick read.
                            data.isforce = 1;
                            data.downloadurl = data.apkurl;
                            data.version = data.apkversionno;
                            // waitingUpdate must be cleared before updateOrNot, because
                            // showUpdateDialog returns at once while it is set. The dialog is
                            // skipped when the activity is gone or finishing.
                            waitingUpdate = false;
                            setUpdateInfo(data);
                            if (pageControl != null && pageControl.getActivity() != null
                                    && !pageControl.getActivity().isFinishing()) {
                                updateOrNot();
                            }
                        }
                    });
        } else {
            waitingUpdate = false;
        }
    }


    public boolean isWaitingUpdate() {
        return waitingUpdate;
    }

    /**
     * Compares dot-separated numeric parts from left to right, treating a missing part as 0. For
     * example, server 1.2.10 against local 1.2.9 differs at the third part, where 10 > 9, so the
     * result is true, while 1.2 against 1.2.0 is equal throughout, so it is false. Any part that
     * parses to -1, including a non-number through the fallback, makes the result false, as do
     * null info and empty versions.
     */
    public boolean hasNew() {
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.version) && !TextUtils.isEmpty(localVersionname)) {
            String[] serverVersion = updateInfo.version.split("\\.");
            String[] localVersion = localVersionname.split("\\.");
            int serverSize = serverVersion.length;
            int localSize = localVersion.length;
            for (int i = 0; i < Math.max(serverSize, localSize); i++) {
                int s, l;
                if (i < serverSize) {
                    s = NumberUtil.parseInt(serverVersion[i], -1);
                } else {
                    s = 0;
                }
                if (i < localSize) {
                    l = NumberUtil.parseInt(localVersion[i], -1);
                } else {
                    l = 0;
                }
                if (s == -1 || l == -1) {
                    return false;
                } else if (s != l) {
                    return s > l;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The neutral button stores today's date as yyyyMMdd under loginid + version +
        // UpdateCancel and clears waitingUpdate, e.g. loginid u1 and version 2.0.1 give the key
        // u12.0.1UpdateCancel.
        if (which == Dialog.BUTTON_NEUTRAL) {
            String key = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid") + updateInfo.version + UPDATECANCEL;
            ConfigStore.INSTANCE.putString(key, DateUtils.formatDate(new Date(), "yyyyMMdd"));
            waitingUpdate = false;
            return;
        } else if (pageControl != null && TextUtils.isEmpty(updateInfo.downloadurl)) {
            ToastUtil2.show(pageControl.getContext().getString(R.string.download_error));
            return;
        }

        if (which == Dialog.BUTTON_NEGATIVE) {//浏览器下载
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(updateInfo.downloadurl);
            intent.setData(uri);
            // The chooser starts only if some activity can handle the VIEW intent. The new-task
            // flag is needed because the chooser is started from the application context rather
            // than from an activity.
            if (intent.resolveActivity(ApplicationHolder.requireApplication().getPackageManager()) != null) {
                try {
                    Intent create = Intent.createChooser(intent, ApplicationHolder.requireApplication().getString(R.string.about_select_browser));
                    create.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationHolder.requireApplication().startActivity(create);
                } catch (Exception e) {
                    ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.about_start_browser_error));
                }
            } else {
                ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.about_no_browser));
            }
            waitingUpdate = false;
            return;
        }
        // When a standby-update-version is stored and compares at or above the local version, the
        // download address opens in a VIEW intent from the page activity instead of being
        // downloaded in the app.
        String version = ConfigStore.INSTANCE.getString("standby-update-version");
        if (pageControl != null && !TextUtils.isEmpty(version)) {
            if (VersionUtils.compareVersionStrings(version, localVersionname) >= 0) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(updateInfo.downloadurl);
                intent.setData(uri);
                pageControl.getActivity().startActivity(intent);
                return;
            }
        }


        // The progress dialog is built once and reused, and it ignores outside touches and the
        // back key.
        if (pageControl != null && progressDialog == null && showProgressDialog) {
            progressDialog = new CustomProgressDialog(pageControl.getContext());
            progressDialog.setIcon(R.mipmap.img_refresh_pic);
            progressDialog.setMessage(pageControl.getContext().getString(R.string.update_downloading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        // The path is the upgrade directory string plus version.apk with no separator added, e.g.
        // version 2.0.1 gives 2.0.1.apk, so the directory string must already end with a
        // separator. Any earlier file of that name is deleted and an empty one created before the
        // download writes into it.
        String dir = StorageUtils.getUpgradeDir();
        String apkName = updateInfo.version + ".apk";
        File testFile = new File(dir);
        File file = new File(dir + apkName);
        if (!testFile.exists()) {
            testFile.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        startDownLoad(file, updateInfo.downloadurl);
    }

    /**
     * Dropping pageControl makes later checks do nothing and sends a finished download to the else
     * branch of solveTaskEnd. Clearing waitingUpdate also stops a running download loop.
     */
    public void onDestroy() {
        if (pageControl != null) {
            pageControl = null;
        }
        waitingUpdate = false;
    }

    public void setShowProgressDialog(boolean show) {
        this.showProgressDialog = show;
    }

}
