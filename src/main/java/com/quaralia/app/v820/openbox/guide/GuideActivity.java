/*
 * Shows a paged image guide with a dot indicator and an experience button that fades in on the
 * last page. onCreate sets the layout, finds the views, fills the image array, builds the
 * indicator and pager adapter, and then creates and starts the presenter from the pool. Pressing
 * the button shows loading and asks the presenter to go to login. The presenter reports failed
 * startup checks through showWarning, whose dialog closes this screen.
 */
package com.quaralia.app.v820.openbox.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.media.DensityUtil;
import app.factory.pool.PoolRegistry;
import privacy.warning.WarningDisplay;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.qmuiteam.qmui.util.QMUIViewHelper;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.qmuiteam.qmui.layout.QMUIButton;

/**
 * 引导页
 *
 */
@Route(path = "/activity/guideActivity")
@Deprecated
public class GuideActivity extends FrmBaseActivity implements WarningDisplay, ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public LinearLayout pointContainer;
    public QMUIButton experienceButton;

    /**
     * Drawable ids, one per page. initImages sets them and must run before setupAdapter.
     */
    public int[] pageImages;
    public IGuide.IPresenter presenter;

    public void goLogin(View view) {
        pageControl.showLoading();
        presenter.goLogin();
    }

    /**
     * Rebuilds all the dots from scratch; with zero or one page the container is left empty.
     */
    public void updatePageIndicator(int totalPages, int selectedIndex) {
        pointContainer.removeAllViews();

        if (totalPages <= 1) {
            return;
        }

        // Each dot is 5 by 5 dp with a 15dp gap after every dot but the last. The selected dot is
        // then widened to 38dp.
        final int pointLength = DensityUtil.dp2px(pageControl.getContext(), 5.0F);
        final int pointWidth = DensityUtil.dp2px(pageControl.getContext(), 5.0F);
        final int pointMargin = DensityUtil.dp2px(pageControl.getContext(), 15.0F);
        for (int i = 0; i < totalPages; i++) {
            LinearLayout point = new LinearLayout(getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(pointLength, pointWidth);
            if (i != (totalPages - 1)) {
                param.setMargins(0, 0, pointMargin, 0);
            }
            point.setLayoutParams(param);
            point.setBackgroundResource(R.drawable.openbox_ll_page_footer);
            if (i == selectedIndex) {
                setIndicatorWidth(point, 38);
            }
            else {
                setIndicatorWidth(point, 5);
            }
            pointContainer.addView(point);
        }
    }

    /**
     * Takes the width in dp, not pixels; for example, 38 becomes 38 times the screen density. It
     * reuses the point's existing params, so they must already be LinearLayout.LayoutParams.
     */
    public void setIndicatorWidth(LinearLayout point, int pointWidth) {
        final int pointLength = DensityUtil.dp2px(pageControl.getContext(), pointWidth);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) point.getLayoutParams();
        param.width = pointLength;
        point.setLayoutParams(param);
    }

    public void initView() {
        pageControl.getPage().hide();
        pageControl.setSlideCloseEnabled(false);
        pageControl.setStatusBarMode(false);
        viewPager = findViewById(R.id.vp);
        experienceButton = findViewById(R.id.qmbt_experience);
        experienceButton.setOnClickListener(this::goLogin);
        pointContainer = findViewById(R.id.ll_point);
        viewPager.addOnPageChangeListener(this);

    }

    public void initImages() {
        pageImages = new int[]{
                R.mipmap.login_bg,
                R.mipmap.login_bg,
                R.mipmap.login_bg
        };
    }

    /**
     * The cast relies on the pool returning an IGuide.IPresenter for the "GuidePresenter" key.
     */
    public IGuide.IPresenter createPresenter() {
        return (IGuide.IPresenter) PoolRegistry.presenterPool.create("GuidePresenter", this, pageControl);
    }

    public final void setupAdapter() {
        updatePageIndicator(pageImages.length, 0);
        if (pageImages == null || pageImages.length <= 0) {
            return;
        }
        GuideAdapter adapter = (GuideAdapter) PoolRegistry.adapterPool.create("GuideAdapter", pageControl.getContext(), pageImages);
        // Keeps every page alive; with 3 images, a limit of 2 keeps all three pages attached.
        viewPager.setOffscreenPageLimit(pageImages.length - 1);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_guide_activity);
        initView();
        initImages();
        setupAdapter();

        // The presenter is created after the views exist, because start may trigger showWarning.
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Widens the dot at the new position and shrinks all the others, without rebuilding them.
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            LinearLayout childAt = (LinearLayout) pointContainer.getChildAt(i);
            if (i == position) {
                setIndicatorWidth(childAt, 38);
            }
            else {
                setIndicatorWidth(childAt, 5);
            }
        }
        // With 3 pages, position 2 fades the button in and position 1 fades it out if it is
        // visible; position 0 leaves it unchanged.
        if (position == pageImages.length - 1) {
            QMUIViewHelper.fadeIn(experienceButton, 500, null, true);
        }
        if (pageImages.length > 1 && position == pageImages.length - 2) {
            if (experienceButton.getVisibility() == View.VISIBLE) {
                QMUIViewHelper.fadeOut(experienceButton, 500, null, true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending subscriptions, so no navigation or dialog follows once the
        // screen is gone.
        presenter.destroy();
    }

    @Override
    public void showWarning(String warn) {
        // Confirming the warning closes the guide.
        DialogUtil.showConfirmDialog(this, getString(R.string.warn), warn, false, (dialog, which) -> finish());
    }
}
