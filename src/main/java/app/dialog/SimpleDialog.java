/*
 * Builds a dialog pinned to the bottom of the screen from a layout resource, with an optional
 * title, a scrolling message, an underlined tip link and positive and negative buttons. Callers
 * fill the Builder through its chained setters or public fields and then call create. create
 * inflates the layout and shows or hides each part depending on whether its text is empty, then
 * sizes the window to the screen. Each clickable part dismisses the dialog before calling its
 * listener with the matching DialogInterface button constant.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.media.DeviceUtil;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbTextView;

public class SimpleDialog extends Dialog {

    public SimpleDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds settings until create reads them. cancelable defaults to true and, like
     * dismissListener, has no setter here, so it is set through the public field.
     */
    public static class Builder {
        public final Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public String tipText;
        public DialogInterface.OnClickListener tipListener;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public boolean cancelable = true;
        public DialogInterface.OnDismissListener dismissListener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog from the current field values. Click handlers read the
         * listener fields of this Builder at click time, not when create runs, so replacing a
         * listener afterwards changes what an existing dialog calls.
         */
        public SimpleDialog create() {
            SimpleDialog dialog = new SimpleDialog(context, com.quaralia.ui.R.style.epoint_dialog);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the root gets its size from the LayoutParams passed to
            // addContentView below.
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.wpl_error_simple_dialog, null);

            TextView tv_title = layout.findViewById(R.id.tv_title);
            TextView tv_message = layout.findViewById(R.id.tv_message);
            NbTextView NbTextView = layout.findViewById(R.id.ntv_look);
            Button btn_negative = layout.findViewById(R.id.btn_negative);
            Button btn_positive = layout.findViewById(R.id.btn_positive);

            // Lets a long message scroll inside its bounded height instead of being clipped.
            tv_message.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(this.cancelable);
            if (this.dismissListener != null) {
                dialog.setOnDismissListener(this.dismissListener);
            }

            if (!TextUtils.isEmpty(this.title)) {
                tv_title.setText(title);
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.message)) {
                tv_message.setVisibility(View.VISIBLE);
                // The height cap applies only when there is no tip link. For example, on a
                // 2000-pixel-tall screen the message is limited to 1400 pixels.
                if (TextUtils.isEmpty(tipText)) {
                    tv_message.setMaxHeight((int) (0.70 * DeviceUtil.getScreenHeight(context)));
                }
                tv_message.setText(message);
            } else {
                tv_message.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.tipText)) {
                // The u tags underline the text. The two-argument fromHtml exists only from API
                // 24, so older devices use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NbTextView.setText(Html.fromHtml("<u>" + tipText + "</u>", Html.FROM_HTML_MODE_COMPACT));
                } else {
                    NbTextView.setText(Html.fromHtml("<u>" + tipText + "</u>"));
                }
                NbTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissal runs before the null check, so the dialog closes even when no
                        // listener was given. The tip reports BUTTON_NEUTRAL.
                        dialog.dismiss();
                        if (null != tipListener) {
                            tipListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                });

            } else {
                NbTextView.setVisibility(View.GONE);
            }

            // An empty or null label hides the button even if a listener was set.
            if (!TextUtils.isEmpty(positiveText)) {
                btn_positive.setText(positiveText);
                btn_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (null != positiveListener) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                btn_positive.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                btn_negative.setText(negativeText);
                btn_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (null != negativeListener) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                btn_negative.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);

            Window dialogWindow = dialog.getWindow();
            // If getWindow returns null, the default gravity and width are kept.
            if (null != dialogWindow) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Width is 95% of the screen width, for example 1026 pixels on a 1080-pixel
                // screen. With bottom gravity, y raises the dialog 50 pixels above the bottom
                // edge.
                lp.width = (int) (0.95 * DeviceUtil.getScreenWidth(context));
                lp.y = 50;
                dialogWindow.setAttributes(lp);
            }
            return dialog;

        }



        /**
         * Null or empty tip text makes create hide the link.
         */
        public Builder setTipButton(String tipText, DialogInterface.OnClickListener listener) {
            this.tipText = tipText;
            this.tipListener = listener;
            return this;
        }

        /**
         * Like the other setters, this only stores values and returns this for chaining. Nothing
         * shows until create is called.
         */
        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }
    }
}
