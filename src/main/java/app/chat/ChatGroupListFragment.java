/*
 * Shows one of the chat-group lists held by the host ChatGroupActivity's presenter, chosen by the
 * groupPosition argument. onActivityCreated runs in a fixed order: inflate, register with
 * EventBus, build the status helper, read the argument, then fetch and start the presenter.
 * Starting the presenter last means its events find listHelper and groupPosition ready. Updates
 * arrive as ApiResult events on the main thread. Code 8888 refreshes the empty state and the list,
 * creating the adapter on first use. Code 8889 ends a pull-to-refresh, and item taps go back to
 * presenter.clickItem.
 */
package app.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.factory.pool.PoolRegistry;
import app.page.BaseFragment;
import app.page.base.ContentStateView;
import app.result.ApiResult;
import app.ui.binding.WplContactGroupListBinding;
import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupListAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.view.ChatGroupActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/chatgrouplist")
public class ChatGroupListFragment extends BaseFragment implements ItemClickListener {

    public WplContactGroupListBinding binding;
    /**
     * Index into presenter.getMemberList(). Only 0 and 1 have empty-state messages.
     */
    public int groupPosition;
    public IChatGroup.IPresenter presenter;
    public ChatGroupListAdapter adapter;
    public ContentStateView listHelper;

    public static ChatGroupListFragment newInstance(int groupPosition) {
        return (ChatGroupListFragment) PageRouter.getsInstance()
                .build("/fragment/chatgrouplist")
                .withInt("groupPosition", groupPosition)
                .navigation();
    }
    @Override
    public void onItemClick(RecyclerView.Adapter listAdapter, View v, int position) {
        presenter.clickItem(groupPosition, position);
    }

    /**
     * Returns null when the host is not a ChatGroupActivity. Then the presenter is never started
     * and onReceiveMsg ignores every event.
     */
    public IChatGroup.IPresenter obtainPresenter() {
        if (getActivity() instanceof ChatGroupActivity) {
            return ((ChatGroupActivity) getActivity()).getPresenter();
        }
        return null;
    }

    public void initView() {
        pageControl.getPage().show();
        if (getArguments() != null) {
            // Stays 0 when there are no arguments.
            groupPosition = getArguments().getInt("groupPosition");
        }
        // Pull-to-refresh asks the presenter for new data. The spinner stops when an 8889 event
        // arrives.
        binding.refreshLayout.setOnRefreshListener(refreshView ->{
            presenter.updateData();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = WplContactGroupListBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // The check prevents double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        listHelper = new ContentStateView(pageControl,binding.flStatus,binding.recyclerView);
        pageControl.setHeaderBar(listHelper);
        initView();
        presenter = obtainPresenter();
        if (presenter != null)
            presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in onDestroyView, pairing with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult result) {
        if (presenter != null) {
            if (result.code == 8888) {
                // A null or empty list counts as empty. For a groupPosition other than 0 or 1, an
                // empty list leaves the status view as it was.
                if (presenter.getMemberList().get(groupPosition)==null||((List) presenter.getMemberList().get(groupPosition)).size() == 0) {
                    if (groupPosition == 0) {
                        listHelper.showStatus(R.mipmap.img_person_none_bg,getContext().getString(R.string.org_im_nogroups_manage));
                    } else if (groupPosition == 1) {
                        listHelper.showStatus(R.mipmap.img_person_none_bg,getContext().getString(R.string.org_im_nogroups_join));
                    }
                } else {
                    listHelper.hideStatus();
                }
                if (adapter == null) {
                    // The adapter is created with the list object found at groupPosition. Later
                    // events only call notifyDataSetChanged, so new data appears through that same
                    // list instance.
                    adapter = (ChatGroupListAdapter) PoolRegistry.adapterPool.create("ChatGroupListAdapter", getContext(), groupPosition, presenter.getMemberList().get(groupPosition));
                    binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    binding.recyclerView.setAdapter(adapter);
                    adapter.setClickListener(this);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            // Checked separately from 8888. It only stops the refresh indicator.
            if (result.code == 8889 && binding.refreshLayout != null) {
                binding.refreshLayout.finishRefresh();
            }
        }
    }



}
