/*
 * A single callback, onStop, that takes no arguments and returns nothing.
 */
package app.page.base;

public interface StopCallback {

    void onStop();
}
