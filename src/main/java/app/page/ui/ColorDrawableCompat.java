/*
 * Draws a watermark by tiling one text over the drawable's bounds on a grid that is rotated about
 * the centre. The text is fixed when the drawable is built; draw uses it together with one shared
 * Paint. setAlpha and setColorFilter change that paint, so they take effect on the next draw.
 */
package app.page.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * Watermark background: the text repeated across the bounds in faint grey, tilted upwards. Empty
 * text shows the logged-in user's display name.
 */
public class ColorDrawableCompat extends android.graphics.drawable.Drawable {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorDrawableCompat(Context context, String text) {
        // An empty text is replaced once, here, by displayname from the user JSON; optString gives
        // "" when the key is missing, and then draw paints nothing.
        this.text = TextUtils.isEmpty(text)
                ? ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("displayname")
                : text;
        paint.setColor(Color.parseColor("#1A000000"));
        // The size is 14sp converted to pixels for this display, so the grid spacing grows with
        // the font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Rect bounds = getBounds();
        float textWidth = paint.measureText(text);
        // The spacing comes from the text itself: with a text 100px wide and 42px tall, columns
        // are 200px apart and rows 252px apart.
        float stepX = textWidth * 2;
        float stepY = paint.getTextSize() * 6;
        canvas.save();
        // A negative angle turns the canvas counter-clockwise, so the text rises to the right.
        canvas.rotate(-20, bounds.exactCenterX(), bounds.exactCenterY());
        // The grid starts outside the bounds so the rotated corners are covered too.
        int extra = Math.max(bounds.width(), bounds.height());
        for (float y = bounds.top - extra; y < bounds.bottom + extra; y += stepY) {
            for (float x = bounds.left - extra; x < bounds.right + extra; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        // This undoes the rotation so that later drawing on the canvas is not tilted.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
