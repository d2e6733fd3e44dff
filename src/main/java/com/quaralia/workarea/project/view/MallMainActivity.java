/*
 * Runs the mall's main screen: a pager of tab pages, an optional bottom tab bar, a left drawer
 * holding a user-center fragment, and an optional SSO web page. onCreate inflates the binding and
 * builds the views. It then creates the main presenter from the pool, passes it the tab list and
 * default index from getMainPageList, and starts it, while showPageFragment turns a tab list into
 * pager and tab adapters. EventBus messages arrive in onReceiveMsg: code 65536 clears caches and
 * rebuilds the tabs, code 65537 jumps to a tab, and every other code goes to the presenter. Tab
 * clicks post a code 4097 message that the tab page fragments use to set their status bar mode,
 * and every onResume runs the update check.
 */
package com.quaralia.workarea.project.view;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import floatwindow.applet.AppCore;
import floatwindow.applet.FloatAppletManager;
import floatwindow.applet.ToastUtil;
import app.ejs2.EjsWebFragment;
import app.ui.callback.FullPage;
import app.base.ConfigStore;
import com.app.base.common.util.NumberUtil;
import app.media.DeviceUtil;
import app.base.util.FileSizeUtils;
import app.result.ApiResult;
import app.mvp.contract.DrawerHostView;
import app.factory.pool.PoolRegistry;
import app.ui.listeners.UserCenterFragment;
import app.chat.MainSettingFragment;
import app.navigation.DailyRecordLogger;
import app.navigation.PushMessageRouter;
import app.navigation.VersionUtils;
import app.mall.binding.MallMainBinding;
import app.service.ServiceRegistry;
import com.quaralia.ui.widget.dialog.DialogUtil;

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
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.quaralia.workarea.project.adapter.MallMainTabAdapter;
import com.quaralia.workarea.project.util.MallUpdateApp;
import com.quaralia.workarea.sc.bj.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页。
 */
@Route(path = "/activity/mainActivity/new")
public class MallMainActivity extends FrmBaseActivity  implements DrawerHostView {
    /**
     * Created in onCreate from the presenter pool; getMainPageList, onResume and onReceiveMsg all
     * call it, so they rely on onCreate having created it first.
     */
    public IMain.IPresenter mainPresenter;
    /**
     * getMainPageList overwrites this with the first tab flagged ismaindefault == 1; if no tab has
     * the flag, the previous value is kept.
     */
    public int defaultIndex = 0;// 显示默认的为第几个
    /**
     * Only read back through getIsShow; nothing in this class changes it.
     */
    public boolean isShow = true;
    /**
     * Fraction of the screen width given to the left drawer. On a 1080 px wide screen, initView
     * sets 1080 × 0.7142857… = 771.43, which the int cast makes 771 px. The same value is passed
     * to the drawer fragment as width_rate.
     */
    public double widthRate = 0.7142857142857143;
    /**
     * Stays null unless showPageFragment gets more than one page, which is why onPageSelected and
     * setTips check it first.
     */
    public MainTabAdapter tabAdapter;
    /**
     * Resolved when the activity object is constructed, so it is already available at the start of
     * onCreate.
     */
    public final ICommonInfoProvider mCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    /**
     * Created on the first initPagerAdapter call and reused for later tab lists; onDestroy
     * releases it and sets it to null.
     */
    public MainPagerAdapter pagerAdapter;
    public MallMainBinding binding;
    /**
     * Created at the end of onCreate; each onResume calls checkUpdate on it through ForceUpdate.
     */
    public MallUpdateApp updateApp;

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getPage().hide();

        // EventBus throws if the same subscriber registers twice, so the registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = MallMainBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Drops the window background drawable so that only the inflated layout draws the screen.
        getWindow().setBackgroundDrawable(null);
        initView();

        // onDestroy resets this task id to 0.
        mCommonInfoProvider.setMainTaskId(getTaskId());
        mainPresenter = (IMain.IPresenter) PoolRegistry.presenterPool.create("MainPresenter", this, pageControl,
                this);
        // getMainPageList reads from mainPresenter and updates defaultIndex, so it must run after
        // the presenter exists. Java evaluates arguments left to right, so defaultIndex is read
        // only after getMainPageList has updated it.
        mainPresenter.setPageList(getMainPageList(), defaultIndex);
        mainPresenter.start();
        oauthMobileTokenAuthoirzed();

        PushMessageRouter.openPushMessage(this);
        DailyRecordLogger.logDailyRecord("0");

        updateApp = new MallUpdateApp(pageControl);
        updateApp.setShowProgressDialog(true);
    }

    /**
     * Called on every onResume, so the update check repeats each time the activity returns to the
     * foreground.
     */
    private void ForceUpdate(){
        updateApp.checkUpdate();
    }

    /**
     * Wires page changes to tab selection, sizes the drawer from widthRate, and locks the drawer
     * closed before adding its fragment.
     */
    public void initView() {
        pageControl.getPage().hide();
        binding.viewPager.setCanSlide(false);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // With a single page no tab adapter is created, so page changes must tolerate a
                // null tabAdapter.
                if (tabAdapter != null) {
                    tabAdapter.setSelection(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        int screenWidth = DeviceUtil.getScreenWidth(this);
        ViewGroup.LayoutParams params = binding.leftDrawerContainer.getLayoutParams();
        // Layout params can be null when the view has none yet; the MATCH_PARENT fallback still
        // lets the width be set below.
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = (int) (screenWidth * widthRate);
        binding.leftDrawerContainer.setLayoutParams(params);
        binding.drawer.setScrimColor(ContextCompat.getColor(this, R.color.white_drawer_bg));
        // Locked closed, the drawer cannot be opened by a swipe gesture; openDrawer can still open
        // it from code.
        binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initDrawerFragment(widthRate);
    }

    public void oauthMobileTokenAuthoirzed() {
        // The SSO page loads only when the mobile authorize mode is the literal "token" and a
        // mobile authorize URL exists; that URL is used as the page URL.
        if (TextUtils.equals("token", mCommonInfoProvider.getMobileAuthorizeMode())
                && !TextUtils.isEmpty(mCommonInfoProvider.getMobileAuthorizeUrl())) {
            EJSBean ejsBean = new EJSBean();
            ejsBean.pageUrl = mCommonInfoProvider.getMobileAuthorizeUrl();

            // Called once from onCreate; nothing in this class removes the added web fragment
            // afterwards.
            EjsWebFragment ejsWebFragment = EjsWebFragment.newInstance(ejsBean);
            FragmentTransaction m = getSupportFragmentManager().beginTransaction();
            m.add(R.id.fl_sso, ejsWebFragment);
            m.commit();
        }
    }

    /**
     * Passes results on only to top-level fragments of this activity's fragment manager that
     * implement FullPage. This loop does not visit their child fragments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果转发给需要的fragment
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FullPage) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * The presenter's hot start and push routing run only for a logged-in user, while the update
     * check runs either way. On first launch, onCreate has already routed push messages without
     * checking login.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCommonInfoProvider.isLogin()) {
            mainPresenter.appHotStart();
            PushMessageRouter.openPushMessage(getContext());
        }
        // 检查更新
        ForceUpdate();
    }

    /**
     * On every start, the floating applet beans are reloaded before the show check runs, and any
     * stored external-protocol intention is consumed.
     */
    @Override
    public void onStart() {
        super.onStart();
        FloatAppletManager.loadBeans();
        FloatAppletManager.showIfNeeded();
        openEpth5Intention();
    }

    /**
     * Releases state in a fixed order: the main task id is reset, the big card animations are
     * stopped, and the presenter, pager adapter, pageControl and updater are torn down. The
     * EventBus subscription is removed last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCommonInfoProvider.setMainTaskId(0);
        if (binding.bigCardContainer != null) {
            binding.bigCardContainer.cancelAnimations();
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
        if (updateApp != null) {
            updateApp.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back is handled in priority order: an open drawer closes first, then a showing big card is
     * hidden. Only when neither applies does the home intent move the app to the background, so
     * the activity is not finished.
     */
    @Override
    public void onBackPressed() {
        if (isOpen()) {
            closeDrawer();
        } else if (binding.bigCardContainer != null && binding.bigCardContainer.getShowing()) {
            binding.bigCardContainer.hideCard();
        } else {
            // 不直接退出应用，要把应用切换到后台
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    /**
     * Works even though initView locks the drawer closed, because that lock only blocks user
     * gestures.
     */
    @Override
    public void openDrawer() {
        binding.leftDrawerContainer.setVisibility(View.VISIBLE);
        binding.drawer.openDrawer(Gravity.START);
    }

    @Override
    public void closeDrawer() {
        binding.drawer.closeDrawer(Gravity.START);
    }

    @Override
    public boolean isOpen() {
        return binding.drawer.isDrawerOpen(Gravity.START);
    }

    public EpointViewPager getPagerContainer() {
        return binding.viewPager;
    }

    /**
     * The offscreen limit of size − 1 keeps every page alive once created; for example, 4 tabs
     * give a limit of 3. The bottom bar appears only with two or more pages. A null or empty list
     * instead adds the "/fragment/mainstatus" fragment with status 1 into fl_status and makes that
     * container visible.
     */
    @Override
    public void showPageFragment(List<TabsBean> pageList, int defaultPosition) {
        if (pageList != null && pageList.size() > 0) {
            binding.viewPager.setOffscreenPageLimit(pageList.size()-1);
            initPagerAdapter(pageList, defaultPosition);
            if (pageList.size() > 1) {
                initTabAdapter(pageList, defaultPosition);
            }
        } else {
            // 如果获取的pagelist没有值，则加入默认的无数据的界面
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

    /**
     * An out-of-range index falls back to 0: with 4 pages, an index of 5 or −1 shows page 0. The
     * caller must pass a non-null list. setCurrentItem with false switches pages without a scroll
     * animation.
     */
    public void initPagerAdapter(List<TabsBean> pageList, int currentItem) {
        if (currentItem < 0 || currentItem > pageList.size() - 1) {
            currentItem = 0;
        }
        //如果已经存在，则不重新初始化。直接修改数据来源，重新渲染
        if (pagerAdapter == null) {
            pagerAdapter = (MainPagerAdapter) PoolRegistry.adapterPool.create("MainPagerAdapter", getSupportFragmentManager(), pageList);
            binding.viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.updateFragment(pageList);
        }
        binding.viewPager.setCurrentItem(currentItem, false);
    }

    /**
     * A new tab adapter is built on each call. Tabs 2 and 3 need a login: a logged-out tap on
     * either opens the login page and leaves the current page unchanged. Any allowed tap posts
     * code 4097 with the tab's bartxtcolor, android route and minih5 before switching, so the page
     * fragments can match their route and set the status bar.
     */
    public void initTabAdapter(List<TabsBean> tablist, int selectTab) {
        binding.bottomBar.setVisibility(View.VISIBLE);
        tabAdapter = new MallMainTabAdapter(getContext());
        tabAdapter.initColor(tablist);
        tabAdapter.addBottomTab(binding.bottomBar, tablist, (pageIndex) -> {
            // Worked cases: index 0 passes whatever the login state; index 2 passes only when
            // logged in.
            if ((2 != pageIndex && 3 != pageIndex) || mCommonInfoProvider.isLogin()) {
                TabsBean tabsBean = tablist.get(pageIndex);
                // 切换tab，反向应用navbar的样式
                ApiResult apiResult = new ApiResult(4097);
                Map<String, Object> data = new HashMap<>();
                data.put("bartxtcolor", tabsBean.bartxtcolor);
                data.put("android", tabsBean.android);
                data.put("minih5", tabsBean.minih5);
                apiResult.data = data;
                EventBus.getDefault().post(apiResult);
                // Changing the page fires onPageSelected, which in turn updates tabAdapter's
                // selection.
                binding.viewPager.setCurrentItem(pageIndex,false);
            } else {
                // 未登录时打开登录页，不切换页面
                PageRouter.getsInstance()
                        .build("/activity/mallLogin")
                        .navigation();
            }
            // 切换 我的页面 的图标
            if(pageIndex == 2 && mCommonInfoProvider.isLogin()) {
                binding.midTab.setImageResource(R.mipmap.mall_mine_clicked_tab);
            } else {
                binding.midTab.setImageResource(R.mipmap.mall_mine_unclicked_tab);
            }
        });
        // Marks the initial tab; on this path the pager has already been set to the same index by
        // initPagerAdapter.
        tabAdapter.setSelection(selectTab);
    }

    /**
     * The fragment from "/fragment/usercenter" is added only if it is a UserCenterFragment or a
     * MainSettingFragment. The close listener is registered either way, and does nothing when no
     * fragment was added.
     */
    public void initDrawerFragment(double widthRate) {
        Object obj = PageRouter.getsInstance()
                .build("/fragment/usercenter")
                .withDouble("width_rate", widthRate)
                .withBoolean("show_logout", true)
                .withBoolean("is_drawer", true)
                .navigation();
        Fragment mineFragment = null;
        if (obj instanceof UserCenterFragment || obj instanceof MainSettingFragment) {
            mineFragment = (Fragment) obj;
            FragmentTransaction m = getSupportFragmentManager().beginTransaction();
            m.add(R.id.fl_left_drawer_container, mineFragment);
            m.commit();
        }
        // The anonymous listener can only capture an effectively final variable, and mineFragment
        // is reassigned above, so a final copy is taken.
        final Fragment mineFragment2 = mineFragment;
        binding.drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
                // 抽屉关闭时收起展开的部门列表
                if (mineFragment2 instanceof MainSettingFragment) {
                    MainSettingFragment mainSettingFragment = (MainSettingFragment) mineFragment2;
                    // getBinding is checked for null because the fragment may not have built its
                    // view when the drawer closes. The list is toggled only if it is visible, so a
                    // collapsed list stays collapsed.
                    if (mainSettingFragment.getBinding() != null && mainSettingFragment.getBinding().flOuList.getVisibility() == View.VISIBLE) {
                        mainSettingFragment.toggleOuList();
                    }
                } else if (mineFragment2 instanceof UserCenterFragment) {
                    UserCenterFragment userCenterFragment = (UserCenterFragment) mineFragment2;
                    if (userCenterFragment.getBinding() != null && userCenterFragment.getBinding().flOuList.getVisibility() == View.VISIBLE) {
                        userCenterFragment.toggleOuList();
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread. The code 4097 messages posted by initTabAdapter also reach this
     * method and fall through to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult apiResult) {
        int code = apiResult.code;
        if (65536 == code) {
            // 清除本地缓存
            FileSizeUtils.delete(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");
            AppCore.clearAll();
            // 重新加载页签
            LinearLayout ll_tab = (LinearLayout) binding.getRoot().findViewById(R.id.ll_tab);
            if (ll_tab != null) {
                ll_tab.removeAllViews();
            }
            binding.viewPager.removeAllViews();
            mainPresenter.setPageList(getMainPageList(), defaultIndex);
            mainPresenter.showPageFragment();
        } else {
            if (65537 == code) {
                // A message without data is ignored. With data, tabPosition 2 for a logged-in user
                // also sets the clicked middle icon, matching the tab-click logic.
                Map<String, Object> map = apiResult.data;
                if(map != null) {
                    Object tabPosition = map.get("tabPosition");
                    int position = NumberUtil.parseInt(tabPosition);
                    binding.viewPager.setCurrentItem(position,false);
                    if(position == 2 && mCommonInfoProvider.isLogin()) {
                        binding.midTab.setImageResource(R.mipmap.mall_mine_clicked_tab);
                    } else {
                        binding.midTab.setImageResource(R.mipmap.mall_mine_unclicked_tab);
                    }
                }
            } else {
                mainPresenter.onReceiveMsg(apiResult);
            }
        }
    }

    /**
     * The intent extra "showing_check_paw_key" lets only one prompt show at a time: it is set
     * before the dialog opens and cleared by either button. With isForce, the cancel label stays
     * null. On user center V8, a forced change opens setPasswordActivity with isAllowGoBack false;
     * otherwise the changepwd page gets the isForce flag.
     */
    @Override
    public void goModifyPwd(String reason, boolean isForce) {
        String btnCancel = null;
        if (!isForce) {
            btnCancel = getString(R.string.cancel);
        }
        final Intent intent = getIntent();
        boolean showing = intent.getBooleanExtra("showing_check_paw_key", false);
        if (!showing) {
            intent.putExtra("showing_check_paw_key", true);
            DialogUtil.showConfirmDialog(pageControl.getContext(), getString(R.string.prompt), reason, !isForce, getString(R.string.confirm), btnCancel,
                    (dialog, which) -> {
                        intent.putExtra("showing_check_paw_key", false);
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

    /**
     * This relies on pagerAdapter existing whenever tabAdapter does, which showPageFragment
     * ensures by building the pager first. A fragment not in the pager list gives indexOf −1, and
     * that value is passed on unchanged.
     */
    @Override
    public void setTips(Fragment fragment, int tip) {
        if (tabAdapter != null) {
            List<Fragment> fragments = pagerAdapter.getFragments();
            int indexOf = fragments.indexOf(fragment);
            tabAdapter.setTips(indexOf, tip);
        }
    }

    public BigCardView getBcv() {
        return binding.bigCardContainer;
    }

    /**
     * The first flagged tab wins: flags [0, 1, 1] give defaultIndex 1. A null list, or one with no
     * flag, leaves defaultIndex as it was.
     */
    public List<TabsBean> getMainPageList() {
        List<TabsBean> mainPageList = mainPresenter.getTabsBean();
        // 确定默认页签index
        boolean setDefault = false;
        if (null != mainPageList) {
            for (int i = 0; i < mainPageList.size(); i++) {
                if (mainPageList.get(i).ismaindefault == 1 && !setDefault) {
                    defaultIndex = i;
                    setDefault = true;
                }
            }
        }
        return mainPageList;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public double getWidthRate() {
        return widthRate;
    }

    public MainTabAdapter getTabAdapter() {
        return tabAdapter;
    }

    public IMain.IPresenter getMainPresenter() {
        return mainPresenter;
    }

    /**
     * 外部协议
     *
     * @return 是否打开了外部协议
     */
    public boolean openEpth5Intention() {
        Epth5UriBean bean = Epth5UriBean.parse("h5://"+ConfigStore.INSTANCE.getString("epth5_intention"));
        boolean canDo=false;
        if (bean != null) {
            canDo=true;
            ToastUtil.openPage(this, bean, true);
        }
        // The stored value is cleared whether or not parsing succeeded, so each stored intention
        // is handled at most once, on the next onStart.
        ConfigStore.INSTANCE.putString("epth5_intention", "");
        return canDo;
    }
}
