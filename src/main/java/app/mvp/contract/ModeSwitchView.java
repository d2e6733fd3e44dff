/*
 * Sets two switch states at once: the top flag and the remind flag.
 */
package app.mvp.contract;

public interface ModeSwitchView {
    void setSwitchStates(boolean isTop, boolean isRemind);
}
