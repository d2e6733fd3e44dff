/*
 * A right-side navigation bar reused for the left side. After the parent builds it, the close and
 * more buttons get back-home and back icons and a smaller, equal padding.
 */
package com.quaralia.ui.widget.epth5;

import android.content.Context;

import app.media.DensityUtil;
import app.core.ui.widget.nav.NavMoreListener;

import com.quaralia.platform.widget.R;

/**
 * 页面左侧导航
 */

public class EPTH5NavLeftView extends EPTH5NavRightView {


    @Override
    public void initView() {
        super.initView();
        // The parent's initView has already set icons and padding, so these lines replace them.
        // Taps still go to onCloseClick and onMoreClick as before.
        closeIv.setImageResource(R.mipmap.nav_btn_backhome);
        moreIv.setImageResource(R.mipmap.nav_btn_back);
        int padding = DensityUtil.dp2px(4);
        moreIv.setPadding(padding, padding, padding, padding);
        closeIv.setPadding(padding, padding, padding, padding);

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public EPTH5NavLeftView(Context context) {
        super(context);
    }

    public EPTH5NavLeftView(Context context, boolean dark, NavMoreListener listener) {
        super(context, dark, listener);
    }
}
