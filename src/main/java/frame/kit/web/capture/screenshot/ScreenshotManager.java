package frame.kit.web.capture.screenshot;

import android.app.Application;

/**
 * Holds the application the screenshot features work in; ScreenshotProvider sets it when the
 * process starts.
 */
public class ScreenshotManager {

    private static final ScreenshotManager INSTANCE = new ScreenshotManager();

    private Application application;

    public static ScreenshotManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
