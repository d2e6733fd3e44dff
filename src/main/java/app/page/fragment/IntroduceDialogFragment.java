package app.page.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A DialogFragment whose subclasses name their layout and size in initLayout and set up the
 * inflated view in initView.
 */
public class IntroduceDialogFragment extends DialogFragment {

    /**
     * Layout inflated as the content; 0 leaves the view to the subclass's onCreateView.
     */
    public int layoutId;
    /**
     * Window width in pixels; 0 fills the screen width.
     */
    public float dialogWidth;
    /**
     * Window height in pixels; 0 wraps the content.
     */
    public float dialogHeight;

    /**
     * Sets layoutId, dialogWidth and dialogHeight. Runs in onCreate, before the view is made.
     */
    public void initLayout() {
    }

    /**
     * Runs once the content view exists; the dialog is available through getBaseDialog.
     */
    public void initView(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        initLayout();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getBaseDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(dialogWidth > 0 ? (int) dialogWidth : WindowManager.LayoutParams.MATCH_PARENT,
                    dialogHeight > 0 ? (int) dialogHeight : WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public Dialog getBaseDialog() {
        return getDialog();
    }

    public void dismissDialog() {
        dismiss();
    }
}
