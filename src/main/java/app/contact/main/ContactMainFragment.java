/*
 * Builds the contacts home screen: it supplies two tabs by route path, wires the header search and
 * more buttons, and prepares a drop-down menu for scanning, starting a group chat and managing
 * groups. onViewCreated registers with EventBus, sets up the header, then builds the popup, so
 * popupMenu is assigned before any header tap can read it. Scan results come back through
 * onActivityResult. EventBus messages with code 4097 that name this fragment's route switch the
 * status bar mode.
 */
package app.contact.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.base.ApplicationHolder;
import com.app.base.common.util.NumberUtil;
import app.main.BaseMainFragment;
import app.navigation.PageNavigator;
import app.navigation.UserSession;
import app.result.ApiResult;

import app.media.DensityUtil;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @类名称 ContactMainFragment
 * @类描述 通讯录主页面
 */
@Route(path = "/fragment/m820contact")
public class ContactMainFragment extends BaseMainFragment {
    /**
     * Assigned in showPopupMenu each time the view is created, and read by the more button and by
     * every menu row when tapped.
     */
    public QMUIPopup popupMenu;

    /**
     * 初期化UI
     */
    public void initView() {
        binding.vpFragment.setCanSlide(true);

        //设置图标资源
        binding.imgHeader1.setImageResource(R.drawable.msg_btn_search);
        binding.imgHeader2.setImageResource(R.mipmap.nav_btn_more);
        //设置搜索按钮点击事件
        binding.imgHeader1.setOnClickListener(view -> openSearch());
        //设置菜单按钮点击事件
        binding.imgHeader2.setOnClickListener(view -> {
            // Dims the screen behind the popup by 0.3 and anchors it under the more button.
            // popupMenu is read at tap time, after showPopupMenu has already assigned it.
            popupMenu.dimAmount(0.3f);
            popupMenu.show(binding.imgHeader2);
        });
    }

    /**
     * 加载选项卡
     */
    @Override
    public List<TabsBean> loadTabs() {
        // Returns the two tabs in order. Each android value is a route path naming the fragment to
        // show, and the first matches the route of NewContactFragment.
        List<TabsBean> tabsBeans = new ArrayList<>();
        TabsBean tabsBean = new TabsBean();
        tabsBean.type = "0";
        tabsBean.name = getString(R.string.contact_name);
        tabsBean.android = "/fragment/newContactFragment";
        tabsBeans.add(tabsBean);

        tabsBean = new TabsBean();
        tabsBean.type = "0";
        tabsBean.name = getString(R.string.contact_usual);
        tabsBean.android = "/fragment/commonContactFragment";
        tabsBeans.add(tabsBean);

        return tabsBeans;
    }

    /**
     * 创建弹出菜单
     */
    public void showPopupMenu() {
        View view = View.inflate(pageControl.getContext(), R.layout.layout_contact_pop, null);
        LinearLayout linear1 = view.findViewById(R.id.lin_item1);
        LinearLayout linear2 = view.findViewById(R.id.lin_item2);
        LinearLayout linear3 = view.findViewById(R.id.lin_item3);
        LinearLayout linear4 = view.findViewById(R.id.lin_item4);
        View line3 = (View) view.findViewById(R.id.line3);


        // The external contacts row is shown only when this string resource is exactly "1". The
        // popup is then 165 dp wide instead of 120 dp so the extra row fits.
        if ("1".equals(getString(R.string.contact_showoutcontact))) {
            linear3.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(ApplicationHolder.requireApplication(), 165), FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        } else {
            linear3.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(ApplicationHolder.requireApplication(), 120), FrameLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        }

        // The other rows are made visible first, so the login check below is the only thing that
        // can hide the group chat row.
        linear1.setVisibility(View.VISIBLE);
        linear2.setVisibility(View.VISIBLE);
        linear4.setVisibility(View.VISIBLE);
        line3.setVisibility(View.VISIBLE);

        //游客登陆
        if (!UserSession.getInstance().isCCIMAuth()) {
            linear2.setVisibility(View.GONE);
        }

        // 通讯录对外
        linear3.setOnClickListener(view12 -> {
            // Each row dismisses the popup before doing its own work, so the menu does not stay
            // open over the next page.
            popupMenu.dismiss();
        });


        // 扫一扫
        linear1.setOnClickListener(view1 -> {
            popupMenu.dismiss();
            PageNavigator.getInstance().startScan(pageControl);
        });

        //发起群聊
        linear2.setOnClickListener(view13 -> {
            popupMenu.dismiss();
            PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation();
        });

        //分组管理
        linear4.setOnClickListener(view14 -> {
            popupMenu.dismiss();
            PageRouter.getsInstance().build("/activity/contactGroupManagementActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation(getActivity());
        });


        // The popup is created after the listeners are set, but the listeners only dereference
        // popupMenu when tapped, so they reach this instance. It opens below its anchor and is
        // shifted 10 dp to the left.
        popupMenu = QMUIPopups.popup(pageControl.getContext()).preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        popupMenu.offsetX(DensityUtil.dp2px(ApplicationHolder.requireApplication(), -10));
        popupMenu.view(view);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful return from the scan screen, and hands the scanned text on
        // with the flag set to true.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String qrcodeUrl = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            PageNavigator.getInstance().handleQrCodeWithFlag(pageControl.getContext(), qrcodeUrl, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so that it pairs with the conditional registration in onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because it changes the status bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult apiResult) {
        // Only acts when the code is 4097 and the data map's android entry equals this fragment's
        // route. A missing key becomes the string "null" and does not match.
        if (4097 == apiResult.code) {
            Map<String, Object> tabConfig = apiResult.data;
            if (tabConfig == null) {
                return;
            }
            if (TextUtils.equals(String.valueOf(tabConfig.get("android")), "/fragment/m820contact")) {
                // Any nonzero bartxtcolor gives true. For example, "1" yields true, while a
                // missing or unparsable value falls back to 0 and gives false.
                boolean isAppearWhite = NumberUtil.parseInt(apiResult.data.get("bartxtcolor"), 0) != 0;
                pageControl.setStatusBarMode(isAppearWhite);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.pageChanged = true;

        // Guarded because EventBus throws if the same subscriber registers twice, which could
        // happen when the view is recreated for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();

        showPopupMenu();
    }

    /**
     * 打开搜索页面
     */
    public void openSearch() {
        // fromSearchPage is true only when this fragment sits inside CommonSearchActivity. TAG is
        // passed as -1.
        PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity).withInt("TAG", -1).navigation();
    }
}
