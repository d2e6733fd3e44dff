/*
 * Page view that switches between empty, titled, setting and home screens, or opens a dialog.
 */
package app.mvp.contract;

public interface PageScreenView {
    void showEmptyScreen();

    void showTitle(String title);

    void showSetting();

    void showHome();

    void showDialog(String title, boolean hasCancel, boolean hasConfirm, String confirmText);
}
