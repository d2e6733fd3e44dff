/*
 * View that can refresh its page and scroll to the top.
 */
package app.mvp.contract;

public interface ScrollableView {
    void refreshPage();

    void scrollToTop();
}
