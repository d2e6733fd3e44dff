package app.core.ejs.ui.activity;

/**
 * Callbacks of an applet package update.
 */
public interface UpdateCallbacks {

    interface FinishListener {
        /**
         * @param success whether the package was downloaded and unzipped
         */
        void onFinish(boolean success);
    }
}
