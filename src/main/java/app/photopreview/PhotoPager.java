/*
 * Collects preview options in a Bundle through chained setters, then points the held Intent at
 * PhotoPagerActivity with those extras, either returning it from build or launching it through
 * start.
 */
package app.photopreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ui.widget.previewimage.PhotoPagerActivity;

import java.util.ArrayList;

public class PhotoPager {

    public static PhotoPagerBuilder builder() {
        return new PhotoPagerBuilder();
    }

    public static class PhotoPagerBuilder {

        /**
         * Each build call reuses this same Intent and copies the Bundle's current entries into it,
         * so setters called after one build show up in the next.
         */
        public Intent intent;
        public Bundle extras;

        public PhotoPagerBuilder() {
            extras = new Bundle();
            intent = new Intent();

        }

        public Intent build(Context context) {
            intent.setClass(context, PhotoPagerActivity.class);
            intent.putExtras(extras);
            return intent;
        }

        public PhotoPagerBuilder setCurrentItem(int currentItem) {
            extras.putInt("current_item", currentItem);
            return this;
        }

        /**
         * Both resource ids go into the Bundle under their own keys, and the pager activity reads
         * them there.
         */
        public PhotoPagerBuilder setExitAnimation(int enterAnimation, int exitAnimation) {
            extras.putInt("exit_anim_slide_in", enterAnimation);
            extras.putInt("exit_anim_slide_out", exitAnimation);
            return this;
        }

        public PhotoPagerBuilder setPhotos(ArrayList<String> photoPaths) {
            extras.putStringArrayList("photos", photoPaths);
            return this;
        }

        /**
         * The Activity serves both as the context for resolving the target class and as the caller
         * of startActivity.
         */
        public void start(Activity context) {
            context.startActivity(build(context));
        }
    }

}
