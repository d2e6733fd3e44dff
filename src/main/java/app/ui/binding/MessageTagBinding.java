/*
 * Wraps a layout whose root is itself a QMUIRoundButton and exposes that button as messageView.
 * inflate builds and optionally attaches the layout, then bind casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class MessageTagBinding {
    @NonNull
    public final QMUIRoundButton messageView;

    public MessageTagBinding(@NonNull QMUIRoundButton rootButton,
            @NonNull QMUIRoundButton messageView) {
        this.messageView = messageView;
    }

    @NonNull
    public static MessageTagBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_message_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageTagBinding bind(@NonNull View rootView) {
        // There is no child lookup here; the only check is for a null root, reported with the
        // message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException here.
        QMUIRoundButton messageView = (QMUIRoundButton) rootView;

        return new MessageTagBinding((QMUIRoundButton) rootView, messageView);
    }
}
