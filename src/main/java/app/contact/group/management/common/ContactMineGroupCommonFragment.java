/*
 * Shows the user's common groups in a list. Rows can be reordered by long-press drag, tapped for
 * an edit/delete action sheet, or added through a bottom input popup. onActivityCreated builds the
 * layout, then the view, then the dialogs, then the presenter, and asks it to load. The groups
 * list is handed to the adapter at creation and changed only in place: refilled by showGroups and
 * swapped by drags, each followed by an adapter notification. A drag sets orderChanged, and
 * saveOrder sends the current order to the presenter only while that flag is set.
 */
package app.contact.group.management.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.base.ApplicationHolder;
import com.app.base.common.util.NumberUtil;
import com.app.base.common.util.StringCheckUtil;
import app.factory.pool.PoolRegistry;
import app.page.BaseFragment;
import app.page.base.ContentStateView;
import app.popup.BottomPopup;
import app.result.ApiResult;
import app.ui.binding.ContactGroupMineFragmentBinding;
import app.ui.binding.ContactNewAddGroupLayoutBinding;
import app.util.cache.ViewBackgroundUtil;
import app.media.DeviceUtil;
import app.widget.actionsheet.ActionSheetBuilder;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonAdapter;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonPresenter;
import com.quaralia.pagerouter.annotation.Route;

import io.reactivex.subjects.ReplaySubject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 常用群页面
 */
@Route(path = "/fragment/contactMineGroupCommonFragment")
public class ContactMineGroupCommonFragment extends BaseFragment {

    /**
     * Main page layout, inflated in onActivityCreated before initView reads it.
     */
    public ContactGroupMineFragmentBinding viewBinding;

    /**
     * Layout of the group-name popup, shared by the create and rename flows, which differ only by
     * editMode and the edit text's tag.
     */
    public ContactNewAddGroupLayoutBinding binding;
    public BottomPopup dialog;

    public ActionSheetBuilder actionSheet;

    /**
     * True while the popup renames an existing group and false while it creates one. The edit
     * action sets it true and the add button sets it false before the popup opens.
     */
    public boolean editMode = false;

    public ItemTouchHelper itemTouchHelper;


    /**
     * Final and only mutated in place (cleared, refilled, swapped), so the same instance given to
     * the adapter stays in use.
     */
    public final List<Map<String, String>> groups = new ArrayList<>();

    public ContactMineGroupCommonAdapter adapter;

    public ContactMineGroupCommonPresenter presenter;

    /**
     * Set by a drag in ItemMoveCallback.onMove and cleared by saveOrder and onDestroy.
     */
    public boolean orderChanged = false;

    /**
     * 检查群组排序是否发生了变化。
     *
     * @return 如果群组顺序已更改，则为true
     */
    public boolean isOrderChanged() {
        return orderChanged;
    }

    public void initDialogs() {

        binding = ContactNewAddGroupLayoutBinding.inflate(LayoutInflater.from(getContext()), null, false);

        // Returning true consumes only Enter key events; editor actions that arrive with a null
        // event are not consumed.
        binding.edtTeam.setOnEditorActionListener((v, actionId, event) -> {
            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;//键盘的回车按钮禁用
        });

        binding.tvCancel.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        binding.tvSub.setOnClickListener(v -> {
            String name = binding.edtTeam.getText().toString();
            // An empty name shows a hint and keeps the popup open.
            if (TextUtils.isEmpty(name)) {
                toast(getString(R.string.contact_group_name_hint1));
                return;
            }

            // In rename mode the guid comes from the tag set by showGroupNameDialog. If the tag is
            // not a String nothing is sent, yet the popup is still dismissed below.
            if (editMode) {
                Object object = binding.edtTeam.getTag();
                if (object instanceof String) {
                    String guid = (String) object;
                    presenter.renameGroup(guid, name);
                }
            } else {
                presenter.addGroup(name);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // The popup and action sheet stay null when there is no activity, and showGroupNameDialog
        // then returns early.
        FragmentActivity context = getActivity();
        if (context != null) {
            dialog = new BottomPopup(context, binding.getRoot());
            actionSheet = new ActionSheetBuilder(context);
        }
    }



    public ContactMineGroupCommonPresenter createPresenter() {
        // The presenter is looked up by name in the shared pool and given pageControl and this
        // fragment.
        return (ContactMineGroupCommonPresenter) PoolRegistry.presenterPool.create("ContactMineGroupCommonPresenter", pageControl, this);
    }

    public void initView() {
        pageControl.getPage().hide();
        //新建内容状态显示
        pageControl.setHeaderBar(new ContentStateView(pageControl, viewBinding.flStatus, viewBinding.rvMineCommon));
        ViewBackgroundUtil.clearBackground(viewBinding.flWatermark);
        Context context = getContext();
        viewBinding.rvMineCommon.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is created from the pool with the groups list itself and the context.
        adapter = (ContactMineGroupCommonAdapter) PoolRegistry.adapterPool.create("ContactMineGroupCommonAdapter", groups, context);
        // actionSheet and presenter are read when a row is clicked, not here, because initView
        // runs before initDialogs and createPresenter.
        adapter.setClickListener((parent, view, pos) -> {
            String[] items = {getString(R.string.contact_group_edit), getString(R.string.file_del)};
            actionSheet.setItems(items);
            actionSheet.setOnItemClickListener((postion, view1) -> {
                // The row is read by the position captured at click time, once an action is
                // chosen.
                Map<String, String> groupBean = groups.get(pos);
                if (postion == 1) {
                    String addresscount = groupBean.get("addresscount");
                    // Deleting asks for confirmation only when addresscount is a positive number.
                    // For example, "5" confirms first, while null, "0" or a non-numeric value
                    // deletes at once. Without a context, a positive count does nothing.
                    if (addresscount != null && StringCheckUtil.isNumeric(addresscount) && NumberUtil.parseInt(addresscount) > 0)//有联系人时删除前先确认
                    {
                        if (context != null) {
                            DialogUtil.showConfirmDialog(context, getString(R.string.contact_group_del_hint), (dialog, which) -> {
                                presenter.removeGroup(groupBean.get("groupguid"));
                            }, (dialog, which) -> {
                            });
                        }
                    } else {
                        presenter.removeGroup(groupBean.get("groupguid"));
                    }

                } else if (postion == 0) {
                    // Edit prefills the popup with the group's name and stores its guid for the
                    // submit handler.
                    editMode = true;
                    showGroupNameDialog(groupBean.get("groupname"), groupBean.get("groupguid"));
                }
            });
            actionSheet.show();
        });
        viewBinding.rvMineCommon.setAdapter(adapter);

        viewBinding.btAdd.setOnClickListener(v -> {
            // Add opens the popup with an empty name and an empty tag.
            editMode = false;
            showGroupNameDialog("", "");
        });

        ItemTouchHelper.Callback itemTouchHelperCallback = new ItemMoveCallback();
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(viewBinding.rvMineCommon);

    }

    /**
     * 拖动交换item，并标记排序已改变
     */
    public class ItemMoveCallback extends ItemTouchHelper.Callback {

        /**
         * Swipe flags have no effect while isItemViewSwipeEnabled returns false, so rows can only
         * be moved by dragging.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 拖动方向与滑动方向标志
            int dragFlags = 3;
            int swipeFlags = 4;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            // Each call swaps just the two given rows; a longer drag arrives as a series of such
            // calls.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            ContactMineGroupCommonAdapter mAdapter = (ContactMineGroupCommonAdapter) recyclerView.getAdapter();
            // 显示默认群组时，第一项不能拖动
            if (mAdapter != null && mAdapter.isDefaultGroupShown() && (fromPosition == 0 || toPosition == 0)) {
                return false;
            }
            // The flag is set before the swap so that saveOrder will send the new order; groups
            // and the adapter are updated here directly.
            orderChanged = true;
            Collections.swap(groups, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the binding must exist before initView reads it, and the presenter is
        // created last and only then asked to load.
        super.onActivityCreated(savedInstanceState);
        //申请内容布局
        viewBinding = ContactGroupMineFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(viewBinding.getRoot());
        initView();
        initDialogs();
        presenter = createPresenter();
        presenter.loadGroups();
    }

    @Override
    public void onDestroy() {
        // Resets the flag, empties the list and drops references held by the fragment, then posts
        // an ApiResult on the default EventBus for other listeners.
        super.onDestroy();
        orderChanged = false;
        groups.clear();
        if (pageControl != null) pageControl = null;
        if (dialog != null) {
            dialog = null;
        }
        if (actionSheet != null) {
            actionSheet = null;
        }
        if (itemTouchHelper != null) {
            itemTouchHelper = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (presenter != null) {
            presenter = null;
        }
        EventBus.getDefault().post(new ApiResult(3132));
    }

    /**
     * 保存群组的顺序
     */
    public void saveOrder(ReplaySubject<Pair<Boolean, String>> observer) {
        // Nothing is sent when no drag has happened, so the observer gets nothing from this call.
        if (!orderChanged) {
            return;
        }
        // The flag is cleared before sending, so a second call does not resend the same order.
        orderChanged = false;
        presenter.saveGroupOrder(groups, observer);
    }

    /**
     * 显示群组名称的输入弹窗（新建、编辑群组）
     */
    public void showGroupNameDialog(String groupName, String groupGuid) {
        // Returns quietly until initDialogs has built both the popup and its binding.
        if (dialog == null || binding == null) { // 确保 binding 已经初始化
            return;
        }

        // 直接设置TextView或EditText的文本，而不是创建新实例
        binding.edtTeam.setText(groupName, TextView.BufferType.NORMAL);
        // Puts the cursor at the end of the prefilled name; groupName must not be null here.
        binding.edtTeam.setSelection(groupName.length());
        // The tag carries the guid read back on submit and is an empty string when creating.
        binding.edtTeam.setTag(groupGuid);
        if (editMode) {
            binding.tvTitle.setText(getString(R.string.contact_group_edit_group));
        } else {
            binding.tvTitle.setText(getString(R.string.org_creategroup));
        }
        // Any exception from showing the popup or keyboard is printed and ignored.
        try {
            dialog.showAtBottom();
            DeviceUtil.showKeyboard(binding.edtTeam, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示加载到的群组
     */
    public void showGroups(List<Map<String, String>> groupList) {
        // A null or empty result shows the empty-state view and leaves the current rows in place.
        // A non-empty one hides the status and replaces every row.
        if (groupList != null && groupList.size() > 0) {
            this.pageControl.getHeaderBar().hideStatus();
            this.groups.clear();
            this.groups.addAll(groupList);

            this.adapter.notifyDataSetChanged();
        } else {
            this.pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwlxr, ApplicationHolder.requireApplication().getString(R.string.contact_group_empty));
        }
    }
}
