/*
 * Lists the user's contact groups. onCreate inflates the binding and calls initView, which sets up
 * the title, the two nav buttons, a status view and the adapter bound to groupList. Each onResume
 * obtains the presenter, sets its group type and refreshes. The presenter answers through
 * showGroups, which refills groupList in place and notifies the adapter, or shows the empty state.
 * Tapping a row opens the group display page with the group's guid, name and isdefault flag.
 */
package com.quaralia.app.v820.main.contact.group.my_group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.ContactMyGroupActivityBinding;
import app.factory.pool.PoolRegistry;
import app.util.cache.ViewBackgroundUtil;
import app.base.ApplicationHolder;
import app.page.base.ContentStateView;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/activity/contactMyGroupActivity")
public class ContactMyGroupActivity extends FrmBaseActivity {

    public ContactMyGroupActivityBinding binding;
    public ContactGroupAdapter adapter;
    /**
     * Shared by reference with the adapter built in initView; showGroups clears and refills it
     * instead of reassigning it, so the adapter keeps seeing the same list.
     */
    public ArrayList<Map<String, String>> groupList = new ArrayList<>();
    public ContactMyGroupPresenter presenter;

    /**
     * pos indexes the title bar's rightImages array; the button is made visible and given its
     * icon, then returned so the caller can attach a click listener.
     */
    public NbImageView showNavButton(int pos, int btnRes) {
        NbImageView btn = getNbViewHolder().rightImages[pos];
        btn.setVisibility(View.VISIBLE);
        btn.setImageResource(btnRes);
        return btn;
    }

    public void initNavButtons() {
        // fromSearchPage is true only when the current context is a CommonSearchActivity, and TAG
        // is always -1 from this screen.
        showNavButton(1, R.mipmap.nav_btn_search).setOnClickListener(v -> PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                .withInt("TAG", -1)
                .navigation(getContext()));

        showNavButton(0, R.mipmap.all_btn_settings).setOnClickListener(v -> PageRouter.getsInstance().build("/activity/contactGroupManagementActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                .navigation(getContext()));
        getNbViewHolder().rightImages[1].setContentDescription(getString(R.string.search_hint));
        getNbViewHolder().rightImages[0].setContentDescription(getString(R.string.contact_pop_group_manage));

        pageControl.getPage().reset();
    }


    public void initView() {
        setTitle(getString(R.string.contact_my_group1));
        // The status view switches between flStatus and the list; showGroups reaches it later
        // through getHeaderBar, so it must be set before any result arrives.
        pageControl.setHeaderBar(new ContentStateView(pageControl, binding.flStatus, binding.rvMyGroup));
        ViewBackgroundUtil.clearText(pageControl);
        initNavButtons();

        //通讯录页面
        adapter = (ContactGroupAdapter) PoolRegistry.adapterPool.create(ContactGroupAdapter.class.getSimpleName(), pageControl.getContext(), groupList);
        adapter.setOnItemClickListener((position, groupInfo) -> {
            PageRouter.getsInstance().build("/activity/contactMyGroupDisplayActivity")
                    .withString("groupguid", groupInfo.get("groupguid"))
                    .withString("title", groupInfo.get("groupname"))
                    .withString("isdefault", groupInfo.get("isdefault"))
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .navigation(getContext());
        });
        binding.rvMyGroup.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
        binding.rvMyGroup.setAdapter(adapter);
    }

    /**
     * Builds a new presenter only when none is held, without storing it; onResume stores the
     * result, so the first resume creates one and later resumes reuse it.
     */
    public ContactMyGroupPresenter getPresenter() {
        return presenter == null ? new ContactMyGroupPresenter(pageControl, this) : presenter;
    }

    /**
     * Null and empty results both show the empty-state icon and text, and in those cases groupList
     * is left as it was.
     */
    public void showGroups(List<Map<String, String>> groupList) {
        if (groupList != null) {
            if (groupList.size() > 0) {
                pageControl.getHeaderBar().hideStatus();
                this.groupList.clear();
                this.groupList.addAll(groupList);
                adapter.notifyDataSetChanged();
            } else {
                pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwlxr, ApplicationHolder.requireApplication().getString(R.string.contact_group_empty));
            }
        } else {
            pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwlxr, ApplicationHolder.requireApplication().getString(R.string.contact_group_empty));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContactMyGroupActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown runs after super.onDestroy: pageControl is destroyed, the presenter released,
        // the adapter dropped and the shared list cleared, each only if still set.
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }

        if (presenter != null) {
            presenter.release();
            presenter = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (groupList != null) {
            groupList.clear();
            groupList = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter = getPresenter();
        // An empty type is passed as is; the presenter substitutes "public" only for null, so
        // every resume loads with "".
        presenter.setGroupType("");
        presenter.refresh();
    }
}
