package app.ejs.update;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import app.base.ApplicationHolder;
import app.base.executor.BackgroundExecutor;
import app.base.task.TaskCallback;

/**
 * Loads applet icons as bitmaps off the main thread, for task labels and shortcuts. The executor
 * is shared; a page may shut it down, and the next load makes a new one.
 */
public class IconLoader {

    public static BackgroundExecutor threadPool;

    /**
     * callback gets the bitmap, or the failure, on the main thread.
     */
    public static synchronized void load(final String url, TaskCallback<Bitmap> callback) {
        if (threadPool == null) {
            threadPool = new BackgroundExecutor();
        }
        threadPool.execute(() -> Glide.with(ApplicationHolder.requireApplication()).asBitmap().load(url).submit().get(), callback);
    }
}
