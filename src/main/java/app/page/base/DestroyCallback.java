/*
 * A single callback, onDestroy, that takes no arguments and returns nothing.
 */
package app.page.base;

public interface DestroyCallback {

    void onDestroy();
}
