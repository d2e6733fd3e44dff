/*
 * Shows chat groups in an expandable list and keeps the host's chosen-group set in step with taps.
 * onActivityCreated inflates the binding, registers with EventBus, builds the views, then creates
 * and starts a pooled presenter, which calls back showGroupMembers with group and member lists.
 * ApiResult events arrive on the main thread and are routed to the presenter by code as delete,
 * create, update or load-done calls. The item listener handles three modes: submit at once, single
 * select and multi select.
 */
package app.choose.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import app.choose.util.SelectionHelper;
import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import app.factory.pool.PoolRegistry;
import app.mvp.contract.RefreshView;
import app.page.base.ContentStateView;
import app.result.ApiResult;
import app.ui.binding.ChooseChatgroupBinding;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.widget.chooseperson.adapter.ChooseChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.pagerouter.annotation.Route;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/choosechatgroup")
public class ChooseChatGroupFragment extends ChooseBaseFragment implements RefreshView {

    public ChooseChatGroupAdapter adapter;
    public IChatGroup.IPresenter presenter;

    public ChooseChatgroupBinding binding;

    public static ChooseChatGroupAdapter getAdapter(ChooseChatGroupFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void initView() {
        super.initView();
        // Needs binding, which onActivityCreated inflates before calling this.
        ContentStateView view = new ContentStateView(pageControl, binding.flStatus, binding.elv);
        pageControl.setHeaderBar(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ChooseChatgroupBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        // The guard avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        // Created after initView; the pool key picks the implementation, which must be an
        // IChatGroup.IPresenter for the cast to hold.
        presenter = (IChatGroup.IPresenter)PoolRegistry.presenterPool.create("ChatGroupPresenter",pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super, which clears the handler.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult event) {
        if (8194 == event.code || 8195 == event.code) {
            // The id entry must be present, since toString on a missing one throws; a missing type
            // becomes an empty string.
            String id = event.data.get("id").toString();
            String type = event.data.containsKey("type") ? event.data.get("type").toString() : "";
            presenter.onDelete(id, type);
        } else if (8197 == event.code || 8198 == event.code) {
            // Only Map values are passed on; any other info value is ignored.
            if (event.data.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map) event.data.get("info"));
            }
        } else if (8196 == event.code) {
            if (event.data.get("info") instanceof Map) {
                presenter.onUpdate((Map) event.data.get("info"));
            }
        } else if (8448 == event.code) {
            // A missing action becomes empty and so matches nothing.
            String action = event.data.get("action") != null ? event.data.get("action").toString() : "";
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        setTitle(R.string.choose_person_tab_group);
        // Null until the first showGroupMembers call.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public ChooseChatGroupAdapter.OnItemSelectListener createItemListener() {
        return new ChooseChatGroupAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(ChatGroupBean chatGroupBean, Map<String, String> groupMap, boolean isSelected) {
                LinkedHashSet<ChatGroupBean> selected = getChoosedChatGroups();
                // Submit-at-once mode: chosen users and groups are cleared, this group alone is
                // added and the host submits; isSelected is ignored and the bean's flag is left
                // unchanged.
                if (isMultiChoose() && host != null) {
                    LinkedHashSet<UserBean> userBeans = getChoosedUsers();
                    if (userBeans != null) {
                        userBeans.clear();
                    }
                    if (selected != null) {
                        selected.clear();
                        selected.add(chatGroupBean);
                        host.submitResult();
                    }
                    return;
                }
                // The bean flag is set first so the redraw below shows the new state.
                chatGroupBean.selected = isSelected;
                if (isSingleSelect()) {
                    if (selected != null) {
                        // In single-select mode, selectable groups are cleared first, so at most
                        // one selectable group stays chosen.
                        SelectionHelper.unselectAll(selected);
                        // Example: with group A chosen, tapping B removes A and adds B; untapping
                        // B then leaves no selectable group chosen.
                        if (isSelected) {
                            selected.add(chatGroupBean);
                        }
                    }
                } else {
                    if (selected != null) {
                        if (isSelected) {
                            selected.add(chatGroupBean);
                        } else {
                            // Removal matches by ChatGroupBean equality.
                            selected.remove(chatGroupBean);
                        }
                    }
                }
                getAdapter(ChooseChatGroupFragment.this).notifyDataSetChanged();
                notifySelectChanged();
            }
        };
    }
    @Override
    public void showGroupMembers(List<Map<String, String>> groupList, List<List<Map<String, String>>> userList) {
        // The adapter is built once, from the first lists; later calls do not pass the new lists
        // on, they only reattach the adapter if the list lost it and redraw.
        if (adapter == null) {
            adapter = (ChooseChatGroupAdapter) PoolRegistry.adapterPool.create("ChooseChatGroupAdapter",getContext(), groupList, userList);
            adapter.setSelectedGroups(getChoosedChatGroups());
            adapter.setMultiChoose(isMultiChoose());
            ChooseConfig config = getChooseConfig();
            boolean isSingleSelect = config != null? config.isSingleSelect(): false;
            adapter.setSingleSelect(isSingleSelect);
            adapter.setOnItemSelectListener(createItemListener());
            if(binding.elv != null){
                binding.elv.setAdapter(adapter);
            }
        } else {
            if (binding.elv.getExpandableListAdapter() != adapter) {
                binding.elv.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void stopRefreshing() {
    }
}
