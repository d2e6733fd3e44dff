/*
 * Every constructor ends in the two-argument one, which installs a fresh header and footer once
 * the SmartRefreshLayout constructor has run.
 */
package com.quaralia.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 应用统一的下拉刷新控件：SmartRefreshLayout 配上本应用的刷新头 CustomRefreshHeader 与加载尾
 * CustomRefreshFooter。
 */
public class CustomRefreshLayout extends SmartRefreshLayout {

    public CustomRefreshLayout(Context context) {
        // Instances built in code pass null attributes and still get the same header and footer.
        this(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshHeader(new CustomRefreshHeader(context, null));
        setRefreshFooter(new CustomRefreshFooter(context, null));
    }
}
