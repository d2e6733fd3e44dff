package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText used in the page bars and layouts of the framework.
 */
public class NbEditText extends EditText {

    public NbEditText(Context context) {
        super(context);
    }

    public NbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
