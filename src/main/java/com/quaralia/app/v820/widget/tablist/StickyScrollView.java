/*
 * Pins the first descendant tagged STICKY_TAG to the visible top of this NestedScrollView. Each
 * layout finds that view again, and each layout or scroll shifts it down by however far the scroll
 * has passed its top. Only translation is used, so the view keeps its space in the layout.
 */
package com.quaralia.app.v820.widget.tablist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * 吸顶滚动布局：内容中 tag 为 "sticky" 的子控件（如详情页的 Tab 栏）滚过顶部后停在顶部
 */
public class StickyScrollView extends NestedScrollView {

    public static final String STICKY_TAG = "sticky";

    public View stickyView;

    public StickyScrollView(Context context) {
        this(context, null);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        stickyView = findSticky(this);
        updateSticky();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky();
    }

    /**
     * Keeps the sticky view at the visible top once its own top has scrolled above it.
     */
    public void updateSticky() {
        if (stickyView == null) {
            return;
        }
        // Sums getTop up the parent chain to get the view's offset inside this view's content;
        // e.g. a bar at top 40 inside a child at top 300 gives 340.
        int top = 0;
        View view = stickyView;
        while (view != null && view != this) {
            top += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // With top 340 and scrollY 500 the bar moves down 160 and lands at the visible top; before
        // scrollY passes 340 the offset is 0.
        float offset = Math.max(0, getScrollY() - top);
        stickyView.setTranslationY(offset);
        // Raised so that the content scrolling under it stays behind.
        stickyView.setTranslationZ(offset > 0 ? 1 : 0);
    }

    /**
     * Searches depth-first in child order, starting with the view itself, and returns the first
     * match or null.
     */
    public View findSticky(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findSticky(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
