/*
 * Runs a single-file download page on top of OkDownload. The model is built from the activity
 * intent. `start` builds the task, shows any stored progress, and starts downloading when the
 * model asks for auto-download. `startDownload` enqueues a listener that reports progress through
 * EventBus posts from `sendBroadcast`. When the server's reply lacks a usable Content-Range, the
 * listener restarts as a single-connection download; when a resume precondition fails, it switches
 * to `Downloader.download2`. Both paths end in `onDownloadComplete`. The `task` field is replaced
 * on restart, and `pause`, `openFile`, `transpondFile` and `onDestroy` act on whichever task the
 * field holds when they run.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.ApplicationHolder;
import app.base.util.FileSizeUtils;
import com.app.base.common.util.StorageUtils;
import com.app.base.common.util.ToastUtil2;
import app.contact.presenter.DownloadModelImpl;
import app.download.Downloader;
import com.quaralia.plugin.router.PluginRouter;
import app.mvp.contract.DownloadModel;
import app.mvp.contract.TimerView;
import app.net.OkHttpUtil;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;
import app.result.ApiResult;
import app.core.module.widget.share.MessageRepository;
import app.navigation.UserSession;

import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.exception.ResumeFailedException;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件下载类
 */
public class DownloadPresenter implements IDownload.IPresenter {
    public DownloadModel model;
    public TimerView     iView;
    public PageControl   control;
    /**
     * Taken from the "previewUrl" intent extra; when it is non-empty, the first right-hand header
     * text becomes a preview button.
     */
    public String        previewUrl = "";
    /**
     * Null until `initTask` runs. `onDestroy`, `openFile` and `transpondFile` dereference it
     * unchecked, so `start` must come first.
     */
    public  DownloadTask  task;

    public DownloadPresenter(PageControl control, TimerView iView) {
        this.iView = iView;
        this.control = control;
        model = new DownloadModelImpl(control.getActivity()
                .getIntent());
        previewUrl = control.getActivity()
                .getIntent()
                .getStringExtra("previewUrl");
        if (!TextUtils.isEmpty(previewUrl)) {
            control.getPage()
                    .getViewHolder().rightTexts[0].setText(control.getContext()
                            .getString(R.string.download_preview));
            control.getPage()
                    .getViewHolder().rightTexts[0].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            previewFile();
                        }
                    });
            control.getPage()
                    .getViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        }

    }

    public DownloadTask getTask() {
        return task;
    }

    public DownloadModel getModel() {
        return model;
    }

    public TimerView getiView() {
        return iView;
    }

    public PageControl getControl() {
        return control;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    @Override
    public void start() {
        if (iView != null) {
            iView.showTimerMessage(model.getFileName(), null);
        }

        // The order matters: `initStatus` and `startDownload` both read the task that `initTask`
        // creates.
        initTask();
        initStatus();
        if (model.isAutoDownload()) {
            if (iView != null) {
                iView.showStart();
            }
            startDownload();
        }
    }


    @Override
    public void onDestroy() {
        // The tag is removed before cancelling so that `taskEnd` does not read this cancel as a
        // "redownload" request and start a new download.
        if (task.getConnectionCount() != 0) {
            task.removeTag();

            task.cancel();
        }
        if (this.iView != null) {
            this.iView = null;
        }

        if (this.control != null) {
            this.control = null;
        }
    }

    @Override
    public void openFile() {
        if (control != null) {
            // Covers both a task with no resolved file and a file deleted after download.
            if (task.getFile() == null || !task.getFile()
                    .exists()) {
                control.showToast(control.getContext()
                        .getString(R.string.file_not_found));
            } else if (!FileSizeUtils.openFile(control.getActivity(), task.getFile())) {
                control.showToast(control.getContext()
                        .getString(R.string.file_open_fail));

            }
        }

    }

    /**
     * Values sent under the "state" key of each broadcast.
     */
    public static final int STATE_DOWNLOAD_ERROR    = 0;
    public static final int STATE_DOWNLOAD_PROGRESS = 1;
    public static final int STATE_DOWNLOAD_PAUSE    = 2;
    public static final int STATE_DOWNLOAD_COMPLETE = 3;

    /**
     * 发送广播告知下载进度
     */
    public void sendBroadcast(int state, long current, long total, String progressStr) {

        // Every event carries the state and the download url, so subscribers can match it to their
        // own file. sofar, total and speed are added only for progress events.
        ApiResult apiResult = new ApiResult(4101);
        Map<String, Object> data = new HashMap<>();
        data.put("state", state);
        data.put("url", model.getUrl());
        if (state == STATE_DOWNLOAD_PROGRESS) {
            data.put("sofar", current);
            data.put("total", total);
            data.put("speed", progressStr);
        }
        apiResult.data = data;
        org.greenrobot.eventbus.EventBus.getDefault()
                .post(apiResult);

    }

    public void initStatus() {
        StatusUtil.Status taskStatus = StatusUtil.getStatus(task);

        // For a finished task the view shows the finished state and the file size. The early
        // return happens only when a view is attached.
        if (taskStatus == StatusUtil.Status.COMPLETED) {
            if (iView != null) {
                iView.showPause();
                if (task.getFile() != null) {
                    iView.showTimerMessage(model.getFileName(), FileSizeUtils.formatSize(task.getFile()
                            .length()));
                }
                return;
            }
        }
        // Stored breakpoint data means a partial download. Its offset and total fill the progress
        // display, and the view shows the stopped state.
        BreakpointInfo info = StatusUtil.getCurrentInfo(task);
        if (info != null) {
            if (iView != null) {
                iView.showTimeRange(info.getTotalOffset(), info.getTotalLength(), null);
                iView.showStop();
            }
        }
    }

    /**
     * Authorization is sent only when `OkHttpUtil` marks the url as the app's own server; the
     * User-Agent is sent for every url. The target path is the attachment directory for the
     * model's type plus its relative path.
     */
    public void initTask() {
        Map<String, List<String>> headerMap = new HashMap<>();
        List<String> valueList = new ArrayList<>();
        valueList.add(OkHttpUtil.getAuthorization());
        List<String> userAgentList = new ArrayList<>();
        userAgentList.add("DemoMobile/Platform_ANDROID");
        if (OkHttpUtil.isAppServer(model.getUrl())) {
            headerMap.put("Authorization", valueList);
        }
        headerMap.put("User-Agent", userAgentList);
        String parentPath = StorageUtils.getAttachDirOf(model.getType()) + model.getRelativePath();
        DownloadTask.Builder builder = new DownloadTask.Builder(model.getUrl(), parentPath, model.getFileName());
        // Progress callbacks come at most about every 150 ms.
        builder.setMinIntervalMillisCallbackProcess(150);
        // When re-download is requested, a file that is already complete is fetched again instead
        // of being passed as done.
        builder.setPassIfAlreadyCompleted(!model.isReDownload());
        builder.setHeaderMapFields(headerMap);
        task = builder.build();
    }

    @Override
    public void pause() {
        if (this.iView != null) {
            this.iView.showStop();
        }
        if (task != null) {
            task.cancel();
            // A single-connection task exists only after the server lacked range support, so it
            // cannot resume. Its queue entry, breakpoint record and partial file are all removed,
            // and the next start begins from zero.
            if (task.getSetConnectionCount() != null && task.getSetConnectionCount() == 1) {
                OkDownload.with()
                        .downloadDispatcher()
                        .cancel(task.getId());
                OkDownload.with()
                        .breakpointStore()
                        .remove(task.getId());
                File file = task.getFile();
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }


    @Override
    public void reStart() {
        if (this.iView != null) {
            this.iView.showStart();
        }
        startDownload();
    }

    /**
     * 预览文件
     */
    public void previewFile() {
        String fileFormat = "";
        String fileName = model.getFileName();
        // The extension is taken from the last dot and lowercased, e.g. "Report.PDF" gives ".pdf".
        // A name with no dot, or one ending in a dot, gives an empty format, which is refused.
        if (fileName.contains(".") && !fileName.endsWith(".")) {
            fileFormat = fileName.substring(fileName.lastIndexOf("."))
                    .toLowerCase();
        }
        if (TextUtils.isEmpty(fileFormat) || !(".doc.docx.rtf.xls.xlsx.ppt.pptx.pdf.zip.rar.7z.wps.txt.png.jpg.jpeg.gif").contains(fileFormat)) {
            if (control != null) {
                control.showToast(control.getContext()
                        .getString(R.string.download_preview_unable));
                return;
            }
        }
        if (control != null) {
            // The preview page gets the preview url, the file name and the download url.
            PreviewFileActivity.go(control.getContext(), previewUrl, fileName, model.getUrl(), "2", false);
        }
    }


    /**
     * 开始下载的监听
     */
    public void startDownload() {

        // Each call creates a new listener, which is how a rebuilt task is started again.
        task.enqueue(new DownloadListener4WithSpeed() {

            // Kept from `infoReady` because `progress` only receives the current offset.
            public long totalBytes;

            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> requestHeaderFields) {
                super.connectTrialEnd(task, responseCode, requestHeaderFields);
                /**
                 * 检查响应头中的 Content-Range，服务端不支持断点续传时改为重新下载
                 */
                Integer status = task.getSetConnectionCount();
                // A single-connection task was already rebuilt for a server without ranges, so the
                // check is skipped to avoid another restart.
                if (status != null && task.getSetConnectionCount() == 1) {
                    //已按单连接重新下载，不再检查
                    return;
                }
                boolean findRange = false;
                // A range counts as supported only if a content-range header (any case) has a
                // value with "/", as in "bytes 0-0/2048".
                if (requestHeaderFields.toString()
                        .toLowerCase()
                        .contains("content-range")) {
                    for (String value : requestHeaderFields.keySet()) {
                        if ("content-range".equalsIgnoreCase(value)) {
                            for (String text : requestHeaderFields.get(value)) {
                                if (text.contains("/")) {
                                    findRange = true;
                                    break;
                                }
                            }
                            break;
                        }

                    }
                }
                // The tag tells `taskEnd` to rebuild the task with one connection and start again
                // rather than report a pause.
                if (!findRange) {
                    // 服务端不支持，断点下载
                    task.setTag("redownload");
                    task.cancel();
                }
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // The first broadcast reports the offset already on disk, which is non-zero when
                // resuming from a breakpoint.
                totalBytes = info.getTotalLength();
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, info.getTotalOffset(), totalBytes, null);
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
            }

            /**
             * @param task 所对应的任务
             * @param currentOffset 此次下载的进度
             * @param taskSpeed 下载的具体信息，有下载速度
             */
            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                // The speed text from the calculator is sent as the progress string.
                String progressStr = taskSpeed.speed();
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, currentOffset, totalBytes, progressStr);
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo block, @NonNull SpeedCalculator blockSpeed) {
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                // When the server rejects the resume precondition, the download switches to
                // `Downloader.download2` with the same parent path and file name. Each emitted
                // result broadcasts progress, an error broadcasts the error state and shows a
                // toast, and completion goes through `onDownloadComplete`.
                if (cause == EndCause.ERROR && realCause instanceof ResumeFailedException) {
                    if (((ResumeFailedException) realCause).getResumeFailedCause() == ResumeFailedCause.RESPONSE_PRECONDITION_FAILED) {
                        String attachDir = StorageUtils.getAttachDirOf(model.getType());
                        String parentPath = attachDir + model.getRelativePath();
                        Downloader.INSTANCE.download2(model.getUrl(), parentPath, model.getFileName())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    // success
                                    sendBroadcast(STATE_DOWNLOAD_PROGRESS, result.getDownloaded(), result.getTotal(), "");
                                    result.getPath();
                                }, error -> {
                                    // error
                                    sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                                    if (control != null) {
                                        control.showToast(control.getContext()
                                                .getString(R.string.download_error));
                                    }
                                }, () -> {
                                    // complete file
                                    onDownloadComplete(task, R.string.download_error, R.string.file_open_fail);
                                });
                        return;
                    }
                }
                // Clears the dispatcher entry and the stored breakpoint so the rebuilt task starts
                // clean. It then replaces the field with a one-connection copy, clears the copy's
                // tag and starts it with a new listener.
                if (task.getTag() != null && TextUtils.equals("redownload", task.getTag()
                        .toString())) {
                    OkDownload.with()
                            .downloadDispatcher()
                            .cancel(task.getId());
                    OkDownload.with()
                            .breakpointStore()
                            .remove(task.getId());
                    DownloadTask.Builder builder = task.toBuilder();
                    builder.setConnectionCount(1);
                    DownloadPresenter.this.task = builder.build();
                    DownloadPresenter.this.task.removeTag();
                    startDownload();
                } else {
                    //结束原因--完成
                    task.setTag(null);
                    if (cause == EndCause.COMPLETED) {
                        onDownloadComplete(task, R.string.download_error, R.string.file_open_fail);
                    } else if (cause == EndCause.CANCELED) {
                        sendBroadcast(STATE_DOWNLOAD_PAUSE, 0, 0, null);
                    } else {
                        sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                        if (control != null) {
                            control.showToast(control.getContext()
                                    .getString(R.string.download_error));
                        }
                    }
                }
            }
        });

    }

    /**
     * `id` is the message shown when the task has no file; `st` is the message shown when opening
     * the finished file fails.
     */
    private void onDownloadComplete(@NonNull DownloadTask task, int id, int st) {
        if (task.getFile() == null) {
            sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
            if (control != null) {
                control.showToast(control.getContext()
                        .getString(id));
            }
        } else {
            // A missing file is passed to `FileSizeUtils.handleMissingFile`, but the complete
            // state is still broadcast.
            if (!task.getFile()
                    .exists()) {
                FileSizeUtils.handleMissingFile(task.getFile()
                        .getAbsolutePath());
            }
            sendBroadcast(STATE_DOWNLOAD_COMPLETE, 0, 0, null);
            // Opens the file automatically only when the model asks for it and the page is still
            // attached.
            if (model != null && model.isOpenAfterDownload() && control != null) {
                if (!FileSizeUtils.openFile(control.getActivity(), task.getFile())) {
                    if (control != null) {
                        control.showToast(control.getContext()
                                .getString(st));
                    }
                }
            }
        }
    }

    @Override
    public void transpondFile() {
        if (control != null) {
            if (task.getFile() == null || !task.getFile()
                    .exists()) {
                control.showToast(control.getContext()
                        .getString(R.string.file_not_found));
            } else {
                // Before forwarding, the login state is asked from the plugin named by the user
                // session; a state of "1" allows the send, anything else shows a toast, and a
                // failed call does nothing.
                Map<String, String> paramMap = new HashMap<>(1);
                paramMap.put("method", "getLoginState");
                PluginRouter.getInstance()
                        .invoke(control.getContext(), UserSession.getInstance()
                                .getPluginName(), "provider", "serverOperation", paramMap, new ResponseCallback<JsonObject>() {
                                    @Override
                                    public void onResponse(JsonObject jsonObject) {
                                        if (jsonObject != null && jsonObject.has("state") && TextUtils.equals(jsonObject.get("state")
                                                .getAsString(), "1")) {
                                            // Cleared first so that nothing left from an earlier
                                            // share goes out with this file.
                                            MessageRepository.getInstance()
                                                    .clear();
                                            MessageRepository.getInstance().filePath = task.getFile().getAbsolutePath();
                                            MessageRepository.getInstance().prepare();
                                            SendToActivity.startWithSlideIn(control.getActivity());
                                        } else {
                                            ToastUtil2.show(ApplicationHolder.requireApplication()
                                                    .getString(R.string.main_no_create_group));
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {

                                    }
                                });
            }
        }
    }


}
