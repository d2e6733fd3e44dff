/*
 * Shows a list of items as ViewPager pages with a bar of dots over their bottom edge, and can turn
 * pages on a main-thread timer. Most setters only store options, and startScroll reads them to
 * build a fresh adapter, the dots and the first page before it starts the timer. In loop mode the
 * adapter reports LOOP_MULTIPLE copies of the list. getRealPosition folds each pager position back
 * to a list index before it reaches the dots, the page listeners, the item views or the click
 * callback.
 */
package com.quaralia.ui.widget.banner.lib.widget.banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.suite.ui.widget.banner.anim.indicator.IndicatorHolder;
import com.suite.ui.widget.banner.anim.select.holder.BannerHolder;

import java.util.ArrayList;
import java.util.List;

import app.media.DensityUtil;

/**
 * 轮播基类：ViewPager + 底部指示点。支持自动轮播（delay、period 单位秒）与无限循环；
 * 回调中的位置均为数据中的真实位置。
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    /**
     * 无限循环时适配器页数为数据条数的倍数，从中间开始
     */
    public static final int LOOP_MULTIPLE = 1000;
    /**
     * 指示点所在底栏的背景色
     */
    public static final int BAR_COLOR = 0x33000000;

    public final AutoHeightViewPager viewPager;
    public final LinearLayout indicators;
    /**
     * A copy of the source items. Pages and dots are indexed into it by real position.
     */
    public final List<E> list = new ArrayList<>();
    public final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both values are in seconds: delay is the wait before the first automatic turn, and period is
     * the wait between later turns.
     */
    public long delay = 5;
    public long period = 5;
    public boolean autoScrollEnable = false;
    public boolean infiniteLoopEnable = false;
    public boolean barVisible = true;
    public float indicatorGap = 6;
    public float indicatorSize = 6;
    public int indicatorSelectColor = Color.parseColor("#2E6BE5");
    public int indicatorUnselectColor = Color.parseColor("#88FFFFFF");
    public int indicatorGravity;
    public Class<? extends BannerHolder> bannerHolder;
    public Class<? extends IndicatorHolder> indicatorHolder;
    public OnItemClickListener onItemClickListener;
    /**
     * Dot index selected last. selectIndicator uses it to animate the dot being left.
     */
    public int lastPosition = 0;

    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With one item or none, the task neither turns the page nor reposts itself, so the
            // timer ends.
            if (list.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Wraps to adapter position 0 at the end. With 3 items and no loop, page 2 goes to
                // 0. In loop mode the count is 3000, so page 2999 goes to 0, which is still item
                // 0.
                if (next >= viewPager.getAdapter().getCount()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next);
                handler.postDelayed(this, period * 1000);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BaseBanner(Context context, int indicatorGravity) {
        super(context);
        this.indicatorGravity = indicatorGravity;
        viewPager = new AutoHeightViewPager(context);
        // The pager is added first and the dot bar second, so the bar draws over the bottom of the
        // pages.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        indicators.setGravity(indicatorGravity);
        indicators.setBackgroundColor(BAR_COLOR);
        int padding = DensityUtil.dp2px(context, 6);
        indicators.setPadding(padding, padding, padding, padding);
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.ALIGN_BOTTOM, View.NO_ID);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(indicators, barParams);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
                    l.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int realPosition = getRealPosition(position);
                selectIndicator(realPosition);
                for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
                    l.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * 第 position 条数据的页面视图
     */
    public abstract View onCreateItemView(int position);

    @SuppressWarnings("unchecked")
    public T self() {
        // Unchecked cast that lets the fluent setters return the subclass type. It holds when T
        // names the subclass itself, as SimpleImageBanner declares.
        return (T) this;
    }

    public T setSource(List<E> source) {
        // Items are copied into this banner's own list, so later adds or removes on the caller's
        // list do not reach it. A null source gives an empty banner.
        list.clear();
        if (source != null) {
            list.addAll(source);
        }
        // Rebuilds the pages of an existing adapter, but the dots keep their old count until
        // startScroll runs buildIndicators again.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        return self();
    }

    public T setDelay(long delay) {
        // Read only when startScroll posts the first turn, so a new delay takes effect on the next
        // startScroll. By contrast, period is read on every repost, so a change applies from the
        // next turn.
        this.delay = delay;
        return self();
    }

    public T setPeriod(long period) {
        this.period = period;
        return self();
    }

    public T setAutoScrollEnable(boolean autoScrollEnable) {
        this.autoScrollEnable = autoScrollEnable;
        return self();
    }

    public T setInfiniteLoopEnable(boolean infiniteLoopEnable) {
        this.infiniteLoopEnable = infiniteLoopEnable;
        return self();
    }

    public T setBarVisible(boolean barVisible) {
        this.barVisible = barVisible;
        // 底栏背景：隐藏时透明，指示点仍显示
        indicators.setBackgroundColor(barVisible ? BAR_COLOR : Color.TRANSPARENT);
        return self();
    }

    /**
     * 指示点间距，单位 dp
     */
    public T setIndicatorGap(float indicatorGap) {
        this.indicatorGap = indicatorGap;
        return self();
    }

    /**
     * 指示点直径，单位 dp
     */
    public T setIndicatorSize(float indicatorSize) {
        this.indicatorSize = indicatorSize;
        return self();
    }

    public T setIndicatorSelectColor(int indicatorSelectColor) {
        this.indicatorSelectColor = indicatorSelectColor;
        return self();
    }

    public T setIndicatorUnselectColor(int indicatorUnselectColor) {
        this.indicatorUnselectColor = indicatorUnselectColor;
        return self();
    }

    public T setBannerHolder(Class<? extends BannerHolder> bannerHolder) {
        this.bannerHolder = bannerHolder;
        return self();
    }

    public T setIndicatorHolder(Class<? extends IndicatorHolder> indicatorHolder) {
        this.indicatorHolder = indicatorHolder;
        return self();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public LinearLayout getIndicators() {
        return indicators;
    }

    public boolean isLoop() {
        // A single item never loops, so its adapter has one page rather than LOOP_MULTIPLE pages.
        return infiniteLoopEnable && list.size() > 1;
    }

    public int getRealPosition(int position) {
        // With 3 items, page 1501 gives 1501 % 3 = 1. An empty list returns 0 instead of dividing
        // by zero.
        return list.isEmpty() ? 0 : position % list.size();
    }

    /**
     * 按当前数据与设置建立页面和指示点；开启自动轮播且多于一页时开始轮播
     */
    public void startScroll() {
        // Clears any pending turn first, so repeated calls do not stack several timers.
        handler.removeCallbacks(scrollTask);
        viewPager.setAdapter(new BannerAdapter());
        buildIndicators();
        // Reset so that selectIndicator(0) below finds no previous dot and runs no leave
        // animation.
        lastPosition = 0;
        // Loop mode starts in the middle so the user can swipe either way: 3 items start at 3 ×
        // 500 = 1500, which is item 0.
        viewPager.setCurrentItem(isLoop() ? list.size() * (LOOP_MULTIPLE / 2) : 0, false);
        selectIndicator(0);
        if (autoScrollEnable && list.size() > 1) {
            handler.postDelayed(scrollTask, delay * 1000);
        }
    }

    public void pauseScroll() {
        handler.removeCallbacks(scrollTask);
    }

    public void buildIndicators() {
        indicators.removeAllViews();
        int size = DensityUtil.dp2px(getContext(), indicatorSize);
        int gap = DensityUtil.dp2px(getContext(), indicatorGap);
        for (int i = 0; i < list.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap sits left of every dot but the first, so n dots take n − 1 gaps. Size and
            // gap are stored in dp and converted to pixels above.
            params.leftMargin = i == 0 ? 0 : gap;
            indicators.addView(indicator, params);
        }
    }

    public void selectIndicator(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            View child = indicators.getChildAt(i);
            // Each call repaints every dot with a new oval drawable. The dot at position gets the
            // select colour and the rest get the unselect colour.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? indicatorSelectColor : indicatorUnselectColor);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(dot);
            }
        }
        try {
            // A fresh holder is created by reflection on every call, so it needs a no-argument
            // constructor. The leave animation runs only when the dot changes and the old index
            // still exists.
            if (indicatorHolder != null && lastPosition != position && lastPosition < indicators.getChildCount()) {
                indicatorHolder.getDeclaredConstructor().newInstance().animate(indicators.getChildAt(lastPosition));
            }
            // bannerHolder is likewise created anew and given the dot at the new position, if that
            // index exists.
            if (bannerHolder != null && position < indicators.getChildCount()) {
                bannerHolder.getDeclaredConstructor().newInstance().animate(indicators.getChildAt(position));
            }
        } catch (Exception e) {
            // Any reflection or animation failure is printed and dropped; lastPosition is still
            // updated below.
            e.printStackTrace();
        }
        lastPosition = position;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer when the view leaves the window. Nothing in this class restarts it on
        // reattach, so startScroll has to run again.
        handler.removeCallbacks(scrollTask);
    }

    public class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return isLoop() ? list.size() * LOOP_MULTIPLE : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // onCreateItemView receives the list index, not the pager position, so subclasses can
            // call list.get with it directly.
            final int realPosition = getRealPosition(position);
            View view = onCreateItemView(realPosition);
            view.setOnClickListener(v -> {
                // The listener field is read at click time, so a listener set after the pages
                // exist still applies.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(realPosition);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone on each notifyDataSetChanged, so setSource rebuilds all
            // pages currently held.
            return POSITION_NONE;
        }
    }

    /**
     * 高度可随页面内容自适应的 ViewPager
     */
    public static class AutoHeightViewPager extends ViewPager {
        /**
         * Off by default. When on, the pager takes the height of its tallest attached page.
         */
        public boolean autoHeight = false;

        public AutoHeightViewPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (autoHeight) {
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Each child is measured at the pager's width with unbounded height. Pages of
                    // 120 and 180 px make the pager exactly 180 px tall.
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
