/*
 * Lets the user choose whether and how notifications alert them and whether messages use classic
 * display, and saves each choice in ConfigStore. The alert choice is stored per user as one code
 * under the encoded loginid: "-1" off, "0" silent, "1" voice only, "2" vibrate only, "3" both.
 * initView restores the switches from those codes before it registers this activity as their
 * listener, and onCheckedChanged writes changes back through saveNotifySetting. While alerts are
 * on, the presenter is started and returns message types through showMessageList, which fills a
 * list whose switches also report to onCheckedChanged.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.NotificationSetActivityBinding;
import app.mvp.contract.ListUpdateView;
import app.mvp.contract.PresenterLifecycle;
import app.navigation.PermissionConstants;
import app.util.encode.UserIdEncoder;
import app.base.ConfigStore;
import app.factory.pool.PoolRegistry;
import app.service.ServiceRegistry;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageTypeAdapter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

@Route(path = "/activity/notice_setting")
public class NotificationSettingActivity extends FrmBaseActivity implements ListUpdateView, SwitchButton.OnCheckedChangeListener {

    /**
     * Created in onCreate before initView, which may already call start on it.
     */
    public PresenterLifecycle presenter;

    public NotificationSetActivityBinding binding;

    public MessageTypeAdapter messageAdapter;

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.tb_msg_nodisturb) {
            // The switches from the message-type adapter carry an Integer tag, which is passed to
            // the presenter along with the new state.
            presenter.setState(buttonView.isChecked(), (Integer) buttonView.getTag());
        } else if (buttonView.getId() == R.id.switch_classic) {
            if (isChecked) {
                // Classic mode is stored as "0" when on and "1" when off, and initView reads it
                // back the same way.
                ConfigStore.INSTANCE.putString(PermissionConstants.MESSAGE_SHOW_KEY,
                        "0");
            } else {
                ConfigStore.INSTANCE.putString(PermissionConstants.MESSAGE_SHOW_KEY,
                        "1");
            }
        } else {
            // Turning alerts on resets voice and vibrate to on, so re-enabling leads the save
            // below to store code "3".
            if (binding.tbNotification.isChecked() && buttonView.getId() == R.id.tb_notification) {
                binding.tbVoice.setChecked(true);
                binding.tbVibrate.setChecked(true);
            }
            saveNotifySetting();
        }
    }

    /**
     * Maps the three switches to one code and stores it for the current user. For example, alerts
     * on, voice on and vibrate off gives "1", and alerts off gives "-1" whatever the other two
     * switches show.
     */
    public void saveNotifySetting() {
        String notifyKind;
        if (binding.tbNotification.isChecked()) {
            // Each save while alerts are on starts the presenter again, which reloads the
            // message-type list.
            presenter.start();
            if (binding.tbVoice.isChecked() && !binding.tbVibrate.isChecked()) {
                notifyKind = "1";
            } else if (!binding.tbVoice.isChecked() && binding.tbVibrate.isChecked()) {
                notifyKind = "2";
            } else if (!binding.tbVoice.isChecked() && !binding.tbVibrate.isChecked()) {
                notifyKind = "0";
            } else {
                notifyKind = "3";
            }
        } else {
            // Hiding the list here is undone by showMessageList, which makes it visible again when
            // the presenter next delivers data.
            binding.llMsgType.setVisibility(View.GONE);
            notifyKind = "-1";
        }
        ICommonInfoProvider commonInfo = ServiceRegistry.requireService(ICommonInfoProvider.class);
        JSONObject userInfo = commonInfo.getUserJson();
        // The key is the encoded loginid from the user JSON, so each account keeps its own
        // setting, and initView must derive the key the same way to read it.
        ConfigStore.INSTANCE.putString(
                UserIdEncoder.encode(userInfo.optString("loginid")),
                notifyKind);
    }

    /**
     * Restores all four switches from ConfigStore and only then registers this activity as their
     * listener, so the restoring setChecked calls do not go through onCheckedChanged and save
     * again.
     */
    public void initView() {
        String notifyKind;
        ICommonInfoProvider commonInfo = ServiceRegistry.requireService(ICommonInfoProvider.class);
        JSONObject userInfo = commonInfo.getUserJson();
        notifyKind = ConfigStore.INSTANCE.getString(
                UserIdEncoder.encode(userInfo.optString("loginid")));
        if ("-1".equals(notifyKind)) {
            binding.tbNotification.setChecked(false);
        } else if ("0".equals(notifyKind)) {
            binding.tbNotification.setChecked(true);
            binding.tbVoice.setChecked(false);
            binding.tbVibrate.setChecked(false);
        } else if ("1".equals(notifyKind)) {
            binding.tbNotification.setChecked(true);
            binding.tbVoice.setChecked(true);
            binding.tbVibrate.setChecked(false);
        } else if ("2".equals(notifyKind)) {
            binding.tbNotification.setChecked(true);
            binding.tbVoice.setChecked(false);
            binding.tbVibrate.setChecked(true);
        } else {
            // Any other value, including nothing stored yet, is treated as "3": alerts with both
            // voice and vibrate.
            binding.tbNotification.setChecked(true);
            binding.tbVoice.setChecked(true);
            binding.tbVibrate.setChecked(true);
        }

        // 是否经典模式
        String messageShow = ConfigStore.INSTANCE.getString(PermissionConstants.MESSAGE_SHOW_KEY);
        // With no stored value, the default comes from the message_show string resource. Classic
        // mode is on only when the value is "0".
        if (TextUtils.isEmpty(messageShow)) {
            messageShow = getString(R.string.message_show);
        }
        binding.switchClassic.setChecked("0".equals(messageShow));

        // With alerts off, the message-type list is not requested at all.
        if (!"-1".equals(notifyKind)) {
            presenter.start();
        }
        binding.tbNotification.setOnCheckedChangeListener(this);
        binding.tbVoice.setOnCheckedChangeListener(this);
        binding.tbVibrate.setOnCheckedChangeListener(this);
        binding.switchClassic.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NotificationSetActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.set_notification));
        // The presenter comes from a pool by name and receives this view and pageControl. It must
        // exist before initView calls start.
        presenter = (PresenterLifecycle) PoolRegistry.presenterPool.create("NotificationSettingPresenter", this,pageControl);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }


    @Override
    public void showMessageList(List<Map<String, Object>> list) {
        if (binding.llMsgType.getVisibility() != View.VISIBLE) {
            binding.llMsgType.setVisibility(View.VISIBLE);
        }
        // The adapter is built once from the first list and gets this activity as its switch
        // listener. Later calls do not pass their list on and only refresh the existing adapter.
        if (messageAdapter == null) {
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
            binding.rvMsgType.setLayoutManager(mLinearLayoutManager);
            messageAdapter = (MessageTypeAdapter) PoolRegistry.adapterPool.create("MessageTypeAdapter", this,list);
            messageAdapter.setCheckedChangeListener(this);
            binding.rvMsgType.setAdapter(messageAdapter);
        } else {
            messageAdapter.notifyDataSetChanged();
        }
    }
}
