/*
 * Shows the signed-in user's login id, a status text and a total cache size, and sends taps on its
 * rows to configured web pages, the about page, a cache wipe or app exit. onCreate inflates the
 * binding before initView and the presenter run, because both write into its views. The cache
 * figure comes from getFileSize, which sums several cache locations. It is computed again after a
 * wipe so the label shows what is left.
 */
package com.quaralia.workarea.project.view;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.base.ConfigStore;
import com.app.base.common.util.StorageUtils;
import app.base.frame.util.local.LocalDataCleaner;
import app.base.util.FileSizeUtils;
import app.base.frame.util.storage.WebViewCleaner;
import app.service.ServiceRegistry;
import app.mall.binding.MallSettingBinding;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.project.impl.IMallSetting;
import com.quaralia.workarea.project.presenter.MallSettingPresenter;
import com.quaralia.workarea.sc.bj.R;

import java.io.File;

public class MallSettingActivity
        extends FrmBaseActivity
        implements IMallSetting.IView {

    /**
     * Created in onCreate with this activity as its view, only after the binding exists and
     * initView has filled it.
     */
    public MallSettingPresenter presenter;

    /**
     * Holds the inflated layout. It is null until onCreate, and every view access below goes
     * through it.
     */
    public MallSettingBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setLayout and initView, which read its root and its child
        // views.
        mBinding = MallSettingBinding.inflate(getLayoutInflater());
        setLayout(mBinding.getRoot());
        pageControl.getPage().reset();

        initView();

        // Built after initView so the presenter starts against views that are already filled.
        presenter = new MallSettingPresenter(this);
        presenter.start();
    }

    // 设置界面
    @Override
    public void initView() {
        String userName =
                ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson()
                        .optString("loginid");
        // Walks the cache directories on the calling thread to show the starting total.
        mBinding.tvCache.setText(getFileSize());
        mBinding.tvName.setText(userName);
        mBinding.ivIcon.setImageResource(R.mipmap.img_mall_user_icon);
    }

    @Override
    public void showUserStatus(String status) {
        // Takes plain text from the caller and sets it on the label as given.
        mBinding.ivUserStatus.setText(status);
    }

    /**
     * The text and the icon of a row share one branch below, so tapping either does the same
     * thing. Each id listed here has a branch.
     */
    @OnClick({
            R.id.iv_back,
            R.id.tv_my_address,
            R.id.iv_my_address,
            R.id.tv_edit_password,
            R.id.iv_edit_password,
            R.id.ll_clear_cache,
            R.id.tv_about_us,
            R.id.iv_about_us,
            R.id.btn_quit_login
    })
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_edit_password || v.getId() == R.id.iv_edit_password) {
            // The target URLs come from ConfigStore keys, so the pages they open change through
            // config without code changes.
            EJSWebLoader.go(getContext(), ConfigStore.INSTANCE.getString("changepassword_url"));
        } else if (v.getId() == R.id.tv_my_address || v.getId() == R.id.iv_my_address) {
            EJSWebLoader.go(getContext(), ConfigStore.INSTANCE.getString("address_url"));
        } else if (v.getId() == R.id.ll_clear_cache) {
            cleanCache();
        } else if (v.getId() == R.id.btn_quit_login) {
            // Exit runs only from the confirm callback. The second listener is passed as null.
            DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(
                    R.string.prompt), pageControl.getContext().getString(R.string.user_quit), (dialogInterface, i) -> {
                EpointAppManager.getInstance().exitApp();
            }, null);
        } else if (v.getId() == R.id.tv_about_us || v.getId() == R.id.iv_about_us) {
            PageRouter.getsInstance().build("/activity/aboutActivity").navigation(getContext());
        }
    }

    //清除缓存
    private void cleanCache() {
        // The dialog message is the current total from getFileSize, so the size is shown before
        // the user confirms.
        DialogUtil.showConfirmDialog(pageControl.getContext(), "立即清理缓存文件", getFileSize(),
                (dialogInterface, i) -> {
                    // These steps run one after another inside the confirm callback. If one
                    // throws, later steps do not run and earlier ones stay done.
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    StorageUtils.clearTempDirs();
                    FileSizeUtils.delete(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
                    pageControl.getContext().deleteDatabase("webview.db");
                    pageControl.getContext().deleteDatabase("webviewCache.db");

                    WebViewCleaner.getInstance().clearCache();
                    WebViewCleaner.getInstance().clearCookies();
                    LocalDataCleaner.getInstance().clean();
                    pageControl.showToast(pageControl.getContext().getString(R.string.set_clear_cache_success));

                    // Recomputed instead of set to zero, so the label shows whatever the measured
                    // sources still hold.
                    mBinding.tvCache.setText(getFileSize());
                }, null);
    }

    //获取缓存文件大小
    private String getFileSize() {
        // Sums four sources: the image-loader disk cache, the app cache dir, the parent of Glide's
        // photo cache dir and the StorageUtils total. It formats the sum once at the end.
        long dbCahce = 0, tempCache = 0, fileCache = 0, storageCache = 0;
        dbCahce += FileSizeUtils
                .getSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        tempCache += FileSizeUtils.getSize(new File(getContext().getCacheDir().getAbsolutePath()));
        File cacheDir = Glide.getPhotoCacheDir(getContext());
        // Glide returns null when no cache dir is available, and that source then adds 0.
        if (cacheDir != null) {
            fileCache += FileSizeUtils.getSize(cacheDir.getParentFile());
        }
        storageCache += StorageUtils.getCacheSize();
        return FileSizeUtils.formatSize(dbCahce + tempCache + fileCache + storageCache);
    }

}
