/*
 * A BaseBanner whose pages each show one image, loaded with Glide from the item's image URL.
 */
package com.quaralia.ui.widget.banner.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;

import app.card.CardItem;

/**
 * 图片轮播：每页显示数据项的图片
 */
public class SimpleImageBanner<E extends CardItem> extends BaseBanner<E, SimpleImageBanner<E>> {

    public SimpleImageBanner(Context context, int indicatorGravity) {
        super(context, indicatorGravity);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // position is already a list index, so list.get stays in range. CENTER_CROP fills the page
        // and crops any overflow.
        Glide.with(imageView).load(list.get(position).getImageUrl()).into(imageView);
        return imageView;
    }
}
