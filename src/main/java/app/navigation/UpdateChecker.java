/*
 * Asks the server for the latest version, compares it with the installed version name and, when it
 * is newer, shows an update dialog whose buttons lead to a same-day skip, a browser download or an
 * in-app OkDownload download that checks MD5 and launches the installer. Calls run in this order:
 * checkUpdate, requestUpdate, onUpdateChecked, showUpdateDialog, onClick, handleTaskEnd. The
 * updating flag keeps checks and dialogs from overlapping. It is set when a check starts, the
 * dialog opens or a download starts, and cleared on a response, on dismiss, on skip and at task
 * end. release nulls pageHost, and the later steps test it before touching UI.
 */
package app.navigation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.api.ApiClient;
import app.auth.refresh.NetworkTransformers;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.base.util.FileSizeUtils;
import com.app.base.common.util.AppVersionUtil;
import com.app.base.common.util.DateUtils;
import com.app.base.common.util.NumberUtil;
import com.app.base.common.util.StorageUtils;
import com.app.base.common.util.ToastUtil2;
import floatwindow.applet.AppCore;
import floatwindow.applet.FloatAppletManager;
import app.core.callback.ResponseCallback;
import com.app.base.net.observer.BaseDataObserver;
import app.page.base.PageControl;
import app.service.ServiceRegistry;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.ui.dialog.widget.CustomProgressDialog;
import app.core.frame.util.security.Md5Utils;

import com.liulishuo.okdownload.DownloadTask;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 更新检查管理器
 * <p>
 * 负责：
 * <ul>
 *     <li>请求版本信息并与当前版本比较</li>
 *     <li>显示更新弹窗</li>
 *     <li>下载 APK、校验 MD5 并安装</li>
 * </ul>
 */
public class UpdateChecker implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Read once in the constructor and compared segment by segment with the server version in
     * hasNewVersion.
     */
    private final String currentVersion;
    private PageControl pageHost;
    private UpdateBean updateInfo;
    private CustomProgressDialog dialog;
    /**
     * Re-entry guard: checkUpdateWithCallback and showUpdateDialog do nothing while it is true.
     */
    private boolean updating = false;
    /**
     * When true, onUpdateChecked shows a toast if no newer version exists.
     */
    private boolean showNoUpdateTip = true;
    /**
     * The progress dialog is built and updated only when this is true.
     */
    private boolean showProgress = false;
    /**
     * Lets handleTaskEnd run once per download, since both progress and taskEnd can report
     * completion.
     */
    private boolean taskRunning = false;
    /**
     * When true, onUpdateChecked ignores the same-day skip record.
     */
    private boolean skipCancelCheck;

    public UpdateChecker(PageControl pageControl) {
        this.pageHost = pageControl;
        this.currentVersion = AppVersionUtil.getVersionName(pageControl.getContext());
    }

    // ======================== 公开 API ========================

    /**
     * 检查版本更新
     */
    public void checkUpdate() {
        checkUpdateWithCallback(null);
    }

    /**
     * 检查版本更新（带回调）
     * <p>
     * 根据 ICommonInfoProvider 与 VersionUtils 的判断选择请求接口，并通过回调通知结果。
     *
     * @param callback 版本检查结果回调
     */
    public void checkUpdateWithCallback(ResponseCallback<UpdateBean> callback) {
        // A call made while a check is running returns without calling the callback.
        if (pageHost == null || updating) {
            return;
        }
        updating = true;

        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // The gray-release endpoint is used only for a logged-in user with gray update enabled.
        if (provider.isLogin() && VersionUtils.isGrayUpdateEnabled()) {
            requestUpdate(ApiClient.checkGrayUpdate(), callback);
        } else {
            requestUpdate(ApiClient.checkUpdate(), callback);
        }
    }

    /**
     * 请求版本信息
     */
    public void requestUpdate(io.reactivex.Observable<BaseData<UpdateBean>> observable, ResponseCallback<UpdateBean> callback) {
        if (observable != null) {
            observable.compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<UpdateBean>() {
                        @Override
                        public void onSuccess(UpdateBean bean) {
                            // The bean is only stored; a callback receives null, and the dialog
                            // path runs only when no callback was given.
                            setUpdateInfo(bean);
                            updating = false;
                            if (callback != null) {
                                callback.onResponse(null);
                            } else if (pageHost != null && pageHost.getActivity() != null && !pageHost.getActivity().isFinishing()) {
                                onUpdateChecked();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg, JsonObject data) {
                            updating = false;
                            if (callback != null) {
                                callback.onFailure(errorCode, msg, data);
                            } else {
                                if (pageHost != null) {
                                    pageHost.showToast(msg);
                                }
                            }
                        }
                    });
        } else {
            // A null observable clears the guard and reports code 0 to a callback, if there is
            // one.
            updating = false;
            if (callback != null) {
                callback.onFailure(0, "service is null", new JsonObject());
            }
        }
    }

    /**
     * 检查是否有新版本
     *
     * @return 是否有新版本
     */
    public boolean hasNewVersion() {
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.version) && !TextUtils.isEmpty(currentVersion)) {
            // Example: server "2.10" and current "2.9.1" give 2=2, then 10>9, so true; "2.0" and
            // "2.0.0" pad the missing segment with 0 and are equal, so false. A segment that
            // parses to -1 on either side makes the result false.
            String[] arr1 = updateInfo.version.split("\\.");
            String[] arr2 = currentVersion.split("\\.");
            int length1 = arr1.length;
            int length2 = arr2.length;
            int maxLength = Math.max(length1, length2);
            for (int i = 0; i < maxLength; i++) {
                int num1 = i < length1 ? NumberUtil.parseInt(arr1[i], -1) : 0;
                int num2 = i < length2 ? NumberUtil.parseInt(arr2[i], -1) : 0;
                if (num1 != -1 && num2 != -1) {
                    if (num1 != num2) {
                        return num1 > num2;
                    }
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 是否正在更新
     *
     * @return 是否正在更新
     */
    public boolean isUpdating() {
        return updating;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Later network and download callbacks see the null host and skip their UI work.
        if (pageHost != null) {
            pageHost = null;
        }
    }

    /**
     * 安装 APK
     *
     * @param file APK 文件
     */
    public void installApk(File file) {
        Uri uri = FileSizeUtils.getFileUri(file);
        Intent intent = FileSizeUtils.getInstallIntent(uri);
        // Started from the application context, so no host page is needed.
        ApplicationHolder.requireApplication().startActivity(intent);
    }

    // ======================== DialogInterface 回调 ========================

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The neutral button stores today's yyyyMMdd date under loginid + version +
        // "UpdateCancel"; onUpdateChecked compares against it and stays silent for the rest of
        // that day.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            // 记录本日已取消，当天不再提示
            String cancelKey = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid") + updateInfo.version + "UpdateCancel";
            ConfigStore.INSTANCE.putString(cancelKey, DateUtils.formatDate(new Date(), "yyyyMMdd"));
            updating = false;
            return;
        }

        // With no download URL, a toast is shown and neither download path runs.
        if (pageHost != null && TextUtils.isEmpty(updateInfo.downloadurl)) {
            ToastUtil2.show(pageHost.getContext().getString(R.string.download_error));
            return;
        }

        // The negative button opens the URL through a browser chooser. A forced update clears
        // updating first so that showUpdateDialog passes its guard and the dialog comes back.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // 跳转浏览器下载
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri downloadUri = Uri.parse(updateInfo.downloadurl);
            intent.setData(downloadUri);
            if (intent.resolveActivity(ApplicationHolder.requireApplication().getPackageManager()) != null) {
                try {
                    Intent intentChooser = Intent.createChooser(intent, ApplicationHolder.requireApplication().getString(R.string.about_select_browser));
                    intentChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationHolder.requireApplication().startActivity(intentChooser);
                } catch (Exception e) {
                    ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.about_start_browser_error));
                }
            } else {
                ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.about_no_browser));
            }
            if (updateInfo.isforce == 1) {
                updating = false;
                showUpdateDialog();
            }
            return;
        }

        // 配置了备用更新版本且不低于当前版本时，直接交给系统打开下载地址
        String standbyVersion = ConfigStore.INSTANCE.getString("standby-update-version");
        // When a standby version is configured and is not lower than the current one, the URL is
        // handed to the system viewer and the in-app download is skipped.
        if (pageHost != null && !TextUtils.isEmpty(standbyVersion) && VersionUtils.compareVersionStrings(standbyVersion, currentVersion) >= 0) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri downloadUri = Uri.parse(updateInfo.downloadurl);
            intent.setData(downloadUri);
            pageHost.getActivity().startActivity(intent);
            return;
        }

        // The progress dialog is created once and reused by later downloads.
        if (pageHost != null && dialog == null && showProgress) {
            dialog = new CustomProgressDialog(pageHost.getContext());
            dialog.setIcon(R.mipmap.img_refresh_pic);
            dialog.setMessage(pageHost.getContext().getString(R.string.update_downloading));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        // The file is named after the server version; an existing copy is deleted so the download
        // writes a new file.
        String filePath = StorageUtils.getUpgradeDir() + updateInfo.version + ".apk";
        File outputFile = new File(filePath);
        if (outputFile.exists()) {
            outputFile.delete();
        }

        // 下载任务
        DownloadTask.Builder builder = new DownloadTask.Builder(updateInfo.downloadurl, outputFile);
        // Progress callbacks come at most every 150 ms on the UI thread, and a finished task is
        // downloaded again instead of being passed.
        builder.setMinIntervalMillisCallbackProcess(150);
        builder.setPassIfAlreadyCompleted(false);
        builder.setAutoCallbackToUIThread(true);
        DownloadTask task = builder.build();
        // Cancelling any task with the same id and removing its breakpoint makes the download
        // start from byte 0 instead of resuming.
        com.liulishuo.okdownload.OkDownload.with().downloadDispatcher().cancel(task.getId());
        com.liulishuo.okdownload.OkDownload.with().breakpointStore().remove(task.getId());

        task.enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
            private long totalLength;

            @Override
            public void taskStart(DownloadTask task) {
                // Arms handleTaskEnd; it does nothing until this is set.
                taskRunning = true;
                updating = true;
                if (showProgress && dialog != null) {
                    dialog.show();
                    dialog.resetProgress();
                    dialog.setProgress(0, 0.0);
                }
            }

            @Override
            public void infoReady(DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // A total length of -1 means the size is unknown, and progress then shows an
                // indeterminate bar.
                this.totalLength = info.getTotalLength();
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, com.liulishuo.okdownload.SpeedCalculator context) {
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo block, com.liulishuo.okdownload.SpeedCalculator context) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, com.liulishuo.okdownload.SpeedCalculator context) {
                if (showProgress && dialog != null) {
                    if (totalLength == -1L) {
                        dialog.setIndeterminate(true);
                    } else {
                        String totalKb = FileSizeUtils.formatSize(totalLength);
                        // Example: 5,000,000 of 10,000,000 bytes with a max of 100 sets progress
                        // 50. The size text drops its last character and is parsed as a double, so
                        // it must end in exactly one unit character.
                        float percent = (float) currentOffset / (float) totalLength;
                        dialog.setProgress((int) (percent * (float) dialog.getMax()), Double.parseDouble(totalKb.substring(0, totalKb.length() - 1)));
                    }
                }
                // Completion can be detected here as well as in taskEnd; taskRunning makes
                // whichever call comes first do the work.
                if (currentOffset == totalLength) {
                    handleTaskEnd(task, com.liulishuo.okdownload.core.cause.EndCause.COMPLETED);
                }
            }

            @Override
            public void taskEnd(DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, Exception realCause, com.liulishuo.okdownload.SpeedCalculator context) {
                handleTaskEnd(task, cause);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismiss of the update dialog clears the guard, so a new check can run.
        updating = false;
    }

    // ======================== Getter/Setter ========================

    public void setSkipCancelCheck(boolean skip) { this.skipCancelCheck = skip; }

    public void setShowProgress(boolean show) {
        this.showProgress = show;
    }

    public void setShowNoUpdateTip(boolean show) {
        this.showNoUpdateTip = show;
    }

    public void setUpdateInfo(UpdateBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    // ======================== 内部方法 ========================

    /**
     * 显示更新弹窗
     */
    public void showUpdateDialog() {
        if (!updating && pageHost != null) {
            updating = true;
            Activity activity = pageHost.getActivity();
            // A forced update shows the dialog on the top activity, finishes and clears activities
            // when a main task id exists, hides the floating window and makes the dialog
            // non-cancelable.
            if (updateInfo.isforce == 1) {
                activity = AppCore.getTopActivity();
                if (ServiceRegistry.requireService(ICommonInfoProvider.class).getMainTaskId() > 0) {
                    AppCore.finishAll();
                    AppCore.clearAll();
                }
                FloatAppletManager.dismissFloatWindow();
            }
            DialogUtil.showIconDialog(activity, R.mipmap.img_update_pic,
                    0, updateInfo.isforce == 1 ? 0 : 1, pageHost.getContext().getString(R.string.about_hasnew) + ":V" + updateInfo.version, updateInfo.updatedesc, updateInfo.isforce != 1, pageHost.getContext().getString(R.string.update_now), pageHost.getContext().getString(R.string.about_skip_browser), this, this, this);
        }
    }

    /**
     * 任务结束（成功/失败）
     */
    private synchronized void handleTaskEnd(DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause) {
        // synchronized together with taskRunning ensures a second end report for the same download
        // returns here.
        if (!taskRunning) return;
        taskRunning = false;
        task.setTag(null);
        updating = false;

        // On failure, or after release, the progress dialog is closed and the update dialog is
        // offered again; with a null host showUpdateDialog does nothing.
        if (pageHost == null || cause != com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
            // 下载失败或页面已释放
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (pageHost != null) {
                ToastUtil2.show(task.getFilename() + pageHost.getContext().getString(R.string.download_error));
            }
            showUpdateDialog();
            return;
        }

        if (dialog != null && dialog.isShowing() && pageHost.getActivity() != null && !pageHost.getActivity().isFinishing()) {
            dialog.dismiss();
        }

        // The host may still exist while its context is gone; installation is then skipped.
        if (pageHost.getContext() == null) return;

        File output = task.getFile();

        // MD5 校验
        if (TextUtils.isEmpty(updateInfo.md5)) {
            installApk(output);
        } else {
            String newMD5 = "";
            try {
                newMD5 = Md5Utils.computeMd5(output);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            if (TextUtils.equals(newMD5, updateInfo.md5)) {
                installApk(output);
            } else {
                Activity tempActivity = pageHost.getActivity();
                if (tempActivity != null) {
                    DialogUtil.showConfirmDialog(tempActivity, tempActivity.getString(R.string.prompt),
                            tempActivity.getString(R.string.download_md5_error), true,
                            ApplicationHolder.requireApplication().getString(R.string.confirm), ApplicationHolder.requireApplication().getString(R.string.cancel),
                            (dialog, which) -> installApk(output),
                            (dialog, which) -> showUpdateDialog());
                }
            }
        }
    }

    /**
     * 版本检查完成
     */
    public void onUpdateChecked() {
        if (hasNewVersion()) {
            // A skip recorded today for this user and version returns without a dialog.
            if (!skipCancelCheck) {
                String cancelKey = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid") + updateInfo.version + "UpdateCancel";
                if (TextUtils.equals(ConfigStore.INSTANCE.getString(cancelKey), DateUtils.formatDate(new Date(), "yyyyMMdd"))) {
                    return;
                }
            }
            showUpdateDialog();
        } else {
            // No newer version clears the guard and, if enabled, toasts that the app is up to
            // date.
            updating = false;
            if (pageHost != null && showNoUpdateTip) {
                pageHost.showToast(pageHost.getContext().getString(R.string.about_noupdate));
            }
        }
    }
}
