/*
 * Shows a list of ou and user entries in a RecyclerView, with a horizontal strip of parent ou
 * entries above it. A pooled presenter drives it. onActivityCreated inflates the binding, and
 * initView wires the refresh and status views before it creates and starts the presenter. The
 * presenter then calls back showContacts, showSearchResults, showSelected and stopRefreshing. Item
 * clicks, pull-to-refresh and EventBus results are sent back to the presenter. Each adapter is
 * built once and reused, and later calls reattach it to the shared listView and notify it.
 */
package app.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.quaralia.app.R;
import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import app.ui.binding.ContactFragmentBinding;
import app.mvp.contract.ContactsListView;
import app.factory.pool.PoolRegistry;
import app.util.cache.ViewBackgroundUtil;
import app.result.ApiResult;
import app.page.BaseFragment;
import app.page.base.ContentStateView;
import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;
import app.ui.recycler.PageScrollListener;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under the same path that newInstance builds, so instances come from PageRouter rather
 * than a direct constructor call.
 */
@Route(path = "/fragment/contact")
public class ContactFragment extends BaseFragment implements ContactsListView, ItemClickListener, OnRefreshListener {

    /**
     * Adapter for the parent strip (parentListView). Its click events arrive in onItemClick and
     * are told apart by reference.
     */
    public ParentOuAdapter parentOuAdapter;
    /**
     * recentAdapter and userAdapter share binding.listView, and whichever was shown last is the
     * one attached.
     */
    public OuAndUserAdapter userAdapter;
    public OuAndUserAdapter recentAdapter;
    public IContact.IPresenter presenter;
    public ContactFragmentBinding binding;
    public CustomRefreshLayout refreshLayout;
    /**
     * The first 4102 or 4098 event triggers a full updateData, and any later one only calls
     * refreshMyOu.
     */
    public boolean isFirstLoad = true;

    /**
     * The caller's pageStyle argument is stored under the key "type", while the "pageStyle" key is
     * always -1. ouname is stored only together with a non-empty ouguid.
     */
    public static ContactFragment newInstance(int pageStyle, String ouguid, String ouname, boolean positiveGetData) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        bundle.putInt("type", pageStyle);
        bundle.putBoolean("positiveGetData", positiveGetData);
        if (!TextUtils.isEmpty(ouguid)) {
            bundle.putString("ouguid", ouguid);
            bundle.putString("ouname", ouname);
        }
        return (ContactFragment) PageRouter.getsInstance().build("/fragment/contact").withBundle(bundle).navigation();
    }

    @Override
    public void showContacts(List<Map<String, String>> list) {
        // The contacts list has no parent path, so the strip is hidden.
        binding.parentListView.setVisibility(View.GONE);
        // On the first call, createOuAdapter builds the adapter and also attaches it to listView.
        // On later calls the list argument is not used: the existing adapter is reattached if
        // search results had replaced it, then refreshed.
        if (recentAdapter == null) {
            recentAdapter = createOuAdapter(list);
            recentAdapter.setLongClickListener(new ItemLongClickListener() {
                @Override
                public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                    // Drops long clicks that arrive while the host activity is finishing.
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    presenter.longClickRecentContact(position);
                }
            });
        } else {
            if (binding.listView.getAdapter() != recentAdapter) {
                binding.listView.setAdapter(recentAdapter);
            }
            recentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSearchResults(List<Map<String, String>> parents, List<Map<String, String>> list) {
        // The parent strip is updated before the result list.
        showSelected(parents);
        if (userAdapter == null) {
            userAdapter = createOuAdapter(list);
        } else {
            if (binding.listView.getAdapter() != userAdapter) {
                binding.listView.setAdapter(userAdapter);
            }
            userAdapter.notifyDataSetChanged();
            // Sends a reused adapter back to the first row. A freshly created adapter already
            // starts there.
            binding.listView.scrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // This fragment listens to both adapter kinds, so the adapter reference tells which list
        // was tapped.
        if (adapter == parentOuAdapter) {
            Map<String, String> ou = parentOuAdapter.getItem(position);
            if (ou != null) {
                presenter.locate2OU(ou);
            }
        } else {
            Map<String, String> bean = ((OuAndUserAdapter) adapter).getItem(position);
            int type = adapter.getItemViewType(position);
            // View type 1 opens contact details by the entry's userguid. Any other type is treated
            // as an ou and navigated into.
            if (type == 1) {
                ContactDetailActivity.go(getContext(), bean.get("userguid"));
            } else {
                if (bean != null) {
                    presenter.locate2OU(bean);
                }
            }
        }
    }

    @Override
    public void showSelected(List<Map<String, String>> list) {
        // A null or empty parent list hides both the strip and seqLine.
        if (list != null && !list.isEmpty()) {
            // When the presenter's type is 2, the strip stays hidden, but its adapter is still
            // created or refreshed below.
            if (presenter.getType() == 2) {
                binding.parentListView.setVisibility(View.GONE);
            } else {
                binding.parentListView.setVisibility(View.VISIBLE);
            }
            if (parentOuAdapter != null) {
                parentOuAdapter.notifyDataSetChanged();
                // Scrolls to the last entry, the deepest one in the path.
                binding.parentListView.smoothScrollToPosition(parentOuAdapter.getItemCount() - 1);
            } else {
                // Built with the application context and a horizontal layout manager, and this
                // fragment is set as its click listener.
                parentOuAdapter = (ParentOuAdapter) PoolRegistry.adapterPool.create("ParentOuAdapterOld", getContext().getApplicationContext(), list);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                parentOuAdapter.setClickListener(this);
                binding.parentListView.setLayoutManager(layoutManager);
                binding.parentListView.setAdapter(parentOuAdapter);
            }
        } else {
            binding.parentListView.setVisibility(View.GONE);
            binding.seqLine.setVisibility(View.GONE);
        }
    }

    public void createPresenter() {
        // The presenter gets pageControl and this fragment as its view. start() begins its work,
        // so binding must already be set.
        presenter = (IContact.IPresenter) PoolRegistry.presenterPool.create("ContactPresenter", this.pageControl, this);
        presenter.start();
    }

    /**
     * Returns the presenter's result unchanged.
     */
    public boolean locateParentOu() {
        return presenter.locate2ParentOU();
    }

    /**
     * Each call installs a new LinearLayoutManager and the new adapter on listView, which replaces
     * whatever adapter was shown.
     */
    public OuAndUserAdapter createOuAdapter(List<Map<String, String>> list) {
        OuAndUserAdapter ouAndUserAdapter = (OuAndUserAdapter) PoolRegistry.adapterPool.create("OuAndUserAdapter", getContext().getApplicationContext(), list);
        ouAndUserAdapter.setClickListener(this);
        binding.listView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.listView.setAdapter(ouAndUserAdapter);
        return ouAndUserAdapter;
    }

    public void initView() {
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.customRefreshLayout);
        ViewBackgroundUtil.clearText(pageControl);
        refreshLayout.setOnRefreshListener(this);
        binding.listView.addOnScrollListener(new PageScrollListener());

        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_status);
        // Wraps fl_status and listView so that pageControl can switch between status content and
        // the list.
        ContentStateView contentStateView = new ContentStateView(pageControl, fl, binding.listView);
        pageControl.setHeaderBar(contentStateView);

        binding.seqLine.setVisibility(View.GONE);
        binding.parentListView.setVisibility(View.GONE);
        // Called last so that every view and listener is ready before presenter callbacks arrive.
        createPresenter();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.updateData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding is created here rather than in onCreateView. Every method that touches views
        // relies on this step having run.
        binding = ContactFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (recentAdapter != null) {
            recentAdapter = null;
        }
        if (parentOuAdapter != null) {
            parentOuAdapter = null;
        }
        if (userAdapter != null) {
            userAdapter = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        // pageControl is cleared before presenter.onDestroy, so the presenter has to rely on the
        // reference it was given at creation.
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult event) {
        int daid = event.code;
        // Codes 4102 and 4098 share one path. isFirstLoad decides between a full reload and a
        // refresh of only the user's own ou.
        if (4102 == daid || 4098 == daid) {
            if (isFirstLoad) {
                presenter.updateData();
                isFirstLoad = false;
            } else {
                presenter.refreshMyOu();
            }
        } else if (ContactDetailPresenter.RecentUpdate == daid) {
            presenter.updateRecent();
        } else if (4113 == daid) {
            presenter.refreshMyOu();
        }
    }

    @Override
    public void stopRefreshing() {
        // refreshLayout is null after onDestroy, so a late callback does nothing.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
