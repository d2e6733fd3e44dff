package app.page.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The page frame behind FrmBaseActivity and BaseFragment: nav bar, status overlay, content,
 * watermark, loading dialog, status bar and slide-to-close. BasePageDelegate implements it.
 */
public interface PageControl {

    /**
     * Builds the frm_base frame. For an activity it also becomes the content view.
     */
    View createView(LayoutInflater inflater, ViewGroup container);

    Context getContext();

    Activity getActivity();

    /**
     * Null for an activity page.
     */
    Fragment getFragment();

    Page.PageListener getPageListener();

    /**
     * The nav bar, or null when the page style has none.
     */
    Page getPage();

    /**
     * Replaces the nav bar at the top of the frame.
     */
    void setPage(Page page);

    HeaderBar getHeaderBar();

    void setHeaderBar(HeaderBar headerBar);

    void setTitle(String title);

    /**
     * The whole frame, nav bar included.
     */
    View getBaseView();

    /**
     * The RelativeLayout below the nav bar that holds the content frame and the watermark.
     */
    View getContentContainer();

    /**
     * The frame the page layout is added to.
     */
    FrameLayout getContentFrame();

    View findView(int viewId);

    void setContentLayout(int resId);

    void addPageView(View view);

    /**
     * Moves the content up under the nav bar by the bar's height.
     */
    void shiftContentUp();

    void showToast(String message);

    void showErrorToast(String message);

    void showLoading();

    void showLoadingMessage(String message);

    void showLoadingDialog(String message, Boolean isCancelable);

    void hideLoading();

    void setWatermark(String watermark);

    void hideWatermark();

    int getStatusBarHeight();

    boolean supportsStatusBarTint();

    /**
     * true gives dark status bar text and icons, false light ones.
     */
    void setStatusBarMode(boolean darkMode);

    void setSlideCloseEnabled(Boolean enabled);

    void setSlideInEnabled(boolean enabled);

    void setSlideOutEnabled(boolean enabled);

    void applyEnterAnimation();

    void applyCloseAnimation();

    void notifyHide();

    void unbindViews();

    void onStop();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
