/*
 * Builds the main contacts tab. It holds entry rows for the org, my department, groups and
 * devices, a list of recent contacts, a search bar and an offline button in the nav bar.
 * onActivityCreated inflates the binding, registers on EventBus, creates the pooled
 * MainContactPresenter, runs initView and then starts the presenter. Each onResume asks the
 * presenter for recent contacts, and the answer comes back through showRecentContacts or
 * onLoadFailed. The group and device rows depend on the session's user id and isIMAuth, and they
 * are rechecked when event 24577 arrives.
 */
package app.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ContactRecentUserAdapter;
import com.quaralia.app.presenter.MainContactPresenter;
import com.quaralia.app.view.ContactActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import app.ui.binding.MainContactFragmentBinding;
import app.factory.pool.PoolRegistry;
import app.navigation.SearchBarStyle;
import app.navigation.UserSession;
import app.result.ApiResult;
import com.app.base.common.util.NumberUtil;
import app.page.base.NavSearchBar;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人主界面
 */
@Deprecated
@Route(path = "/fragment/maincontact")
public class MainContactFragment extends BaseMainFragment {
    public NavSearchBar searchBar;
    public MainContactPresenter presenter;
    public ContactRecentUserAdapter recentAdapter;
    /**
     * User id that the entry visibility was last worked out for, so that the same user is not
     * checked again.
     */
    public String cachedUserId;
    public MainContactFragmentBinding binding;

    public ContactRecentUserAdapter createRecentAdapter(List<Map<String, String>> list) {
        ContactRecentUserAdapter contactRecentUserAdapter = (ContactRecentUserAdapter) PoolRegistry.adapterPool.create("ContactRecentUserAdapter", getContext(), list);
        // Clicks are passed to the presenter by position only.
        contactRecentUserAdapter.setClickListener((adapter, view, position) -> {
            presenter.clickRecentContact(position);
        });
        // The layout manager is set earlier, in initView.
        binding.rvContactRecentUser.setAdapter(contactRecentUserAdapter);
        return contactRecentUserAdapter;
    }

    public void bindClickListeners() {
        // The org row and the department row open the same activity, with modes 0 and 1.
        binding.clContactOrg.setOnClickListener(view -> ContactActivity.go(getContext(), 0));
        binding.clContactMyDept.setOnClickListener(view -> ContactActivity.go(getContext(), 1));
        binding.clContactMyGroup.setOnClickListener(view -> PageRouter.getsInstance().build("/activity/chatgroup").navigation(getContext()));
        binding.clContactDevice.setOnClickListener(view -> presenter.goChatMyDevice());
    }

    public void refreshEntryVisibility() {
        String latestUserId = UserSession.getInstance().getUserId();
        // With no user, both rows are hidden and the cache becomes "". Any later non-empty id then
        // differs and is checked again.
        if (TextUtils.isEmpty(latestUserId)) {
            binding.clContactMyGroup.setVisibility(View.GONE);
            binding.clContactDevice.setVisibility(View.GONE);
            cachedUserId = "";
            return;
        }
        // For an unchanged id this returns early, so an isIMAuth change alone is not reflected
        // until the id changes.
        if (TextUtils.equals(cachedUserId, latestUserId)) {
            return;
        }
        cachedUserId = latestUserId;
        if (UserSession.getInstance().isIMAuth()) {
            binding.clContactMyGroup.setVisibility(View.VISIBLE);
            binding.clContactDevice.setVisibility(View.VISIBLE);
        } else {
            binding.clContactMyGroup.setVisibility(View.GONE);
            binding.clContactDevice.setVisibility(View.GONE);
        }
    }

    public void showRecentContacts(List<Map<String, String>> list) {
        if (list.isEmpty()) {
            // INVISIBLE keeps the tip's space, so the layout does not shift.
            binding.tvContactRecentTip.setVisibility(View.INVISIBLE);
        } else {
            binding.tvContactRecentTip.setVisibility(View.VISIBLE);
        }
        if (binding.customRefreshLayout != null) {
            binding.customRefreshLayout.finishRefresh();
        }
        // Same create-once pattern as the other fragments. Later calls ignore the list argument
        // and only refresh the existing adapter.
        if (recentAdapter == null) {
            recentAdapter = createRecentAdapter(list);
            recentAdapter.setLongClickListener((adapter, view, position) -> {
                // Drops long clicks that arrive while the host activity is finishing.
                if (getActivity().isFinishing()) {
                    return;
                }
                presenter.longClickRecentContact(position);
            });
        } else {
            if (binding.rvContactRecentUser.getAdapter() != recentAdapter) {
                binding.rvContactRecentUser.setAdapter(recentAdapter);
            }
            recentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        super.initView();
        getNbViewHolder().rightImages[0].setImageResource(R.mipmap.contact_nav_offline);
        getNbViewHolder().rightImages[0].clearColorFilter();
        getNbViewHolder().rightImages[0].setContentDescription(getString(R.string.org_offline_title));
        // The string resource contact_offline acts as a switch: only the exact text "1" shows the
        // offline button.
        String status = pageControl.getActivity().getString(R.string.contact_offline);
        if (!TextUtils.equals(status, "1")) {
            getNbViewHolder().rightImages[0].setVisibility(View.GONE);
        } else {
            getNbViewHolder().rightImages[0].setVisibility(View.VISIBLE);
        }

        refreshEntryVisibility();
        initSearchBar();
        setTitle(getString(R.string.tab_contact));
        bindHeadInfo();

        // The list does not take part in nested scrolling, and its size does not depend on its
        // content.
        binding.rvContactRecentUser.setNestedScrollingEnabled(false);
        binding.rvContactRecentUser.setHasFixedSize(true);

        binding.rvContactRecentUser.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh is disabled, although its listener is still set. Recent contacts reload
        // from onResume instead.
        binding.customRefreshLayout.setEnableRefresh(false);
        binding.customRefreshLayout.setOnRefreshListener(ru -> presenter.requestRecentContact());

        bindClickListeners();
        bindDrawerToggle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = MainContactFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created before initView, and started only after it, so views and listeners exist before
        // any presenter callback.
        presenter = (MainContactPresenter) PoolRegistry.presenterPool.create("MainContactPresenter", pageControl, this);

        initView();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed before pageControl is cleared.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters when the view is destroyed. The isRegistered check in onActivityCreated
        // registers again if the view is rebuilt.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNbRight(View v, int position) {
        super.onNbRight(v, position);
        // Position 0 is the offline button configured in initView.
        if (position == 0) {
            FrmFragmentActivity.go(pageControl.getContext(), OfflineContactFragment.class);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult event) {
        // The base class handles the event first.
        super.onReceiveMsg(event);
        int daid = event.code;
        if (4097 == daid) {
            if (event.data != null) {
                // Acts only when the event's "android" value equals this fragment's route path.
                // bartxtcolor is parsed with 0 as the fallback, and any non-zero value selects
                // true.
                if (TextUtils.equals(String.valueOf(event.data.get("android")), "/fragment/maincontact")) {
                    pageControl.setStatusBarMode(NumberUtil.parseInt(event.data.get("bartxtcolor"), 0) != 0);
                }
            }
        } else if (24577 == daid) {
            refreshEntryVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The recent list is requested again on every resume.
        presenter.requestRecentContact();
    }

    public void onLoadFailed(String msg) {
        if (binding.customRefreshLayout != null) {
            binding.customRefreshLayout.finishRefresh();
        }
        toast(msg);
    }

    public void initSearchBar() {
        searchBar = new NavSearchBar(pageControl);
        SearchBarStyle.resetSearchBar(searchBar);

        // The hint text depends on isIMAuth.
        if (UserSession.getInstance().isIMAuth()) {
            searchBar.searchInput.setHint(getString(R.string.search_contact_hint));
        } else {
            searchBar.searchInput.setHint(getString(R.string.search_contact_hint1));
        }
        searchBar.setSearchClickListener(v -> {
            // Opens the search page with TAG 4 and an empty keyword. fromSearchPage is true when
            // this fragment is hosted in CommonSearchActivity.
            PageRouter.getsInstance().build("/activity/search")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .withInt("TAG", 4)
                    .withString("search_keyword", "")
                    .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                    .navigation(getActivity());
        });
    }

    @Override
    public void setTitle(String title) {
        // Writes the title into the page view holder's titleText.
        setTitleText(pageControl.getPage().getViewHolder().titleText, title);
    }
}
