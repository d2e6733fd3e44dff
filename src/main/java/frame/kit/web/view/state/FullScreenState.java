package frame.kit.web.view.state;

/**
 * Whether a page is showing content (such as a video) in full screen. The web container sets it
 * when the page enters full screen; the loader activity clears it when the screen turns back to
 * portrait.
 */
public class FullScreenState {

    public static volatile boolean active = false;
}
