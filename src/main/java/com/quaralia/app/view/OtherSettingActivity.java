/*
 * Shows a menu of further settings and connects each row to its destination: the notice settings
 * page, a plugin-hosted message settings page, the incoming-call settings page, and cache clearing
 * through the presenter. The message row appears only when UserSession reports isCCIMAuth or
 * isRongYAuth. The presenter is created and started after the view is set up, and it reports back
 * through showAccountNotice.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.OtherSettingBinding;
import app.factory.pool.PoolRegistry;
import app.navigation.UserSession;
import app.chat.OtherSettingCallback;
import app.mvp.contract.AccountNoticeView;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.R;
import com.quaralia.app.presenter.OtherSettingPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/othersetting")
public class OtherSettingActivity extends FrmBaseActivity implements AccountNoticeView {

    public OtherSettingPresenter presenter;

    public OtherSettingBinding binding;

    @Override
    public void showAccountNotice(String content) {
        // The presenter's text goes into the cache row's label.
        binding.tvCache.setText(content);
    }

    public void initView() {
        pageControl.getPage().hideLine();
        setTitle(getString(R.string.other_setting));
        // Either of the two session checks is enough to show the message row; otherwise it is
        // removed from the layout with GONE.
        if (UserSession.getInstance().isCCIMAuth() || UserSession.getInstance().isRongYAuth()) {
            binding.llMsg.setVisibility(View.VISIBLE);
        } else {
            binding.llMsg.setVisibility(View.GONE);
        }
        bindClickListeners();
    }

    public void bindClickListeners() {
        binding.llNotice.setOnClickListener(
                v -> PageRouter.getsInstance().build("/activity/notice_setting").navigation());

        // Asks the plugin named by the session to open its page with method goSetting, and
        // OtherSettingCallback receives this activity for the result.
        binding.llMsg.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("method", "goSetting");
            PluginRouter.getInstance().invoke(pageControl.getContext(),
                    UserSession.getInstance().getPluginName(), "provider", "openNewPage",
                    params, new OtherSettingCallback(this));
        });

        binding.llPhone.setOnClickListener(
                v -> PageRouter.getsInstance().build("/activity/commingcallsetting").navigation(this));

        // The lambda reads presenter only when clicked, so it works even though presenter is
        // assigned after initView in onCreate.
        binding.llClearCache.setOnClickListener(
                v -> presenter.clearCahce());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OtherSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        getIntent().getBooleanExtra("show_logout", true);
        initView();
        // Created from the pool with pageControl and this view, then started at once so the cache
        // text can be filled.
        presenter = (OtherSettingPresenter) PoolRegistry.presenterPool.create("OtherSettingPresenter", pageControl, this);
        presenter.start();
    }
}
