/*
 * Two-level picker for group members: the adapter first shows the group list (show type 0), and
 * tapping a group switches it to show type 1 with that group's members, fetched through the
 * presenter when the cached list is empty or the config asks to reset. Member taps edit the host's
 * chosen-user set, after which SelectionHelper recomputes each row's canSelect and selected flags
 * from that set and the disabled guids, and the list and check-all row are refreshed. The
 * check-all row's visibility is also stored on ChoosePersonActivity.checkAllEnabled so
 * updateChooseAll can restore it.
 */
package app.choose.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.choose.util.SelectionHelper;
import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import app.core.main.widget.choose.contract.ChooseGroupView;
import app.factory.pool.PoolRegistry;
import app.page.base.ContentStateView;
import app.ui.binding.ChooseGroupFragmentBinding;
import app.ui.recycler.ItemClickListener;
import app.ui.recycler.PageScrollListener;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseGroupModule;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.LinkedHashSet;
import java.util.List;

@Route(path = "/fragment/choosegroup")
public class ChooseGroupFragment extends ChooseBaseFragment implements ChooseGroupView {

    public IChooseGroupModule.IPresenter presenter;
    public ChooseGroupAdapter adapter;

    public ChooseGroupFragmentBinding binding;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ChooseGroupFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        Bundle bundle = getArguments();
        // Falls back to 1 when there are no arguments or the key is absent.
        int loadType = bundle != null ? bundle.getInt("choose_group_fragment_type", 1) : 1;
        // initView builds the adapter and listeners before the presenter exists; the click
        // listener reads presenter only when a row is clicked.
        initView();
        presenter = (IChooseGroupModule.IPresenter)PoolRegistry.presenterPool.create("ChooseGroupModulePresenter", this, pageControl);
        // The group type is set before start so the first load uses it.
        presenter.setGroupType(loadType);
        presenter.start();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        ChooseConfig config = getChooseConfig();
        boolean isResetPerson = config != null?config.isResetPerson():false;
        boolean isNotData = adapter == null || adapter.getData().size() == 0;
        // Cases: with no rows yet, or with reset requested, the bar refreshes and the group list
        // reloads when in group view; with reset in member view nothing reloads and the code falls
        // through to resync members. With rows and no reset only the bar refreshes.
        if (isNotData || ( isResetPerson && adapter != null)) {
            notifySelectChanged();
            if(adapter == null || adapter.getShowType() == 0){
                presenter.requestGroupList();
                return;
            }
        } else {
            notifySelectChanged();
        }
        // In member view each row's flags are rebuilt from the host's sets, which may have changed
        // while hidden, then the check-all box is updated.
        if (adapter != null && adapter.getShowType() == 1) {
            SelectionHelper.updateUserSelectState(getChoosedUsers(), getUnableUserGuids(), adapter.getData(), isOnlyOneChoose());
            adapter.notifyDataSetChanged();
            updateChooseAll(adapter.isAllChecked());
        }
    }

    @Override
    public void initView() {
        super.initView();
        //设置布局管理器
        binding.rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.rv.addOnScrollListener(new PageScrollListener());
        adapter = (ChooseGroupAdapter) PoolRegistry.adapterPool.create("ChooseGroupAdapter",this.getContext());
        // The hide-checkbox flag is passed straight through.
        adapter.setNoCheckBox(isMultiChoose());
        // Read once and captured by the click listener, which keeps using this config object.
        final ChooseConfig config = getChooseConfig();
        if(config != null){
            adapter.setSingleSelect(config.isSingleSelect());
        }
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                // Clicks act only in group view; member rows are chosen through the select
                // listener instead.
                if(ChooseGroupFragment.getAdapter(ChooseGroupFragment.this).getShowType() == 0){
                    // From this switch on, isLoadDone reports true, even while members are still
                    // loading.
                    ChooseGroupFragment.getAdapter(ChooseGroupFragment.this).setShowType(1);
                    GroupBean bean = (GroupBean) ChooseGroupFragment.getAdapter(ChooseGroupFragment.this).getData().get(position);
                    boolean isResetPerson = config != null?config.isResetPerson():false;
                    // bean.groupUsers must be non-null; a cached non-empty list is reused unless
                    // the reset flag is set.
                    if (isResetPerson || bean.groupUsers.size() == 0) {
                        presenter.requestGroupMemberList(bean);
                    } else {
                        //展示组员
                        showGroupMembers(bean);
                    }
                }
            }
        });
        adapter.setSelectListener(createItemListener());
        binding.rv.setAdapter(adapter);
        binding.cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the state after the click.
                onChooseAllChanged(binding.cbAll.isChecked());
            }
        });
        ContentStateView view = new ContentStateView(pageControl, binding.flStatus, binding.rv);
        pageControl.setHeaderBar(view);
    }

    public ChooseBaseAdapter.SelectListener createItemListener() {
        return new ChooseBaseAdapter.SelectListener() {
            @Override
            public void onItemSelected(int position, int type, boolean isSelected) {
                LinkedHashSet<UserBean> selected = getChoosedUsers();
                // Only member rows (type 1) are handled, and nothing happens without the host's
                // set.
                if (type == 1 && selected != null) {
                    GroupUserBean bean = (GroupUserBean) ChooseGroupFragment.getAdapter(ChooseGroupFragment.this).getData().get(position);
                    // Submit-at-once mode: other choices are dropped, this user alone is chosen
                    // and the host submits; isSelected is ignored.
                    if (isMultiChoose() && host != null) {
                        LinkedHashSet<ChatGroupBean> chatGroups = getChoosedChatGroups();
                        if (chatGroups != null) {
                            chatGroups.clear();
                        }
                        selected.clear();
                        selected.add(bean.convert2UserBean());
                        host.submitResult();
                        return;
                    }
                    bean.selected = isSelected;
                    if (isSingleSelect()) {
                        // In single-select mode, only one selectable user stays chosen.
                        SelectionHelper.unselectAll(selected);
                        if (isSelected) {
                            selected.add(bean.convert2UserBean());
                        }
                    } else {
                        if (isSelected) {
                            selected.add(bean.convert2UserBean());
                        } else {
                            // Removal relies on the converted UserBean being equal to the one
                            // added before.
                            selected.remove(bean.convert2UserBean());
                        }
                    }
                    // unselectAll cleared flags on the set's UserBeans, not on the rows; this
                    // rebuild sets each row's selected from set membership, so the previously
                    // chosen row is shown unchecked.
                    SelectionHelper.updateUserSelectState(getChoosedUsers(), getUnableUserGuids(), ChooseGroupFragment.getAdapter(ChooseGroupFragment.this).getData(), isOnlyOneChoose());
                    ChooseGroupFragment.getAdapter(ChooseGroupFragment.this).notifyDataSetChanged();
                    updateChooseAll(ChooseGroupFragment.getAdapter(ChooseGroupFragment.this).isAllChecked());
                    notifySelectChanged();
                }
            }
        };
    }

    @Override
    public boolean canSelectAll() {
        // Shares isAllSelected's side effect of restoring the group list.
        return isAllSelected();
    }

    @Override
    public boolean isAllSelected() {
        // adapter must be non-null here. In member view this puts the presenter's group list back
        // and reports true; in group view it reports false and changes nothing.
        if (adapter.getShowType() == 1) {
            showGroupList(presenter.getGroupList());
            return true;
        }
        return false;
    }

    @Override
    public void onChooseAllChanged(boolean isChecked) {
        super.onChooseAllChanged(isChecked);
        if (adapter == null) return;
        if (adapter.getShowType() == 1) {
            for (Object item : adapter.getData()) {
                if (item instanceof GroupUserBean) {
                    GroupUserBean bean = (GroupUserBean) item;
                    // Only selectable rows whose state differs change: with 5 rows, 2 disabled and
                    // 1 already checked, checking all adds 2 users to the set.
                    if (bean.canSelect && bean.selected != isChecked) {
                        bean.selected = isChecked;
                        UserBean entity = bean.convert2UserBean();
                        LinkedHashSet<UserBean> selected = getChoosedUsers();
                        if (selected != null) {
                            if (bean.selected) {
                                selected.add(entity);
                            } else {
                                selected.remove(entity);
                            }
                        }
                    }
                }
            }
        }
        // Redraws and refreshes the bar in either show type.
        adapter.notifyDataSetChanged();
        notifySelectChanged();
    }

    public void updateChooseAll(boolean isAll) {
        if (getActivity() instanceof ChoosePersonActivity) {
            ChoosePersonActivity activity = (ChoosePersonActivity)getActivity();
            // Only an unchecked state acts: the row's visibility is restored from the activity's
            // stored value and the box is unchecked; true leaves both as they are.
            if (!isAll) {
                setCheckAllVisible(activity.checkAllEnabled, isAll);
            }
        }
    }

    @Override
    public void showGroupList(List<GroupBean> groupList) {
        // Show type 0 puts the adapter back into group view.
        adapter.setData(groupList,0);
        adapter.notifyDataSetChanged();
        if (groupList.isEmpty()) {
            pageControl.getHeaderBar().showStatus(R.mipmap.img_person_none_bg, getString(R.string.org_group_empty));
        } else {
            pageControl.getHeaderBar().hideStatus();
        }
        // Hides the check-all row while keeping the box's current checked state.
        updateCheckAllState(false);
        // The loader closes 400 ms later; this relies on handler, which onDestroyView sets to
        // null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                 hideLoading();
            }
        }, 400);
    }

    public void updateCheckAllState(boolean checked) {
        // The argument is the row's visibility, not its checked state.
        setCheckAllVisible(checked, binding.cbAll.isChecked());
    }

    public void setCheckAllVisible(boolean visible, boolean checked) {
        if (getActivity() instanceof ChoosePersonActivity) {
            ChoosePersonActivity activity = (ChoosePersonActivity) getActivity();
            // Stored so updateChooseAll can restore the same visibility later.
            activity.checkAllEnabled = visible;
        }
        if (visible) {
            binding.rlCheckbox.setVisibility(View.VISIBLE);
        } else {
            binding.rlCheckbox.setVisibility(View.GONE);
        }
        binding.cbAll.setChecked(checked);
    }

    public static ChooseGroupFragment newInstance(int loadType) {
        // The route path and argument key match the @Route annotation and what onActivityCreated
        // reads.
        return (ChooseGroupFragment) PageRouter.getsInstance().build("/fragment/choosegroup").withInt("choose_group_fragment_type", loadType).navigation();
    }

    @Override
    public boolean isLoadDone() {
        return adapter != null && adapter.getShowType() == 1;
    }
    @Override
    public void showGroupMembers(GroupBean group) {
        // Show type 1 switches the adapter to member rows.
        adapter.setData(group.groupUsers,1);
        if (group.groupUsers.isEmpty()) {
            pageControl.getHeaderBar().showStatus(R.mipmap.img_person_none_bg, getString(R.string.org_member_empty));
        } else {
            // An empty group skips the selection sync and leaves the check-all row as it was.
            SelectionHelper.updateUserSelectState(getChoosedUsers(), getUnableUserGuids(),group.groupUsers, isOnlyOneChoose());
            // updateChooseAll may uncheck the box first; updateCheckAllState then sets visibility
            // while keeping that checked state.
            updateChooseAll(adapter.isAllChecked());
            ChooseConfig config = getChooseConfig();
            if(config != null){
                // In single-select mode the check-all row is hidden; otherwise it is shown.
                // Without a config it is left as it is.
                if(config.isSingleSelect()){
                    updateCheckAllState(false);
                }else{
                    updateCheckAllState(true);
                }
            }
        }

        // The bar is refreshed even for an empty group.
        notifySelectChanged();

        adapter.notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 400);
    }

    public static ChooseGroupAdapter getAdapter(ChooseGroupFragment fragment) {
        return fragment.adapter;
    }

    public static IChooseGroupModule.IPresenter getPresenter(ChooseGroupFragment fragment) {
        return fragment.presenter;
    }
}
