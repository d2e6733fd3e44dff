/*
 * Shows a full-width popup with the given view at the bottom of the window. showAtBottom searches
 * the context chain for an Activity and shows the popup only when the activity is found and is not
 * finishing.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width popup holding the given view at the bottom of the screen; a touch outside or Back
 * closes it.
 */
public class BottomPopup extends PopupWindow {
    public final Context context;

    public BottomPopup(Context context, View contentView) {
        // The last argument makes the popup focusable, so it takes Back and outside touches to
        // close itself.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtBottom() {
        Context base = context;
        // This unwraps wrappers such as a theme wrapper around an activity until it reaches the
        // Activity or a context that is not a ContextWrapper.
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        // When there is no activity, or it is finishing, the call does nothing and no error is
        // raised.
        if (base instanceof Activity && !((Activity) base).isFinishing()) {
            showAtLocation(((Activity) base).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
