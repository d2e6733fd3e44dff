/*
 * Wraps the platform checked-change callback so listeners receive the SwitchButton itself instead
 * of a plain CompoundButton.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 开关按钮：a switch whose change listener receives the SwitchButton itself.
 */
public class SwitchButton extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
    }

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads the parent setter rather than overriding it. Each call replaces any listener
     * set before, because the parent holds only one.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // A null listener clears the parent's listener, so no wrapper is left forwarding to null.
        if (listener == null) {
            super.setOnCheckedChangeListener(null);
            return;
        }
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(SwitchButton.this, isChecked);
            }
        });
    }
}
