/*
 * Hosts a page for either an Activity or a Fragment by building one shared base layout and
 * exposing it through PageControl. The layout has a root LinearLayout whose first child is the
 * page bar, a content container with a content frame, and a watermark frame. createView inflates
 * that layout and looks up its parts, then builds the page bar from the "pageStyle" argument and,
 * in activity mode only, installs the layout as the activity's content and makes the status bar
 * transparent. Page code then adds its own view through setContentLayout or addPageView, which
 * also runs ButterKnife binding. The loading dialog, the pending request and the optional hide,
 * stop and destroy callbacks are shared state; onDestroy cancels the request and fires the destroy
 * callback last. rootLayout, contentFrame, waterFrame and baseView stay null until createView has
 * run, so any method using them must come after it.
 */
package app.page.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.base.common.util.ToastUtil2;
import app.media.DeviceOs;
import app.media.DeviceUtil;
import app.media.PermissionUtils;
import app.page.ui.ColorDrawableCompat;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.quaralia.core.structure.R;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.SlidingLayout;

import okhttp3.ResponseBody;

public class BasePageDelegate implements PageControl {

    public Activity activity;
    public HeaderBar headerBar;
    /**
     * Built lazily by the show methods and reused while non-null; hideLoading always nulls it, so
     * the next show builds a fresh dialog with the new message.
     */
    public QMUITipDialog loadingDialog;
    /**
     * Cancelled in onDestroy when non-null; the delegate itself never assigns it.
     */
    public retrofit2.Call<ResponseBody> pendingRequest;
    public Fragment fragment;
    public View baseView;
    public LinearLayout rootLayout;
    public SlidingLayout slidingLayout;
    public FrmFrameLayout contentFrame;
    public FrmFrameLayout waterFrame;
    /**
     * The page bar; its view is kept at index 0 of rootLayout.
     */
    public Page pageView;
    /**
     * Intent extras in activity mode, fragment arguments in fragment mode; may be null. The keys
     * read here are "pageTitle" and "pageStyle".
     */
    public Bundle pageArgs;
    /**
     * Only assigned when binding in fragment mode, so it stays null for activity pages.
     */
    public Unbinder viewUnbinder;
    public Page.PageListener pageListener;
    public DestroyCallback destroyCallback;
    public HideCallback hideCallback;
    public StopCallback stopCallback;

    public boolean slideInEnabled = true;
    public boolean slideOutEnabled = true;
    public View contentContainer;

    /**
     * Activity-mode constructor; unlike the fragment constructor, it applies the requested screen
     * orientation at once.
     */
    public BasePageDelegate(Activity activity, Page.PageListener pageListener) {
        this.activity = activity;
        this.pageListener = pageListener;
        // Use intent extras as page arguments
        this.pageArgs = this.activity.getIntent().getExtras();
        applyOrientation();
    }

    @Override
    public int getStatusBarHeight() {
        return DeviceUtil.getStatusBarHeight(getActivity());
    }

    @Override
    public HeaderBar getHeaderBar() {
        return headerBar;
    }

    @Override
    public void setPage(Page page) {
        // The old page view is removed only if it is still the first child, so a page that was
        // moved elsewhere is left in place.
        if (pageView != null && rootLayout.getChildAt(0) == pageView.getView()) {
            rootLayout.removeViewAt(0);
        }
        pageView = page;
        // Index 0 keeps the new page bar above everything else in the root layout.
        rootLayout.addView(page.getView(), 0);
        // The new page starts without a title, so the title from the arguments is applied again.
        if (pageArgs != null) {
            setTitle(pageArgs.getString("pageTitle"));
        }
    }

    @Override
    public void applyCloseAnimation() {
        if (slideOutEnabled) {
            activity.overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        }
    }

    @Override
    public void showToast(String message) {
        // Skipped when the activity is gone or finishing, so no dialog is attached to a window
        // that is being torn down.
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogUtil.showTip(getActivity(), message, false,
                    DialogUtil.DEFAULT_STYLE);
        }
    }

    @Override
    public FrameLayout getContentFrame() {
        return contentFrame;
    }

    public retrofit2.Call<ResponseBody> getPendingRequest() {
        return pendingRequest;
    }


    /**
     * pageStyle defaults to 1. For example, 2 gives a VoiceSearchBar, 1 gives a BasePage, and any
     * other value such as 3 leaves pageView null, so nothing is added to the root layout.
     */
    public final void createPage() {
        int pageStyle = 1;
        if (pageArgs != null) {
            pageStyle = pageArgs.getInt("pageStyle", 1);
        }
        if (pageStyle == 2) {
            pageView = new VoiceSearchBar(getContext(), pageListener);
        } else if (pageStyle == 1) {
            pageView = new BasePage(getContext(), pageListener);
        }
        if (pageView != null) {
            rootLayout.addView(pageView.getView(), 0);
        }
    }

    public final void createHeaderBar() {
        headerBar = new StatusPageView(this, rootLayout);
    }

    public boolean hasFragment() {
        return fragment != null;
    }

    /**
     * Passing false leaves the current status bar mode untouched instead of calling
     * setStatusBarMode(false).
     */
    public void setupWindow(boolean statusBarDarkMode) {
        // set window transparent status bar.
        if (supportsStatusBarTint()) {
            setTransparentStatusBar();
            if (statusBarDarkMode) {
                setStatusBarMode(true);
            }
        }
    }

    public void applyOrientation() {
        // Defaults to portrait when the intent has no "orientation" extra. For example, 15 or -2
        // fall outside the range and are ignored, so the activity keeps the orientation it
        // declares.
        int orientation = getActivity().getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // only values from -1 to 14 are applied; unspecified becomes user orientation
        if (orientation > -2 && orientation < 15) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
            getActivity().setRequestedOrientation(orientation);
        }
    }

    /**
     * On API 21 and up, clears the translucent flag, lays content out under the status bar and
     * draws that bar transparent. The QMUI helper is then called on every API level.
     */
    public final void setTransparentStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window win = getActivity().getWindow();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.clearFlags(bits);
            win.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Color.TRANSPARENT);
        }
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(getActivity());
    }

    @Override
    public View getBaseView() {
        return baseView;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void notifyHide() {
        if (hideCallback != null)
            hideCallback.onHide();
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void unbindViews() {
        // Does nothing in activity mode, because no unbinder is kept there.
        if (viewUnbinder != null)
            viewUnbinder.unbind();
    }

    @Override
    public void setSlideCloseEnabled(Boolean enabled) {
        // The Boolean is unboxed, so null throws. true attaches the sliding layout to the
        // activity; false only turns swipe-to-close off and does not detach it.
        if (enabled)
            slidingLayout.attachToActivity(getActivity());
        else
            slidingLayout.setEnableSlidClose(false);
    }

    @Override
    public Page.PageListener getPageListener() {
        return pageListener;
    }

    @Override
    public View getContentContainer() {
        return contentContainer;
    }

    @Override
    public void hideLoading() {
        // Any exception from dismissing is printed and swallowed, and the finally block still
        // drops the reference.
        try {
            if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadingDialog = null;
        }
    }

    @Override
    public void setContentLayout(int resId) {
        // Inflating with a null parent ignores the root element's layout_ attributes; the frame's
        // default params apply instead.
        addPageView(LayoutInflater.from(getActivity()).inflate(resId, null));
    }

    @Override
    public void showLoadingDialog(String message, Boolean isCancelable) {
        // The message and cancelable flag only take effect when a dialog is created here; while
        // one exists, even a hidden one, both arguments are ignored.
        if (loadingDialog == null) {
            QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
            builder.setIconType(1);
            builder.setTipWord(message);
            loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(isCancelable);
        }
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public Page getPage() {
        return pageView;
    }

    @Override
    public boolean supportsStatusBarTint() {
        // True on Lollipop and later, or on either of the two special ROM kinds that DeviceOs
        // detects, whatever the API level.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP || DeviceOs.isWindowDarkModeRom() || DeviceOs.isActivityDarkModeRom();
    }

    @Override
    public void setHeaderBar(HeaderBar headerBar) {
        // Requires a current header bar, which createView provides. This only detaches the old
        // bar's view; the new bar's view is not added here.
        for (int i = 0; i < rootLayout.getChildCount(); ++i) {
            View ch = rootLayout.getChildAt(i);
            if (ch == this.headerBar.getView()) {
                rootLayout.removeView(this.headerBar.getView());
            }
        }
        this.headerBar = headerBar;
    }

    @Override
    public void setWatermark(String watermark) {
        // The watermark drawable is built once. A later call with different text only shows the
        // existing one again.
        if (waterFrame.getBackground() == null) {
            ColorDrawableCompat drawable = new ColorDrawableCompat(getContext(), watermark);
            waterFrame.setBackgroundDrawable(drawable);
        }
        waterFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorToast(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtil2.show(message);
        }
    }

    @Override
    public void onDestroy() {
        // The request is cancelled first, then on API 21 and below ActivityCleaner runs, and the
        // destroy callback fires last.
        if (getPendingRequest() != null) {
            getPendingRequest().cancel();
        }
        if (android.os.Build.VERSION.SDK_INT <= 21) {
            ActivityCleaner.release(getContext());
        }
        if (destroyCallback != null)
            destroyCallback.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {

        // grantResults is not read; each known request code is mapped to a permission group and
        // its label, and the permission is checked again. An unknown code does nothing.
        String permissionSetting = null;
        String[] permission = null;
        if (requestCode == PermissionUtils.REQUEST_MICROPHONE) {
            permission = PermissionUtils.PERMISSION_MICROPHONE;
            permissionSetting = getContext().getString(R.string.permission_microphone);
        } else if (requestCode == PermissionUtils.REQUEST_CAMERA) {
            permission = PermissionUtils.PERMISSION_CAMERA;
            permissionSetting = getContext().getString(R.string.permission_camera);
        } else if (requestCode == PermissionUtils.REQUEST_SMS) {
            permission = PermissionUtils.PERMISSION_SMS;
            permissionSetting = getContext().getString(R.string.permission_sms);
        } else if (requestCode == PermissionUtils.REQUEST_PHONE) {
            permission = PermissionUtils.PERMISSION_PHONE;
            permissionSetting = getContext().getString(R.string.permission_phone);
        } else if (requestCode == PermissionUtils.REQUEST_CONTACTS) {
            permission = PermissionUtils.PERMISSION_CONTACTS;
            permissionSetting = getContext().getString(R.string.permission_contacts);
        } else if (requestCode == PermissionUtils.REQUEST_LOCATION) {
            permission = PermissionUtils.PERMISSION_LOCATION;
            permissionSetting = getContext().getString(R.string.permission_location);
        } else if (requestCode == PermissionUtils.REQUEST_CAMERA_MICROPHONE) {
            // Camera plus microphone gets one dialog naming whatever is still missing, e.g. camera
            // granted and microphone denied shows only the microphone label. If both are granted,
            // nothing is shown.
            permission = null;
            if (!PermissionUtils.hasPermission(getContext(), PermissionUtils.PERMISSION_CAMERA)
                    && !PermissionUtils.hasPermission(getContext(), PermissionUtils.PERMISSION_MICROPHONE)) {
                DialogUtil.showPermissionDialog(getContext(), getContext().getString(R.string.permission_camera) + "、"
                        + getContext().getString(R.string.permission_microphone));
                return;
            } else if (!PermissionUtils.hasPermission(getContext(), PermissionUtils.PERMISSION_CAMERA)) {
                DialogUtil.showPermissionDialog(getContext(), getContext().getString(R.string.permission_camera));
                return;
            } else if (!PermissionUtils.hasPermission(getContext(), PermissionUtils.PERMISSION_MICROPHONE)) {
                DialogUtil.showPermissionDialog(getContext(), getContext().getString(R.string.permission_microphone));
                return;
            }
        }
        // Reached only for single-permission codes; a dialog appears only when that permission is
        // still not held.
        if (permission != null && !TextUtils.isEmpty(permissionSetting)) {
            if (!PermissionUtils.hasPermission(getContext(), permission)) {
                DialogUtil.showPermissionDialog(getContext(), permissionSetting);
            }
        }
    }

    @Override
    public void onStop() {
        if (stopCallback != null) {
            stopCallback.onStop();
        }
    }

    @Override
    public void hideWatermark() {
        waterFrame.setVisibility(View.GONE);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent and the container argument is unused. The order matters: the
        // lookups need baseView, createPage needs rootLayout, the title needs the page, and the
        // header bar is built last.
        baseView = inflater.inflate(R.layout.frm_base, null);
        rootLayout = (LinearLayout) findView(R.id.root_layout);
        contentContainer = findView(R.id.rl_baseContent);
        contentFrame = (FrmFrameLayout) findView(R.id.baseContent);
        waterFrame = (FrmFrameLayout) findView(R.id.baseWater);
        slidingLayout = new SlidingLayout(getContext());
        createPage();
        // Only an activity-hosted page installs its own content view and status bar style; a
        // fragment returns baseView to its host.
        if (!hasFragment()) {
            activity.setContentView(baseView);
            setupWindow(true);
        }
        if (pageArgs != null) {
            setTitle(pageArgs.getString("pageTitle"));
        }
        createHeaderBar();
        return baseView;
    }

    @Override
    public void showLoadingMessage(String message) {
        // Same as showLoadingDialog but leaves the dialog's cancel behaviour at its default. The
        // message is used only when a new dialog is built.
        if (loadingDialog == null) {
            QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
            builder.setIconType(1);
            builder.setTipWord(message);
            loadingDialog = builder.create();
        }
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void shiftContentUp() {
        // measure(0, 0) passes UNSPECIFIED specs, giving the bar's natural height. Each call
        // subtracts it again: a 48px bar takes the top margin from 0 to -48, and a second call to
        // -96. contentContainer must have LinearLayout params.
        View pageView = this.pageView != null ? this.pageView.getView() : null;
        if (pageView != null) {
            this.pageView.setVisibility(View.VISIBLE);
            this.pageView.getView().measure(0, 0);
            int height = this.pageView.getView().getMeasuredHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
            params.topMargin -= height;
            contentContainer.setLayoutParams(params);
        }
    }

    @Override
    public void setTitle(String title) {
        // Null or empty titles are ignored, as is any call made before a page exists.
        if (!TextUtils.isEmpty(title) && pageView != null)
            pageView.setTitle(title);
    }

    @Override
    public void showLoading() {
        showLoadingMessage("");
    }

    @Override
    public void setSlideOutEnabled(boolean enabled) {
        slideOutEnabled = enabled;
    }

    @Override
    public View findView(int viewId) {
        // Searches only inside baseView, so it returns null for views outside the base layout and
        // throws before createView.
        return baseView.findViewById(viewId);
    }

    @Override
    public void setSlideInEnabled(boolean enabled) {
        slideInEnabled = enabled;
    }

    @Override
    public void setStatusBarMode(boolean darkMode) {
        // darkMode true asks for dark status bar text and icons. On API 23 and up,
        // setSystemUiVisibility replaces every flag, so LAYOUT_STABLE from setTransparentStatusBar
        // is not kept.
        if (DeviceOs.isWindowDarkModeRom()) {
            // 让非标准的XXXos兼容状态栏字体变色
            DeviceOs.setWindowDarkMode(getActivity().getWindow(), darkMode);
        }
        if (DeviceOs.isActivityDarkModeRom()) {
            DeviceOs.setActivityDarkMode(getActivity(), darkMode);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // android 6.0以上
            if (darkMode) {
                getActivity().getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getActivity().getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and 22 the QMUI helper names are inverted relative to the parameter: dark
            // text means its "light mode".
            if (darkMode)
                com.qmuiteam.qmui.util.QMUIStatusBarHelper.setStatusBarLightMode(getActivity());
            else
                com.qmuiteam.qmui.util.QMUIStatusBarHelper.setStatusBarDarkMode(getActivity());
        }
    }

    @Override
    public void addPageView(View view) {
        // In fragment mode the new view is bound and its unbinder kept for unbindViews. In
        // activity mode the whole activity is bound again and no unbinder is kept.
        getContentFrame().addView(view);
        if (hasFragment()) {
            viewUnbinder = ButterKnife.bind(getFragment(), view);
        } else {
            ButterKnife.bind(activity);
        }
    }

    @Override
    public void applyEnterAnimation() {
        if (slideInEnabled) {
            activity.overridePendingTransition(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * The activity is read from the fragment at construction time, so it is null if the fragment
     * is not yet attached. No orientation is applied here.
     */
    public BasePageDelegate(Fragment fragment, Page.PageListener pageListener) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.pageListener = pageListener;
        this.pageArgs = fragment.getArguments();
    }
}
