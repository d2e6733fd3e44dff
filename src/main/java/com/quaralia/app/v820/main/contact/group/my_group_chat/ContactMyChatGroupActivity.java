/*
 * Screen for the user's chat groups, shown in an expandable list with every group kept open.
 * initView wires the nav buttons, list listeners, pull-to-refresh and a status view. onCreate then
 * registers on the EventBus and starts a pool-built presenter. The presenter drives the view
 * through showGroupMembers and stopRefreshing. User actions (child taps, pull-to-refresh) and bus
 * events are forwarded to it. onDestroy releases the presenter and unregisters from the bus.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.mvp.contract.RefreshView;
import app.ui.binding.OfflineChatGroupFragmentBinding;
import app.factory.pool.PoolRegistry;
import app.navigation.UserSession;
import app.util.cache.ViewBackgroundUtil;
import app.result.ApiResult;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.ContentStateView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/contactMyChatGroupActivity")
public class ContactMyChatGroupActivity extends FrmBaseActivity implements RefreshView, ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener, OnRefreshListener {

    public OfflineChatGroupFragmentBinding binding;

    public IChatGroup.IPresenter presenter;
    /**
     * Created on the first showGroupMembers call and reused afterwards.
     */
    public NewChatGroupExpandableAdapter adapter;

    public final NbImageView showNavButton(int pos, int btnRes) {
        NbImageView btn = getNbViewHolder().rightImages[pos];
        btn.setVisibility(View.VISIBLE);
        btn.setImageResource(btnRes);
        return btn;
    }

    public IChatGroup.IPresenter createPresenter() {
        // The pool looks the presenter up by name and passes this activity as its view, which is
        // why the activity implements RefreshView.
        return (IChatGroup.IPresenter) PoolRegistry.presenterPool.create("ChatGroupPresenter", pageControl, this);
    }


    public void initView() {
        setTitle(getString(R.string.contact_my_group));
        ViewBackgroundUtil.clearText(pageControl);
        showNavButton(1, R.mipmap.nav_btn_search).setOnClickListener(v -> PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                .withInt("TAG", -1)
                .navigation(getContext()));

        showNavButton(0, R.mipmap.create_my_group).setOnClickListener(v -> {
            String imType = UserSession.getInstance().getPluginName();
            Map<String, String> map = new HashMap<>(2);
            // The plugin names "qim" and "ccim" match case-sensitively and "rongy" ignoring case;
            // these get goCreateGroup, and every other plugin gets goCreateGroupOrRoom with
            // chattype "2".
            if ("qim".equals(imType) ||
                    "ccim".equals(imType) ||
                    "rongy".equalsIgnoreCase(imType)) {
                map.put("method", "goCreateGroup");
            } else {
                map.put("method", "goCreateGroupOrRoom");
                map.put("chattype", "2");
            }

            // The create-group page is opened through the current IM plugin's provider with the
            // method map built above; no callback is passed.
            PluginRouter.getInstance().invoke(pageControl.getContext(), imType, "provider", "openNewPage",
                    map, null);
        });
        getNbViewHolder().rightImages[1].setContentDescription(getString(R.string.search_hint));
        getNbViewHolder().rightImages[0].setContentDescription(getString(R.string.contact_pop_group_chat));

        binding.expandableList.setOnChildClickListener(this);
        binding.expandableList.setOnScrollListener(this);
        // Returning true consumes header clicks, so users cannot collapse a group; together with
        // expandGroup in showGroupMembers, all groups stay open.
        binding.expandableList.setOnGroupClickListener((expandableListView, view, i, l) -> true);
        // Pull-to-refresh starts disabled; onScroll turns it on only while the list is at its very
        // top.
        binding.refreshLayout.setEnabled(false);
        binding.refreshLayout.setOnRefreshListener(this);
        ContentStateView contentStateView = new ContentStateView(pageControl, binding.statusLayout
                , binding.expandableList);
        pageControl.setHeaderBar(contentStateView);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.updateData();
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        presenter.clickItem(groupPosition, childPosition);
        // Returning false leaves the click unconsumed after the presenter has handled it.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OfflineChatGroupFragmentBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter is created after initView so the status view already exists when start
        // runs.
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pageControl != null) {
            pageControl = null;
        }

        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }

        EventBus.getDefault().unregister(this);
    }

    // 按事件码分发到 presenter
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult event) {
        // Codes 8194 and 8195 carry id and type, each read as a string or "" when missing, and go
        // to onDelete; 8196 sends a Map "info" to onUpdate; 8197 and 8198 send it to
        // onCreateSuccess; 8448 acts only for the matching action; 3002 and 8449 reload; other
        // codes are ignored.
        if (8194 == event.code || 8195 == event.code) {
            String id = event.data.get("id") == null ? "" : event.data.get("id").toString();
            String type = event.data.get("type") == null ? "" : event.data.get("type").toString();
            presenter.onDelete(id, type);
        } else if (8196 == event.code) {
            if (event.data.get("info") instanceof Map) {
                // Unchecked cast: the instanceof test covers only the map itself, so entries are
                // assumed to be String to String.
                Map<String, String> change = (Map<String, String>) event.data.get("info");
                presenter.onUpdate(change);
            }
        } else if (8197 == event.code || 8198 == event.code) {
            if (event.data.get("info") instanceof Map) {
                if (event.data.get("info") instanceof Map) {
                    Map<String, String> create = (Map<String, String>) (event.data.get("info"));
                    presenter.onCreateSuccess(create);
                }

            }
        } else if (8448 == event.code) {
            if ("com.qim.im.getAllGroupsDone".equals(event.data.get("action") == null ? "" : event.data.get("action").toString())) {
                presenter.onGetAllGroupsDone();
            }
        } else if (3002 == event.code) {
            presenter.updateData();
        } else if (8449 == event.code) {
            presenter.updateData();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 0 with that child's top at 0 enables refresh; the same item
        // scrolled to top -20 disables it, as does any firstVisibleItem above 0.
        View firstChildView = absListView.getChildAt(firstVisibleItem);
        binding.refreshLayout.setEnabled((firstVisibleItem == 0) && (firstChildView == null || firstChildView.getTop() == 0));
    }

    @Override
    public void stopRefreshing() {
        binding.refreshLayout.finishRefresh();
    }

    @Override
    public void showGroupMembers(List<Map<String, String>> groupmembers, List<List<Map<String, String>>> channelmembers) {
        // Later calls do not pass the new list arguments to the adapter, which keeps the lists it
        // was built with; updates show only if they land in those same list objects.
        if (adapter == null) {
            adapter = (NewChatGroupExpandableAdapter) PoolRegistry.adapterPool.create(NewChatGroupExpandableAdapter.class.getSimpleName(), getContext(), groupmembers, channelmembers);
            if (binding.expandableList != null) {
                binding.expandableList.setAdapter(adapter);
            }
        } else {
            // The adapter is reattached if the list holds a different one, then notified.
            ExpandableListAdapter listAdapter = binding.expandableList.getExpandableListAdapter();
            if (listAdapter != adapter) {
                binding.expandableList.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        // Every group index is expanded after each update, since headers cannot be tapped open.
        for (int i = 0; i < groupmembers.size(); i++) {
            binding.expandableList.expandGroup(i);
        }
    }

}
