/*
 * Shows the people, organisational units and chat groups chosen earlier, each kind in its own
 * list, and returns the edited selection to the caller as the activity result. Callers start it
 * through go(), which passes the config and three sets of chosen items as serializable extras.
 * loadArguments copies those sets into lists, putting chat groups into one of two lists by whether
 * groupid is empty, and builds the four adapters over those lists. initView then attaches the
 * adapters, so it must run after loadArguments. Deleting an item or confirming Clear calls
 * refreshEmptyState to show or hide each section, and saveResult writes the result when the
 * activity finishes and when back is pressed.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ChooseOrderBinding;
import app.factory.pool.PoolRegistry;
import app.util.cache.ViewBackgroundUtil;
import app.navigation.LayoutUtils;
import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import app.choose.util.DragSortCallback;
import app.choose.util.SelectionHelper;
import com.app.base.common.util.ToastUtil2;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.ui.recycler.PageScrollListener;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 已选排序界面
 */
@Route(path = "/activity/chooseorder")
public class ChooseOrderActivity extends FrmBaseActivity {

    public ChooseOrderBinding binding;
    /**
     * Read from the "builder" extra or built as a default; isOuOnly() chooses the page title and
     * the mode of the unit adapter.
     */
    public ChooseConfig builder;

    public static void go(Activity activity, ChooseConfig builder,
            LinkedHashSet<UserBean> choosedUser, LinkedHashSet<OUBean> choosedOu,
            LinkedHashSet<ChatGroupBean> choosedCHatGroup, int requestCode) {
        PageRouter.getsInstance().build("/activity/chooseorder")
                .withSerializable("builder", builder)
                .withSerializable("choosedUser", choosedUser)
                .withSerializable("choosedOu", choosedOu)
                .withSerializable("choosedCHatGroup", choosedCHatGroup)
                .navigation(activity, requestCode);
    }

    /**
     * Each list keeps the iteration order of the LinkedHashSet it was filled from, so the items
     * first appear in the order the caller chose them.
     */
    public ArrayList<OUBean> choosedOus = new ArrayList<>();
    public ArrayList<UserBean> choosedUsers = new ArrayList<>();
    public ArrayList<ChatGroupBean> choosedChatGroups = new ArrayList<>();
    /**
     * Holds chat groups whose groupid is null or empty; choosedChatGroups holds those whose
     * groupid is non-empty.
     */
    public ArrayList<ChatGroupBean> choosedChatGroupsNoId = new ArrayList<>();

    /**
     * All four adapters stay null until loadArguments runs.
     */
    public ChooseOrderPersonAdapter adapter;
    public ChooseOrderOuAdapter ouAdapter;
    public ChooseOrderChatGroupAdapter chatGroupNoIdAdapter;
    public ChooseOrderChatGroupAdapter chatGroupAdapter;


    @Override
    public void finish() {
        // The result is set before super.finish() so the caller gets the edited lists on every way
        // out, not only through the back key.
        saveResult();
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChooseOrderBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Must come before initView, which reads builder and attaches the adapters that
        // loadArguments creates.
        loadArguments();
        initView();
    }

    public void initView() {
        if (builder.isOuOnly()) {
            setTitle(getString(R.string.choose_ou_checked));
        } else {
            setTitle(getString(R.string.choose_person_checked));
        }

        // The first right-hand text of the navigation bar becomes the Clear button, and its taps
        // arrive in onNbRight.
        TextView tvNbViewRight = getNbViewHolder().rightTexts[0];
        tvNbViewRight.setText(getString(R.string.clear));
        tvNbViewRight.setVisibility(View.VISIBLE);
        tvNbViewRight.setTextColor(ContextCompat.getColor(getContext(), R.color.login_black_2E3033));
        LayoutUtils.setMarginDp(tvNbViewRight, 13, Gravity.END);
        // The three small lists cannot scroll vertically on their own.
        binding.ouRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.ouRecyclerView.setAdapter(ouAdapter);
        binding.chatRoomRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.chatRoomRecyclerView.setAdapter(chatGroupNoIdAdapter);
        binding.chatGroupRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.chatGroupRecyclerView.setAdapter(chatGroupAdapter);
        binding.personRecyclerView.addOnScrollListener(new PageScrollListener());
        binding.personRecyclerView.setHasFixedSize(true);
        binding.personRecyclerView.setNestedScrollingEnabled(false);
        // 拖拽排序
        binding.personRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.personRecyclerView.setAdapter(adapter);
        // Drag sorting is attached only to the person list; the callback gets the same
        // choosedUsers list that the person adapter was created with.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                new DragSortCallback<>(choosedUsers, adapter));
        itemTouchHelper.attachToRecyclerView(binding.personRecyclerView);
        // Runs after the adapters are attached, so sections whose lists start empty are hidden
        // from the first frame.
        refreshEmptyState();
        // Clears the text of the page control.
        ViewBackgroundUtil.clearText(pageControl);
    }

    public void loadArguments() {
        // 恢复上个activity传下来的参数
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("builder")) {
                builder = (ChooseConfig) intent.getSerializableExtra("builder");
            } else {
                // Without a "builder" extra, a default config is built from the person chooser's
                // builder.
                builder = ChoosePersonActivity.ChooseBuilder.create(this).normalize();
            }
            if (intent.hasExtra("choosedUser")) {
                LinkedHashSet<UserBean> userBeans = (LinkedHashSet<UserBean>) intent.getSerializableExtra("choosedUser");
                choosedUsers.addAll(userBeans);
            }

            if (intent.hasExtra("choosedOu")) {
                LinkedHashSet<OUBean> userBeans = (LinkedHashSet<OUBean>) intent.getSerializableExtra("choosedOu");
                choosedOus.addAll(userBeans);
            }

            if (intent.hasExtra("choosedCHatGroup")) {
                LinkedHashSet<ChatGroupBean> userBeans = (LinkedHashSet<ChatGroupBean>) intent.getSerializableExtra("choosedCHatGroup");
                for (ChatGroupBean bean : userBeans) {
                    // TextUtils.isEmpty is true for both null and "", so a group with groupid ""
                    // and one with no groupid both go into choosedChatGroupsNoId.
                    if (TextUtils.isEmpty(bean.groupid)) {
                        choosedChatGroupsNoId.add(bean);
                    } else {
                        choosedChatGroups.add(bean);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception while reading the extras is printed and shown as a toast, and the
            // lists keep whatever was added before it was thrown.
            e.printStackTrace();
            ToastUtil2.show(e.getMessage());
        }

        // All four adapters share this one listener, and the only thing it does is recompute which
        // sections are visible.
        ChooseOrderBaseAdapter.OnItemDeleteListener onItemDeleteListener = new ChooseOrderBaseAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(RecyclerView.ViewHolder itemHolder, int position) {
                refreshEmptyState();
            }
        };

        // Adapters are created by name through the pool; both chat-group adapters use the same
        // name but get different lists.
        adapter = (ChooseOrderPersonAdapter) PoolRegistry.adapterPool.create("ChooseOrderPersonAdapter", this, choosedUsers);
        adapter.setOnItemDeleteListener(onItemDeleteListener);

        ouAdapter = (ChooseOrderOuAdapter) PoolRegistry.adapterPool.create("ChooseOrderOuAdapter", this, choosedOus);
        ouAdapter.setOuOnly(builder.isOuOnly());
        ouAdapter.setOnItemDeleteListener(onItemDeleteListener);

        chatGroupNoIdAdapter = (ChooseOrderChatGroupAdapter) PoolRegistry.adapterPool.create("ChooseOrderChatGroupAdapter", this, choosedChatGroupsNoId);
        chatGroupNoIdAdapter.setOnItemDeleteListener(onItemDeleteListener);

        chatGroupAdapter = (ChooseOrderChatGroupAdapter) PoolRegistry.adapterPool.create("ChooseOrderChatGroupAdapter", this, choosedChatGroups);
        chatGroupAdapter.setOnItemDeleteListener(onItemDeleteListener);


    }

    /**
     * A section is hidden when its list has no items; the reminder text and line follow the person
     * list only.
     */
    public void refreshEmptyState() {
        if (choosedOus.size() <= 0) {
            binding.ouLayout.setVisibility(View.GONE);
        } else {
            binding.ouLayout.setVisibility(View.VISIBLE);
        }
        if (choosedChatGroups.size() <= 0) {
            binding.chatGroupLayout.setVisibility(View.GONE);
        } else {
            binding.chatGroupLayout.setVisibility(View.VISIBLE);
        }

        if (choosedChatGroupsNoId.size() <= 0) {
            binding.chatRoomLayout.setVisibility(View.GONE);
        } else {
            binding.chatRoomLayout.setVisibility(View.VISIBLE);
        }
        if (choosedUsers.size() <= 0) {
            binding.remindText.setVisibility(View.GONE);
            binding.remindLine.setVisibility(View.GONE);
        } else {
            binding.remindText.setVisibility(View.VISIBLE);
            binding.remindLine.setVisibility(View.VISIBLE);
        }
        // For example, with 0 units, 0 people and 0 groups of either kind, this block runs and the
        // header bar shows the empty picture and message.
        if (choosedOus.size() <= 0 && choosedUsers.size() <= 0 && choosedChatGroups.size() <= 0 && choosedChatGroupsNoId.size() <= 0) {
            binding.remindText.setVisibility(View.GONE);
            binding.remindLine.setVisibility(View.GONE);
            pageControl.getHeaderBar().showStatus(R.mipmap.img_person_none_bg, pageControl.getContext().getString(R.string.choose_person_empty));
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the same result as finish(), so the caller gets the edited lists on the back key
        // too.
        saveResult();
        super.onBackPressed();
    }

    public void saveResult() {
        // Groups with an id come first and groups without one come after, so the order in the
        // result can differ from the order received.
        ArrayList<ChatGroupBean> allChatGroups = new ArrayList<>(choosedChatGroups);
        allChatGroups.addAll(choosedChatGroupsNoId);
        // The launching intent is reused as the result intent, so the result also carries the
        // "builder" extra it arrived with.
        Intent intent = getIntent();
        intent.putExtra("choosedUser", choosedUsers);
        intent.putExtra("choosedOu", choosedOus);
        // Both chat-group lists go back under the single key they arrived under, so the caller
        // reads one combined list.
        intent.putExtra("choosedCHatGroup", allChatGroups);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onNbRight(View v, int itemPosition) {
        // The base handling runs before the confirm dialog is shown.
        super.onNbRight(v, itemPosition);

        // Nothing changes unless the user confirms; the negative button has no listener.
        DialogUtil.showConfirmDialog(this, getString(R.string.confirm), getString(R.string.choose_person_confrim_clear), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // unselectAll runs on each of the four lists before the section visibility is
                // recomputed.
                SelectionHelper.unselectAll(choosedUsers);
                SelectionHelper.unselectAll(choosedOus);
                SelectionHelper.unselectAll(choosedChatGroups);
                SelectionHelper.unselectAll(choosedChatGroupsNoId);
                refreshEmptyState();
                // All four adapters are told their data changed, because any of the four lists may
                // have been changed by unselectAll.
                adapter.notifyDataSetChanged();
                ouAdapter.notifyDataSetChanged();
                chatGroupNoIdAdapter.notifyDataSetChanged();
                chatGroupAdapter.notifyDataSetChanged();
            }
        }, null);
    }


}
