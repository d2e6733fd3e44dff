/*
 * Shows a list of ApplicationBean items as a paged grid. getPaginableData slices appBeans into
 * pages of spanCount times maxLineCount items. bindData feeds those pages to a GridBanner, ties
 * page changes to the indicator dots and an optional outside listener, and adds the banner to the
 * container. resetAppBeans swaps in a new banner before rebinding, whereas setAppBeans only
 * refreshes the current banner's pages. spanCount, maxLineCount and the item click listener are
 * read when pages are built or bound, so changing them takes effect at the next build or bind.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import app.navigation.LayoutUtils;
import app.base.ApplicationHolder;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;

import java.util.ArrayList;
import java.util.List;

public class GridCardView extends AbsGridCardView {
    /**
     * Owned list. setAppBeans copies into it, and the pages handed to the banner are subList views
     * of it.
     */
    public List<ApplicationBean> appBeans;
    public int spanCount = 4;
    public int maxLineCount = 2;
    public GridBanner.OnGridItemClickListener<ApplicationBean> onClickGridItem;
    public GridBanner<ApplicationBean> gridBanner;
    public View emptyView;
    public ViewPager.SimpleOnPageChangeListener onPageChangeListener;
    /**
     * Page count from the last bindData; setAppBeans alone does not update it.
     */
    public int pageCount;

    public GridCardView(Context context) {
        super(context);
    }


    public GridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // Created before delegating to super.init so that it is not null for anything init goes on
        // to call.
        appBeans = new ArrayList<>();
        super.init(context, attrs);
    }

    @Override
    public void initContentView(Context context) {
        super.initContentView(context);

        // The banner is only created here; bindData is what adds it to container.
        gridBanner = createGridBanner();

        // The no-data view is inflated once and added to this view itself, not to container.
        // Removing the banner in resetAppBeans therefore leaves it in place.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.wpl_card_no_data, null);
            ((TextView) emptyView.findViewById(R.id.tv_text)).setText(ApplicationHolder.requireApplication().getText(R.string.status_no_data2));
            addView(emptyView);
        }
    }

    public List<ApplicationBean> getAppBeans() {
        return appBeans;
    }

    public GridBanner<ApplicationBean> getGb() {
        return gridBanner;
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public GridBanner.OnGridItemClickListener<ApplicationBean> getOnClickGridItem() {
        return onClickGridItem;
    }

    public ViewPager.SimpleOnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<List<ApplicationBean>> getPaginableData() {
        List<List<ApplicationBean>> result = new ArrayList<>();

        // Worked example with the defaults, 4 x 2 = 8 per page, and 10 apps: pageIndex 0 gives
        // sublist 0..8. pageIndex 1 sees 16 >= 10, clamps the end to 10, yields 8..10 and breaks,
        // giving two pages. With exactly 8 apps the first page is already the last, and an empty
        // list gives no pages.
        final int pageItemCount = spanCount * maxLineCount;
        for (int pageIndex = 0; pageIndex < appBeans.size(); pageIndex++) {
            int nextPage = pageIndex + 1;
            boolean lastPage = false;
            if (nextPage * pageItemCount >= appBeans.size()) {
                nextPage = appBeans.size();
                lastPage = true;
            } else {
                nextPage *= pageItemCount;
            }
            // subList returns a view backed by appBeans, so pages must be rebuilt after appBeans
            // changes, as setAppBeans does.
            List<ApplicationBean> item = appBeans.subList(pageIndex * pageItemCount, nextPage);
            result.add(item);
            if (lastPage) {
                break;
            }
        }
        return result;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void initIndicators() {
        LinearLayout indicators = gridBanner.getIndicators();
        // Each dot is first reset to the unselected tint, an 11 dp size and no start or end
        // margin, and then the first one is highlighted.
        final int indicatorUnselectOtherColor = R.color.card_indicator_unselected_white;

        for (int i = 0; i < indicators.getChildCount(); i++) {
            View child = indicators.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView indicator = (ImageView) child;
                indicator.setScaleType(ImageView.ScaleType.FIT_XY);
                indicator.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(indicator.getContext(), indicatorUnselectOtherColor)));
            }
            LayoutUtils.setSizeDp(child, 11, null);
            LayoutUtils.setMarginByGravity(child, 0, Gravity.START);
            LayoutUtils.setMarginByGravity(child, 0, Gravity.END);
        }

        selectIndicator(0);
    }

    public GridBanner<ApplicationBean> createGridBanner() {
        return new GridBanner<>(getContext(), false);
    }

    public void resetAppBeans(List<ApplicationBean> appBeans) {
        // The old banner is detached and replaced, so bindData's page listener goes onto a fresh
        // banner rather than being added a second time to the old one. If the new list is empty,
        // bindData returns early and no banner is added back, leaving only the no-data view.
        container.removeView(gridBanner);
        gridBanner = createGridBanner();
        setAppBeans(appBeans);
        bindData();
    }

    public void updateBannerData() {
        // Re-sources the existing banner only; pageCount, the loop setting and the indicators stay
        // as last bound.
        gridBanner.setSource(getPaginableData());
    }

    public void bindData() {
        // With no apps the no-data view is shown, and the method stops before configuring or
        // adding the banner.
        if (appBeans == null || appBeans.isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(VISIBLE);
            }
            return;
        }

        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        List<List<ApplicationBean>> apps = getPaginableData();
        pageCount = apps.size();
        gridBanner.setAutoHeight(true);
        gridBanner.setSource(apps);
        gridBanner.setSpanCount(spanCount);
        gridBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The click listener is handed over at bind time, so setting onClickGridItem later does
        // not reach the current banner.
        gridBanner.setOnClickGridItem(onClickGridItem);

        gridBanner.setBarVisible(false)
                .setAutoScrollEnable(false)
                .setIndicatorGap(3)
                .setIndicatorSize(11)
                .setInfiniteLoopEnable(pageCount > 1)
                .startScroll();
        // Color 0 is fully transparent, so whatever lies behind the pager shows through.
        gridBanner.getViewPager().setBackgroundColor(0);

        initIndicators();

        // The outside listener is read each time an event fires, so one set after bindData still
        // receives events. Page selection also moves the indicator highlight before forwarding.
        gridBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                selectIndicator(position);

                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }
        });

        container.addView(gridBanner, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void selectIndicator(int position) {
        LinearLayout indicators = gridBanner.getIndicators();
        final int indicatorSelectedDefaultColor = R.color.card_indicator_selected_blue;
        final int indicatorUnselectOtherColor = R.color.card_indicator_unselected_white;

        for (int i = 0; i < indicators.getChildCount(); i++) {
            View child = indicators.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView indicator = (ImageView) child;
                // Every call reloads the dot image into each ImageView with Glide before tinting
                // it.
                Glide.with(indicator)
                        .asBitmap()
                        .load(R.mipmap.contacts_bg_group_type).into(indicator);
                if (i == position) {
                    final int indicatorSelectedColor = ContextCompat.getColor(indicator.getContext(), indicatorSelectedDefaultColor);
                    indicator.setImageTintList(ColorStateList.valueOf(indicatorSelectedColor));
                } else {
                    final int indicatorUnselectedColor = ContextCompat.getColor(indicator.getContext(), indicatorUnselectOtherColor);
                    indicator.setImageTintList(ColorStateList.valueOf(indicatorUnselectedColor));
                }
            }
            // The selected dot grows to 16 dp and all others return to 11 dp, whether or not the
            // child is an ImageView.
            if (i == position) {
                LayoutUtils.setSizeDp(child, 16, null);
            } else {
                LayoutUtils.setSizeDp(child, 11, null);
            }
        }
    }

    public void setAppBeans(List<ApplicationBean> appBeans) {
        this.appBeans.clear();
        // addAll throws on a null list. The new contents are copied and the existing banner is
        // re-sourced without rebinding.
        this.appBeans.addAll(appBeans);
        updateBannerData();
    }

    public void setCurrentPage(int page) {
        // Both null checks let this be called before a banner or pager exists, in which case the
        // call does nothing.
        if (gridBanner != null) {
            ViewPager viewPager = gridBanner.getViewPager();
            if (viewPager != null) {
                viewPager.setCurrentItem(page);
            }
        }
    }

    public void setMaxLineCount(int lineCount) {
        // A new line count applies only when pages are next built by setAppBeans, updateBannerData
        // or bindData.
        this.maxLineCount = lineCount;
    }

    public void setOnClickGridItem(GridBanner.OnGridItemClickListener<ApplicationBean> onClickGridItem) {
        this.onClickGridItem = onClickGridItem;
    }

    public void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

}
