/*
 * Builds an AlertDialog inside a DialogFragment from fields that the setters fill before the
 * dialog is shown. Buttons are added with null listeners, and the real click handlers are attached
 * in onShow, because AlertDialog creates its button views only when it is shown. Each attached
 * handler runs the caller's listener first and then dismisses the fragment, which also allows a
 * tap with no listener to close the dialog.
 */
package app.common.ui.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message dialog with a title, a message and up to two buttons. A button tap runs its listener
 * (given the button view) and closes the dialog.
 */
public class MessageDialog extends DialogFragment {

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * Defaults to showing the cancel button; when false the negative button is never added, and
     * bindButton then finds nothing to bind.
     */
    private boolean negativeVisible = true;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setNegativeVisible(boolean negativeVisible) {
        this.negativeVisible = negativeVisible;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(title);
        builder.setMessage(message);
        // A null text falls back to the system OK label. The null listener is replaced in onShow,
        // so closing goes through bindButton rather than through AlertDialog's own handling.
        builder.setPositiveButton(positiveText == null ? getString(android.R.string.ok) : positiveText, null);
        if (negativeVisible) {
            builder.setNegativeButton(negativeText == null ? getString(android.R.string.cancel) : negativeText, null);
        }
        final AlertDialog dialog = builder.create();
        // Binding has to wait for onShow, because getButton returns null until the dialog has been
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bindButton(dialog, AlertDialog.BUTTON_POSITIVE, positiveListener);
                bindButton(dialog, AlertDialog.BUTTON_NEGATIVE, negativeListener);
            }
        });
        return dialog;
    }

    private void bindButton(AlertDialog dialog, int which, final View.OnClickListener listener) {
        View button = dialog.getButton(which);
        // The button is null when it was never added, for example when the negative button is
        // hidden.
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissing with state loss allowed keeps a tap that lands after the host has
                // saved its state from throwing.
                dismissAllowingStateLoss();
            }
        });
    }
}
