/*
 * Binds the view tree of layout wpl_personalinfo_activity, whose root must be a ScrollView,
 * exposing typed references to a RoundedImageView, a LinearLayout, a RelativeLayout and a set of
 * text views. inflate creates the tree and passes its root to bind, which resolves thirteen
 * required ids one after another and builds the instance only if each is present. A missing id
 * ends the search and raises a NullPointerException whose message carries that id's resource name,
 * and a view declared with another class than expected raises ClassCastException at its cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SafeDrawableText;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * View binding for wpl_personalinfo_activity
 */
public final class PersonalInfoActivityBinding {
    public final ScrollView rootView;

    /**
     * Typed as the makeramen RoundedImageView, so iv_head must be declared as that class in the
     * layout for bind to succeed.
     */
    public final RoundedImageView ivHead;

    public final LinearLayout llParent;

    public final RelativeLayout rlHead;

    public final TextView tvDept;

    public final TextView tvHead;

    public final TextView tvName;

    /**
     * Typed as SafeDrawableText, so the layout must declare that class for tv_phone, or bind fails on
     * the cast.
     */
    public final SafeDrawableText tvPhone;

    public final TextView tvSex;

    public final TextView tvTitle;

    /**
     * Comes from id text_dept, distinct from tv_dept behind tvDept; likewise textTitle and tvTitle
     * come from text_title and tv_title, and bind requires all four.
     */
    public final TextView textDept;

    public final TextView textTitle;

    public final TextView tvPrompt;

    /**
     * Parameters follow the alphabetical id order bind uses, not the field order. Many are
     * TextView, so swapping textDept (sixth) with tvDept (eighth) in a call compiles but points
     * each field at the other's view.
     */
    public PersonalInfoActivityBinding(@NonNull final ScrollView rootView, final ImageView ivArrow,
                                        final RoundedImageView ivHead, final LinearLayout llParent,
                                        final RelativeLayout rlHead, final TextView textDept,
                                        final TextView textTitle, final TextView tvDept,
                                        final TextView tvHead, final TextView tvName,
                                        final SafeDrawableText tvPhone, final TextView tvPrompt,
                                        final TextView tvSex, final TextView tvTitle) {
        this.rootView = rootView;
        this.ivHead = ivHead;
        this.llParent = llParent;
        this.rlHead = rlHead;
        this.tvDept = tvDept;
        this.tvHead = tvHead;
        this.tvName = tvName;
        this.tvPhone = tvPhone;
        this.tvSex = tvSex;
        this.tvTitle = tvTitle;
        this.textDept = textDept;
        this.textTitle = textTitle;
        this.tvPrompt = tvPrompt;
    }

    /**
     * getRoot
     *
     * @return ScrollView
     */
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * bind
     * @param view view
     * @return PersonalInfoActivityBinding
     */
    @NonNull
    public static PersonalInfoActivityBinding bind(@NonNull final View view) {
        // Each lookup sets id first; on the first null result control skips every remaining check
        // and reaches the throw with id naming the missing view. Lookups run in alphabetical order
        // of id name.
        int id;
        id = R.id.iv_arrow;
        ImageView ivArrow = (ImageView) view.findViewById(id);
        if (ivArrow != null) {
            id = R.id.iv_head;
            RoundedImageView ivHead = (RoundedImageView) view.findViewById(id);
            if (ivHead != null) {
                id = R.id.ll_parent;
                LinearLayout llParent = (LinearLayout) view.findViewById(id);
                if (llParent != null) {
                    id = R.id.rl_head;
                    RelativeLayout rlHead = (RelativeLayout) view.findViewById(id);
                    if (rlHead != null) {
                        id = R.id.text_dept;
                        TextView textDept = (TextView) view.findViewById(id);
                        if (textDept != null) {
                            id = R.id.text_title;
                            TextView textTitle = (TextView) view.findViewById(id);
                            if (textTitle != null) {
                                id = R.id.tv_dept;
                                TextView tvDept = (TextView) view.findViewById(id);
                                if (tvDept != null) {
                                    id = R.id.tv_head;
                                    TextView tvHead = (TextView) view.findViewById(id);
                                    if (tvHead != null) {
                                        id = R.id.tv_name;
                                        TextView tvName = (TextView) view.findViewById(id);
                                        if (tvName != null) {
                                            id = R.id.tv_phone;
                                            SafeDrawableText tvPhone = (SafeDrawableText) view.findViewById(id);
                                            if (tvPhone != null) {
                                                id = R.id.tv_prompt;
                                                TextView tvPrompt = (TextView) view.findViewById(id);
                                                if (tvPrompt != null) {
                                                    id = R.id.tv_sex;
                                                    TextView tvSex = (TextView) view.findViewById(id);
                                                    if (tvSex != null) {
                                                        id = R.id.tv_title;
                                                        TextView tvTitle = (TextView) view.findViewById(id);
                                                        if (tvTitle != null) {
                                                            // Reached only after all thirteen views are found;
                                                            // the cast throws ClassCastException if the root is
                                                            // not a ScrollView.
                                                            return new PersonalInfoActivityBinding((ScrollView) view,
                                                                    ivArrow, ivHead, llParent, rlHead, textDept,
                                                                    textTitle, tvDept, tvHead, tvName, tvPhone,
                                                                    tvPrompt, tvSex, tvTitle);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with tv_prompt absent but every earlier id present, tvPhone resolves, id is
        // then set to tv_prompt, that lookup returns null, and the message names tv_prompt; tv_sex
        // and tv_title are never looked up.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * inflate
     * @param inflater LayoutInflater
     * @return  PersonalInfoActivityBinding
     */
    @NonNull
    public static PersonalInfoActivityBinding inflate(@NonNull final LayoutInflater inflater) {
        // Uses no parent, so the root gets no layout params from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    /**
     * inflate
     * @param inflater LayoutInflater
     * @param parent ViewGroup
     * @param attachToParent boolean
     * @return PersonalInfoActivityBinding
     */
    @NonNull
    public static PersonalInfoActivityBinding inflate(@NonNull final LayoutInflater inflater,
                                                      @Nullable final ViewGroup parent,
                                                      final boolean attachToParent) {
        // attachToRoot stays false even when parent is given: parent only supplies layout params,
        // the returned view is the layout's root, and the addView below attaches it when
        // requested, so bind receives the inflated ScrollView and never parent.
        final View root = inflater.inflate(R.layout.wpl_personalinfo_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
