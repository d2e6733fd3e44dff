package app.base.task;

/**
 * Result of a task run by {@link app.base.executor.BackgroundExecutor}, delivered on the main thread.
 */
public interface TaskCallback<T> {

    void onSuccess(T result);

    void onFailed(Throwable t);
}
