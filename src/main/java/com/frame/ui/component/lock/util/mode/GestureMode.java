package com.frame.ui.component.lock.util.mode;

/**
 * What a correct gesture on the gesture login screen leads to.
 */
public enum GestureMode {
    /**
     * Unlocks the app (start-up gate or lock after the background timeout).
     */
    LOGIN_GESTURE,
    /**
     * Goes on to draw a new gesture.
     */
    RESET_GESTURE,
    /**
     * Turns the gesture lock off.
     */
    CLOSE_GESTURE
}
