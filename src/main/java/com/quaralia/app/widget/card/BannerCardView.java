/*
 * Wraps an auto-scrolling, looping SimpleImageBanner inside the card, fed from a list this view
 * owns. setData replaces that list's contents in place and hands it to the banner again. Banner
 * clicks are mapped back to the BannerBean at the clicked position before reaching the optional
 * listener.
 */
package com.quaralia.app.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.suite.ui.widget.banner.anim.indicator.IndicatorHolder;
import com.suite.ui.widget.banner.anim.select.holder.BannerHolder;

import com.quaralia.app.bean.BannerBean;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.banner.widget.banner.SimpleImageBanner;
import com.quaralia.ui.widget.card.CardView;

import java.util.ArrayList;
import java.util.List;

public class BannerCardView extends CardView {
    public final List<BannerBean> bannerBeans = new ArrayList<>();
    public SimpleImageBanner<BannerBean> imageBanner;
    /**
     * Field initializers run after super() returns, so the gravity constructor's assignment lands
     * before initBanner reads it. The AttributeSet constructors keep CENTER.
     */
    public int indicatorGravity = Gravity.CENTER;

    public interface BannerItemClickListener {
        void onItemClick(BannerBean bannerBean);
    }

    public BannerItemClickListener onBannerItemClick;

    public BannerCardView(Context context) {
        this(context, Gravity.CENTER);
    }

    public BannerCardView(Context context, int indicatorGravity) {
        this(context, indicatorGravity, 1);
    }

    public BannerCardView(Context context, int indicatorGravity, int cardType) {
        super(context, cardType);

        this.indicatorGravity = indicatorGravity;

        initBanner(context);
    }

    public BannerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initBanner(context);
    }

    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initBanner(context);
    }

    public void initBanner(Context context) {
        imageBanner = new SimpleImageBanner<>(context, indicatorGravity);
        // 设置数据
        imageBanner.setSource(bannerBeans);
        // 设置控制器
        imageBanner.setBannerHolder(BannerHolder.class);
        imageBanner.setIndicatorHolder(IndicatorHolder.class);
        // 设置轮播自动滑动
        imageBanner.setAutoScrollEnable(true);
        // 设置无限循环
        imageBanner.setInfiniteLoopEnable(true);

        imageBanner.setOnItemClickListener(new BaseBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener is optional, and positions at or past the list size are ignored
                // instead of throwing.
                if (onBannerItemClick != null && bannerBeans.size() > position) {
                    onBannerItemClick.onItemClick(bannerBeans.get(position));
                }
            }
        });

        container.addView(imageBanner, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setData(List<? extends BannerBean> bannerBeans) {
        // The same list object is refilled rather than replaced, so the banner and the click
        // handler keep reading one instance. The caller's list is copied, not kept.
        this.bannerBeans.clear();
        this.bannerBeans.addAll(bannerBeans);
        imageBanner.setSource(this.bannerBeans);
    }

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public SimpleImageBanner<BannerBean> getImageBanner() {
        return imageBanner;
    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    public BannerItemClickListener getOnBannerItemClick() {
        return onBannerItemClick;
    }

    public void setOnBannerItemClick(BannerItemClickListener onBannerItemClick) {
        this.onBannerItemClick = onBannerItemClick;
    }
}
