/*
 * Shows the default-login setting screen, with a switch that turns the default on or off and a
 * list of units to pick from. onCreate inflates the view hidden, wires the list and its adapter,
 * and then creates the presenter, which fetches the setting and calls back into displayViewData.
 * Turning the switch off or tapping a unit sends an update through the presenter. Tapping the
 * status area runs the fetch again.
 */
package com.quaralia.app.v820.main.usercenter.setting.login_setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.ui.widget.SwitchButton;

import app.base.ApplicationHolder;
import app.ui.binding.LoginSettingBinding;
import app.factory.pool.PoolRegistry;
import app.page.base.ContentStateView;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

@Route(path = "/activity/loginSettingActivity")
public class LoginSettingActivity extends FrmBaseActivity {

    public LoginSettingBinding binding;
    public LoginSettingPresenter presenter;
    public PartInfoAdapter partInfoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSettingBinding.inflate(LayoutInflater.from(getContext()), null, false);
        setLayout(binding.getRoot());
        // initView must run before initPresenter, because the fetch ends in displayViewData, which
        // uses the binding and the adapter set up here.
        initView();
        initPresenter();
    }

    public void initView() {
        this.setTitle(getString(R.string.setting_login));

        pageControl.getPage().show();
        // The root stays hidden until displayViewData runs, whether the load succeeded or failed.
        binding.getRoot().setVisibility(View.GONE);
        pageControl.setHeaderBar(new ContentStateView(pageControl, binding.flStatus, binding.llBaseContent));

        binding.rvFullOuname.setLayoutManager(new LinearLayoutManager(this));
        // The pool builds the adapter with no bean, so the list has zero rows until
        // displayViewData supplies one.
        partInfoAdapter = (PartInfoAdapter) PoolRegistry.adapterPool.create("PartInfoAdapter", getContext(), null);
        binding.rvFullOuname.setAdapter(partInfoAdapter);

// 监听开关按钮
        binding.tbNotification.setOnCheckedChangeListener((SwitchButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                binding.rvFullOuname.setVisibility(View.VISIBLE);
            }
            else {
                binding.rvFullOuname.setVisibility(View.GONE);
                //传空即不使用默认登录
                presenter.updateDefaultSecondOuV8(null);
            }
        });

// 监听条目按钮
        partInfoAdapter.setListener(v -> {
            // The adapter calls this after marking the tapped row. The row's tag is the unit's
            // ouguid, set at bind time, so only a string tag is sent as the new default.
            Object tag = v.getTag();
            if (tag instanceof String) {
                presenter.updateDefaultSecondOuV8(((String) tag));
            }
        });

        // Retry on tap; the presenter ignores the call while an earlier request is still pending.
        binding.flStatus.setOnClickListener(view -> presenter.getDefaultSecondOuListV8());
    }

    public void initPresenter() {
        presenter = new LoginSettingPresenter(this, pageControl);
        // 启动时调取接口获取数据
        presenter.getDefaultSecondOuListV8();
    }

    public void displayViewData(LoginSettingBean bean) {
        binding.getRoot().setVisibility(View.VISIBLE);
        // Null means the request failed or returned nothing. The error status is shown and the
        // switch and list keep their current state.
        if (bean == null) {
            pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_shibai, ApplicationHolder.requireApplication().getString(R.string.setting_data_error));
            return;
        }
        pageControl.getHeaderBar().hideStatus();

        // Only the exact string "1" turns the switch on; null or any other value leaves it off and
        // the list hidden.
        final boolean isopendefault = TextUtils.equals(bean.getIsopendefault(), "1");
        binding.tbNotification.setChecked(isopendefault);
        if (isopendefault) {
            binding.rvFullOuname.setVisibility(View.VISIBLE);
        }
        else {
            binding.rvFullOuname.setVisibility(View.GONE);
        }

        if (partInfoAdapter != null) {
            partInfoAdapter.setBean(bean);
            partInfoAdapter.notifyDataSetChanged();
        }
    }

    public LoginSettingBinding getBinding() {
        return binding;
    }

    public PartInfoAdapter getPartInfoAdapter() {
        return partInfoAdapter;
    }

    public LoginSettingPresenter getPresenter() {
        return presenter;
    }

}
