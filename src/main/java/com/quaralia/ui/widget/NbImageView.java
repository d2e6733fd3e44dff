/*
 * An ImageView whose only addition is setRound, which swaps the outline provider and switches
 * outline clipping on or off with it.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * The ImageView used in the page bars and layouts of the framework.
 */
public class NbImageView extends ImageView {

    public NbImageView(Context context) {
        super(context);
    }

    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True clips the image to the largest circle that fits the view.
     */
    public void setRound(boolean round) {
        if (round) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The circle's diameter is the shorter side, centred along the longer one: a
                    // 100×60 view gives size 60 and the oval (20, 0, 80, 60).
                    int size = Math.min(view.getWidth(), view.getHeight());
                    outline.setOval((view.getWidth() - size) / 2, (view.getHeight() - size) / 2,
                            (view.getWidth() + size) / 2, (view.getHeight() + size) / 2);
                }
            });
        } else {
            // Restores the default background outline. Clipping is turned off below, so the image
            // is not cut.
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
        setClipToOutline(round);
    }
}
