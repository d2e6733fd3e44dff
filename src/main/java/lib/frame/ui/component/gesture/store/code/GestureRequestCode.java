package lib.frame.ui.component.gesture.store.code;

/**
 * Request codes of the security setting screens started for a result.
 */
public class GestureRequestCode {

    /**
     * A new gesture is drawn and saved.
     */
    public static final int REQUEST_CREATE = 101;

    /**
     * The current gesture is checked, then a new one is drawn.
     */
    public static final int REQUEST_RESET = 102;

    /**
     * The current gesture is checked to turn the gesture lock off.
     */
    public static final int REQUEST_CLOSE = 103;

    /**
     * A fingerprint is checked to switch the finger lock.
     */
    public static final int REQUEST_FINGER = 104;
}
