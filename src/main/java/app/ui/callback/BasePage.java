/*
 * Base for web-page fragments that load content through a PageController, keep a navigation bar
 * styled from a config, and show loading and error views. initView first runs the
 * createLoadingViews hook, then the superclass setup, tags the WebView user agent, reads the
 * serialized bean from the arguments and creates the controller. Error codes and load failures end
 * in hideLoading, which subclasses supply. Reload clicks run refreshLoading before
 * controller.reload. BasePage itself never assigns loadingView or errorView, so its code
 * null-checks both before use.
 */
package app.ui.callback;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.ApplicationHolder;
import app.ejs2.EjsWebFragment;
import app.page.base.DefaultNavBar;
import app.page.base.HeaderBar;
import app.page.base.Page;
import app.ui.control.PageController;
import app.ui.control.PageInfo;

import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class BasePage extends EjsWebFragment implements NavBarHost {
    /**
     * Set in initView from createController. Reload clicks and error handling read it, so they
     * assume initView has run.
     */
    public PageController controller;
    public ViewCallback loadingView;
    public ErrorView errorView;
    /**
     * Either the page pageControl already holds or a DefaultNavBar made in initNavigator.
     * applyNavStyle expects it to be set.
     */
    public Page navigator;

    @Override
    public void setNavStyle(NavStyleConfig navigationStyle) {
        // Delegates with the flag set. applyNavStyle does not read that flag, so both entry points
        // behave the same.
        applyNavStyle(navigationStyle, true);
    }

    /**
     * Hides the header bar's status display. With no pageControl or header bar it does nothing.
     * Subclasses call it first in refreshLoading.
     */
    public void clearPageControl() {
        if (pageControl != null) {
            HeaderBar headerBar = pageControl.getHeaderBar();
            if (headerBar != null) {
                headerBar.hideStatus();
            }
        }
    }

    /**
     * Factory hook called once from initView. Subclasses override it to return a PageController
     * subtype, as CardPage does with its DetailPresenter.
     */
    public PageController createController(Epth5Bean epth5Bean) {
        return new PageController(this, this.bean, epth5Bean, wv);
    }

    /**
     * Turns a controller error code into UI. The loading state is cleared first, and three known
     * codes each get their own icon and message on the error view. Every other code falls through
     * to onLoadFailed.
     */
    public void handleErrorCode(int errorCode) {
        controller.setLoadingState(false);
        if (errorCode == 1008) {
            // 页面被迁移或者下线
            if (errorView != null) {
                errorView.errorIcon.setImageResource(R.drawable.ic_epth5_down);
                errorView.errorText.setText(R.string.epth5_load_server_removed);
                // The reload button is hidden for this code and for -11. Only the -2 branch leaves
                // it visible.
                errorView.reloadButton.setVisibility(View.INVISIBLE);
                errorView.setVisibility2(View.VISIBLE);
            }
            // Runs even when errorView is null, so the indicator is removed for every handled
            // code.
            hideLoading();
        } else if (errorCode == -11) {
            if (errorView != null) {
                errorView.errorIcon.setImageResource(R.mipmap.img_load_failed);
                errorView.errorText.setText(R.string.epth5_ejs_version_incompatible);
                errorView.reloadButton.setVisibility(View.INVISIBLE);
                errorView.setVisibility2(View.VISIBLE);
            }
            hideLoading();
        } else if(errorCode==-2){//数据不匹配
            if (errorView != null) {
                errorView.errorIcon.setImageResource(R.mipmap.img_load_failed);
                errorView.errorText.setText(R.string.epth5_server_data_unmatch);
                errorView.reloadButton.setVisibility(View.VISIBLE);
                errorView.setVisibility2(View.VISIBLE);
            }
            hideLoading();
        } else{
            // Unlisted codes, for example 0 or 500, take the generic failure path, which
            // subclasses extend.
            onLoadFailed();
        }
    }

    /**
     * Empty hook run at the very start of initView, before super.initView. Subclasses inflate and
     * attach loadingView and errorView here.
     */
    public void createLoadingViews() {

    }

    /**
     * Empty hook run by loadPage before the base load starts, so subclass click listeners exist
     * before a page can fail.
     */
    public void bindReloadListener() {

    }


    @Override
    public void initNavigator() {
        if (navigator == null) {
            navigator = pageControl.getPage();
        }
        // Only when pageControl holds no page is a DefaultNavBar built. It is registered back on
        // pageControl, so both refer to the same bar.
        if (navigator == null) {
            DefaultNavBar navBar = new DefaultNavBar(getContext(), this);
            navigator = navBar;
            pageControl.setPage(navBar);
        }
    }

    @Override
    public void initView() {
        // 创建loading组件
        createLoadingViews();
        super.initView();

        final WebSettings settings = wv.getSettings();
        if (settings != null) {
            String ua = settings.getUserAgentString();
            // Appends a fixed token to the WebView's existing user agent. CardPage later adds
            // another token after this one.
            ua = ua + " AcmeMiniH5/M7_4.1.0";
            settings.setUserAgentString(ua);
        }
        // The inherited progress bar is hidden. Progress goes to loadingView through
        // setLoadingProgress instead.
        pb.setVisibility(View.GONE);

        Bundle args = getArguments();
        Epth5Bean epth5Bean = null;
        if (args != null) {
            // A missing bundle or key leaves epth5Bean null, and the controller is still created
            // with null.
            epth5Bean = (Epth5Bean) args.getSerializable("epth5bean");
        }
        controller = createController(epth5Bean);
        // Also stored in the inherited control field, so superclass code works with the same
        // controller.
        control = controller;

        // 一键刷新
        getPageControl().getHeaderBar().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the loading UI before reloading, so subclasses can show their indicator
                // during the new load.
                refreshLoading();
                controller.reload();
            }
        });
    }

    public void refreshLoading() {
        clearPageControl();
    }

    public void updateTitle(IEpth5DetailBean bean) {
        // Stays empty for detail beans other than Epth5DetailBean, since only that type supplies
        // an icon here.
        String iconUrl = "";
        if (bean instanceof Epth5DetailBean) {
            iconUrl = ((Epth5DetailBean) bean).getIcon();
        }
        if (loadingView != null) {
            // With DefaultLoadingView, an empty name shows the title icon in place of text.
            loadingView.showMessage(bean.getName(), iconUrl);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setChecked(visible);
        }
    }

    @Override
    public void loadPage() {
        // 绑定刷新事件
        bindReloadListener();
        super.loadPage();
    }

    public void setLoadingProgress(int progress) {
        if (loadingView != null) {
            // The number is formatted into the epth5_loading_progress string. For example, 40
            // fills that template with 40.
            loadingView.setOffset(progress);
        }
    }

    @Override
    public void onLoadFailed() {
        // Clears the controller's loading state and removes the indicator. Subclasses call this
        // first, then add their own error display.
        controller.setLoadingState(false);
        hideLoading();
    }

    /**
     * 设置导航样式
     *
     * @param navigationStyle    导航样式
     * @param invokedAnyLifecycle 未使用
     */
    @Override
    public void applyNavStyle(NavStyleConfig navigationStyle, boolean invokedAnyLifecycle) {
        // On null, the navigator is reset and the superclass initNavigator (not this class's
        // override) runs again. The default config is then applied below like any other.
        if (navigationStyle == null) {
            //去除页面配置后，恢复到app全局配置
            navigationStyle = NavStyleConfig.from(null);
            if (null != navigator) {
                navigator.reset();
            }
            super.initNavigator();
        }
        // "blue" gives a white title and back icon with status bar mode false. "white" gives a
        // black title, a text_blue icon and mode true. Any other value leaves the colours
        // unchanged.
        String styleFontColor = navigationStyle.getNavigationBarTextStyle();
        if ("blue".equalsIgnoreCase(styleFontColor)) {
            navigator.setTitleColor(R.color.white);
            if (null != pageControl) {
                pageControl.setStatusBarMode(false);
            }
            navigator.getViewHolder().leftImage.setColorFilter(ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.white));
        } else if ("white".equalsIgnoreCase(styleFontColor)) {
            navigator.setTitleColor(R.color.black);
            if (null != pageControl) {
                pageControl.setStatusBarMode(true);
            }
            navigator.getViewHolder().leftImage.setColorFilter(ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.text_blue));
        }

        String styleBackColor = navigationStyle.getNavigationBarBackgroundColor();
        styleFontColor = navigationStyle.getNavigationBarTextStyle();
        // With no explicit background, the text style picks one: "blue" gives text_blue and
        // "white" gives white. Any other style sets none.
        if (TextUtils.isEmpty(styleBackColor)) {
            if ("blue".equalsIgnoreCase(styleFontColor)) {
                navigator.setBackground(R.color.text_blue);
            } else if ("white".equalsIgnoreCase(styleFontColor)) {
                navigator.setBackground(R.color.white);

            }
        } else {
            // Bare six-digit hex gets a '#' prefix, so FF8800 becomes #FF8800. A value of another
            // length, such as #FF8800, passes unchanged to setBackground.
            if (styleBackColor.length() == 6) {
                styleBackColor = '#' + styleBackColor;
            }
            navigator.setBackground(styleBackColor);
        }
    }

    @Override
    public PageInfo getController() {
        return controller;
    }

    /**
     * Loading overlay wrapping a view with a title icon, title text, logo, animated image and
     * progress line. The visible flag records whether it is shown, so the animation starts only on
     * a change from hidden to visible.
     */
    public static class DefaultLoadingView implements ViewCallback {
        public View root;
        public TextView progressText;
        public RoundedImageView logo;
        public ImageView titleIcon;
        public TextView titleText;
        public ImageView loadingGif;
        //动画
        public AnimationDrawable frameAnimation;

        public boolean visible = false;

        public DefaultLoadingView(View view) {
            root = view;
            logo = (RoundedImageView) view.findViewById(R.id.riv_logo);
            titleIcon = root.findViewById(R.id.iv_title);
            titleText = root.findViewById(R.id.tv_title);
            loadingGif = root.findViewById(R.id.gif_img_loading);
            progressText = root.findViewById(R.id.tv_load_progress);
        }

        @Override
        public void showMessage(String message, String iconUrl) {
            root.setVisibility(View.VISIBLE);
            // An empty or null message shows the icon instead. INVISIBLE rather than GONE keeps
            // the other views from shifting.
            if (TextUtils.isEmpty(message)) {
                titleIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.INVISIBLE);
            } else {
                titleIcon.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(message);
            }

            loadLogo(iconUrl);
        }

        @Override
        public void setChecked(boolean checked) {
            if (checked) {
                progressText.setVisibility(View.VISIBLE);
            } else {
                progressText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void setOffset(int offset) {
            progressText.setText(progressText.getContext().getString(R.string.epth5_loading_progress, offset));
        }

        public void loadLogo(String iconUrl) {
            // Glide loads the icon as a centre-cropped bitmap. img_logo shows while it loads and
            // when the load fails.
            com.bumptech.glide.Glide.with(root.getContext()).asBitmap()
                    .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform().error(R.mipmap.img_logo).placeholder(R.mipmap.img_logo))
                    .load(iconUrl).into(logo);
        }

        @Override
        public void setVisibility(int visibility) {
            root.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                // Only a change from hidden starts the animation, so repeated VISIBLE calls
                // neither restart it nor reset the progress text.
                if (!visible) {
                    // The resource is set again and the resulting drawable is checked for
                    // AnimationDrawable before it is started.
                    loadingGif.setImageResource(R.drawable.epth5_loading);
                    //获取动画
                    Drawable temp = loadingGif.getDrawable();
                    if (temp instanceof AnimationDrawable) {
                        frameAnimation = (AnimationDrawable) temp;
                        frameAnimation.start();
                    }
                    // The progress text restarts at 0 each time the overlay appears.
                    setOffset(0);
                }
                visible = true;
            } else {
                visible = false;
                // Stops the animation only if one was started and is still running.
                if (frameAnimation != null && frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
            }
        }
    }

    /**
     * Error panel wrapping a view with an icon, a message and a reload button. handleErrorCode
     * writes these fields directly.
     */
    public static class ErrorView {
        public View root;
        public TextView errorText;
        public ImageView errorIcon;
        public Button reloadButton;

        public ErrorView(View view) {
            root = view;
            errorIcon = view.findViewById(R.id.imageView);
            errorText = view.findViewById(R.id.tv_error_tip);
            reloadButton = view.findViewById(R.id.btn_reload);
        }

        /**
         * Toggles only the root, so the icon and text keep whatever was last set.
         */
        public void setVisibility2(int visibility) {
            root.setVisibility(visibility);
        }
    }

}
