/*
 * Shows chat groups in an ExpandableListView whose groups are kept expanded, with the data driven
 * by a pooled presenter that calls back into stopRefreshing and showGroupMembers.
 * onActivityCreated sets things up in a fixed order: it inflates the binding, wires the list and
 * refresh listeners, registers on the default EventBus, and only then creates and starts the
 * presenter. EventBus messages arrive on the main thread and are routed by their code to presenter
 * calls. Pull-to-refresh is enabled only while the list is scrolled to its very top.
 */
package app.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import app.factory.pool.PoolRegistry;
import app.mvp.contract.RefreshView;
import app.page.BaseFragment;
import app.page.base.ContentStateView;
import app.result.ApiResult;
import app.ui.binding.OfflineChatGroupFragmentBinding;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The group tab of the offline contacts page: the IM groups and rooms (ChatGroupPresenter) in one
 * expanded list, with pull-to-refresh while the list sits at its top.
 */
@Route(path = "/fragment/offlinechatgroup")
public class OfflineChatGroupFragment extends BaseFragment implements RefreshView, ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener {

    /**
     * Inflated in onActivityCreated; initView and every list callback read it, so they depend on
     * that step having run.
     */
    public OfflineChatGroupFragmentBinding binding;
    /**
     * Created from the presenter pool with pageControl and this fragment as its view. It is set to
     * null in onDestroy, and onReceiveMsg checks for that.
     */
    public IChatGroup.IPresenter presenter;
    /**
     * Stays null until the first showGroupMembers call creates it.
     */
    public ChatGroupExpandableAdapter adapter;

    public static OfflineChatGroupFragment newInstance() {
        // The router builds the fragment for this path with pageStyle -1; the cast holds only
        // while the path maps to this class.
        return (OfflineChatGroupFragment) PageRouter.getsInstance().build("/fragment/offlinechatgroup").withInt("pageStyle", -1).navigation();
    }

    public void initView() {
        binding.expandableList.setOnChildClickListener(this);
        binding.expandableList.setOnScrollListener(this);
        // Group clicks are consumed, so the expanded groups stay open.
        binding.expandableList.setOnGroupClickListener((expandableListView, view, i, l) -> true);
        // A pull asks the presenter to reload, and the spinner stops when the presenter calls
        // stopRefreshing.
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> presenter.updateData());
        // Wraps the status layout around the list and hands it to pageControl as the header bar.
        ContentStateView contentStateView = new ContentStateView(pageControl, binding.statusLayout, binding.expandableList);
        pageControl.setHeaderBar(contentStateView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = OfflineChatGroupFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        initView();
        // The guard is needed because EventBus throws when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Events that arrive before this assignment are dropped by the null check in onReceiveMsg.
        presenter = (IChatGroup.IPresenter) PoolRegistry.presenterPool.create("ChatGroupPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult event) {
        // Covers both the window before the presenter exists and the time after onDestroy has
        // cleared it.
        if (presenter == null) {
            return;
        }
        // Codes 8194 and 8195 both delete; a missing id or type is passed on as an empty string
        // rather than null.
        if (8194 == event.code || 8195 == event.code) {
            String id = event.data.get("id") == null ? "" : event.data.get("id").toString();
            String type = event.data.get("type") == null ? "" : event.data.get("type").toString();
            presenter.onDelete(id, type);
        } else if (8196 == event.code) {
            // The instanceof test guards the unchecked cast, so an info value that is not a Map is
            // ignored.
            if (event.data.get("info") instanceof Map) {
                presenter.onUpdate((Map<String, String>) event.data.get("info"));
            }
        } else if (8197 == event.code || 8198 == event.code) {
            if (event.data.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map<String, String>) event.data.get("info"));
            }
        } else if (8448 == event.code) {
            // Under code 8448 only this one action is acted on; any other action, or a missing
            // one, does nothing.
            if ("com.qim.im.getAllGroupsDone".equals(event.data.get("action") == null ? "" : event.data.get("action").toString())) {
                presenter.onGetAllGroupsDone();
            }
        } else if (3002 == event.code || 8449 == event.code) {
            // Both codes trigger the same full reload that a pull-to-refresh does.
            presenter.updateData();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        // Returning false means the click is not marked as handled, so the list's own child-click
        // handling still runs.
        presenter.clickItem(groupPosition, childPosition);
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // getChildAt counts visible children, not adapter positions, but the two agree when
        // firstVisibleItem is 0, which is the only case the test uses. For example, a first row
        // with top 0 enables refresh, a top of -10 px disables it, and an empty list with no child
        // enables it.
        View firstChildView = absListView.getChildAt(firstVisibleItem);
        binding.refreshLayout.setEnableRefresh((firstVisibleItem == 0) && (firstChildView == null || firstChildView.getTop() == 0));
    }

    @Override
    public void stopRefreshing() {
        // Called by the presenter when a reload ends, and it closes the pull-to-refresh spinner.
        binding.refreshLayout.finishRefresh();
    }

    @Override
    public void showGroupMembers(List<Map<String, String>> groupmembers, List<List<Map<String, String>>> channelmembers) {
        // Built once from the presenter's lists; later calls refresh the same lists.
        if (adapter == null) {
            adapter = (ChatGroupExpandableAdapter) PoolRegistry.adapterPool.create("ChatGroupExpandableAdapter", getContext(), groupmembers, channelmembers);
            binding.expandableList.setAdapter(adapter);
        } else {
            // If the list is currently holding some other adapter, this puts the existing one back
            // before notifying it.
            if (binding.expandableList.getExpandableListAdapter() != adapter) {
                binding.expandableList.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        // Each group is expanded by index after every update so that new groups also open; with 3
        // groups it expands 0, 1 and 2.
        for (int i = 0; i < groupmembers.size(); i++) {
            binding.expandableList.expandGroup(i);
        }
    }
}
