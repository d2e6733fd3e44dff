/*
 * Adapts Glide to the Matisse ImageEngine interface so the picker can load full images, GIFs and
 * square thumbnails. Each method builds RequestOptions and starts a Glide request, bound to the
 * given context, that loads the Uri into the target view.
 */
package com.app.base.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Glide 图片加载工具
 */
public class GlideImageLoader implements ImageEngine {

    @Override
    public void loadGifImage(Context context, int width, int height, ImageView view, Uri uri) {
        // GIF requests run at high priority and are decoded at exactly width by height.
        RequestOptions options = RequestOptions.priorityOf(Priority.HIGH).override(width, height);
        Glide.with(context).asGif().load(uri).apply(options).into(view);
    }

    @Override
    public void loadImage(Context context, int width, int height, ImageView view, Uri uri) {
        // Still images are fitted inside the target size at high priority.
        RequestOptions options = RequestOptions.fitCenterTransform().override(width, height).priority(Priority.HIGH);
        Glide.with(context).load(uri).apply(options).into(view);
    }

    @Override
    public void loadGifThumbnail(Context context, int place, Drawable error, ImageView view, Uri uri) {
        // asBitmap makes an animated GIF show a single still frame in the grid; the passed
        // drawable serves as placeholder, cropped to a place by place square.
        RequestOptions options = RequestOptions.centerCropTransform().placeholder(error).override(place, place);
        Glide.with(context).asBitmap().load(uri).apply(options).into(view);
    }

    @Override
    public void loadThumbnail(Context context, int average, Drawable error, ImageView view, Uri uri) {
        // Same square, center-cropped bitmap load as the GIF thumbnail, sized average by average.
        RequestOptions options = RequestOptions.centerCropTransform().placeholder(error).override(average, average);
        Glide.with(context).asBitmap().load(uri).apply(options).into(view);
    }

}
