package com.framework.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ui.R;

/**
 * A dialog with an icon, a title, a message, a positive and a negative button, and a close button
 * that reports DialogInterface.BUTTON_NEUTRAL.
 */
public class CustomDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        private int closeButtonRes;
        private DialogInterface.OnClickListener closeListener;
        private int layoutStyle;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setIcon(int iconRes) {
            builder.setIcon(iconRes);
            return this;
        }

        /**
         * The close button is titled textRes, or "cancel" when textRes is 0. It is shown only in
         * layout style 1.
         */
        public Builder setCloseButton(int textRes, DialogInterface.OnClickListener listener) {
            closeButtonRes = textRes;
            closeListener = listener;
            return this;
        }

        /**
         * 1 shows the close button; 0 leaves it out, so the dialog is answered only with its
         * positive or negative button.
         */
        public Builder setLayoutStyle(int style) {
            layoutStyle = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Dialog create() {
            if (layoutStyle == 1) {
                builder.setNeutralButton(closeButtonRes != 0 ? closeButtonRes : R.string.cancel, closeListener);
            }
            return builder.create();
        }
    }
}
