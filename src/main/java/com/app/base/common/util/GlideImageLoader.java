package com.app.base.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import c.b.a.Glide;
import c.b.a.Priority;
import c.b.a.u.RequestOptions;
import c.q.a.d.a_2;

/**
 * Glide 图片加载工具
 */
public class GlideImageLoader implements a_2 {

    @Override
    public void a(Context context, int width, int height, ImageView view, Uri uri) {
        RequestOptions options = RequestOptions.priorityOf(Priority.HIGH).override(width, height);
        Glide.w(context).m().load(uri).apply(options).into(view);
    }

    @Override
    public void b(Context context, int width, int height, ImageView view, Uri uri) {
        RequestOptions options = RequestOptions.t().override(width, height).priority(Priority.HIGH);
        Glide.w(context).load(uri).apply(options).into(view);
    }

    @Override
    public void c(Context context, int place, Drawable error, ImageView view, Uri uri) {
        RequestOptions options = RequestOptions.f().h0(error).override(place, place);
        Glide.w(context).k().load(uri).apply(options).into(view);
    }

    @Override
    public void d(Context context, int average, Drawable error, ImageView view, Uri uri) {
        RequestOptions options = RequestOptions.f().h0(error).override(average, average);
        Glide.w(context).k().load(uri).apply(options).into(view);
    }

}
