/*
 * Builds a Snackbar with a custom layout inside a given RelativeLayout. Callers set options
 * through the chaining setters or the public fields, then call show or showIn. show adds a new
 * CoordinatorLayout to the target and creates the snackbar in it. It then hides the snackbar's own
 * background and places an inflated SnackbarBinding layout, with message and optional icon, over
 * it. The returned snackbar has not been shown yet, so the caller must call show() on it.
 */
package app.ui.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.base.ApplicationHolder;
import app.media.DensityUtil;
import app.databinding.SnackbarBinding;
import app.page.base.PageControl;

import com.bumptech.glide.Glide;
import com.quaralia.ui.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarBuilder
{
    /**
     * These defaults apply unless changed. imageUrl has no setter, so it is assigned directly.
     */
    public int backgroundColor  = ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.black_60transparent);
    public int textColor        = Color.WHITE;
    public int gravity          = Gravity.BOTTOM;
    /**
     * Passed to Snackbar.make as a length in milliseconds, so 2000 is two seconds.
     */
    public int duration         = 2000;
    public String message;
    /**
     * Zero means no drawable; imageUrl takes precedence when it is non-empty.
     */
    @DrawableRes
    public int imageRes;
    public String imageUrl;
    /**
     * Only toggles visibility; an image source is still loaded when this is false.
     */
    public boolean showIcon = true;
    /**
     * False stops the user from swiping the snackbar away.
     */
    public boolean cancelable = true;
    public String actionText;
    public View.OnClickListener actionListener;
    public int actionTextColor = Color.WHITE;

    /**
     * 直接插入到指定View。
     */
    public Snackbar show(RelativeLayout v)
    {
        Context context = v.getContext();

        // Snackbar.make anchors to the nearest CoordinatorLayout, so this new container confines
        // the snackbar to v.
        CoordinatorLayout con = new CoordinatorLayout(context);

        RelativeLayout.LayoutParams conParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 119.5 dp converted to pixels serves as the container height for TOP and as its bottom
        // margin otherwise.
        int hieghtPx = DensityUtil.dp2px(context, 119.5f);

        // Only an exact Gravity.TOP matches; a combined value such as TOP | START falls to the
        // bottom branch.
        if (gravity == Gravity.TOP)
        {
            conParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            conParams.height = hieghtPx;
        }
        else if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL)
        {
            conParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        else
        {
            conParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            conParams.bottomMargin = hieghtPx;
        }
        v.addView(con, conParams);


        // Text is left empty because the visible message comes from the custom layout added below.
        Snackbar snackbar = Snackbar.make(con, "", duration);

        View view = snackbar.getView();

        view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        // When the snackbar view is not a FrameLayout no custom layout is added, and with empty
        // text the snackbar shows no message.
        if (view instanceof FrameLayout)
        {
            SnackbarBinding sbb = SnackbarBinding.inflate(LayoutInflater.from(context));
            sbb.getRoot().setBackgroundColor(backgroundColor);
            sbb.tvMessage.setText(message);
            sbb.tvMessage.setTextColor(textColor);

            sbb.ivImage.setVisibility(showIcon ? View.VISIBLE : View.GONE);

            // A non-empty imageUrl wins over imageRes; with neither set the icon view stays empty.
            if (!TextUtils.isEmpty(imageUrl))
            {
                Glide.with(context).load(imageUrl).into(sbb.ivImage);
            }
            else if (imageRes != 0)
            {
                Glide.with(context).asBitmap().load(imageRes).into(sbb.ivImage);
            }

            FrameLayout fl = (FrameLayout) view;
            fl.addView(sbb.getRoot(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The action button lives in the snackbar's own content row, which is raised above the
            // custom layout so that the button shows and takes clicks.
            if (!TextUtils.isEmpty(actionText))
            {
                snackbar.setAction(actionText, actionListener);
                snackbar.setActionTextColor(actionTextColor);
                fl.getChildAt(0).bringToFront();
            }
        }

        // A behavior that refuses swipe dismissal keeps the snackbar until its duration ends or it
        // is dismissed in code.
        if (!cancelable)
        {
            snackbar.setBehavior(new Snackbar.Behavior()
            {
                @Override
                public boolean canSwipeDismissView(View child)
                {
                    return false;
                }
            });
        }

        return snackbar;
    }

    public Snackbar showIn(PageControl pageControl)
    {
        // The page's content container must be a RelativeLayout, or this cast throws
        // ClassCastException.
        RelativeLayout v = (RelativeLayout) pageControl.getContentContainer();
        return show(v);
    }

    public SnackbarBuilder setMessage(String message)
    {
        this.message = message;
        return this;
    }

    public SnackbarBuilder setDuration(int duration)
    {
        this.duration = duration;
        return this;
    }

    public SnackbarBuilder setGravity(int gravity)
    {
        this.gravity = gravity;
        return this;
    }

    public SnackbarBuilder setImageRes(@DrawableRes int imageRes)
    {
        this.imageRes = imageRes;
        return this;
    }

    public SnackbarBuilder setTextColor(int textColor)
    {
        this.textColor = textColor;
        return this;
    }

    public SnackbarBuilder setBackgroundColor(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public SnackbarBuilder setShowIcon(boolean showIcon)
    {
        this.showIcon = showIcon;
        return this;
    }

    public SnackbarBuilder setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
        return this;
    }

    public SnackbarBuilder setActionText(String actionText)
    {
        this.actionText = actionText;
        return this;
    }

    public SnackbarBuilder setActionListener(View.OnClickListener actionListener)
    {
        this.actionListener = actionListener;
        return this;
    }

    public SnackbarBuilder setActionTextColor(int actionTextColor)
    {
        this.actionTextColor = actionTextColor;
        return this;
    }

}
