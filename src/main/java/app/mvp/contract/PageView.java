/*
 * General page hooks: empty and error display, refresh, finish, category display and hiding the
 * keyboard.
 */
package app.mvp.contract;

public interface PageView {
    void showEmptyView();

    void showError(String message);

    void refreshView();

    void onFinish();

    void showCategory(String category);

    void finishPage();

    void hideKeyboard();
}
