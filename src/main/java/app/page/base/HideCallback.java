/*
 * A single callback, onHide, that takes no arguments and returns nothing.
 */
package app.page.base;

public interface HideCallback {

    void onHide();
}
