/*
 * Presenter hooks for start, destroy and a visibility state update.
 */
package app.mvp.contract;

public interface PresenterLifecycle {
    void start();

    void onDestroy();

    void setState(Boolean visible, int state);
}
