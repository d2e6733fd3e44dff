/*
 * Settings presenter that shows a value from a CacheSizeProvider and, once the user confirms,
 * wipes image, temp, app-cache, WebView and locally stored data. start() pushes the model's
 * getToken() text to the view. clearCahce() opens a confirm dialog whose positive action runs
 * every clearing step, shows a success toast, and re-reads the same model value so the view is
 * refreshed.
 */
package com.quaralia.app.presenter;

import com.app.base.common.util.StorageUtils;
import app.base.frame.util.local.LocalDataCleaner;
import app.base.util.FileSizeUtils;
import app.base.frame.util.storage.WebViewCleaner;
import app.mvp.contract.AccountNoticeView;
import app.mvp.contract.TokenProvider;
import app.contact.presenter.CacheSizeProvider;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.quaralia.app.R;
import com.quaralia.app.impl.IOtherSetting;

import java.io.File;

public class OtherSettingPresenter implements IOtherSetting.IPresenter {

    public final TokenProvider model;
    public final PageControl pageControl;
    public final AccountNoticeView view;

    public OtherSettingPresenter(PageControl pageControl, AccountNoticeView view) {
        this.pageControl = pageControl;
        this.view = view;
        // The model is built from the page's Context during construction, so pageControl must
        // already be non-null here.
        model = new CacheSizeProvider(pageControl.getContext());
    }


    public TokenProvider getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public AccountNoticeView getView() {
        return view;
    }

    @Override
    public void start() {
        // A null view simply skips the display.
        if (view != null) {
            view.showAccountNotice(model.getToken());
        }
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void clearCahce() {

        // The dialog message is the current model value. The last argument is null, so cancelling
        // does nothing.
        DialogUtil.showConfirmDialog(pageControl.getContext(), "立即清理缓存文件",
                model.getToken(),
                (dialog, which) -> {
                    // These steps run only after confirmation, one after another. A throw in an
                    // early step skips the later steps and the toast.
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    StorageUtils.clearTempDirs();
                    // Deletes the app's cache directory by its absolute path.
                    FileSizeUtils.delete(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
                    pageControl.getContext().deleteDatabase("webview.db");
                    pageControl.getContext().deleteDatabase("webviewCache.db");
                    WebViewCleaner.getInstance().clearCache();
                    WebViewCleaner.getInstance().clearCookies();
                    LocalDataCleaner.getInstance().clean();
                    pageControl.showToast(pageControl.getContext().getString(R.string.set_clear_cache_success));
                    // The value is read again after clearing, so the view shows the state after
                    // deletion.
                    if (view != null) {
                        view.showAccountNotice(model.getToken());
                    }
                }, null);

    }
}
