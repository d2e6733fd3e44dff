/*
 * A general confirm dialog. The Builder collects the title, message, two button labels with their
 * listeners, cancelability and a dismiss listener. create then builds a VerifyDialog with the
 * epoint_dialog style, hides any title, message or button whose text is empty, and sets the window
 * to 80% of the screen width. Each shown button dismisses the dialog first, then calls its
 * listener with the matching DialogInterface button constant.
 */
package app.overlay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.media.DeviceUtil;

import com.quaralia.app.R;

public class VerifyDialog extends Dialog {

    public VerifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        public final Context context;
        public String title;
        public String message;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public String positiveText;
        public String negativeText;
        /**
         * By default the dialog can be cancelled with back or an outside tap, unless this is set
         * to false before create.
         */
        public boolean cancelable = true;
        public DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public VerifyDialog create() {
            // Texts, visibility, cancelability and the dismiss listener are fixed when create
            // runs. The click handlers read positiveListener and negativeListener when tapped, so
            // changing those on the same builder later still takes effect.
            VerifyDialog dialog = new VerifyDialog(context, R.style.epoint_dialog);
            //设置布局
            View layout = LayoutInflater.from(context).inflate(R.layout.wpl_verify_dialog, null);
            //设置标题
            TextView tvTitle = layout.findViewById(R.id.tv_title);
            // Bold is drawn through the paint's fake-bold flag rather than a bold typeface.
            tvTitle.getPaint().setFakeBoldText(true);
            //设置消息
            TextView tvMessage = layout.findViewById(R.id.tv_message);
            //设置按钮
            Button positiveButton = layout.findViewById(R.id.btn_positive);
            Button negativeButton = layout.findViewById(R.id.btn_negative);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);
            // With no dismiss listener, nothing is registered, so none is replaced.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
            }

            //确认、取消按钮
            if (!TextUtils.isEmpty(positiveText)) {
                // A null or empty label hides the button and attaches no click handler to it.
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means any dismiss listener fires before the positive
                        // listener runs.
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                // With no positive label, only the negative button can close a dialog that cannot
                // be cancelled.
                positiveButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The width is 80% of the screen width; for example 720 px gives 576 px. The
                // height follows the content.
                lp.width = (int) (DeviceUtil.getScreenWidth(context) * 0.8);
                window.setAttributes(lp);
            }

            return dialog;
        }

        public Builder setTitle(int title) {
            // getText returns a CharSequence, so the cast needs the resource to be plain text
            // without styling.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * An empty text here hides the positive button when create runs.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

    }

}
