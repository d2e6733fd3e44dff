/*
 * Shows user avatars either as a text avatar (a coloured background with text, drawn by
 * TextAvatarUtil or HeadImageView.setTextAvatar) or as an image from base64 data or a network URL
 * loaded with Glide. Network loads put the text avatar in place first and store the requested URL
 * as a view tag, so a rebind with the same URL does not reset the view. The Glide targets at the
 * bottom act only on success, so a failed load leaves the text avatar showing. The HeadImageView
 * methods and the ImageView/TextView methods form two parallel chains, each with a fallback entry
 * that picks base64, placeholder or network loading.
 */
package app.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.framework.base.helper.TextAvatarUtil;
import app.net.OkHttpUtil;
import app.navigation.VersionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.head.HeadImageView;

/**
 * Avatar and image loading helpers.
 */
public class AvatarLoader
{

    /**
     * Tag key under which the HeadImageView methods store the last requested photo URL; the
     * ImageView methods use the TextView's plain tag instead.
     */
    public static final int imageTagKey = R.id.imageload_textview_tag;

    /**
     * 获取加载默认头像
     */
    public static void loadDefault(ImageView imageView, TextView textView, String text) {
        // Fixed colour used whenever no colour is supplied; loadPlaceholder and loadBase64Image
        // fall back to this method.
        String color = "#2e6be5";
        loadColored(imageView, textView, text, color);
        return;
    }

    /**
     * 带颜色的默认头像加载
     */
    public static void loadColored(ImageView imageView, TextView textView, String text, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // callers must pass a valid colour; the empty fourth argument and -1 go to TextAvatarUtil
        // unchanged.
        TextAvatarUtil.showWithColor(imageView, textView, text, "", Color.parseColor(color), -1);
        return;
    }

    /**
     * Shows the text avatar when photo is empty, otherwise requests photo with an Authorization
     * header; touxiang is the avatar colour string, and an empty one lets setDefaultAvatar derive
     * the colour from name.
     */
    public static void loadHeadImage(HeadImageView imageView, String name, String photo, String touxiang) {
        // 头像为空时显示默认头像
        if (TextUtils.isEmpty(photo)) {
            setDefaultAvatar(imageView, name, touxiang);
        } else {
            // 地址变化时先显示默认头像
            Object tag = imageView.getTag(imageTagKey);
            // Only a new or changed URL resets the view to the text avatar, so rebinding the same
            // photo keeps the image already shown while Glide serves the request again.
            if (tag == null || !TextUtils.equals(tag.toString(), photo)) {
                setDefaultAvatar(imageView, name, touxiang);
                imageView.setTag(imageTagKey, photo);
            }

            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            // The header value is read from OkHttpUtil when the request is built, and Glide sends
            // it with the fetch of photo.
            builder.addHeader("Authorization", OkHttpUtil.getAuthorization());
            LazyHeaders lazyHeaders = builder.build();
            GlideUrl glideUrl = new GlideUrl(photo, lazyHeaders);
            // HeadImageTarget handles success; a failure changes nothing, so the view keeps what
            // it showed before the request.
            Glide.with(imageView).load(glideUrl).into(new HeadImageTarget(imageView));

        }
        return;
    }

    /**
     * A null headimg counts as true, so only an explicit false skips the network load.
     */
    public static void loadHeadImageOrDefault(HeadImageView imageView, String name, String photo, Boolean headimg) {
        if (headimg != null && !headimg) {
            // Cancels any pending Glide request on the view so a late result cannot replace the
            // text avatar.
            Glide.with(imageView).clear(imageView);
            setDefaultAvatar(imageView, name, "");
        } else {
            loadHeadImage(imageView, name, photo, "");
        }
        return;
    }

    /**
     * 通用头像加载方法
     * - 优先尝试加载图片
     * - 如果图片加载失败或为空,则回退到默认头像
     */
    @Deprecated
    public static void loadBase64HeadImage(HeadImageView imageView, String name, String photoBase64, String color, String photo) {
        // Falls back to the plain URL path when there is neither base64 data nor a colour, or when
        // VersionUtils.getContactVersion() returns 7; headimg is passed as null there, so a
        // non-empty photo is always requested.
        if ((TextUtils.isEmpty(photoBase64) && TextUtils.isEmpty(color)) || VersionUtils.getContactVersion() == 7) {
            loadHeadImageOrDefault(imageView, name, photo, null);
            return;
        }

        // Keyed on photo, not on the base64 data, so the text avatar is redrawn only when the URL
        // differs from the stored one.
        Object tag = imageView.getTag(imageTagKey);
        if (tag == null || !TextUtils.equals(tag.toString(), photo)) {
            setDefaultAvatar(imageView, name, color);
            imageView.setTag(imageTagKey, photo);
        }

        String base64Str = "";
        // Only the part after the first "base64," is decoded, e.g. "data:image/png;base64,XYZ"
        // becomes "XYZ"; Base64.decode throws IllegalArgumentException on malformed data, which is
        // not caught here.
        if (!TextUtils.isEmpty(photoBase64) && photoBase64.contains("base64,")) {
            base64Str = "base64,";
            int index = photoBase64.indexOf(base64Str);
            if (index != -1) {
                photoBase64 = photoBase64.substring(index + base64Str.length());
                byte[] imageBytes = Base64.decode(photoBase64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                // Undecodable image bytes return early, leaving the view as the tag check above
                // left it.
                if (bitmap == null) {
                    return;
                }
                // Clearing first cancels any earlier Glide request on this view, which could
                // otherwise finish later and replace the decoded bitmap.
                Glide.with(imageView).clear(imageView);
                imageView.setImageBitmap(bitmap);
                imageView.showImage();
                return;
            }
        }

        // Reached when photoBase64 is empty or lacks the "base64," marker; an empty color here
        // lets setDefaultAvatar pick the colour from name.
        setDefaultAvatar(imageView, name, color);
        return;
    }

    /**
     * 通用头像加载方法
     * - 优先尝试加载图片
     * - 如果图片加载失败或为空,则回退到默认头像
     */
    public static void loadHeadImageWithFallback(HeadImageView imageView, String name, String photoBase64, String color, String photo, Boolean headimg) {
        // Priority order: version 7 loads photo from the network, ignoring base64 data and colour;
        // then non-empty base64 data; then an explicit false headimg shows the text avatar;
        // otherwise photo is requested with color as the placeholder colour.
        if (VersionUtils.getContactVersion() == 7) {
            loadHeadImage(imageView, name, photo, "");
            return;
        }
        if (!TextUtils.isEmpty(photoBase64)) {
            loadBase64HeadImage(imageView, name, photoBase64, color, photo);
        } else {
            if (headimg != null && !headimg) {
                Glide.with(imageView).clear(imageView);
                setDefaultAvatar(imageView, name, color);
            } else {
                loadHeadImage(imageView, name, photo, color);
            }
        }
        return;
    }

    /**
     * 加载图片,支持传入默认头像或加载在线头像
     */
    public static void loadImage(ImageView imageView, TextView textView, String text, String url, String touxiang, Boolean show) {
        // An empty url shows only the placeholder and stores no tag.
        if (TextUtils.isEmpty(url)) {
            loadPlaceholder(imageView, textView, text, touxiang, show);
        } else {
            // The TextView's plain tag remembers the last url; the placeholder is redrawn only
            // when url differs from it.
            Object tag = textView.getTag();
            if (tag == null || !TextUtils.equals(tag.toString(), url)) {
                loadPlaceholder(imageView, textView, text, touxiang, show);
                textView.setTag(url);
            }

            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("Authorization", OkHttpUtil.getAuthorization());
            LazyHeaders lazyHeaders = builder.build();
            GlideUrl glideUrl = new GlideUrl(url, lazyHeaders);
            // ImageViewTarget hides textView on success; a failure leaves the placeholder in
            // place.
            Glide.with(imageView).load(glideUrl).into(new ImageViewTarget(imageView, textView));
        }

        return;
    }

    @Deprecated
    public static void loadImageDeprecated(ImageView imageView, TextView textView, String text, String name) {
        // Passes null, which loadImageOrPlaceholder treats like true, so name is loaded as the
        // photo URL when non-empty.
        loadImageOrPlaceholder(imageView, textView, text, name, null);
        return;
    }

    /**
     * 根据参数加载图片或默认占位图
     */
    public static void loadImageOrPlaceholder(ImageView imageView, TextView textView, String text, String photo, Boolean touxiang) {
        // Explicit false shows the fixed-colour default; null or true goes to loadImage with no
        // colour and show false, so an empty photo ends in TextAvatarUtil.show.
        if (touxiang != null && !touxiang) {
            loadPlaceholder(imageView, textView, text, "", true);
        } else {
            loadImage(imageView, textView, text, photo, "", false);
        }
        return;
    }

    /**
     * 通用头像加载方法
     * - 优先尝试加载图片
     * - 如果图片加载失败或为空,则回退到默认头像
     */
    @Deprecated
    public static void loadBase64Image(ImageView imageView, TextView textView, String text, String photoBase64, String color, String photo) {
        // Hidden up front so a decoded bitmap is shown without the text; every fallback below
        // passes the TextView on to TextAvatarUtil again.
        textView.setVisibility(View.GONE);
        if ((TextUtils.isEmpty(photoBase64) && TextUtils.isEmpty(color)) || VersionUtils.getContactVersion() == 7) {
            loadImageDeprecated(imageView, textView, text, photo);
            return;
        }

        String base64Str = "";
        if (!TextUtils.isEmpty(photoBase64) && photoBase64.contains("base64,")) {
            base64Str = "base64,";
            int index = photoBase64.indexOf(base64Str);
            if (index != -1) {
                photoBase64 = photoBase64.substring(index + base64Str.length());
                byte[] imageBytes = Base64.decode(photoBase64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                // An undecodable image falls back to the fixed-colour default rather than leaving
                // the view as it was, unlike loadBase64HeadImage.
                if (bitmap == null) {
                    loadDefault(imageView, textView, text);
                    return;
                }
                imageView.setImageBitmap(bitmap);
                return;
            }
        }

        // 头像为空时显示默认头像
        if (!TextUtils.isEmpty(color)) {
            loadColored(imageView, textView, text, color);
        } else {
            loadDefault(imageView, textView, text);
        }
        return;
    }

    /**
     * 可配置加载选项的图片加载方法
     */
    public static void loadImageWithOptions(ImageView imageView, TextView textView, String text, String url, com.bumptech.glide.request.RequestOptions options) {
        // Takes no colour or show flag: the placeholder is always TextAvatarUtil.show with an
        // empty fourth argument.
        if (TextUtils.isEmpty(url)) {
            // 使用占位符
            TextAvatarUtil.show(imageView, textView, text, "");
        } else {
            Object tag = textView.getTag();
            if (tag == null || !TextUtils.equals(tag.toString(), url)) {
                // 使用占位符
                TextAvatarUtil.show(imageView, textView, text, "");
                textView.setTag(url);
            }

            // 使用配置选项
            if (options == null) {
                // A null options becomes a default RequestOptions, so apply always gets an
                // instance.
                options = new com.bumptech.glide.request.RequestOptions();
            }
            // 从网络或源加载
            Glide.with(imageView).load(url).apply(options).into(new ImageViewTarget(imageView, textView));
        }

        return;
    }

    public static void loadImageWithFallback(ImageView imageView, TextView textView, String text, String photoBase64, String color, String photo, Boolean touxiang) {
        // Same priority order as loadHeadImageWithFallback, with touxiang in the role of headimg;
        // loadPlaceholder with true shows the fixed-colour default only when color is empty.
        if (VersionUtils.getContactVersion() == 7) {
            loadImage(imageView, textView, text, photo, "", false);
            return;
        }
        if (!TextUtils.isEmpty(photoBase64)) {
            loadBase64Image(imageView, textView, text, photoBase64, color, photo);
        } else {
            if (touxiang != null && !touxiang) {
                loadPlaceholder(imageView, textView, text, color, true);
            } else {
                loadImage(imageView, textView, text, photo, color, false);
            }
        }
        return;
    }

    /**
     * 设置默认头像
     */
    public static void setDefaultAvatar(HeadImageView imageView, String name, String color) {
        // Both branches use the same text from TextAvatarUtil.getAvatarText(name); only the colour
        // source differs.
        String str = TextAvatarUtil.getAvatarText(name);
        if (!TextUtils.isEmpty(color)) {
            // A non-empty colour must be parseable by Color.parseColor. When it is empty, the
            // colour is derived from the name by TextAvatarUtil.
            imageView.setTextAvatar(Color.parseColor(color),str);
        } else {
            int defaultColor = TextAvatarUtil.getAvatarColor(name);
            imageView.setTextAvatar(defaultColor,str);
        }
        return;
    }

    public static void loadPlaceholder(ImageView iv, TextView tv, String text, String touxiang, boolean showDefault) {
        // Colour precedence: a non-empty touxiang wins; otherwise showDefault decides, e.g. ("",
        // true) gives loadDefault's fixed colour and ("", false) gives TextAvatarUtil.show.
        if (!TextUtils.isEmpty(touxiang)) {
            loadColored(iv, tv, text, touxiang);
        } else {
            if (showDefault) {
                loadDefault(iv, tv, text);
            } else {
                TextAvatarUtil.show(iv, tv, text, "");
            }
        }
        return;
    }



    /**
     * 自定义的ImageViewTarget，处理TextView的显示/隐藏
     */
    public static class ImageViewTarget extends CustomViewTarget<ImageView, Drawable> {

        /**
         * May be null; onResourceReady checks it before hiding it.
         */
        public final TextView textView;

        public ImageViewTarget(ImageView imageView, TextView textView) {
            super(imageView);
            this.textView = textView;
        }

        @Override
        public void onResourceCleared(Drawable placeholder) {
        }

        /**
         * 在图片加载成功后隐藏TextView
         */
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            // Set after hiding the text so the image replaces the text avatar; view is the
            // ImageView passed to the constructor and held by CustomViewTarget.
            view.setImageDrawable(resource);
        }

        /**
         * Nothing changes on failure, so the placeholder drawn before the request stays visible.
         */
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
        }
    }

    /**
     * On success it sets the drawable and calls showImage, switching the HeadImageView from its
     * text avatar to the image; clearing and failure leave the view as it is.
     */
    public static class HeadImageTarget extends CustomViewTarget<HeadImageView, Drawable> {

        public HeadImageTarget(HeadImageView url) {
            super(url);
        }

        @Override
        public void onResourceCleared(Drawable placeholder) {
        }

        @Override
        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
            view.setImageDrawable(drawable);
            view.showImage();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
        }
    }

}
