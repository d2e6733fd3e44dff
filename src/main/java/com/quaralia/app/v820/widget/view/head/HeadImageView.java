package com.quaralia.app.v820.widget.view.head;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A round avatar view: shows either the loaded image or a text avatar (a coloured circle with
 * the name's text on it).
 */
public class HeadImageView extends RoundedImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The text drawn on the circle; null while the image is shown.
     */
    private String avatarText;
    private int avatarColor;
    private boolean enableAnim = true;

    public HeadImageView(Context context) {
        this(context, null);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * True fades the image in when showImage is called.
     */
    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    /**
     * Replaces the image with a circle in color carrying text.
     */
    public void setTextAvatar(int color, String text) {
        avatarColor = color;
        avatarText = text == null ? "" : text;
        setImageDrawable(null);
        invalidate();
    }

    /**
     * Leaves the text avatar for the image just set.
     */
    public void showImage() {
        avatarText = null;
        if (enableAnim) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (avatarText == null) {
            super.onDraw(canvas);
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(avatarColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 0.7f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(avatarText, getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f, paint);
    }
}
