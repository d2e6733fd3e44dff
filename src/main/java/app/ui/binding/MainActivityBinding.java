/*
 * Binds the view tree of layout wpl_main_activity, whose root must be a DrawerLayout, keeping
 * typed references to a BigCardView, a FrameLayout, a LinearLayout and an EpointViewPager. inflate
 * creates the tree and hands its root to bind, which checks nine child ids in a fixed order and
 * also takes the root itself as the drawer. An instance is built only when every lookup succeeds;
 * otherwise the first missing id is reported through a NullPointerException carrying its resource
 * name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaralia.app.R;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

/**
 * View binding for wpl_main_activity
 */
public final class MainActivityBinding {
    public final DrawerLayout rootView;

    public final BigCardView cardViewBigCard;

    /**
     * Not found by id: bind assigns the root view itself, so this field and rootView always refer
     * to the same DrawerLayout object.
     */
    public final DrawerLayout drawerlayoutDrawerMain;

    public final FrameLayout flDrawer;

    public final LinearLayout llBottom;

    public final EpointViewPager vp;

    /**
     * Parameters are positional and several share a type, for example flDrawer, flSso and flStatus
     * are all FrameLayout, so a reordered call still compiles but binds the wrong view to
     * flDrawer.
     */
    public MainActivityBinding(@NonNull final DrawerLayout rootView, final BigCardView cardViewBigCard,
                                final CoordinatorLayout cl, final DrawerLayout drawerlayoutDrawerMain,
                                final FrameLayout flDrawer, final FrameLayout flSso,
                                final FrameLayout flStatus, final LinearLayout llBottom, final LinearLayout llTab,
                                final RelativeLayout rlMainContent, EpointViewPager vp) {
        this.rootView = rootView;
        this.cardViewBigCard = cardViewBigCard;
        this.drawerlayoutDrawerMain = drawerlayoutDrawerMain;
        this.flDrawer = flDrawer;
        this.llBottom = llBottom;
        this.vp = vp;
    }

    /**
     * rootview
     * @return  DrawerLayout
     */
    @NonNull
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    /**
     * bind
     * @param view view
     * @return  MainActivityBinding
     */
    @NonNull
    public static MainActivityBinding bind(@NonNull final View view) {
        // Reassigned before each lookup, so when a lookup yields null the fall-through to the
        // throw still knows which id failed.
        int id;
        id = R.id.card_view_big_card_container_root;
        BigCardView cardViewBigCard = (BigCardView) view.findViewById(id);
        if (cardViewBigCard != null) {
            id = R.id.cl;
            CoordinatorLayout cl = (CoordinatorLayout) view.findViewById(id);
            if (cl != null) {
                // The root is cast directly instead of being searched for; if the inflated root is
                // not a DrawerLayout this throws ClassCastException here, before the remaining ids
                // are checked, instead of the missing-id exception.
                final DrawerLayout drawerlayoutDrawerMain = (DrawerLayout) view;
                id = R.id.fl_left_drawer_container;
                FrameLayout flDrawer = (FrameLayout) view.findViewById(id);
                if (flDrawer != null) {
                    id = R.id.fl_sso;
                    FrameLayout flSso = (FrameLayout) view.findViewById(id);
                    if (flSso != null) {
                        id = R.id.fl_status;
                        FrameLayout flStatus = (FrameLayout) view.findViewById(id);
                        if (flStatus != null) {
                            id = R.id.ll_bottom;
                            LinearLayout llBottom = (LinearLayout) view.findViewById(id);
                            if (llBottom != null) {
                                id = R.id.ll_tab;
                                LinearLayout llTab = (LinearLayout) view.findViewById(id);
                                if (llTab != null) {
                                    id = R.id.rl_main_content;
                                    RelativeLayout rlMainContent = (RelativeLayout) view.findViewById(id);
                                    if (rlMainContent != null) {
                                        id = R.id.vp;
                                        EpointViewPager vp = (EpointViewPager) view.findViewById(id);
                                        if (vp != null) {
                                            // The root is cast to DrawerLayout again for rootView;
                                            // it is the same reference already held in
                                            // drawerlayoutDrawerMain.
                                            return new MainActivityBinding((DrawerLayout) view,
                                                    cardViewBigCard, cl,
                                                    drawerlayoutDrawerMain, flDrawer, flSso, flStatus,
                                                    llBottom, llTab, rlMainContent, vp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if fl_sso is absent, the first three lookups pass, id is left at fl_sso, and
        // the message ends with that resource name; the ids after it are never checked.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * inflate
     * @param inflater LayoutInflater
     * @return  MainActivityBinding
     */
    @NonNull
    public static MainActivityBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * inflate
     * @param inflater LayoutInflater
     * @param parent ViewGroup
     * @param attachToParent boolean
     * @return MainActivityBinding
     */
    @NonNull
    public static MainActivityBinding inflate(@NonNull final LayoutInflater inflater,
                                              @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passing parent only supplies layout params for the root; attachment happens in the
        // addView below when attachToParent is true, and bind always gets the inflated root rather
        // than parent.
        final View root = inflater.inflate(R.layout.wpl_main_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
