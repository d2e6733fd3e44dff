package app.ui.lock.pattern.util.model;

/**
 * What a lock screen is showing: the finger or gesture lock put up after the app sat in the
 * background too long, or NONE when the screen serves another purpose (start-up gate, verifying
 * before a setting changes).
 */
public enum LockType {
    NONE,
    FINGER,
    GESTURE
}
