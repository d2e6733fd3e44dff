/*
 * Settings screen for one message type. The pool builds the presenter with this activity as its
 * view and starts it, and setSwitchStates is how the presenter reports the pinned and reminder
 * states back. The two switches and the two rows pass user actions on to the presenter. The
 * binding has to exist before the presenter is created and the listeners are attached, because
 * setSwitchStates and every handler read binding fields. Clearing history only opens a confirm
 * dialog, and the presenter is released in onDestroy.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.chat.DeleteHistoryListener;
import app.factory.pool.PoolRegistry;
import app.mvp.contract.ModeSwitchView;
import app.ui.binding.MessageSettingBinding;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageSet;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogUtil;

/**
 * 消息设置：某一消息类型(extra "typeid")的置顶、消息提醒、全部标为已读和清空历史消息
 */
@Route(path = "/activity/messageset")
public class MessageSetActivity extends FrmBaseActivity implements ModeSwitchView, SwitchButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Null until onCreate creates it, which is why onDestroy checks it.
     */
    public IMessageSet.IPresenter presenter;

    public MessageSettingBinding binding;

    /**
     * Opens the settings of one message type; the fragment gets RESULT_OK in onActivityResult
     * after the history was cleared.
     */
    public static void go(Fragment fragment, String typeId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MessageSetActivity.class);
        intent.putExtra("typeid", typeId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Static accessor for code that holds the activity rather than the presenter; it returns null
     * before onCreate has run.
     */
    public static IMessageSet.IPresenter getPresenter(MessageSetActivity activity) {
        return activity.presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MessageSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.msg_set_title));
        // The pool creates the presenter from the name "MessageSetPresenter", with pageControl and
        // this activity as its view. The cast relies on that name giving an
        // IMessageSet.IPresenter.
        presenter = (IMessageSet.IPresenter) PoolRegistry.presenterPool.create("MessageSetPresenter", pageControl, this);
        binding.tbMessageTop.setOnCheckedChangeListener(this);
        binding.tbMessageNodisturb.setOnCheckedChangeListener(this);
        binding.rlIngnoreAll.setOnClickListener(this);
        binding.rlMessageClear.setOnClickListener(this);
        // Started only after all four listeners are attached.
        presenter.start();
    }

    /**
     * @param isTop    the type is pinned
     * @param isRemind reminders are on (the type is not set to no-disturb)
     */
    @Override
    public void setSwitchStates(boolean isTop, boolean isRemind) {
        binding.tbMessageTop.setChecked(isTop);
        binding.tbMessageNodisturb.setChecked(isRemind);
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        // Switches are matched by identity against the binding's views, and any other switch is
        // ignored.
        if (buttonView == binding.tbMessageTop) {
            presenter.setTopOrNot(isChecked);
        } else if (buttonView == binding.tbMessageNodisturb) {
            presenter.setRemind(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Marking all as read runs at once. Clearing history first asks for confirmation, and the
        // confirm action is handed to a DeleteHistoryListener built with this activity.
        if (v == binding.rlIngnoreAll) {
            presenter.ignoreAll();
        } else if (v == binding.rlMessageClear) {
            DialogUtil.showConfirmDialog(this, getString(R.string.msg_clear_confirm), new DeleteHistoryListener(this), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a destroy that comes before the presenter was created.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
