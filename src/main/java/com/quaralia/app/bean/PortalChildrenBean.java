/*
 * Portal entry whose spacing values arrive as strings and are turned into pixels each time they
 * are read.
 */
package com.quaralia.app.bean;

import app.media.DensityUtil;

import com.app.base.common.util.NumberUtil;

/**
 * 门户：名称、guid、图标，以及卡片间距和首个卡片的上边距（dp，缺省为 0）
 */
public class PortalChildrenBean {
    public String portalname;
    public String portalguid;
    public String iconimgurl;
    public String cardspace;
    public String firstcardtop;

    public int getCardSpace() {
        // 0 is passed as the fallback, so a missing value gives dp2px(0); a value of "8" gives
        // dp2px(8).
        return DensityUtil.dp2px(NumberUtil.parseInt(cardspace, 0));
    }

    public int getFirstCardTop() {
        return DensityUtil.dp2px(NumberUtil.parseInt(firstcardtop, 0));
    }
}
