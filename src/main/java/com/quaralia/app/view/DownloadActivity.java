/*
 * Shows and controls a single file download. A presenter created from the pool under
 * "DownloadPresenter" drives the download, and this activity acts as its TimerView, showing the
 * name, size, progress and button states. Progress also arrives as ApiResult events on the
 * EventBus main thread. These are matched against this screen's "url" extra and mapped to
 * showStart with showTimeRange, showPause or showStop. Registration happens in onCreate and is
 * removed in onDestroy. The buttons forward to the presenter's reStart, pause, openFile and
 * transpondFile.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.result.ApiResult;
import com.app.base.common.util.NumberUtil;
import app.base.util.FileSizeUtils;
import app.mvp.contract.TimerView;
import app.ui.binding.DownloadBinding;
import app.factory.pool.PoolRegistry;
import app.navigation.UserSession;
import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/download")
public class DownloadActivity extends FrmBaseActivity implements TimerView {

    /**
     * Inflated in onCreate. All TimerView callbacks write through it.
     */
    public DownloadBinding binding;
    /**
     * Created in onCreate after initView. Click listeners read it only when clicked, so it is set
     * by then.
     */
    public IDownload.IPresenter presenter;

    /**
     * 下载
     */
    public static void go(Context context, String attachGuid, String url, String fileName, String type, boolean reDownloaded, boolean openAfterComplete, boolean defaultStart, String previewUrl) {
        // onReceiveMsg reads the "url" extra back to filter events, so that key and the event's
        // url must stay in step.
        PageRouter.getsInstance().build("/activity/download")
                .withString("attachguid", attachGuid)
                .withString("url", url)
                .withString("filename", fileName)
                .withString("type", type)
                .withBoolean("reDownloaded", reDownloaded)
                .withBoolean("openAfterComplete", openAfterComplete)
                .withBoolean("defaultStart", defaultStart)
                .withString("previewUrl", previewUrl)
                .navigation(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DownloadBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        // The subscriber is registered only when it is not registered already, because EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus
                .getDefault()
                .isRegistered(this)) {
            EventBus
                    .getDefault()
                    .register(this);
        }
        // initView sets the initial button states and listeners before presenter.start can call
        // the show methods.
        initView();

        presenter = createPresenter();
        presenter.start();
    }

    public IDownload.IPresenter createPresenter() {
        return (IDownload.IPresenter) PoolRegistry.presenterPool
                .create("DownloadPresenter", pageControl, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity. The presenter is
        // then released.
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult result) {
        // Only results with code 4101 whose "url" equals this screen's url extra are handled. A
        // missing url is turned into an empty string.
        if (4101 == result.code) {
            String url = result.data.get("url") == null ? "" : result.data.get("url").toString();
            if (TextUtils.equals(getIntent().getStringExtra("url"), url)) {
                // The fallback of -1 matches no branch. State 1 shows progress, 3 calls showPause,
                // and 2 or 0 calls showStop.
                int state = NumberUtil.parseInt(result.data.get("state"), -1);
                //状态信息，sofar、total、speed
                if (state == 1) {
                    int sofar = NumberUtil.parseInt(result.data.get("sofar"), 0);
                    // A fallback total of 1 keeps the ratio in showTimeRange finite when total is
                    // absent.
                    int total = NumberUtil.parseInt(result.data.get("total"), 1);
                    String speed = result.data.get("speed") == null ? "" : result.data.get("speed").toString();
                    showStart();
                    showTimeRange(sofar, total, speed);
                }
                else if (state == 3) {
                    showPause();
                }
                else if (state == 2 || state == 0) {
                    showStop();
                }
            }
        }
    }

    @Override
    public void showTimerMessage(String FileName, String Length) {
        // An empty name gives a generic title and an "unknown" label. The size label is replaced
        // only when Length is non-empty.
        if (TextUtils.isEmpty(FileName)) {
            setTitle(getString(R.string.download_title));
            binding.tvName.setText(getString(R.string.unknown));
        }
        else {
            setTitle(FileName);
            binding.tvName.setText(FileName);
        }
        if (!TextUtils.isEmpty(Length)) {
            binding.tvSize.setText(Length);
        }

        // A result of 0 means no icon matched the file name, so the default image is used.
        int localIcon = FileSizeUtils.getFileIconRes(FileName);
        if (localIcon == 0) {
            localIcon = R.drawable.img_default;
        }
        binding.ivIcon.setImageResource(localIcon);
    }

    @Override
    public void showTimeRange(long sofar, long total, String speed) {
        // The value is cast to float before dividing so the result is not truncated to 0. For
        // example, sofar 250, total 1000 and max 100 give 0.25 × 100 = 25.
        binding.progressBar.setProgress((int) ((float) sofar / total * binding.progressBar.getMax()));
        binding.tvSize.setText(FileSizeUtils.formatSize(total));
        String progress = "(" + FileSizeUtils.formatSize(sofar) + "/" + FileSizeUtils.formatSize(total) + ")";
        binding.tvProgress.setText(progress);
        // The start button's label also gets the progress text. showStart hides that button, and
        // showStop reveals it with this label still in place.
        binding.btnStart.setText(String.format(getString(R.string.download_continue), progress));
    }

    @Override
    public void showStart() {
        binding.tvStatus.setText(getString(R.string.download_downloading));
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.btnPause.setVisibility(View.VISIBLE);
        binding.btnOpen.setVisibility(View.GONE);
        binding.btnTranspond.setVisibility(View.GONE);
        binding.btnStart.setVisibility(View.GONE);
    }

    @Override
    public void showPause() {
        // The bar is filled to max and the progress text cleared, and the pause button gives way
        // to the open button. Transpond appears only when the session reports IM auth.
        binding.progressBar.setProgress(binding.progressBar.getMax());
        binding.tvStatus.setText(getString(R.string.download_openremind));
        binding.tvProgress.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.btnPause.setVisibility(View.GONE);
        binding.btnOpen.setVisibility(View.VISIBLE);
        if (UserSession.getInstance().isIMAuth() || UserSession.getInstance().isIMAuth()) {
            binding.btnTranspond.setVisibility(View.VISIBLE);
        }
        binding.btnStart.setVisibility(View.GONE);
    }

    @Override
    public void showStop() {
        // Everything is hidden except the start button, whose label is left as it was.
        binding.tvStatus.setText("");
        binding.tvProgress.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.btnPause.setVisibility(View.GONE);
        binding.btnOpen.setVisibility(View.GONE);
        binding.btnTranspond.setVisibility(View.GONE);
        binding.btnStart.setVisibility(View.VISIBLE);
    }

    /**
     * The starting state matches showStop, but the start button gets its initial label.
     */
    public void initView() {
        binding.tvStatus.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.btnPause.setVisibility(View.GONE);
        binding.btnOpen.setVisibility(View.GONE);
        binding.btnTranspond.setVisibility(View.GONE);
        binding.btnStart.setVisibility(View.VISIBLE);
        binding.btnStart.setText(getString(R.string.download_start));

        binding.btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reStart();
            }
        });

        binding.btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pause();
            }
        });

        binding.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFile();
            }
        });

        binding.btnTranspond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.transpondFile();
            }
        });
    }
}
