/*
 * Binds the wpl_big_card_entrance layout: inflate creates the root, and bind checks that its
 * single required child, iv_card_pull_down, is present before wrapping both.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaralia.app.R;

/**
 * 大卡片入口
 */
public final class BigCardEntranceBinding {
    public final FrameLayout rootView;

    public final ImageView ivCardPullDown;

    public BigCardEntranceBinding(FrameLayout rootElement, FrameLayout rootView, ImageView ivCardPullDown) {
        this.rootView = rootView;
        this.ivCardPullDown = ivCardPullDown;
    }

    public static BigCardEntranceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_big_card_entrance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return BigCardEntranceBinding.bind(root);
    }

    public static BigCardEntranceBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The root is cast rather than looked up and is passed for both FrameLayout
            // constructor arguments, so rootView ends up as the inflated root.
            final FrameLayout rootElement = (FrameLayout)rootView;

            id = R.id.iv_card_pull_down;
            ImageView ivCardPullDown = rootView.findViewById(id);

            if (ivCardPullDown == null) {
                break missingId;
            }

            return new BigCardEntranceBinding(rootElement, rootElement, ivCardPullDown);
        }
        // Reached only when the pull-down image is missing; the resource name of that ID goes into
        // the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
