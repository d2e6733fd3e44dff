/*
 * Declares show and hide callbacks, with an abstract default whose onShow does nothing.
 */
package app.page.callback;

public interface PageActions {

    void onShow();

    void onHide();

    abstract class DefaultPageActions implements PageActions {

        @Override
        public void onShow() {

        }
    }
}
