/*
 * A pager adapter that shows one full-size, center-cropped image for each drawable id. An
 * ImageView is built for each id up front and reused. instantiateItem attaches the view and loads
 * its image with Glide, using one placeholder for both loading and error; destroyItem detaches the
 * view. The returned view is itself the page key, matched by identity in isViewFromObject.
 */
package com.quaralia.app.v820.openbox.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.quaralia.app.R;

/**
 * 引导页ViewPager Adapter
 *
 */
@Deprecated
public class GuideAdapter extends PagerAdapter {

    public final int[] imageIds;
    /**
     * Built once in the constructor, with the same length and order as imageIds.
     */
    public final ImageView[] imageViews;
    public Context context;

    public GuideAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        imageViews = new ImageView[imageIds.length];
        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews[i] = imageView;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews[position];
        container.addView(imageView, 0);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_init_bg)
                .error(R.mipmap.img_init_bg);
        Glide.with(context)
                .load(imageIds[position])
                .apply(options)
                .into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews[position]);
    }

}
