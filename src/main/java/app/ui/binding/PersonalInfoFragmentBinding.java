/*
 * Binds the view tree of layout wpl_personal_info_fragment, whose root must be a FrameLayout, to
 * thirty-three typed fields: six AdaptiveLinearLayout rows, each with a divider View and value,
 * remark and title text views, plus a LinearLayout, a RecyclerView, an empty-state text view and a
 * FrameLayout. inflate builds the tree and passes its root to bind, which resolves thirty-five ids
 * in a fixed order inside nested null checks. Only when every id is found does bind call the
 * constructor; the first missing id ends the search and is reported by name in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.AdaptiveLinearLayout;

/**
 * View binding for wpl_personal_info_fragment
 */
public final class PersonalInfoFragmentBinding {
    /**
     * The view passed to bind, cast to FrameLayout. The constructor carries no null annotation
     * here, but bind never passes null because it has already called findViewById on the same
     * view.
     */
    public final FrameLayout rootView;

    /**
     * The first id bind checks, so a layout without fl_watermark fails before any other view is
     * looked up.
     */
    public final FrameLayout flWatermark;

    /**
     * The line fields are plain View and their lookups have no cast, so these ids may be declared
     * as any view class; bind checks only that they exist.
     */
    public final View lineEmail;

    public final View linePhone;

    public final View linePhone1;

    public final View linePhone2;

    public final View linePlate;

    public final View linePost;

    /**
     * The ll rows other than llGroup are AdaptiveLinearLayout, so a layout declaring a plain
     * LinearLayout for ll_email, ll_phone, ll_phone1, ll_phone2, ll_plate or ll_post makes bind
     * throw ClassCastException.
     */
    public final AdaptiveLinearLayout llEmail;

    /**
     * Cast only to LinearLayout, so any LinearLayout subclass declared for ll_group is also
     * accepted.
     */
    public final LinearLayout llGroup;

    public final AdaptiveLinearLayout llPhone;

    public final AdaptiveLinearLayout llPhone1;

    public final AdaptiveLinearLayout llPhone2;

    public final AdaptiveLinearLayout llPlate;

    public final AdaptiveLinearLayout llPost;

    /**
     * Typed as the AndroidX RecyclerView, so rv_group_info must be declared as that class or a
     * subclass of it.
     */
    public final RecyclerView rvGroupInfo;

    /**
     * Value and remark views come in pairs per row: tvEmail with tvEmailRemark, tvPhone with
     * tvPhoneRemark, and likewise for phone1, phone2, plate and post; each is a separate required
     * id.
     */
    public final TextView tvEmail;

    public final TextView tvEmailRemark;

    public final TextView tvNoGroup;

    public final TextView tvPhone;

    public final TextView tvPhone1;

    public final TextView tvPhone1Remark;

    public final TextView tvPhone2;

    public final TextView tvPhone2Remark;

    public final TextView tvPhoneRemark;

    public final TextView tvPlate;

    public final TextView tvPlateRemark;

    public final TextView tvPost;

    public final TextView tvPostRemark;

    /**
     * Title views are kept for the email row and the three phone rows, while bind requires a title
     * id for all six rows, tv_plate_title and tv_post_title included, so a layout lacking any of
     * them makes bind throw.
     */
    public final TextView tvEmailTitle;

    public final TextView tvPhoneTitle;

    public final TextView tvPhone1Title;

    public final TextView tvPhone2Title;

    /**
     * Takes rootView followed by the thirty-five views in the same alphabetical id order bind
     * resolves them. Most are TextView, so the compiler cannot catch a reordering: swapping
     * tvPhone1Remark and tvPhone1Title in a call compiles but fills tvPhone1Remark with the title
     * view. Keep this parameter list and the argument list in bind aligned when adding a view.
     */
    public PersonalInfoFragmentBinding(final FrameLayout rootView, final FrameLayout flWatermark,
                                        final ImageView ivOuArrow, final View lineEmail, final View linePhone,
                                        final View linePhone1, final View linePhone2, final View linePlate,
                                        final View linePost, final AdaptiveLinearLayout llEmail,
                                        final LinearLayout llGroup, final AdaptiveLinearLayout llPhone,
                                        final AdaptiveLinearLayout llPhone1, final AdaptiveLinearLayout llPhone2,
                                        final AdaptiveLinearLayout llPlate, final AdaptiveLinearLayout llPost,
                                        final RecyclerView rvGroupInfo, final TextView tvEmail,
                                        final TextView tvEmailRemark, final TextView tvEmailTitle,
                                        final TextView tvNoGroup, final TextView tvPhone, final TextView tvPhone1,
                                        final TextView tvPhone1Remark, final TextView tvPhone1Title,
                                        final TextView tvPhone2, final TextView tvPhone2Remark,
                                        final TextView tvPhone2Title, final TextView tvPhoneRemark,
                                        final TextView tvPhoneTitle, final TextView tvPlate,
                                        final TextView tvPlateRemark, final TextView tvPlateTitle,
                                        final TextView tvPost, final TextView tvPostRemark,
                                        final TextView tvPostTitle) {
        // Fields are copied straight from the parameters with no checks; non-null values are
        // guaranteed only by bind's lookups, so a direct constructor call may leave fields null.
        this.rootView = rootView;
        this.flWatermark = flWatermark;
        this.lineEmail = lineEmail;
        this.linePhone = linePhone;
        this.linePhone1 = linePhone1;
        this.linePhone2 = linePhone2;
        this.linePlate = linePlate;
        this.linePost = linePost;
        this.llEmail = llEmail;
        this.llGroup = llGroup;
        this.llPhone = llPhone;
        this.llPhone1 = llPhone1;
        this.llPhone2 = llPhone2;
        this.llPlate = llPlate;
        this.llPost = llPost;
        this.rvGroupInfo = rvGroupInfo;
        this.tvEmail = tvEmail;
        this.tvEmailRemark = tvEmailRemark;
        this.tvNoGroup = tvNoGroup;
        this.tvPhone = tvPhone;
        this.tvPhone1 = tvPhone1;
        this.tvPhone1Remark = tvPhone1Remark;
        this.tvPhone2 = tvPhone2;
        this.tvPhone2Remark = tvPhone2Remark;
        this.tvPhoneRemark = tvPhoneRemark;
        this.tvPlate = tvPlate;
        this.tvPlateRemark = tvPlateRemark;
        this.tvPost = tvPost;
        this.tvPostRemark = tvPostRemark;
        // The title fields are assigned after the rest, out of declaration order; this has no
        // effect because each assignment targets a distinct final field.
        this.tvEmailTitle = tvEmailTitle;
        this.tvPhoneTitle = tvPhoneTitle;
        this.tvPhone1Title = tvPhone1Title;
        this.tvPhone2Title = tvPhone2Title;

    }

    /**
     * 获取FrameLayout
     * @return FrameLayout
     */
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same FrameLayout bind received, not a container it may have been added to.
        return this.rootView;
    }

    /**
     * bind
     * @param view View
     * @return  PersonalInfoFragmentBinding
     */
    @NonNull
    public static PersonalInfoFragmentBinding bind(@NonNull final View view) {
        // Set just before each lookup, so at the throw id always holds the id whose lookup
        // returned null. The lookups run in alphabetical order of id name; tv_phone1 sorts before
        // tv_phone_remark because the digit precedes the underscore, which is why the phone1 and
        // phone2 ids are checked between tv_phone and tv_phone_remark.
        int id;
        id = R.id.fl_watermark;
        FrameLayout flWatermark = (FrameLayout) view.findViewById(id);
        if (flWatermark != null) {
            id = R.id.iv_ou_arrow;
            // iv_ou_arrow must be present as an ImageView; if it is missing, binding stops here
            // even when every later view exists.
            ImageView ivOuArrow = (ImageView) view.findViewById(id);
            if (ivOuArrow != null) {
                id = R.id.line_email;
                // No cast: the result is kept as a plain View, so only presence matters.
                View lineEmail = view.findViewById(id);
                if (lineEmail != null) {
                    id = R.id.line_phone;
                    View linePhone = view.findViewById(id);
                    if (linePhone != null) {
                        id = R.id.line_phone1;
                        View linePhone1 = view.findViewById(id);
                        if (linePhone1 != null) {
                            id = R.id.line_phone2;
                            View linePhone2 = view.findViewById(id);
                            if (linePhone2 != null) {
                                id = R.id.line_plate;
                                View linePlate = view.findViewById(id);
                                if (linePlate != null) {
                                    id = R.id.line_post;
                                    View linePost = view.findViewById(id);
                                    if (linePost != null) {
                                        id = R.id.ll_email;
                                        // First AdaptiveLinearLayout cast; a view of another class
                                        // under this id throws ClassCastException here instead of
                                        // the missing-id exception.
                                        AdaptiveLinearLayout llEmail = (AdaptiveLinearLayout) view.findViewById(id);
                                        if (llEmail != null) {
                                            id = R.id.ll_group;
                                            LinearLayout llGroup = (LinearLayout) view.findViewById(id);
                                            if (llGroup != null) {
                                                id = R.id.ll_phone;
                                                AdaptiveLinearLayout llPhone = (AdaptiveLinearLayout) view.findViewById(id);
                                                if (llPhone != null) {
                                                    id = R.id.ll_phone1;
                                                    AdaptiveLinearLayout llPhone1 = (AdaptiveLinearLayout) view.findViewById(id);
                                                    if (llPhone1 != null) {
                                                        id = R.id.ll_phone2;
                                                        AdaptiveLinearLayout llPhone2 = (AdaptiveLinearLayout) view.findViewById(id);
                                                        if (llPhone2 != null) {
                                                            id = R.id.ll_plate;
                                                            AdaptiveLinearLayout llPlate = (AdaptiveLinearLayout) view.findViewById(id);
                                                            if (llPlate != null) {
                                                                id = R.id.ll_post;
                                                                AdaptiveLinearLayout llPost = (AdaptiveLinearLayout) view.findViewById(id);
                                                                if (llPost != null) {
                                                                    id = R.id.rv_group_info;
                                                                    // bind checks presence only; a view hidden with GONE
                                                                    // is still found by findViewById, so hiding
                                                                    // rv_group_info does not break binding, while
                                                                    // removing it from the layout does.
                                                                    RecyclerView rvGroupInfo = (RecyclerView) view.findViewById(id);
                                                                    if (rvGroupInfo != null) {
                                                                        id = R.id.tv_email;
                                                                        TextView tvEmail = (TextView) view.findViewById(id);
                                                                        if (tvEmail != null) {
                                                                            id = R.id.tv_email_remark;
                                                                            TextView tvEmailRemark = (TextView) view.findViewById(id);
                                                                            if (tvEmailRemark != null) {
                                                                                id = R.id.tv_email_title;
                                                                                TextView tvEmailTitle = (TextView) view.findViewById(id);
                                                                                if (tvEmailTitle != null) {
                                                                                    id = R.id.tv_no_group;
                                                                                    TextView tvNoGroup = (TextView) view.findViewById(id);
                                                                                    if (tvNoGroup != null) {
                                                                                        id = R.id.tv_phone;
                                                                                        // Cast only to TextView, so a TextView subclass
                                                                                        // declared for tv_phone is also accepted.
                                                                                        TextView tvPhone = (TextView) view.findViewById(id);
                                                                                        if (tvPhone != null) {
                                                                                            id = R.id.tv_phone1;
                                                                                            TextView tvPhone1 = (TextView) view.findViewById(id);
                                                                                            if (tvPhone1 != null) {
                                                                                                id = R.id.tv_phone1_remark;
                                                                                                TextView tvPhone1Remark = (TextView) view.findViewById(id);
                                                                                                if (tvPhone1Remark != null) {
                                                                                                    id = R.id.tv_phone1_title;
                                                                                                    TextView tvPhone1Title = (TextView) view.findViewById(id);
                                                                                                    if (tvPhone1Title != null) {
                                                                                                        id = R.id.tv_phone2;
                                                                                                        TextView tvPhone2 = (TextView) view.findViewById(id);
                                                                                                        if (tvPhone2 != null) {
                                                                                                            id = R.id.tv_phone2_remark;
                                                                                                            TextView tvPhone2Remark = (TextView) view.findViewById(id);
                                                                                                            if (tvPhone2Remark != null) {
                                                                                                                id = R.id.tv_phone2_title;
                                                                                                                TextView tvPhone2Title = (TextView) view.findViewById(id);
                                                                                                                if (tvPhone2Title != null) {
                                                                                                                    // Example: if only tv_phone_remark is missing, the
                                                                                                                    // twenty-seven lookups before it succeed, id is set
                                                                                                                    // here, the null result skips the remaining seven,
                                                                                                                    // and the message names tv_phone_remark.
                                                                                                                    id = R.id.tv_phone_remark;
                                                                                                                    TextView tvPhoneRemark = (TextView) view.findViewById(id);
                                                                                                                    if (tvPhoneRemark != null) {
                                                                                                                        id = R.id.tv_phone_title;
                                                                                                                        TextView tvPhoneTitle = (TextView) view.findViewById(id);
                                                                                                                        if (tvPhoneTitle != null) {
                                                                                                                            id = R.id.tv_plate;
                                                                                                                            TextView tvPlate = (TextView) view.findViewById(id);
                                                                                                                            if (tvPlate != null) {
                                                                                                                                id = R.id.tv_plate_remark;
                                                                                                                                TextView tvPlateRemark = (TextView) view.findViewById(id);
                                                                                                                                if (tvPlateRemark != null) {
                                                                                                                                    id = R.id.tv_plate_title;
                                                                                                                                    TextView tvPlateTitle = (TextView) view.findViewById(id);
                                                                                                                                    if (tvPlateTitle != null) {
                                                                                                                                        id = R.id.tv_post;
                                                                                                                                        TextView tvPost = (TextView) view.findViewById(id);
                                                                                                                                        if (tvPost != null) {
                                                                                                                                            id = R.id.tv_post_remark;
                                                                                                                                            TextView tvPostRemark = (TextView) view.findViewById(id);
                                                                                                                                            if (tvPostRemark != null) {
                                                                                                                                                id = R.id.tv_post_title;
                                                                                                                                                // The last lookup; reaching the constructor call
                                                                                                                                                // below means all thirty-five ids resolved.
                                                                                                                                                TextView tvPostTitle = (TextView) view.findViewById(id);
                                                                                                                                                if (tvPostTitle != null) {
                                                                                                                                                    // The root is cast to FrameLayout here, so a layout
                                                                                                                                                    // whose root is another class throws
                                                                                                                                                    // ClassCastException only after every child lookup
                                                                                                                                                    // has succeeded; arguments follow the lookup order.
                                                                                                                                                    return new PersonalInfoFragmentBinding((FrameLayout) view, flWatermark, ivOuArrow, lineEmail, linePhone, linePhone1, linePhone2, linePlate, linePost, llEmail, llGroup, llPhone, llPhone1, llPhone2, llPlate, llPost, rvGroupInfo, tvEmail, tvEmailRemark, tvEmailTitle, tvNoGroup, tvPhone, tvPhone1, tvPhone1Remark, tvPhone1Title, tvPhone2, tvPhone2Remark, tvPhone2Title, tvPhoneRemark, tvPhoneTitle, tvPlate, tvPlateRemark, tvPlateTitle, tvPost, tvPostRemark, tvPostTitle);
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null result falls through all enclosing blocks to here. getResourceName turns the
        // numeric id into its full package:type/entry name and throws Resources.NotFoundException
        // if the view's resources do not know the id.
        final String missingId = view.getResources().getResourceName(id);
        // Callers that handle a missing-view failure must catch NullPointerException, since that
        // is the type thrown here, with the resource name appended to the fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * inflate
     * @param inflater LayoutInflater
     * @param parent ViewGroup
     * @param attachToParent boolean
     * @return PersonalInfoFragmentBinding
     */
    @NonNull
    public static PersonalInfoFragmentBinding inflate(@NonNull final LayoutInflater inflater,
                                                      @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater derive the root's layout params
        // from parent while returning the inflated FrameLayout itself; attachment is left to the
        // addView below.
        final View root = inflater.inflate(R.layout.wpl_personal_info_fragment, parent, false);
        // The root is added as the last child of parent before bind runs, so if bind then throws,
        // the inflated root stays attached to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
