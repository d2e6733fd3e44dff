/*
 * Downloads a file to dir/fileName through Downloader on the io scheduler. When the file already
 * exists and overwrite is false, it reports that file at once instead. A callback may be null, and
 * any exception it throws is printed rather than propagated.
 */
package app.navigation;

import android.annotation.SuppressLint;

import app.download.Downloader;

import java.io.File;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 下载图片到指定目录；已存在且不覆盖时直接回调成功
 */
public class ImageDownloader {

    @SuppressLint("CheckResult")
    public static void download(String url, String fileName, String dir, boolean overwrite,
                                Consumer<File> onSuccess, Consumer<Throwable> onError) {
        File file = new File(dir, fileName);
        // This path calls onSuccess on the caller's thread, before download returns.
        if (file.exists() && !overwrite) {
            accept(onSuccess, file);
            return;
        }
        Downloader.INSTANCE.download2(url, dir, fileName)
                .subscribeOn(Schedulers.io())
                .subscribe(progress -> {
                }, error -> accept(onError, error), () -> accept(onSuccess, file));
    }

    private static <T> void accept(Consumer<T> consumer, T value) {
        if (consumer != null) {
            try {
                consumer.accept(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
