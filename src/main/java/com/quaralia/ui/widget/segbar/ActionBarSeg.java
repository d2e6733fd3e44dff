/*
 * Builds a segmented tab bar for an action bar: a row of equally wide transparent buttons stacked
 * over a row of equally wide cells, of which only the first carries the filled highlight. The
 * titles-based constructor takes the current theme and the tab size from dimension resources.
 * setTabWidth may override the width before build, which must run before use because it creates
 * both rows and the indicator. A button click recolours the titles and calls selectTab, which
 * slides the indicator by whole tab widths and notifies the listener.
 */
package com.quaralia.ui.widget.segbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.media.DensityUtil;
import com.quaralia.core.util.reflect.ResManager;
import app.page.base.ThemeManager;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.ThemeBean;

public class ActionBarSeg extends RelativeLayout implements View.OnClickListener
{
    public Context context;

    public int tabWidthDp = 90;
    public int tabHeightDp = 28;
    public String[] tabTitles;
    public View indicatorView;
    /**
     * Pixel offset the indicator has been translated by so far; each animation starts from it,
     * because the translation is visual only and the view keeps its layout position in the first
     * cell.
     */
    public float indicatorX;
    public int selectedIndex;
    public int stepWidth;
    public int tabWidthPx;
    public int tabHeightPx;
    public float tabTextSize = 17f;
    /**
     * -1 chooses the outline by tab count, 1 always outlines, and any other value leaves the bar
     * without a background.
     */
    public int tabStyle = -1;
    public LinearLayout tabContainer;
    public OnTabSelectedListener listener;
    public ThemeBean theme;

    public ActionBarSeg(Context context)
    {
        super(context);
    }

    public ActionBarSeg(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ActionBarSeg(Context context, String[] tabTitles, OnTabSelectedListener listener)
    {
        super(context);
        this.context = context;
        this.listener = listener;
        this.tabTitles = tabTitles;
        selectedIndex = 0;
        theme = ThemeManager.getInstance().getCurrentTheme();
        Resources resources = context.getResources();
        // Converts the pixel dimension back to dp so initLayout can convert it again with dp2px;
        // for example, 270 px at density 3 gives 90 dp.
        tabWidthDp = Math.round(resources.getDimension(R.dimen.frm_nb_tab_width) / resources.getDisplayMetrics().density);
        tabHeightDp = Math.round(resources.getDimension(R.dimen.frm_nb_tab_height) / resources.getDisplayMetrics().density);
    }


    public final void initLayout()
    {
        // Reads tabWidthDp here, so setTabWidth only takes effect if called before build.
        tabWidthPx = DensityUtil.dp2px(context, tabWidthDp);
        tabHeightPx = DensityUtil.dp2px(context, tabHeightDp);
        stepWidth = tabWidthPx;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, tabHeightPx);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        // The outlined background is drawn for style 1, or by default when there are fewer than 3 tabs
        if (tabStyle != 1 && (tabStyle != -1 || tabTitles.length >= 3))
        {
            return;
        }
        // With the default style, two titles get this outlined background and three titles do not.
        GradientDrawable gradientDrawable2 = (GradientDrawable) ContextCompat.getDrawable(getContext(),
                R.drawable.frm_nav_tab_bg);
        gradientDrawable2.setStroke(DensityUtil.dp2px(context, 1.0f),
                resolveColor(theme.topbarButtonTextColor));
        setBackgroundDrawable(gradientDrawable2);
    }

    public ActionBarSeg setTabWidth(int i)
    {
        tabWidthDp = i;
        return this;
    }


    public ActionBarSeg build()
    {
        int length = tabTitles.length;
        // An empty titles array yields null instead of a bar, so callers must check the result.
        if (length < 1)
        {
            return null;
        }
        initLayout();
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(),
                R.drawable.frm_nav_tab_btn_bg);
        // The highlight is filled with the theme's button text colour, which is why the selected
        // title uses the top bar background colour instead.
        gradientDrawable.setColor(resolveColor(theme.topbarButtonTextColor));
        // Indicator layer placed underneath the buttons
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        // Cell widths match the buttons, so cell i lies directly beneath button i; only cell 0 is
        // filled and kept as indicatorView.
        for (int i = 0; i < length; i++)
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidthPx,
                    tabHeightPx);
            View view = new View(context);
            view.setPadding(0, 0, 0, 0);
            if (i != 0)
            {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            else
            {
                view.setBackgroundDrawable(gradientDrawable);
                indicatorView = view;
            }
            view.setLayoutParams(layoutParams);
            linearLayout.addView(view);
        }
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Added before tabContainer so it is drawn underneath the buttons; both rows use the same
        // centred parameters and therefore line up.
        addView(linearLayout, layoutParams2);
        for (int i2 = 0; i2 < length; i2++)
        {
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(tabWidthPx,
                    tabHeightPx);
            Button button = new Button(context);
            button.setPadding(0, 0, 0, 0);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(this);
            button.setLayoutParams(layoutParams3);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            button.setGravity(Gravity.CENTER);
            button.setText(tabTitles[i2]);
            // Tab 0 starts selected, matching selectedIndex 0 and the indicator's starting cell.
            if (i2 == 0)
            {
                button.setTextColor(resolveColor(theme.topbarBackground));
            }
            else
            {
                button.setTextColor(resolveColor(theme.topbarButtonTextColor));
            }
            tabContainer.addView(button);
        }
        addView(tabContainer, layoutParams2);
        return this;
    }

    public final void animateIndicator(long duration, float startX, float endX)
    {
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, 0.0f, 0.0f);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(duration);
        // Keeps the view at endX after the animation ends; without it the highlight would snap
        // back to the first cell.
        translateAnimation.setFillAfter(true);
        indicatorView.startAnimation(translateAnimation);
    }

    public void selectTab(int index)
    {
        float startX = this.indicatorX;
        // Moves by the signed tab distance from the current selection: with a 270 px step, going
        // from tab 0 to tab 2 gives 0 + 2 * 270 = 540, and then going back to tab 1 gives 540 -
        // 270 = 270.
        float endX = startX + ((index - this.selectedIndex) * stepWidth);
        animateIndicator(200, startX, endX);
        this.indicatorX = endX;
        this.selectedIndex = index;
        // Fires on every selection, including a repeat tap on the current tab, which animates over
        // zero distance.
        this.listener.onTabSelected(index);
    }

    @Override
    public void onClick(View view)
    {
        // Walks all buttons in one pass, so the tapped one gets the selected colour and every
        // other one the normal colour.
        for (int i = 0; i < this.tabContainer.getChildCount(); i++)
        {
            View childAt = this.tabContainer.getChildAt(i);
            if (view == childAt)
            {
                selectTab(i);
                ((Button) childAt).setTextColor(resolveColor(theme.topbarBackground));
            }
            else
            {
                ((Button) childAt).setTextColor(resolveColor(theme.topbarButtonTextColor));
            }
        }
    }

    public int resolveColor(Object object)
    {
        int color = Color.BLACK;
        if (object == null)
        {
            return color;
        }
        if (object instanceof Integer)
        {
            Integer i = (Integer) object;
            // Positive integers are treated as colour resource ids; zero and negative values are
            // returned as literal colours, since opaque ARGB values are negative as ints.
            return i > 0 ? ContextCompat.getColor(getContext(), i) : i;
        }
        else if (object instanceof String)
        {
            String str = (String) object;
            // A string starting with # is parsed as a colour literal; any other string goes to
            // ResManager.getColorInt and the result is resolved as a colour resource.
            return str.startsWith("#") ? Color.parseColor(str) :
                    ContextCompat.getColor(getContext(),
                            ResManager.getColorInt(str));
        }
        return color;
    }

    public static interface OnTabSelectedListener
    {
        void onTabSelected(int i);
    }

}
