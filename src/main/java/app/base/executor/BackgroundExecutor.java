package app.base.executor;

import android.os.Handler;
import android.os.Looper;

import app.base.task.TaskCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on its own background thread and hands each result (or the exception
 * the task threw) to its callback on the main thread. The callback may be null.
 */
public class BackgroundExecutor {

    public final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void execute(final Callable<T> task, final TaskCallback<T> callback) {
        executor.execute(() -> {
            try {
                final T result = task.call();
                if (callback != null) {
                    mainHandler.post(() -> callback.onSuccess(result));
                }
            } catch (final Throwable t) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailed(t));
                }
            }
        });
    }

    public <T> void submit(Callable<T> task, TaskCallback<T> callback) {
        execute(task, callback);
    }
}
