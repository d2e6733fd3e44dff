package app.ejs.update;

import android.os.RecoverySystem;

import app.core.callback.ResponseCallback;
import app.core.frame.callback.CallbackResult;
import app.download.Downloader;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Downloads an applet package (<version>.zip) into a directory through the app's Downloader.
 */
public class Page {

    /**
     * Downloads on the calling thread, reporting progress 0-100.
     *
     * @return success with the downloaded file, or failure with the error message
     */
    public static CallbackResult<File, Void> downloadSync(String url, String version, String dir, RecoverySystem.ProgressListener listener) {
        CallbackResult<File, Void> result = new CallbackResult<>();
        File file = new File(dir, version + ".zip");
        try {
            Downloader.INSTANCE.download2(url, dir, file.getName()).blockingForEach(progress -> {
                if (listener != null && progress.getTotal() > 0) {
                    listener.onProgress((int) (progress.getDownloaded() * 100 / progress.getTotal()));
                }
            });
            result.succeed(0, null, file);
        } catch (Exception e) {
            result.fail(-3, e.getMessage(), null);
        }
        return result;
    }

    /**
     * Downloads on an io thread; the callback is called on that thread.
     */
    public static void downloadAsync(String url, String version, String dir, ResponseCallback<File> callback) {
        File file = new File(dir, version + ".zip");
        Downloader.INSTANCE.download2(url, dir, file.getName())
                .subscribeOn(Schedulers.io())
                .subscribe(progress -> {
                }, throwable -> callback.onFailure(-1, throwable.getMessage(), null), () -> callback.onResponse(file));
    }
}
