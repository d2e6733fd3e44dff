/*
 * Hooks for entering the foreground and the background.
 */
package app.mvp.contract;

public interface ResumeView {
    void onEnterForeground();

    void onEnterBackground();
}
