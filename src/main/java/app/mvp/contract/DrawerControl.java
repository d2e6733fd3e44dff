/*
 * Opens and closes a drawer, and reports whether it is open.
 */
package app.mvp.contract;

public interface DrawerControl {
    void openDrawer();

    void closeDrawer();

    boolean isOpen();
}
