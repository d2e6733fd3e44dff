package app.media;

import android.content.Context;

import app.base.ApplicationHolder;

/**
 * Converts between dp and pixels. Results are rounded to the nearest pixel.
 */
public class DensityUtil {

    /**
     * Uses the application's display density.
     */
    public static int dp2px(float dp) {
        return dp2px(ApplicationHolder.requireApplication(), dp);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int pxToDp(float px) {
        return (int) (px / ApplicationHolder.requireApplication().getResources().getDisplayMetrics().density + 0.5f);
    }
}
