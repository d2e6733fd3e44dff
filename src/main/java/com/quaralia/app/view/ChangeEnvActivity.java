/*
 * Lets the user point the app at a different server by entering a platform URL and an app key, or
 * by picking a platform from PlatformUrlConfig in a drop-down list that fills both fields. The
 * fields are validated here, while saving and resetting are handed to a presenter taken from
 * PoolRegistry. The presenter reports back through the LoginActions methods: saveAccount fills the
 * fields, onLoginClick confirms and closes the screen, and showLoginError offers a way back.
 * onCreate builds the views and listeners first, then creates and starts the presenter.
 */
package com.quaralia.app.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.common.util.ToastUtil2;
import app.ui.binding.ChangeEnvActivityBinding;
import app.mvp.contract.LoginActions;
import app.factory.pool.PoolRegistry;
import app.navigation.PlatformUrlConfig;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;
import com.quaralia.app.adapter.LoginAccountAdapter;
import com.quaralia.app.bean.PlatformBean;
import com.quaralia.app.impl.IChangeEnv;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ChangeEnvActivity extends FrmBaseActivity implements LoginActions, ItemClickListener {
    /**
     * Created in onCreate after initView; onDestroy forwards to it only when it exists.
     */
    public IChangeEnv.IPresenter presenter;
    public ChangeEnvActivityBinding binding;

    /**
     * After initView builds the list, envUrls holds the URL of each entry in platforms at the same
     * index, which onItemClick depends on. It keeps whatever PlatformUrlConfig returned when that
     * is null or empty.
     */
    public String[] envUrls = null;
    /**
     * True once the drop-down list is built; with it set, clearing the URL field brings back the
     * down arrow, and without it the arrow stays hidden because there is no list to open.
     */
    public boolean hasPlatforms = false;
    public final List<PlatformBean> platforms = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChangeEnvActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();

        presenter = (IChangeEnv.IPresenter) PoolRegistry.presenterPool.create("ChangeEnvPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void initView() {
        pageControl.getPage().hide();
        envUrls = PlatformUrlConfig.getPlatformUrls();
        PlatformBean platFormBean = new PlatformBean("", "", "");
        if (envUrls != null && envUrls.length != 0) {
            // Each raw config entry is parsed into a PlatformBean by calling toBean on the
            // previous bean; the first call starts from an empty bean.
            for (String url : envUrls) {
                platFormBean = platFormBean.toBean(url);
                platforms.add(platFormBean);
            }
            // envUrls is rebuilt from the parsed beans, so the list shows each bean's platform URL
            // and not the raw config string; e.g. two beans give "urlA;urlB;", which splits back
            // into two entries.
            StringBuilder envUrlsStr = new StringBuilder();
            for (PlatformBean bean : platforms) {
                envUrlsStr.append(bean.getPlatformUrl()).append(";");
            }
            envUrls = envUrlsStr.toString().split(";");
            hasPlatforms = true;
            // The adapter and its click listener are set only when platforms exist.
            LoginAccountAdapter loginAccountAdapter = (LoginAccountAdapter) PoolRegistry.adapterPool.create("LoginAccountAdapter", pageControl.getContext(), envUrls);
            binding.rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));
            loginAccountAdapter.setClickListener(this);
            binding.rvAccount.setAdapter(loginAccountAdapter);
        }
        binding.etPlatformUrl.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing hides both arrows and shows the clear button; emptying the field hides
                // the clear button and brings back only the down arrow.
                if (!TextUtils.isEmpty(s)) {
                    binding.ivClearService.setVisibility(View.VISIBLE);
                    binding.ivArrowBlackDown.setVisibility(View.GONE);
                    binding.ivArrowBlackUp.setVisibility(View.GONE);
                } else {
                    binding.ivClearService.setVisibility(View.GONE);
                    if (hasPlatforms) {
                        binding.ivArrowBlackDown.setVisibility(View.VISIBLE);

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.etAppkey.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    binding.ivClearAppkey.setVisibility(View.VISIBLE);
                } else {
                    binding.ivClearAppkey.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bindListeners();
    }

    /**
     * Both fields must be non-blank after trimming, the URL checked first; the untrimmed text is
     * what is passed to the presenter.
     */
    public void onSaveClick() {
        if (TextUtils.isEmpty(binding.etPlatformUrl.getText().toString().trim())) {
            pageControl.showToast(getString(R.string.change_platform_url));
            return;
        }

        if (TextUtils.isEmpty(binding.etAppkey.getText().toString().trim())) {
            pageControl.showToast(getString(R.string.change_platform_appKey));
            return;
        }

        presenter.clickSave(binding.etPlatformUrl.getText().toString(), binding.etAppkey.getText().toString());
    }

    public void bindListeners() {
        binding.btnSave.setOnClickListener(v -> onSaveClick());

        binding.ivClearService.setOnClickListener(v -> {
            binding.etPlatformUrl.setText("");
            binding.ivClearService.setVisibility(View.GONE);
        });

        binding.ivClearAppkey.setOnClickListener(v -> {
            binding.etAppkey.setText("");
            binding.ivClearAppkey.setVisibility(View.GONE);
        });

        // Opening fades the list in over 500 ms while moving it 10 px down, and swaps the down
        // arrow for the up arrow; INVISIBLE keeps the arrow's space in the layout.
        binding.ivArrowBlackDown.setOnClickListener(v -> {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(binding.rvAccount, "alpha", 0f, 0.5f, 1f).setDuration(500),
                    ObjectAnimator.ofFloat(binding.rvAccount, "translationY", 0f, 10f).setDuration(500)
            );
            animatorSet.start();
            binding.rvAccount.setVisibility(View.VISIBLE);
            binding.ivArrowBlackDown.setVisibility(View.INVISIBLE);
            binding.ivArrowBlackUp.setVisibility(View.VISIBLE);
        });

        // Closing hides the list without animation and swaps the arrows back.
        binding.ivArrowBlackUp.setOnClickListener(v -> {
            binding.rvAccount.setVisibility(View.GONE);
            binding.ivArrowBlackDown.setVisibility(View.VISIBLE);
            binding.ivArrowBlackUp.setVisibility(View.INVISIBLE);
        });

        binding.ivBack.setOnClickListener(v -> finish());

        binding.reset.setOnClickListener(v -> {
            showResetDialog();
        });
    }

    /**
     * The reset request reaches the presenter only after the user confirms; no listener is given
     * for the other button.
     */
    public final void showResetDialog() {
        DialogUtil.showConfirmDialog(this,
                getString(R.string.prompt),
                getString(R.string.change_env_reset_tip),
                true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.clickReset();
                    }
                },
                null);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        String platformUrl = envUrls[position];
        binding.etPlatformUrl.setText(platformUrl);
        binding.etPlatformUrl.setSelection(platformUrl.length());
        binding.etAppkey.setText(platforms.get(position).getPlatformKey());
        binding.rvAccount.setVisibility(View.GONE);
    }


    @Override
    public void login(String account, String password, String optionItem) {
        saveAccount(password, optionItem);
    }

    @Override
    public void saveAccount(String platformUrl, String appKey) {
        binding.etPlatformUrl.setText(platformUrl);
        binding.etAppkey.setText(appKey);
        binding.etPlatformUrl.setSelection(platformUrl.length());
        binding.etAppkey.setSelection(appKey.length());
    }

    @Override
    public void onLoginClick() {
        hideLoading();
        ToastUtil2.show(getString(R.string.change_env_success));
        finish();
    }

    @Override
    public void showLoginError(String errorMsg) {
        hideLoading();
        DialogUtil.showConfirmDialog(this,
                getString(R.string.prompt),
                TextUtils.isEmpty(errorMsg) ? getString(R.string.change_env_failed) : errorMsg,
                true,
                getString(R.string.change_env_back_login),
                getString(R.string.change_env_rechange),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                null);
    }

}
