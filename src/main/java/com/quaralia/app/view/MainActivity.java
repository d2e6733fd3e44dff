/*
 * Hosts the main screen: a non-swiping ViewPager of tab pages with an optional bottom tab bar, a
 * locked left drawer holding the user-centre fragment, a web fragment area and a big-card overlay.
 * onCreate builds the views and drawer, then creates the presenter and gives it the tab list and
 * the default index worked out by getMainPageList. showPageFragment, the view callback, builds the
 * pager and tabs from a list. ApiResult events on the event bus reload the tabs or jump to a tab,
 * and all other codes go to the presenter. onDestroy releases the presenter, pager adapter and
 * page control.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.base.ConfigStore;
import app.chat.MainSettingFragment;
import app.ejs2.EjsWebFragment;
import app.factory.pool.PoolRegistry;
import app.base.util.FileSizeUtils;
import app.media.DeviceUtil;
import app.mvp.contract.DrawerHostView;
import app.navigation.DailyRecordLogger;
import app.navigation.PushMessageRouter;
import app.navigation.VersionUtils;
import app.result.ApiResult;
import app.service.ServiceRegistry;
import app.ui.binding.MainActivityBinding;
import app.ui.callback.FullPage;
import app.ui.listeners.UserCenterFragment;
import com.app.base.common.util.NumberUtil;
import com.quaralia.ui.widget.dialog.DialogUtil;
import floatwindow.applet.AppCore;
import floatwindow.applet.FloatAppletManager;
import floatwindow.applet.ToastUtil;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：底部页签 + 页面容器，左侧抽屉为个人中心，大卡片浮层
 */
@Route(path = "/activity/mainActivity")
public class MainActivity extends FrmBaseActivity implements DrawerHostView {
    /**
     * Created in onCreate only after initView, so it is still null while initView runs.
     */
    public IMain.IPresenter mainPresenter;
    /**
     * getMainPageList() 中取第一个 ismaindefault == 1 的页签
     */
    public int defaultIndex = 0;
    /**
     * 左侧抽屉占屏幕宽度的比例
     */
    public double widthRate = 0.7142857142857143;
    public MainTabAdapter tabAdapter;
    public MainPagerAdapter pagerAdapter;
    public MainActivityBinding binding;
    /**
     * Resolved when the activity object is constructed, before onCreate runs.
     */
    public final ICommonInfoProvider mCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getPage().hide();
        // The check avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = MainActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // With the window background removed, the inflated layout has to paint the whole screen.
        getWindow().setBackgroundDrawable(null);
        initView();

        // 记录主页所在任务，销毁时置 0
        mCommonInfoProvider.setMainTaskId(getTaskId());
        mainPresenter = (IMain.IPresenter) PoolRegistry.presenterPool.create("MainPresenter", this, pageControl, this);
        // Java evaluates arguments left to right, so getMainPageList runs and updates defaultIndex
        // before defaultIndex is read for the second argument.
        mainPresenter.setPageList(getMainPageList(), defaultIndex);
        mainPresenter.start();
        oauthMobileTokenAuthoirzed();

        // Handles a pending push message at launch; onResume repeats this on later returns while
        // logged in.
        PushMessageRouter.openPushMessage(this);
        DailyRecordLogger.logDailyRecord("0");
    }

    /**
     * 单例任务下再次进入主页（如“回到首页”）时使用新的 intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This also resets the dialog guard flag that goModifyPwd keeps in the intent extras.
        setIntent(intent);
    }

    public void initView() {
        // Swiping is off, so pages change only through tab clicks, the tabPosition event and
        // setCurrentItem calls.
        binding.vp.setCanSlide(false);
        binding.vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // tabAdapter stays null when there are fewer than two tabs.
                if (tabAdapter != null) {
                    tabAdapter.setSelection(i);
                }
            }
        });
        int screenWidth = DeviceUtil.getScreenWidth(this);
        ViewGroup.LayoutParams params = binding.flDrawer.getLayoutParams();
        // Falls back to new match-parent params so the width can still be set.
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // E.g. a 1080 px wide screen gives a drawer 771 px wide (1080 × 0.714..., truncated).
        params.width = (int) (screenWidth * widthRate);
        binding.flDrawer.setLayoutParams(params);
        binding.drawerlayoutDrawerMain.setScrimColor(ContextCompat.getColor(this, R.color.white_drawer_bg));
        // 只能通过 openDrawer() 打开抽屉
        binding.drawerlayoutDrawerMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initDrawerFragment(widthRate);
    }

    public void oauthMobileTokenAuthoirzed() {
        // The web page goes into fl_sso only when the mode is exactly "token" and a URL is set;
        // otherwise nothing is added.
        if (TextUtils.equals("token", mCommonInfoProvider.getMobileAuthorizeMode())
                && !TextUtils.isEmpty(mCommonInfoProvider.getMobileAuthorizeUrl())) {
            EJSBean ejsBean = new EJSBean();
            ejsBean.pageUrl = mCommonInfoProvider.getMobileAuthorizeUrl();
            EjsWebFragment ejsWebFragment = EjsWebFragment.newInstance(ejsBean);
            FragmentTransaction m = getSupportFragmentManager().beginTransaction();
            m.add(R.id.fl_sso, ejsWebFragment);
            m.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果转发给需要的fragment
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FullPage) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when logged out; otherwise these run on every return to the foreground, not only
        // the first.
        if (mCommonInfoProvider.isLogin()) {
            mainPresenter.appHotStart();
            mainPresenter.checkUser();
            PushMessageRouter.openPushMessage(getContext());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible: reloads the floating applets, shows them if
        // needed, then consumes any saved epth5 intention.
        FloatAppletManager.loadBeans();
        FloatAppletManager.showIfNeeded();
        openEpth5Intention();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCommonInfoProvider.setMainTaskId(0);
        if (binding.cardViewBigCard != null) {
            binding.cardViewBigCard.cancelAnimations();
        }
        if (mainPresenter != null) {
            mainPresenter.onDestroy();
        }
        if (pagerAdapter != null) {
            pagerAdapter.onDestroy();
            pagerAdapter = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // 先关抽屉，再收起大卡片，最后切到后台（不退出）
        if (isOpen()) {
            closeDrawer();
        } else if (binding.cardViewBigCard != null && binding.cardViewBigCard.getShowing()) {
            binding.cardViewBigCard.hideCard();
        } else {
            // Sends the home intent instead of finishing, so this activity and its task stay
            // alive.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public void openDrawer() {
        // The container is made visible before the drawer opens, and closeDrawer does not hide it
        // again.
        binding.flDrawer.setVisibility(View.VISIBLE);
        binding.drawerlayoutDrawerMain.openDrawer(Gravity.START);
    }

    @Override
    public void closeDrawer() {
        binding.drawerlayoutDrawerMain.closeDrawer(Gravity.START);
    }

    @Override
    public boolean isOpen() {
        return binding.drawerlayoutDrawerMain.isDrawerOpen(Gravity.START);
    }

    @Override
    public void showPageFragment(List<TabsBean> pageList, int defaultPosition) {
        // A null or empty list shows the status fragment instead. One tab shows the pager with no
        // bottom bar, and two or more also build the bar.
        if (pageList != null && pageList.size() > 0) {
            // A limit of size - 1 keeps every page attached, e.g. 4 tabs give a limit of 3.
            binding.vp.setOffscreenPageLimit(pageList.size() - 1);
            initPagerAdapter(pageList, defaultPosition);
            if (pageList.size() > 1) {
                initTabAdapter(pageList, defaultPosition);
            }
        } else {
            // 没有页签时显示无数据页
            Fragment mPageFragment = (Fragment) PageRouter.getsInstance()
                    .build("/fragment/mainstatus")
                    .withInt("status", 1)
                    .navigation();
            FragmentTransaction m = getSupportFragmentManager().beginTransaction();
            m.add(R.id.fl_status, mPageFragment);
            findViewById(R.id.fl_status).setVisibility(View.VISIBLE);
            m.commit();
        }
    }

    public void initPagerAdapter(List<TabsBean> pageList, int currentItem) {
        // Clamps an out-of-range start page to 0, e.g. index 5 with 3 tabs becomes 0.
        if (currentItem < 0 || currentItem > pageList.size() - 1) {
            currentItem = 0;
        }
        // The adapter is created once; later lists, such as the reload after code 65536, replace
        // its fragments rather than setting a new adapter.
        if (pagerAdapter == null) {
            pagerAdapter = (MainPagerAdapter) PoolRegistry.adapterPool.create("MainPagerAdapter", getSupportFragmentManager(), pageList);
            binding.vp.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.updateFragment(pageList);
        }
        // Passing false jumps to the page without the scroll animation.
        binding.vp.setCurrentItem(currentItem, false);
    }

    public void initTabAdapter(List<TabsBean> tablist, int selectTab) {
        binding.llBottom.setVisibility(View.VISIBLE);
        // A new tab adapter is made on every call.
        tabAdapter = (MainTabAdapter) PoolRegistry.adapterPool.create("MainTabAdapter", getContext());
        tabAdapter.initColor(tablist);
        tabAdapter.addBottomTab(binding.llBottom, tablist, (pageIndex) -> {
            // tablist is captured by the lambda, so pageIndex is resolved against the list given
            // when the bar was built.
            TabsBean tabsBean = tablist.get(pageIndex);
            // 切换tab，反向应用navbar的样式
            ApiResult apiResult = new ApiResult(4097);
            Map<String, Object> data = new HashMap<>();
            data.put("bartxtcolor", tabsBean.bartxtcolor);
            data.put("android", tabsBean.android);
            data.put("minih5", tabsBean.minih5);
            apiResult.data = data;
            EventBus.getDefault().post(apiResult);
            binding.vp.setCurrentItem(pageIndex, false);
        });
        tabAdapter.setSelection(selectTab);
    }

    public void initDrawerFragment(double widthRate) {
        // Asks the router for the user-centre fragment with the width rate and drawer flags.
        Object obj = PageRouter.getsInstance()
                .build("/fragment/usercenter")
                .withDouble("width_rate", widthRate)
                .withBoolean("show_logout", true)
                .withBoolean("is_drawer", true)
                .navigation();
        Fragment mineFragment = null;
        // Only these two types are added to the drawer; any other result leaves the drawer empty
        // and makes the close listener do nothing.
        if (obj instanceof UserCenterFragment || obj instanceof MainSettingFragment) {
            mineFragment = (Fragment) obj;
            FragmentTransaction m = getSupportFragmentManager().beginTransaction();
            m.add(R.id.fl_left_drawer_container, mineFragment);
            m.commit();
        }
        // Copied into a final local so the listener can capture it; it may be null.
        final Fragment drawerFragment = mineFragment;
        binding.drawerlayoutDrawerMain.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
                // 抽屉关闭时收起展开的部门列表
                if (drawerFragment instanceof MainSettingFragment) {
                    MainSettingFragment mainSettingFragment = (MainSettingFragment) drawerFragment;
                    // Toggles only while the list is showing, so the toggle always collapses here;
                    // the binding null check covers a fragment whose view is gone.
                    if (mainSettingFragment.getBinding() != null && mainSettingFragment.getBinding().flOuList.getVisibility() == View.VISIBLE) {
                        mainSettingFragment.toggleOuList();
                    }
                } else if (drawerFragment instanceof UserCenterFragment) {
                    UserCenterFragment userCenterFragment = (UserCenterFragment) drawerFragment;
                    if (userCenterFragment.getBinding() != null && userCenterFragment.getBinding().flOuList.getVisibility() == View.VISIBLE) {
                        userCenterFragment.toggleOuList();
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread, which the view changes below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult apiResult) {
        int code = apiResult.code;
        if (65536 == code) {
            // 清除本地缓存后重新加载页签
            FileSizeUtils.delete(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");
            AppCore.clearAll();
            LinearLayout llTab = binding.getRoot().findViewById(R.id.ll_tab);
            if (llTab != null) {
                llTab.removeAllViews();
            }
            binding.vp.removeAllViews();
            // As in onCreate, the index is read after the list has been re-read.
            mainPresenter.setPageList(getMainPageList(), defaultIndex);
            mainPresenter.showPageFragment();
        } else if (65537 == code) {
            Map<String, Object> map = apiResult.data;
            if (map != null) {
                // Switches without animation to the page given by the tabPosition key, parsed with
                // NumberUtil.
                binding.vp.setCurrentItem(NumberUtil.parseInt(map.get("tabPosition")), false);
            }
        } else {
            // Every other code goes to the presenter.
            mainPresenter.onReceiveMsg(apiResult);
        }
    }

    @Override
    public void goModifyPwd(String reason, boolean isForce) {
        // 强制修改时没有取消按钮
        String btnCancel = null;
        // Only the non-forced case gets a cancel label.
        if (!isForce) {
            btnCancel = getString(R.string.cancel);
        }
        final Intent intent = getIntent();
        // 弹框显示期间不再弹第二个
        boolean showing = intent.getBooleanExtra("showing_check_paw_key", false);
        if (!showing) {
            intent.putExtra("showing_check_paw_key", true);
            DialogUtil.showConfirmDialog(pageControl.getContext(), getString(R.string.prompt), reason, !isForce, getString(R.string.confirm), btnCancel,
                    (dialog, which) -> {
                        intent.putExtra("showing_check_paw_key", false);
                        // The v8 user centre opens the set-password screen and adds isAllowGoBack
                        // false when forced; otherwise the change-password screen gets the force
                        // flag directly.
                        if (VersionUtils.isUserCenterV8()) {
                            if (!isForce) {
                                PageRouter.getsInstance().build("/activity/setPasswordActivity")
                                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                                        .navigation(pageControl.getContext());
                            } else {
                                PageRouter.getsInstance().build("/activity/setPasswordActivity")
                                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                                        .withBoolean("isAllowGoBack", false)
                                        .navigation(pageControl.getContext());
                            }
                        } else {
                            PageRouter.getsInstance().build("/activity/changepwd")
                                    .withBoolean("is_force_modify_pwd", isForce).navigation(this);
                        }
                    }, (dialog, which) -> intent.putExtra("showing_check_paw_key", false));
        }
    }

    @Override
    public void setTips(Fragment fragment, int tip) {
        if (tabAdapter != null && pagerAdapter != null) {
            // The fragment's index among the pager's fragments is used as the tab index; indexOf
            // gives -1 when the fragment is not one of them.
            tabAdapter.setTips(pagerAdapter.getFragments().indexOf(fragment), tip);
        }
    }

    public BigCardView getBcv() {
        return binding.cardViewBigCard;
    }

    /**
     * Also sets defaultIndex as a side effect, so callers must read it after this call; e.g. flags
     * [0, 1, 1] give 1.
     */
    public List<TabsBean> getMainPageList() {
        List<TabsBean> mainPageList = mainPresenter.getTabsBean();
        // 确定默认页签index：第一个 ismaindefault == 1 的页签
        if (null != mainPageList) {
            for (int i = 0; i < mainPageList.size(); i++) {
                if (mainPageList.get(i).ismaindefault == 1) {
                    defaultIndex = i;
                    break;
                }
            }
        }
        return mainPageList;
    }

    public IMain.IPresenter getMainPresenter() {
        return mainPresenter;
    }

    /**
     * 外部协议：打开保存的 epth5 意图，并清除
     */
    public boolean openEpth5Intention() {
        Epth5UriBean bean = Epth5UriBean.parse("h5://" + ConfigStore.INSTANCE.getString("epth5_intention"));
        boolean canDo = false;
        if (bean != null) {
            canDo = true;
            ToastUtil.openPage(this, bean, true);
        }
        // Cleared whether or not a page opened, so each stored intention is tried once; the result
        // is true only when a page was opened.
        ConfigStore.INSTANCE.putString("epth5_intention", "");
        return canDo;
    }
}
