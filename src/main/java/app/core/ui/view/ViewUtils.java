package app.core.ui.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Colours a view's background while keeping its shape (rounded corners of a shape or round-button
 * background).
 */
public class ViewUtils {

    /**
     * A shape background takes the colour as its fill; another background is tinted; a view
     * without background gets a plain colour background.
     */
    public static void setBackgroundColor(View view, int color) {
        GradientDrawable drawable = getBackgroundDrawable(view);
        if (drawable != null) {
            drawable.setColor(color);
        } else if (view.getBackground() != null) {
            view.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            view.setBackgroundColor(color);
        }
    }

    /**
     * The view's own (mutated) shape background, or null when the background is not a shape.
     */
    public static GradientDrawable getBackgroundDrawable(View view) {
        Drawable background = view.getBackground();
        return background instanceof GradientDrawable ? (GradientDrawable) background.mutate() : null;
    }
}
