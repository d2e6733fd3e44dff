/*
 * Binds the views of the wpl_contact_people_detail_activity layout, whose root is a FrameLayout,
 * into typed final fields. inflate creates the layout and passes its root to bind. bind checks the
 * required child ids in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first id it could not find. The root is stored twice, as
 * rootFrame and root, so both fields refer to the same view. Several views are renamed on the way
 * in, such as iv_call to callIcon and vpFragment to viewPager.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.tablist.CustomTabLayout;
import com.quaralia.app.v820.widget.tablist.StickyScrollView;
import com.quaralia.app.v820.widget.view.head.HeadImageView;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

/**
 * wpl_contact_people_detail_activity 布局的控件绑定
 */
public final class ContactPeopleDetailBinding {
    /**
     * Same object as root; getRoot returns this one.
     */
    @NonNull
    public final FrameLayout rootFrame;

    /**
     * Refers to the root view itself, not a child found by id; bind passes the one FrameLayout for
     * both this and rootFrame.
     */
    @NonNull
    public final FrameLayout root;

    /**
     * View with id iv_call; messageIcon, maskLayout, tabLayout, curOuText and viewPager are
     * likewise filled from iv_message, lin_mask, tab_custom, tv_cur_ou and vpFragment.
     */
    @NonNull
    public final ImageView callIcon;

    @NonNull
    public final ImageView ivEmail;

    @NonNull
    public final ImageView messageIcon;

    @NonNull
    public final ImageView ivOuArrow;

    @NonNull
    public final ImageView ivSex;

    @NonNull
    public final ImageView ivVideo;

    @NonNull
    public final LinearLayout maskLayout;

    @NonNull
    public final HeadImageView rlPic;

    @NonNull
    public final CustomTabLayout tabLayout;

    @NonNull
    public final TextView curOuText;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final EpointViewPager viewPager;

    /**
     * Parameter names follow the layout ids while several fields use other names; the mapping is
     * made in the assignments below, so a new view needs both a parameter and an assignment.
     */
    public ContactPeopleDetailBinding(@NonNull FrameLayout rootView,
        @NonNull ConstraintLayout clHeard,
        @NonNull FrameLayout root,
        @NonNull ImageView ivCall,
        @NonNull ImageView ivEmail,
        @NonNull ImageView ivMessage,
        @NonNull ImageView ivOuArrow,
        @NonNull ImageView ivSex,
        @NonNull ImageView ivVideo,
        @NonNull LinearLayout linMask,
        @NonNull StickyScrollView nstScroll,
        @NonNull HeadImageView rlPic,
        @NonNull CustomTabLayout tabCustom,
        @NonNull TextView tvCurOu,
        @NonNull TextView tvName,
        @NonNull EpointViewPager vpFragment) {
        this.rootFrame = rootView;
        this.root = root;
        this.callIcon = ivCall;
        this.ivEmail = ivEmail;
        this.messageIcon = ivMessage;
        this.ivOuArrow = ivOuArrow;
        this.ivSex = ivSex;
        this.ivVideo = ivVideo;
        this.maskLayout = linMask;
        this.rlPic = rlPic;
        this.tabLayout = tabCustom;
        this.curOuText = tvCurOu;
        this.tvName = tvName;
        this.viewPager = vpFragment;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    /**
     * parent is used only for layout params during inflation; the root is added by hand afterwards
     * when attachToParent is true, which needs a non-null parent.
     */
    @NonNull
    public static ContactPeopleDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_contact_people_detail_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so if bind throws, the root has already been added to
        // parent.
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout; the cast happens inside the block after cl_heard is found,
     * so a missing cl_heard is reported before any ClassCastException.
     */
    @NonNull
    public static ContactPeopleDetailBinding bind(@NonNull View rootView) {
        int id;
        // Any null lookup jumps past the return to the throw, with id holding the resource id that
        // failed.
        missingId: {
            id = R.id.cl_heard;
            ConstraintLayout clHeard = (ConstraintLayout) rootView.findViewById(id);
            if (clHeard == null) {
                break missingId;
            }

            // The root is taken from rootView directly rather than by id, so it can never be the
            // missing view.
            FrameLayout root = (FrameLayout) rootView;

            id = R.id.iv_call;
            ImageView ivCall = (ImageView) rootView.findViewById(id);
            if (ivCall == null) {
                break missingId;
            }

            id = R.id.iv_email;
            ImageView ivEmail = (ImageView) rootView.findViewById(id);
            if (ivEmail == null) {
                break missingId;
            }

            id = R.id.iv_message;
            ImageView ivMessage = (ImageView) rootView.findViewById(id);
            if (ivMessage == null) {
                break missingId;
            }

            id = R.id.iv_ou_arrow;
            ImageView ivOuArrow = (ImageView) rootView.findViewById(id);
            if (ivOuArrow == null) {
                break missingId;
            }

            id = R.id.iv_sex;
            ImageView ivSex = (ImageView) rootView.findViewById(id);
            if (ivSex == null) {
                break missingId;
            }

            id = R.id.iv_video;
            ImageView ivVideo = (ImageView) rootView.findViewById(id);
            if (ivVideo == null) {
                break missingId;
            }

            id = R.id.lin_mask;
            LinearLayout linMask = (LinearLayout) rootView.findViewById(id);
            if (linMask == null) {
                break missingId;
            }

            // If a view with nst_scroll exists but is not a StickyScrollView, the cast throws
            // ClassCastException rather than the missing-view error.
            id = R.id.nst_scroll;
            StickyScrollView nstScroll = (StickyScrollView) rootView.findViewById(id);
            if (nstScroll == null) {
                break missingId;
            }

            id = R.id.rl_pic;
            HeadImageView rlPic = (HeadImageView) rootView.findViewById(id);
            if (rlPic == null) {
                break missingId;
            }

            id = R.id.tab_custom;
            CustomTabLayout tabCustom = (CustomTabLayout) rootView.findViewById(id);
            if (tabCustom == null) {
                break missingId;
            }

            id = R.id.tv_cur_ou;
            TextView tvCurOu = (TextView) rootView.findViewById(id);
            if (tvCurOu == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = (TextView) rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.vpFragment;
            EpointViewPager vpFragment = (EpointViewPager) rootView.findViewById(id);
            if (vpFragment == null) {
                break missingId;
            }

            // root is passed twice, first as the root view and then for the root parameter, which
            // gives rootFrame and root the same value.
            return new ContactPeopleDetailBinding(root, clHeard, root, ivCall, ivEmail,
                ivMessage, ivOuArrow, ivSex, ivVideo, linMask, nstScroll, rlPic, tabCustom, tvCurOu,
                tvName, vpFragment);
        }
        // Example: a tree without tv_name passes every earlier check, id ends as R.id.tv_name, and
        // the message names that id's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
