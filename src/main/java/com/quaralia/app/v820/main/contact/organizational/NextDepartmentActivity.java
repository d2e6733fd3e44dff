/*
 * Shows one level of the organization tree: the members and sub-departments of the current
 * department, with a breadcrumb trail of the departments opened so far. Each navigation step has
 * the same order. A breadcrumb entry is added or removed, the presenter is given the target
 * ouGuid, and getDepartment is called. The result then arrives in onDataLoaded, which refills the
 * lists shared with the adapter, rebuilds the breadcrumb views and copies the trail into
 * savedClickList. If loading fails, the presenter calls onDataLoaded(null) and then
 * restoreClickList, which copies that snapshot back into the trail. Tapping a department goes one
 * level deeper. Tapping a breadcrumb entry or pressing back goes up.
 */
package com.quaralia.app.v820.main.contact.organizational;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ApplicationHolder;
import com.app.base.common.util.StringCheckUtil;
import app.ui.binding.DepartmentNextActivityBinding;
import app.factory.pool.PoolRegistry;
import app.navigation.PageNavigator;
import app.contact.organization.OrganizationView;
import app.util.cache.ViewBackgroundUtil;
import app.page.base.ContentStateView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.quaralia.app.v820.main.contact.bean.OuClickBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * comment:组织人员的层级
 */
@Route(path = "/activity/nextDepartmentActivity")
public class NextDepartmentActivity extends FrmBaseActivity implements OrganizationView {

    public DepartmentNextActivityBinding binding;
    public INextDepartment.IPresenter presenter;
    public NextDepartmenAdapter adapter;
    /**
     * Breadcrumb trail whose last entry is the department on screen; it starts from the
     * "mClickList" intent extra.
     */
    public ArrayList<OuClickBean> clickList = new ArrayList<>();
    /**
     * Independent copies of the trail taken at the end of each onDataLoaded, used by
     * restoreClickList.
     */
    public final LinkedList<OuClickBean> savedClickList = new LinkedList<>();
    /**
     * Passed to the adapter; its user and department lists are set to the two lists below, so
     * refilling them refreshes the adapter.
     */
    public final OrganizationBean organizationBean = new OrganizationBean();
    public final List<OrganizationBean.UserlistBean> userList = new ArrayList<>();
    public final List<OrganizationBean.OulistBean> ouList = new ArrayList<>();
    /**
     * The ouGuid from the intent, or "" when none was given; later navigation does not change it.
     */
    public String ouGuid;
    public String dimensionGuid;

    @Override
    public void restoreClickList() {
        // Copies the snapshot entries back into the trail in place, keeping the same list object.
        clickList.clear();
        clickList.addAll(savedClickList);
    }

    @Override
    public void onDataLoaded(OrganizationBean organizationBean) {
        hideLoading();
        // A null result, or one where both lists are null or empty, shows the empty-state status
        // instead of updating the lists.
        if (organizationBean == null || (organizationBean.getOulist() == null || organizationBean.getOulist().isEmpty())
                && (organizationBean.getUserlist() == null || organizationBean.getUserlist().isEmpty())) {
            pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwlxr, ApplicationHolder.requireApplication().getString(R.string.contact_department_empty));
        } else {
            pageControl.getHeaderBar().hideStatus();
            // Clearing and refilling the shared lists, rather than replacing them, keeps
            // organizationBean and the adapter pointing at the same objects.
            ouList.clear();
            userList.clear();
            if (organizationBean.getUserlist() != null) {
                userList.addAll(organizationBean.getUserlist());
            }
            if (organizationBean.getOulist() != null) {
                ouList.addAll(organizationBean.getOulist());
            }
            // Jumps back to the top when the new level has departments, or when an ouGuid came in
            // with the intent.
            if (!ouList.isEmpty() || !this.ouGuid.isEmpty()) {
                binding.departmentList.scrollToPosition(0);
            }
            if (!ouList.isEmpty()) {
                this.binding.ouNumText.setText("下设部门（" + ouList.size() + "）");
            } else {
                this.binding.ouNumText.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
        // Runs for empty and failed results too, so the breadcrumb always matches clickList and
        // the snapshot is refreshed.
        refreshBreadcrumb();
        saveClickList();
    }

    /**
     * Reveals the header-bar image at the given slot with the icon and returns it so the caller
     * can attach a click handler.
     */
    public NbImageView showNavIcon(int position, int resId) {
        NbImageView imgError = getNbViewHolder().rightImages[position];
        imgError.setVisibility(View.VISIBLE);
        imgError.setImageResource(resId);
        return imgError;
    }

    public void initPresenter() {
        pageControl.showLoading();
        // The pool builds the presenter by name with the page control and this activity as its
        // view.
        presenter = (INextDepartment.IPresenter) PoolRegistry.presenterPool.create("NextDepartmentPresenter", pageControl, this);
        presenter.setOuGuidAndDimensionGuid(ouGuid, dimensionGuid);
        presenter.getDepartment();
    }

    public void initView() {
        pageControl.setHeaderBar(new ContentStateView(pageControl, binding.flStatus, binding.departmentList));

        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.org_topou) : title);
        Intent intent = getIntent();
        // ouGuid is normalised to "" so the isEmpty check in onDataLoaded cannot hit null.
        this.ouGuid = intent.getStringExtra("ouGuid");
        this.dimensionGuid = intent.getStringExtra("dimensionguid");
        if (this.ouGuid == null) {
            this.ouGuid = "";
        }
        this.clickList = intent.getParcelableArrayListExtra("mClickList");
        if (this.clickList == null) {
            this.clickList = new ArrayList<>();
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.pageControl.getContext());
        this.adapter = (NextDepartmenAdapter) PoolRegistry.adapterPool.create("NextDepartmenAdapter", this.pageControl.getContext(), this.organizationBean);

        binding.departmentList.setLayoutManager(layoutManager);
        // Kept invisible until the first load sets its text or hides it.
        this.binding.ouNumText.setVisibility(View.INVISIBLE);
        binding.departmentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The floating count label shows while the first visible row is a member row and
                // departments exist, and hides once the first visible row is the header or a
                // department.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition < userList.size() && !ouList.isEmpty()) {
                    binding.ouNumText.setVisibility(View.VISIBLE);
                } else if (firstVisibleItemPosition >= userList.size()) {
                    binding.ouNumText.setVisibility(View.GONE);
                }
            }
        });
        // Must happen before setAdapter, because the adapter calls getUserlist().size() on every
        // bind.
        this.organizationBean.setUserlist(userList);
        this.organizationBean.setOulist(ouList);
        adapter.setOuClickListener((adapter, v, postion) -> {
            try {
                // The adapter passes an oulist index; out-of-range values are ignored.
                if (postion > -1 && postion < this.organizationBean.getOulist().size()) {
                    this.pageControl.showLoading();
                    OuClickBean bean = new OuClickBean();
                    bean.setOuName(this.organizationBean.getOulist().get(postion).getOuname());
                    bean.setOuGuid(this.organizationBean.getOulist().get(postion).getOuguid());
                    // The new entry is the current department, so it is not clickable;
                    // refreshClickableState below also makes the previous last entry clickable
                    // again.
                    bean.setEnableClick(false);
                    clickList.add(bean);
                    refreshClickableState();
                    presenter.setOuGuidAndDimensionGuid(this.organizationBean.getOulist().get(postion).getOuguid(), dimensionGuid);
                    presenter.getDepartment();
                }
            } catch (Exception e) {
                this.pageControl.hideLoading();
            }
        });

        // The position is the userlist index, so the matching userguid is sent to the person
        // detail page with the current dimensionguid.
        adapter.setPersonClickListener((adapter, v, postion) -> PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                .withString("userguid", organizationBean.getUserlist().get(postion).getUserguid())
                .withString("dimensionguid", dimensionGuid)
                .navigation(getContext()));

        this.binding.departmentList.setAdapter(this.adapter);

        PageNavigator.getInstance();
    }

    public void refreshClickableState() {
        // Makes every entry clickable except the last: with a trail of [A, B, C], A and B become
        // clickable and C does not; an empty trail is left untouched.
        for (int index = 0; index < clickList.size(); index++) {
            clickList.get(index).setEnableClick(true);
            if (index == clickList.size() - 1) {
                clickList.get(index).setEnableClick(false);
            }
        }
    }

    public void refreshBreadcrumb() {
        binding.linContainHeader.removeAllViews();
        if (clickList.size() <= 0) {
            binding.headerScroll.setVisibility(View.GONE);
        } else {
            binding.headerScroll.setVisibility(View.VISIBLE);
        }
        for (int index = 0; index < clickList.size(); index++) {
            TextView tv = new TextView(getContext());
            // The first entry is always forced non-clickable, so it never triggers navigation even
            // when it is not the last one.
            if (index == 0) {
                clickList.get(index).setEnableClick(false);
            }
            if (index != clickList.size() - 1) {
                // Every entry but the last gets a "  >  " separator, unless its name already ends
                // with ">".
                tv.setText(clickList.get(index).getOuName().endsWith(">") ? clickList.get(index).getOuName() : clickList.get(index).getOuName() + "  >  ");
            } else {
                tv.setText(clickList.get(index).getOuName());
            }
            if (clickList.get(index).isEnableClick()) {
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.blue_2464E0));
            } else {
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.black_8a8f99));
            }
            binding.linContainHeader.addView(tv);
            // Layout params are only available after addView, which gives the TextView
            // LinearLayout params; that makes the cast valid.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setTag(index);
            tv.setOnClickListener(v -> {
                Object tag = v.getTag();
                // Uses the index stored in the tag; it only acts on an in-range entry that is
                // clickable.
                if (tag != null && StringCheckUtil.isNumeric(tag.toString())) {
                    int position = (int) tag;
                    if (position < clickList.size() && clickList.get(position).isEnableClick()) {
                        pageControl.showLoading();
                        presenter.setOuGuidAndDimensionGuid(clickList.get(position).getOuGuid(), dimensionGuid);
                        // Drops every entry after the tapped one: tapping index 1 in [A, B, C, D]
                        // leaves [A, B], and B is then reloaded.
                        List<OuClickBean> sublist = clickList.subList(position + 1, clickList.size());
                        clickList.removeAll(sublist);
                        refreshClickableState();
                        presenter.getDepartment();
                    }
                }
            });
        }
        // Posted so the scroll happens after the new views are laid out, keeping the newest entry
        // in view at the right edge.
        binding.headerScroll.post(() -> binding.headerScroll.fullScroll(View.FOCUS_RIGHT));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DepartmentNextActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        ViewBackgroundUtil.clearText(pageControl);
        // The search icon opens the search page with a fromSearchPage flag and a TAG of -1.
        showNavIcon(0, R.mipmap.nav_btn_search).setOnClickListener(view -> PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity).withInt("TAG", -1).navigation(getContext()));
        getNbViewHolder().rightImages[0].setContentDescription(getString(R.string.search_hint));
        // initView must run first, because it reads ouGuid and dimensionGuid from the intent and
        // creates the adapter that the first load result updates.
        initView();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        if (pageControl != null) {
            pageControl = null;
        }
        // Destroying the presenter clears its view reference, so a load that finishes later no
        // longer reaches this activity.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // With two or fewer breadcrumb entries, back closes the screen.
            if (clickList != null && clickList.size() <= 2) {
                finish();
            } else {
                pageControl.showLoading();
                // Otherwise it loads the second-to-last entry and removes the last one: [A, B, C]
                // loads B and becomes [A, B].
                presenter.setOuGuidAndDimensionGuid(clickList.get(clickList.size() - 2).getOuGuid(), dimensionGuid);
                clickList.remove(clickList.size() - 1);
                refreshClickableState();
                presenter.getDepartment();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void saveClickList() {
        this.savedClickList.clear();
        // Copies each field into a new bean, so later setEnableClick calls on clickList entries do
        // not change the snapshot.
        for (OuClickBean pre : clickList) {
            OuClickBean clone = new OuClickBean();
            clone.setEnableClick(pre.isEnableClick());
            clone.setDimensionguid(pre.getDimensionguid());
            clone.setOuGuid(pre.getOuGuid());
            clone.setOuName(pre.getOuName());
            savedClickList.add(clone);
        }
    }
}
