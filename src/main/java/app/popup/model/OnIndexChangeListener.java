/*
 * A single callback that receives the newly selected index as an int.
 */
package app.popup.model;

/**
 * 选中序号变化回调
 */
public interface OnIndexChangeListener {
    void onIndexChanged(int index);
}
