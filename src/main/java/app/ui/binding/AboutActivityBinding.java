/*
 * Wraps the view tree of layout wpl_about_activity, whose root must be a LinearLayout, and keeps
 * typed references to its RelativeLayout rows, its text views and a BadgeView, so callers avoid
 * repeated lookups. Callers either call inflate, which creates the tree and hands its root to
 * bind, or call bind on a tree they already own. bind resolves eleven required ids in turn and
 * builds an instance only when every one is found; otherwise it throws, naming the first missing
 * id. Fields are final and set once, so a binding always refers to the tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;

/**
 * View binding for wpl_about_activity
 */
public final class AboutActivityBinding {
    /**
     * The view passed to bind, cast to LinearLayout; getRoot returns this same reference.
     */
    public final LinearLayout rootView;

    public final RelativeLayout rlIntro;

    public final RelativeLayout rlPrivacy;

    public final RelativeLayout rlService;

    public final RelativeLayout rlUpdate;

    public final RelativeLayout rlUpdateLogs;

    public final TextView tvCopyright;

    public final TextView tvNoUpdate;

    public final TextView tvProvision;

    /**
     * Typed as BadgeView, so tv_tips must be declared as that class in the layout for the cast in
     * bind to succeed.
     */
    public final BadgeView tvTips;

    /**
     * Arguments are positional and several share a type, so swapping tvCopyright and tvNoUpdate in
     * a call still compiles but points each field at the other's view; the order here matches the
     * order bind resolves ids in.
     */
    public AboutActivityBinding(@NonNull final LinearLayout rootView, final RelativeLayout rlIntro,
                                 final RelativeLayout rlPrivacy,
                                 final RelativeLayout rlService,
                                 final RelativeLayout rlShare, final RelativeLayout rlUpdate,
                                 final RelativeLayout rlUpdateLogs,
                                 final TextView tvArrow, final TextView tvCopyright,
                                 final TextView tvNoUpdate, final TextView tvProvision, BadgeView tvTips) {
        this.rootView = rootView;
        this.rlIntro = rlIntro;
        this.rlPrivacy = rlPrivacy;
        this.rlService = rlService;
        this.rlUpdate = rlUpdate;
        this.rlUpdateLogs = rlUpdateLogs;
        this.tvCopyright = tvCopyright;
        this.tvNoUpdate = tvNoUpdate;
        this.tvProvision = tvProvision;
        this.tvTips = tvTips;
    }

    /**
     * 获取LinearLayout
     * @return LinearLayout
     */
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * bind
     * @param view View
     * @return  AboutActivityBinding
     */
    @NonNull
    public static AboutActivityBinding bind(@NonNull final View view) {
        // Reassigned just before each lookup, so when a lookup returns null and control falls out
        // of the nested checks, id still names the view that was not found.
        int id;
        id = R.id.rl_intro;
        RelativeLayout rlIntro = (RelativeLayout) view.findViewById(id);
        if (rlIntro != null) {
            id = R.id.rl_privacy;
            RelativeLayout rlPrivacy = (RelativeLayout) view.findViewById(id);
            if (rlPrivacy != null) {
                id = R.id.rl_service;
                RelativeLayout rlService = (RelativeLayout) view.findViewById(id);
                if (rlService != null) {
                    id = R.id.rl_share;
                    RelativeLayout rlShare = (RelativeLayout) view.findViewById(id);
                    if (rlShare != null) {
                        id = R.id.rl_update;
                        RelativeLayout rlUpdate = (RelativeLayout) view.findViewById(id);
                        if (rlUpdate != null) {
                            id = R.id.rl_updateLogs;
                            RelativeLayout rlUpdateLogs = (RelativeLayout) view.findViewById(id);
                            if (rlUpdateLogs != null) {
                                id = R.id.tv_arrow;
                                TextView tvArrow = (TextView) view.findViewById(id);
                                if (tvArrow != null) {
                                    id = R.id.tv_copyright;
                                    TextView tvCopyright = (TextView) view.findViewById(id);
                                    if (tvCopyright != null) {
                                        id = R.id.tv_noupdate;
                                        TextView tvNoupdate = (TextView) view.findViewById(id);
                                        if (tvNoupdate != null) {
                                            id = R.id.tv_provision;
                                            TextView tvProvision = (TextView) view.findViewById(id);
                                            if (tvProvision != null) {
                                                id = R.id.tv_tips;
                                                BadgeView tvTips = (BadgeView) view.findViewById(id);
                                                if (tvTips != null) {
                                                    // Reached only when all eleven lookups succeeded;
                                                    // the cast throws ClassCastException if the root
                                                    // view is not a LinearLayout.
                                                    return new AboutActivityBinding((LinearLayout) view,
                                                            rlIntro, rlPrivacy, rlService, rlShare, rlUpdate,
                                                            rlUpdateLogs, tvArrow, tvCopyright, tvNoupdate,
                                                            tvProvision, tvTips);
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
        // Example: if tv_copyright is absent, the checks from rl_intro through tv_arrow pass, id
        // was last set to tv_copyright's id, and the message ends with that id's full resource
        // name. Lookups stop at the first null, so only one missing id is reported even when
        // several are absent.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * inflate
     * @param inflater LayoutInflater
     * @return  AboutActivityBinding
     */
    @NonNull
    public static AboutActivityBinding inflate(@NonNull final LayoutInflater inflater) {
        // Inflates with no parent, so the root element's layout attributes are not turned into
        // layout params from any container and nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * inflate
     * @param inflater LayoutInflater
     * @param parent ViewGroup
     * @param attachToParent boolean
     * @return AboutActivityBinding
     */
    @NonNull
    public static AboutActivityBinding inflate(@NonNull final LayoutInflater inflater,
                                               @Nullable final ViewGroup parent,
                                               final boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater build layout params suited
        // to parent yet return the layout's own root rather than parent; the explicit addView then
        // attaches it, so bind always receives the inflated root.
        final View root = inflater.inflate(R.layout.wpl_about_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
