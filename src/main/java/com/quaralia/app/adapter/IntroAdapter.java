/*
 * Pages a fixed set of images by URL in a ViewPager, using one full-size, center-cropped ImageView
 * per URL. The views are built once in the constructor and reused whenever the pager instantiates
 * that page. A page click reports its position to pageClickListener if one is set.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import app.base.ApplicationHolder;

public class IntroAdapter extends PagerAdapter {

    public final String[] imageUrls;
    public final ImageView[] imageViews;
    public PageClick pageClickListener;

    public IntroAdapter(Context context, String[] imageUrls) {
        this.imageUrls = imageUrls;
        // One view per URL, indexed like imageUrls; an empty array gives a pager with no pages.
        this.imageViews = new ImageView[imageUrls.length];

        for (int i = 0; i < imageUrls.length; i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews[i] = view;
        }
    }

    public void setPageClickListener(PageClick pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews[position]);
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = imageViews[position];
        // The view object itself is returned, so isViewFromObject can match by identity and
        // destroyItem removes the same view by position.
        container.addView(view, 0);

        // The request is tied to the application rather than to a screen, and the image is loaded
        // again each time the page is instantiated.
        Glide.with(ApplicationHolder.requireApplication()).load(imageUrls[position]).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(v, position);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PageClick {
        void onPageClick(View v, int position);
    }

}
