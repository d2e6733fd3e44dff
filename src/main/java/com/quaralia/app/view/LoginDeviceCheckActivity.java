/*
 * Verifies a login from an unrecognised device by offering the available ways to confirm it.
 * onCreate creates the presenter, reads the login id, password, phone and two capability flags
 * from the launching intent, builds one row per verification way and passes the phone to the
 * presenter. Extras must be read before initView because the rows depend on the flags. Taps are
 * routed by each row's icon resource id, either to the device-code page or to presenter requests.
 * Those requests report back through the FeedbackView callbacks, which open the SMS validation
 * page or the main page.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.media.DensityUtil;
import app.ui.binding.LoginDeviceCheckActivityBinding;
import app.mvp.contract.FeedbackView;
import app.factory.pool.PoolRegistry;
import app.navigation.VersionUtils;
import app.service.ServiceRegistry;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.app.widget.view.OtherBindWayItemView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

//陌生设备验证
@Route(path = "/activity/logindevicecheck")
public class LoginDeviceCheckActivity extends FrmBaseActivity implements FeedbackView {
    /**
     * These defaults are replaced by whatever the intent carries; a missing string extra yields
     * null, not the empty string.
     */
    public String loginId = "";
    public String pwd = "";
    public String phone = "";
    public boolean faceLogin = false;
    public boolean phoneLogin = false;

    public ILoginDeviceCheck.IPresenter presenter;
    public LoginDeviceCheckActivityBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginDeviceCheckActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Slides this page in from the right as it opens.
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        presenter = createPresenter();
        readIntentExtras();
        initView();
        presenter.setPhone(phone);
    }

    public void readIntentExtras() {
        // Reads the launching intent of the page's activity; the keys match those written by
        // LoginAccountActivity.showDialog.
        if (null != pageControl.getActivity().getIntent()) {
            loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
            pwd = pageControl.getActivity().getIntent().getStringExtra("pwd");
            phone = pageControl.getActivity().getIntent().getStringExtra("phone");
            phoneLogin = pageControl.getActivity().getIntent().getBooleanExtra("isphone", false);
            faceLogin = pageControl.getActivity().getIntent().getBooleanExtra("isface", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this page when the device-code page, opened with request 1003, returns result
        // 101.
        if (requestCode == 1003 && resultCode == 101) {
            this.finish();
        }
    }

    @Override
    public void onVerifyFail() {
        // Skips the message if the page is already closing.
        if (!isFinishing()) {
            toast(getString(R.string.face_verification_fail));
        }
    }

    public void initView() {
        pageControl.getPage().hideLine();

        // The colour list runs parallel to otherLoginWays, so index i gives each row its
        // background, and both lists must always be added to together. Example: with SMS off and
        // face on, the rows are device code then face, coloured E3E9FE then E1EDFE.
        List<Integer> bgColorList = new ArrayList<>(3);
        List<Pair<Integer, String>> otherLoginWays = new ArrayList<>();
        otherLoginWays.add(new Pair<>(R.mipmap.img_verify_icon_code, getString(
                R.string.old_device_code)));
        bgColorList.add(ContextCompat.getColor(this,
                R.color.item_background_E3E9FE));

        // The SMS row needs both the global SMS switch and the phone flag from the intent.
        if (VersionUtils.isSmsEnabled() && phoneLogin) {
            otherLoginWays.add(new Pair<>(R.mipmap.img_verify_icon_sms, getString(
                    R.string.sms_verification_code)));
            bgColorList.add(ContextCompat.getColor(this,
                    R.color.item_background_FFF0E4));
        }
        if (faceLogin) {
            otherLoginWays.add(new Pair<>(R.mipmap.img_verify_icon_face, getString(
                    R.string.face_verification)));
            bgColorList.add(ContextCompat.getColor(this,
                    R.color.item_background_E1EDFE));
        }
        for (int i = 0; i < otherLoginWays.size(); i++) {
            OtherBindWayItemView otherLoginWayItemView = new OtherBindWayItemView(this);
            ViewGroup.MarginLayoutParams mraginParams =
                    new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            mraginParams.bottomMargin = DensityUtil.dp2px(20.0F);
            Pair<Integer, String> item = otherLoginWays.get(i);
            otherLoginWayItemView.setText(item.second);
            otherLoginWayItemView.setBackgroundColor(bgColorList.get(i));
            // Glide loads the icon resource into the row's image view.
            Glide.with(this).load(item.first).into(otherLoginWayItemView.getIvIcon());
            binding.llOtherWaysContainer.addView(otherLoginWayItemView, mraginParams);
            // The captured pair's icon id identifies the chosen way when the row is tapped.
            otherLoginWayItemView.setOnClickListener(v -> {
                onVerifyWayClick(item.first);
            });
        }
    }

    /**
     * Icon ids double as the way key; an id matching none of the three does nothing.
     */
    public void onVerifyWayClick(int resId) {
        if (resId == R.mipmap.img_verify_icon_code) {
            PageRouter.getsInstance().build("/activity/logindevicecode")
                    .withString("loginid", loginId)
                    .withString("pwd", pwd).navigation(getContext(), 1003);
        } else if (resId == R.mipmap.img_verify_icon_sms) {
            presenter.getSmsCode(loginId);
        } else if (resId == R.mipmap.img_verify_icon_face) {
            presenter.addReliableByFace(loginId);
        }
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        toast(msg);
    }

    /**
     * The SMS code request succeeded: opens the validation page with the phone, the returned
     * string as the code and the login id, using request code 1002.
     */
    @Override
    public void showInfo(String sInfo) {
        hideLoading();
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", phone)
                .withString("code", sInfo)
                .withString("loginid", loginId)
                .withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    /**
     * Same navigation as showInfo, but without a code value.
     */
    @Override
    public void onRetry() {
        hideLoading();
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", phone)
                .withString("loginid", loginId)
                .withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    /**
     * Marks the shared login state and opens the main page with fromlogin set to 1.
     */
    @Override
    public void onVerifySuccess() {
        ServiceRegistry.requireService(ICommonInfoProvider.class).setLogin(true);
        PageRouter.getsInstance().build("/activity/mainActivity")
                .withInt("fromlogin", 1)
                .navigation();
    }

    /**
     * The presenter is looked up by name in the shared pool, with this page as its view.
     */
    public ILoginDeviceCheck.IPresenter createPresenter() {
        return (ILoginDeviceCheck.IPresenter) PoolRegistry.presenterPool.create("LoginDeviceCheckPresenter", pageControl, this);
    }
}
