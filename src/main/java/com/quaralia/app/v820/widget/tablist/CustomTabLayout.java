/*
 * Draws a horizontal tab strip: a FrameLayout holding a LinearLayout of inflated title views, plus
 * a rounded bar painted under or over the selected title. setTabData reads titles, sizes, colors
 * and bar settings from PickerOptions. rebuildTabs then inflates one view per title, and
 * bindTabView styles it and wires its click. A click goes to setCurrentTab, which records the old
 * index, animates the bar between two Bounds through a ValueAnimator and BoundsEvaluator, and
 * rebuilds every tab. onAnimationUpdate copies each interpolated value into indicatorRect, which
 * onDraw paints; currentTab, titleList and indicatorRect are the shared state each step reads.
 */
package com.quaralia.app.v820.widget.tablist;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.DeviceUtil;
import app.popup.model.OnIndexChangeListener;
import app.popup.model.PickerOptions;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义布局控件
 */

public class CustomTabLayout extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Kept for inflating tab layouts and for the density lookups in dpToPx and measureTextWidth.
     */
    public Context context;                            //上下文对象
    public LinearLayout tabContainer;                     //Tab容器
    /**
     * Holds only the most recently inflated tab view; each pass of rebuildTabs overwrites it.
     */
    public View tabView;
    /**
     * Holds only the last title bound by bindTabView, so after a rebuild it is the last tab's
     * title.
     */
    public TextView titleView;
    /**
     * Badge text per tab, where "0" hides the badge; used only when its length equals tabCount.
     */
    public String[] redCircleFlags;                       //显示红圈flag
    /**
     * Index into titleList and child index in tabContainer; it starts at 0 and must stay within
     * the title list, since titleList.get throws otherwise.
     */
    public int currentTab;                               //当前选中的Tab
    /**
     * startIndicatorAnimation reads this to place the bar's start for moves between tabs 0 and 1.
     */
    public int lastTab;                                  //上次选中的Tab
    public int tabCount;                                 //Tab总数
    public OnIndexChangeListener tabSelectListener;
    public List<String> titleList = new ArrayList<>();    //Tab标题列表

    /**
     * ARGB ints; applyTabConfig replaces a zero option with #333333.
     */
    public int normalTextColor;     // 字体颜色
    public int selectedTextColor;

    public int indicatorColor;
    /**
     * In pixels; a negative value makes updateIndicatorRect stretch the bar across the whole tab
     * view, and applyIndicatorConfig stores -1 for that.
     */
    public float indicatorWidth;        // 指示器的宽度
    public float indicatorHeight;       // 指示器的高度
    public float indicatorRadius;    // 指示器矩形圆角


    /**
     * In sp: TextView.setTextSize(float) takes sp, and measureTextWidth scales by scaledDensity to
     * match.
     */
    public float normalTextSize;
    public float selectedTextSize;
    /**
     * 0 makes the selected title bold; any other value keeps every title normal.
     */
    public int textStyle;

    /**
     * Milliseconds; a negative value is replaced on the next animation by 500 or 250.
     */
    public long animDuration;           // 动画执行时间
    public boolean animateEnabled;
    public OvershootInterpolator interpolator;
    public ValueAnimator indicatorAnimator;
    /**
     * Once true, onDraw places the bar from layout only while pendingIndicatorUpdate is set;
     * before that it does so on every draw.
     */
    public boolean dataReady;

    /**
     * Only left and right are used, measured from the container's left; onDraw adds the left
     * padding and picks top and bottom.
     */
    public Rect indicatorRect = new Rect();
    public GradientDrawable indicatorDrawable = new GradientDrawable();
    public int indicatorGravity;                            //指示器的位置
    /**
     * Starts true, so the first draw after setup places the bar from layout; later moves come from
     * the animator.
     */
    public boolean pendingIndicatorUpdate;                  //是否要更新位置
    /**
     * targetBounds and startBounds are reused objects, changed in place before each animation and
     * passed again to setObjectValues.
     */
    public Bounds targetBounds;                               //目标位置
    public Bounds startBounds;                                //起始位置


    public CustomTabLayout(Context context) {
        this(context, null, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始填充画笔
        Paint tabTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint tabTitleSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Tension 1.5 lets the bar pass its target a little and settle back; it is only set on the
        // animator when animateEnabled is true.
        interpolator = new OvershootInterpolator(1.5F);
        pendingIndicatorUpdate = true;
        // 初始化目标位置
        targetBounds = new Bounds();
        // 初始化开始位置
        startBounds = new Bounds();

        // A ViewGroup skips onDraw by default, and the bar is painted in onDraw.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        this.context = context;
        // Tab容器
        tabContainer = new LinearLayout(context);
        addView(tabContainer);
        // The evaluator blends the two shared Bounds, and this view's update callback copies each
        // frame into indicatorRect.
        indicatorAnimator = ValueAnimator.ofObject(new BoundsEvaluator(), startBounds, targetBounds);
        indicatorAnimator.addUpdateListener(this);
    }

    /**
     * 绑定Tab视图
     */
    public void bindTabView(final int i, View view) {
        // The view must contain tv_tab_title and rb_tv, and i must be a valid index into
        // titleList.
        titleView = view.findViewById(R.id.tv_tab_title);
        QMUIRoundButton rb_tv = view.findViewById(R.id.rb_tv);
        titleView.setText(titleList.get(i));
        // A title is bold only when textStyle is 0 and it is the selected tab.
        if (textStyle == 0) {
            if (i == (getCurrentTab())) {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (i == (getCurrentTab())) {
            titleView.setTextSize(selectedTextSize);
            titleView.setTextColor(selectedTextColor);
        } else {
            titleView.setTextColor(normalTextColor);
            titleView.setTextSize(normalTextSize);
        }
        // If the lengths differ, for example 2 flags for 3 tabs, badges keep whatever visibility
        // the layout gives them.
        if (redCircleFlags != null && redCircleFlags.length == tabCount) {
            if ("0".equals(redCircleFlags[i])) {
                rb_tv.setVisibility(INVISIBLE);
            } else {
                rb_tv.setText(redCircleFlags[i]);
                rb_tv.setVisibility(View.VISIBLE);
            }
        }
        // The tapped index comes from the view's tag set in rebuildTabs; a tap on the selected tab
        // does nothing, and the listener hears of a change only after setCurrentTab has rebuilt
        // the tabs.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (CustomTabLayout.this.currentTab != position) {
                    setCurrentTab(position);
                    if (tabSelectListener != null) {
                        tabSelectListener.onIndexChanged(position);
                    }
                }
            }
        });

        /** 每一个Tab的布局参数 */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserting at i keeps the child order equal to the title order; WRAP_CONTENT makes each
        // tab as wide as its content.
        tabContainer.addView(view, i, params);

    }

    /**
     * 更新指示器位置
     */
    public void updateIndicatorRect() {
        // Reads laid-out positions, so the result is only meaningful after layout. The bar is
        // centered on the title: with left 40, width 100 and indicatorWidth 20 it spans 90 to 110,
        // and the int division rounds an odd width down.
        View currentTabView = tabContainer.getChildAt(currentTab);
        TextView titleView = currentTabView.findViewById(R.id.tv_tab_title);
        float indicatorLeft = titleView.getLeft() + titleView.getWidth() / 2 - indicatorWidth / 2;
        float indicatorRight = titleView.getLeft() + titleView.getWidth() / 2 + indicatorWidth / 2;

        /** 宽度为负时指示器铺满整个Tab */
        if (indicatorWidth < 0) {
            // Uses the tab view's own edges in the container, so the bar is as wide as the tab.
            indicatorRect.left = currentTabView.getLeft();
            indicatorRect.right = currentTabView.getRight();
        } else {
            indicatorRect.left = (int) indicatorLeft;
            indicatorRect.right = (int) indicatorRight;
        }
    }

    /**
     * 创建动画
     */
    public void startIndicatorAnimation() {
        // Positions come from text widths, not layout. The first title is taken to start 24dp in,
        // and the second at 2×24dp + 5dp + the first title's width. At density 2, with titles of
        // 100px and 80px and indicatorWidth 20, tab 0 spans 88–108 and tab 1 spans 236–256. For
        // any other tab, the move starts from the drawn rect and ends under the laid-out title.
        if (currentTab == 0) {
            targetBounds.left = dpToPx(24) + measureTextWidth(titleList.get(currentTab), selectedTextSize, true) / 2 - indicatorWidth / 2;
            targetBounds.right = dpToPx(24) + measureTextWidth(titleList.get(currentTab), selectedTextSize, true) / 2 + indicatorWidth / 2;
            startBounds.left = dpToPx(24) * 2 + measureTextWidth(titleList.get(currentTab), normalTextSize, true) + dpToPx(5) + measureTextWidth(titleList.get(lastTab), selectedTextSize, false) / 2 - indicatorWidth / 2;
            startBounds.right = dpToPx(24) * 2 + measureTextWidth(titleList.get(currentTab), normalTextSize, true) + dpToPx(5) + measureTextWidth(titleList.get(lastTab), selectedTextSize, false) / 2 + indicatorWidth / 2;
        } else if (currentTab == 1) {
            startBounds.left = dpToPx(24) + measureTextWidth(titleList.get(lastTab), selectedTextSize, false) / 2 - indicatorWidth / 2;
            startBounds.right = dpToPx(24) + measureTextWidth(titleList.get(lastTab), selectedTextSize, false) / 2 + indicatorWidth / 2;
            targetBounds.left = dpToPx(24) * 2 + measureTextWidth(titleList.get(lastTab), normalTextSize, false) + dpToPx(5) + measureTextWidth(titleList.get(currentTab), selectedTextSize, true) / 2 - indicatorWidth / 2;
            targetBounds.right = dpToPx(24) * 2 + measureTextWidth(titleList.get(lastTab), normalTextSize, false) + dpToPx(5) + measureTextWidth(titleList.get(currentTab), selectedTextSize, true) / 2 + indicatorWidth / 2;
        } else {
            // The move starts from the bar as it is drawn now and ends under the title's window
            // position relative to the container, plus half its bold width.
            startBounds.left = indicatorRect.left;
            startBounds.right = indicatorRect.right;
            int[] titleLocation = new int[2];
            int[] containerLocation = new int[2];
            tabContainer.getChildAt(currentTab).findViewById(R.id.tv_tab_title).getLocationInWindow(titleLocation);
            tabContainer.getLocationInWindow(containerLocation);
            float center = titleLocation[0] - containerLocation[0] + measureTextWidth(titleList.get(currentTab), selectedTextSize, true) / 2;
            // This runs before rebuildTabs, so the layout still shows lastTab bold at the selected
            // size. Moving right, the difference between its bold and normal widths is taken off,
            // since that title will shrink after the rebuild.
            if (lastTab < currentTab) {
                center -= measureTextWidth(titleList.get(lastTab), selectedTextSize, true) - measureTextWidth(titleList.get(lastTab), normalTextSize, false);
            }
            targetBounds.left = center - indicatorWidth / 2;
            targetBounds.right = center + indicatorWidth / 2;
        }
        // When start and target match within 1e-6, only a redraw is asked for and no animation
        // runs.
        if (Math.abs(startBounds.left - targetBounds.left) < 1e-6F
                && Math.abs(startBounds.right - targetBounds.right) < 1e-6F) {
            invalidate();
        } else {
            // The Bounds objects were changed in place, so they are passed to the animator again
            // before it starts.
            indicatorAnimator.setObjectValues(startBounds, targetBounds);
            if (animateEnabled) {
                indicatorAnimator.setInterpolator(interpolator);
            }
            // The fallback is written back to the field, so it holds for later moves too.
            if (animDuration < 0) {
                animDuration = animateEnabled ? 500 : 250;
            }
            indicatorAnimator.setDuration(animDuration);
            indicatorAnimator.start();
        }
    }

    /**
     * dp转换成px
     */
    public int dpToPx(float dp) {
        // Adds 0.5 and truncates to round to the nearest pixel: 5dp at density 2.75 gives 13.75 +
        // 0.5 = 14.25, so 14.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 计算文字的长度
     */
    public float measureTextWidth(String text, float textSize, boolean text_bold) {
        /**  绘制字体 */
        TextPaint textPaint = new TextPaint();
        // Fake bold stands in for the bold selected title so its width matches; a new paint is
        // made on each call with the default typeface.
        if (text_bold) {
            textPaint.setFakeBoldText(true);
        }
        // Turns sp into px the same way TextView does with its sp sizes.
        textPaint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
        return textPaint.measureText(text);
    }

    /**
     * 初始指标标志信息配置
     */
    public void applyIndicatorConfig(PickerOptions pickerOptions) {

        // Without bounds options the bar is #2E6BE5, 2dp high, as wide as the tab, with 1dp
        // corners.
        if (pickerOptions.getBounds() == null) {
            // 初始化指示器
            indicatorColor = Color.parseColor("#2E6BE5");
            indicatorHeight = dpToPx(2);      //默认2dp
            indicatorWidth = -1;
            indicatorRadius = dpToPx(1);
        } else {
            // Each zero field falls back on its own: the color to #2E6BE5, the height to 3dp, the
            // width to -1 (full tab) and the radius to 1dp.
            indicatorColor = pickerOptions.getBounds().getColor() == 0 ? Color.parseColor("#2E6BE5") : pickerOptions.getBounds().getColor();
            indicatorHeight = dpToPx(pickerOptions.getBounds().getHeight() == 0 ? 3 : pickerOptions.getBounds().getHeight());
            indicatorWidth = pickerOptions.getBounds().getWidth() == 0 ? -1 : dpToPx(pickerOptions.getBounds().getWidth());
            indicatorRadius = pickerOptions.getBounds().getCornerRadius() == 0 ? dpToPx(1) : dpToPx(pickerOptions.getBounds().getCornerRadius());
            pickerOptions.getBounds().getStyle();
        }
    }

    /**
     * 初始Tab标志信息配置
     */
    public void applyDefaults() {
        Color.parseColor("#ffffff");
        dpToPx(1);
    }

    /**
     * 初始化参数配置
     */
    public void applyTabConfig(PickerOptions pickerOptions) {
        //初始化指标标志信息配置
        applyIndicatorConfig(pickerOptions);
        //初始化默认信息配置
        applyDefaults();

        // From here on onDraw places the bar from layout once, and animations move it after that.
        dataReady = true;
        animateEnabled = true;


        // 初始化指标标志
        // 指示器 默认底部
        indicatorGravity = Gravity.BOTTOM;

        if (pickerOptions.isCancelable()) {
            Color.parseColor("#f5f6f7");
        } else {
            Color.parseColor("#ffffff");
        }
        dpToPx(1);
        dpToPx(0);

        // 字体大小
        normalTextSize = pickerOptions.getTextSize() == 0 ? 16 : pickerOptions.getTextSize();
        selectedTextSize = pickerOptions.getItemHeight() == 0 ? 16 : pickerOptions.getItemHeight();
        selectedTextColor = pickerOptions.getVisibleCount() == 0 ? Color.parseColor("#333333") : pickerOptions.getVisibleCount();
        normalTextColor = pickerOptions.getSelectedIndex() == 0 ? Color.parseColor("#333333") : pickerOptions.getSelectedIndex();
        textStyle = pickerOptions.getMaxCount();

        //动画执行时间
        animDuration = 500;
        if (pickerOptions.getGravity() == 0) {
            //屏幕宽度
            DeviceUtil.getScreenWidth(context);

            //tab数量
            pickerOptions.getItems().size();
        } else {
            dpToPx(pickerOptions.getGravity());
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabCount;
    }

    /**
     * Returns the field itself, so edits to the list change the titles used by the next rebuild.
     */
    public List<String> getmTitleList() {
        return titleList;
    }

    /**
     * Does not rebuild; rebuildTabs must run before the new titles appear.
     */
    public void setmTitleList(ArrayList<String> mTitleList) {
        this.titleList = mTitleList;
    }

    /**
     * 重新构建Tabs
     */
    public void rebuildTabs() {
        // Every tab view and its click listener is made anew; tabCount is set here and used by
        // onDraw and the badge check.
        tabContainer.removeAllViews();
        tabCount = (titleList.size());
        for (int i = 0; i < tabCount; i++) {
            tabView = View.inflate(context, R.layout.layout_tab_left, null);
            // This local is the inflated tab view, not the layout's container; its tag holds the
            // index the click listener reads.
            View tabContainer = tabView;
            tabContainer.setTag(i);
            bindTabView(i, tabContainer);
        }
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // The evaluator returns a new Bounds each frame; its edges are cut to ints for the drawn
        // rect.
        Bounds animatedValue = (Bounds) animation.getAnimatedValue();
        indicatorRect.left = (int) (animatedValue.left);
        indicatorRect.right = (int) (animatedValue.right);

        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or while there are no tabs.
        if (isInEditMode() || tabCount <= 0) {
            return;
        }

        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        if (dataReady) {
            if (pendingIndicatorUpdate) {
                pendingIndicatorUpdate = false;
                updateIndicatorRect();
            }
        } else {
            updateIndicatorRect();
        }
        /**  绘制指示器 */
        if (indicatorHeight > 0) {
            indicatorDrawable.setColor(indicatorColor);
            // With bottom gravity the bar takes the last indicatorHeight pixels of the view;
            // otherwise it takes the top ones.
            if (indicatorGravity == Gravity.BOTTOM) {
                indicatorDrawable.setBounds(paddingLeft + indicatorRect.left,
                        height - (int) indicatorHeight,
                        paddingLeft + indicatorRect.right,
                        height);
            } else {
                indicatorDrawable.setBounds(paddingLeft + indicatorRect.left,
                        0,
                        paddingLeft + indicatorRect.right,
                        (int) indicatorHeight);
            }
            indicatorDrawable.setCornerRadius(indicatorRadius);
            indicatorDrawable.draw(canvas);
        }
    }

    /**
     * 当前tab被选择时被调用
     */
    public void setCurrentTab(int currentTab) {
        // The order matters: lastTab is saved, the animation reads the layout still showing the
        // old selection, and only then are the tabs rebuilt with new styles.
        if (currentTab != this.currentTab) {
            lastTab = this.currentTab;
            this.currentTab = currentTab;
            startIndicatorAnimation();
            rebuildTabs();
        }
    }

    // 刷新ITem显示红圈
    public void setIsShowRedCricle(String[] redCricle) {
        // Flags take effect in the rebuild and need one entry per title.
        redCircleFlags = redCricle;
        rebuildTabs();
        invalidate();
    }

    /**
     * Tab选择监听器
     */
    public void setOnTabSelectListener(OnIndexChangeListener listener) {
        this.tabSelectListener = listener;
    }

    /**
     * Titles are set first, because applyTabConfig and rebuildTabs read them. Any exception is
     * printed and not rethrown, so fields set before it keep their values.
     */
    public void setTabData(PickerOptions pickerOptions) {
        try {
            this.titleList = pickerOptions.getItems();
            applyTabConfig(pickerOptions);
            postInvalidate();
            rebuildTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A mutable left and right pair that serves as the animator's value type.
     */
    public static class Bounds {
        public float left;    // Bounds矩形区域的左边界
        public float right;    // Bounds矩形区域的右边界
    }


    public static class BoundsEvaluator implements TypeEvaluator<Bounds> {
        @Override
        public Bounds evaluate(float fraction, Bounds startValue, Bounds endValue) {
            // Linear blend of each edge. From left 88 to 236, fraction 0.5 gives 162, and an
            // overshoot fraction of 1.1 gives 250.8, past the target.
            final float left = startValue.left + (endValue.left - startValue.left) * fraction;
            final float right = startValue.right + (endValue.right - startValue.right) * fraction;
            Bounds bounds = new Bounds();
            bounds.left = left;
            bounds.right = right;
            return bounds;
        }
    }
}
