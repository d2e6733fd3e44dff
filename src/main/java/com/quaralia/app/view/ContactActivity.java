/*
 * Hosts a ContactFragment under a navigation bar that has a back-home button and a search bar. The
 * static go helpers open this route with a "type" extra; the organisation-unit variant uses type 3
 * and adds ouguid and ouname. onCreate picks the title from the type, and initView adds the
 * fragment into baseContent. Back presses first let the fragment move up to a parent organisation
 * unit before the activity finishes.
 */
package com.quaralia.app.view;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestOptions;
import app.navigation.LayoutUtils;
import app.navigation.SearchBarStyle;
import app.chat.ContactFragment;
import app.base.ApplicationHolder;
import app.page.base.NavSearchBar;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbImageView;

@Route(path = "/activity/contact")
public class ContactActivity extends FrmBaseActivity {

    public NavSearchBar searchBar;
    public ContactFragment contactFragment;

    /**
     * Passes only the type, so ouguid and ouname arrive as null extras.
     */
    public static void go(Context context, int type) {
        PageRouter.getsInstance().build("/activity/contact")
                .withInt("type", type)
                .navigation(context);
    }

    /**
     * Always uses type 3, which falls through to the tab_contact title in onCreate.
     */
    public static void go(Context context, String ouguid, String ouname) {
        PageRouter.getsInstance().build("/activity/contact")
                .withString("ouguid", ouguid)
                .withString("ouname", ouname)
                .withInt("type", 3)
                .navigation(context);
    }

    public void initView() {
        // Reuses the first right image slot for the back-home icon, loaded through Glide with the
        // application context.
        NbImageView btn = (NbImageView) (pageControl.getPage().getViewHolder().rightImages[0]);
        com.bumptech.glide.Glide.with(ApplicationHolder.requireApplication()).asBitmap().apply(RequestOptions.centerCropTransform()).load(R.mipmap.contacts_nav_btn_backhome).into(btn);
        btn.clearColorFilter();
        btn.setContentDescription(getString(R.string.back_home));
        btn.setOnClickListener(v -> PageRouter.getsInstance().build("/activity/mainActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation(getActivity()));

        btn.setVisibility(View.VISIBLE);
        pageControl.getPage().hideLine();
        searchBar = new NavSearchBar(pageControl);
        LinearLayout llSearch = searchBar.rootView.findViewById(R.id.llSearch);
        LayoutUtils.setMarginDp(llSearch, 20, Gravity.START);
        LayoutUtils.setMarginDp(llSearch, 20, Gravity.END);

        SearchBarStyle.resetSearchBar(searchBar);
        SearchBarStyle.setSearchBarBackground(searchBar, ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.main_fragment_grey_background), Color.WHITE);
        searchBar.searchInput.setHint(getString(R.string.search_contact_dept_hint));
        // Opens /activity/search with an empty keyword and TAG 0; fromSearchPage is true only when
        // the context is a CommonSearchActivity.
        searchBar.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                        .withString("search_keyword", "").withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 0).navigation(getActivity());
            }
        });

        findViewById(R.id.baseContent).setBackgroundResource(R.color.base_bg);
        // Missing extras give type 0 and null ouguid and ouname; the fragment receives true as its
        // fourth argument.
        contactFragment = ContactFragment.newInstance(getIntent().getIntExtra("type", 0),
                getIntent().getStringExtra("ouguid"),
                getIntent().getStringExtra("ouname"), true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.baseContent, contactFragment);
        // commit schedules the add asynchronously, so the fragment's views exist only after this
        // method returns.
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (contactFragment != null) {
            // When locateParentOu returns true the back press is used up moving within the tree;
            // otherwise the default back runs.
            if (contactFragment.locateParentOu()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 0 gives org_topou and type 1 gives choose_person_mydept; any other type, such as 3
        // from the second go, keeps tab_contact.
        int stringId = R.string.tab_contact;
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            stringId = R.string.org_topou;
        } else if (type == 1) {
            stringId = R.string.choose_person_mydept;
        }
        setTitle(stringId);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the search bar and page control references once the base class has finished
        // destroying the page.
        if (searchBar != null) {
            searchBar = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

}
