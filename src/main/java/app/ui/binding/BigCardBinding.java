/*
 * Wraps the views of the wpl_big_card layout so callers get typed references instead of repeated
 * lookups. inflate builds the view tree and hands it to bind. bind looks up each required child by
 * ID in a fixed order, then either returns a filled binding or throws naming the first ID it could
 * not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

/**
 * 大卡片界面
 */
public final class BigCardBinding {
    /**
     * Root of the inflated layout; rootCard holds the same object because bind casts the root view
     * for both.
     */
    public final QMUIRoundLinearLayout rootView;

    public final FrameLayout flCardContainer;

    public final ImageView ivHide;

    public final QMUIRoundLinearLayout rootCard;

    public final TextView tvTitle;

    public BigCardBinding(QMUIRoundLinearLayout rootView, FrameLayout flCardContainer,
                          ImageView ivHide, QMUIRoundLinearLayout rootCard,
                          RelativeLayout rlHeader, TextView tvTitle) {
        this.rootView = rootView;
        this.flCardContainer = flCardContainer;
        this.ivHide = ivHide;
        this.rootCard = rootCard;
        this.tvTitle = tvTitle;
    }

    public QMUIRoundLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false so the parent only supplies layout params, then adds the
     * view itself when attachToParent is true; bind runs on the same root either way.
     */
    public static BigCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_big_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return BigCardBinding.bind(root);
    }

    public static BigCardBinding bind(View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path with id still
        // holding the ID that failed; e.g. if fl_card_container is found but iv_hide is not, id is
        // R.id.iv_hide when the block exits.
        missingId:
        {
            id = R.id.fl_card_container;
            FrameLayout flCardContainer = rootView.findViewById(id);

            if (flCardContainer == null) {
                break missingId;
            }

            id = R.id.iv_hide;
            ImageView ivHide = rootView.findViewById(id);
            if (ivHide == null) {
                break missingId;
            }

            // Cast of the root itself, not a lookup, so it cannot be missing; a root of another
            // type throws ClassCastException here.
            final QMUIRoundLinearLayout rootCard = (QMUIRoundLinearLayout)rootView;

            id = R.id.rl_header;
            RelativeLayout rlHeader = rootView.findViewById(id);
            if (rlHeader == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            return new BigCardBinding((QMUIRoundLinearLayout)rootView, flCardContainer, ivHide,
                    rootCard, rlHeader, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
