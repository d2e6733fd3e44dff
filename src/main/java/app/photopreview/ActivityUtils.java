package app.photopreview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * <p>
 * Activity 相关判断
 */
public class ActivityUtils {
    /**
     * activity 是否存活
     *
     * @param activity activity 为null直接返回true
     * @return 如果activity依然存活则返回true 否则返回false
     */
    public static boolean isActivityAlive(Activity activity) {
        // A null activity is treated as alive, so callers go ahead.
        if (activity == null) {
            return true;
        }
        boolean result = false;
        // isDestroyed exists only from API 17. Below that, isFinishing alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            result = true;
        }
        return !(result || activity.isFinishing());
    }

    /**
     * context 是否存活
     *
     * @param context 为null或不是Activity 直接返回true
     * @return 如果context是Activity则按照 {@link ActivityUtils#isActivityAlive(Activity)} 判断
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return true;
        }


        // Non-Activity contexts, such as the application context, always count as alive.
        if (!(context instanceof Activity)) {
            return true;
        }
        return isActivityAlive((Activity) context);
    }

}
