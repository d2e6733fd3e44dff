/*
 * Binds the wpl_message_adapter layout, a ConstraintLayout row with an image, texts and two badge
 * views, into final fields. inflate creates the row under an optional parent and passes its root
 * to bind. bind requires twelve child ids in a fixed order and throws a NullPointerException
 * naming the first absent one. The root is taken as itself, not by id, and goes to the constructor
 * both as rootView and for the llAll parameter.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * wpl_message_adapter 布局的控件绑定
 */
public final class MessageAdapterBinding {
    /**
     * The row's root view; bind also passes this same object as llAll.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RoundedImageView ivHead;

    @NonNull
    public final ImageView ivNodisturb;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvDatetime;

    @NonNull
    public final TextView tvHead;

    @NonNull
    public final TextView tvTag;

    /**
     * tvTipReddot and tvTips are both BadgeView, bound from tv_tip_reddot and tv_tips; the casts
     * in bind throw ClassCastException if the layout holds another view type under either id.
     */
    @NonNull
    public final BadgeView tvTipReddot;

    @NonNull
    public final BadgeView tvTips;

    @NonNull
    public final TextView tvTitle;

    /**
     * Arguments arrive in the order bind finds them; when built by bind, rootView and llAll are
     * the same view.
     */
    public MessageAdapterBinding(@NonNull ConstraintLayout rootView,
        @NonNull RoundedImageView ivHead,
        @NonNull ImageView ivNodisturb, @NonNull ImageView ivOverhead, @NonNull ConstraintLayout llAll,
        @NonNull LinearLayout llLastline, @NonNull LinearLayout llLine,
        @NonNull TextView tvContent, @NonNull TextView tvDatetime,
        @NonNull TextView tvHead, @NonNull TextView tvTag, @NonNull BadgeView tvTipReddot,
        @NonNull BadgeView tvTips, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivHead = ivHead;
        this.ivNodisturb = ivNodisturb;
        this.tvContent = tvContent;
        this.tvDatetime = tvDatetime;
        this.tvHead = tvHead;
        this.tvTag = tvTag;
        this.tvTipReddot = tvTipReddot;
        this.tvTips = tvTips;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * parent supplies layout params during inflation, and when attachToParent is true the root is
     * added to parent, which must then be non-null.
     */
    @NonNull
    public static MessageAdapterBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_message_adapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageAdapterBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks here to the throw, with id holding the failed id.
        missingId: {
            id = R.id.iv_head;
            RoundedImageView ivHead = (RoundedImageView) rootView.findViewById(id);
            if (ivHead == null) {
                break missingId;
            }

            id = R.id.iv_nodisturb;
            ImageView ivNodisturb = (ImageView) rootView.findViewById(id);
            if (ivNodisturb == null) {
                break missingId;
            }

            // iv_overhead, ll_lastline and ll_line are checked like the others, so a row layout
            // lacking any of them fails to bind.
            id = R.id.iv_overhead;
            ImageView ivOverhead = (ImageView) rootView.findViewById(id);
            if (ivOverhead == null) {
                break missingId;
            }

            // Cast of the root itself, done after the first three lookups; a root that is not a
            // ConstraintLayout throws ClassCastException here only when those three were found.
            ConstraintLayout llAll = (ConstraintLayout) rootView;

            id = R.id.ll_lastline;
            LinearLayout llLastline = (LinearLayout) rootView.findViewById(id);
            if (llLastline == null) {
                break missingId;
            }

            id = R.id.ll_line;
            LinearLayout llLine = (LinearLayout) rootView.findViewById(id);
            if (llLine == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = (TextView) rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_datetime;
            TextView tvDatetime = (TextView) rootView.findViewById(id);
            if (tvDatetime == null) {
                break missingId;
            }

            id = R.id.tv_head;
            TextView tvHead = (TextView) rootView.findViewById(id);
            if (tvHead == null) {
                break missingId;
            }

            id = R.id.tv_tag;
            TextView tvTag = (TextView) rootView.findViewById(id);
            if (tvTag == null) {
                break missingId;
            }

            id = R.id.tv_tip_reddot;
            BadgeView tvTipReddot = (BadgeView) rootView.findViewById(id);
            if (tvTipReddot == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            BadgeView tvTips = (BadgeView) rootView.findViewById(id);
            if (tvTips == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // llAll is passed twice, filling both rootView and llAll.
            return new MessageAdapterBinding(llAll, ivHead, ivNodisturb, ivOverhead, llAll,
                llLastline, llLine, tvContent, tvDatetime, tvHead, tvTag, tvTipReddot, tvTips, tvTitle);
        }
        // Example: a row missing tv_tag but holding all earlier ids leaves id as R.id.tv_tag, so
        // the message ends with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
