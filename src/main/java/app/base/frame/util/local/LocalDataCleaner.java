package app.base.frame.util.local;

import android.webkit.WebStorage;

/**
 * Clears the local data web pages kept in the app: localStorage, databases and application caches.
 */
public class LocalDataCleaner {

    private static LocalDataCleaner instance;

    public static synchronized LocalDataCleaner getInstance() {
        if (instance == null) {
            instance = new LocalDataCleaner();
        }
        return instance;
    }

    public void clean() {
        WebStorage.getInstance().deleteAllData();
    }
}
