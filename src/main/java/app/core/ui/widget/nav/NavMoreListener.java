package app.core.ui.widget.nav;

/**
 * Clicks on the two buttons of the applet capsule (EPTH5Nav*View): the "more" button and the
 * close button. The left capsule uses the first one as its back button.
 */
public interface NavMoreListener {

    void onMoreClick();

    void onCloseClick();
}
