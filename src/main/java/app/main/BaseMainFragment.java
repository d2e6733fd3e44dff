/*
 * Base fragment for a main page whose top tab bar and ViewPager stay in step. onViewCreated hides
 * the page control's page and asks the subclass for tabs through loadTabs. It builds a
 * PickerOptions config from the tab names, gives that config to the tab bar, then creates the
 * pager adapter and wires listeners both ways. Tab taps move the pager, and pager selections move
 * the tab bar only once a scroll state change has been seen. Last, the title bar is grown by the
 * status bar height.
 */
package app.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.binding.MainTabFragmentBinding;
import app.factory.pool.PoolRegistry;
import app.popup.model.OnIndexChangeListener;
import app.popup.model.PickerOptions;
import app.popup.model.ViewBounds;
import app.base.ApplicationHolder;
import app.media.DeviceOs;
import app.media.DeviceUtil;
import com.app.base.common.util.NumberUtil;
import app.page.BaseFragment;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * 主页标签页 Fragment 基类：顶部标签栏与 ViewPager 联动，并适配状态栏高度。
 */
public abstract class BaseMainFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; it must exist before onViewCreated runs initTabs and
     * adjustStatusBarPadding.
     */
    public MainTabFragmentBinding binding;
    public MainPagerAdapter pagerAdapter;
    /**
     * 0 selects gravity 90 in buildTabConfig and any other value selects 100, so it must be set
     * before onViewCreated builds the config.
     */
    public int tabMode = 0;

    public List<TabsBean> tabsList;
    public PickerOptions tabConfig;

    public MainTabFragmentBinding getBinding() {
        return binding;
    }

    public List<Fragment> getFragments() {
        return pagerAdapter.getFragments();
    }

    public void setupViewPager(List<TabsBean> tabsList, int currentTab) {
        // Out-of-range indexes fall back to the first page. With 3 tabs, 5 or -1 becomes 0, and
        // with an empty list size-1 is -1, so every index becomes 0.
        currentTab = (currentTab >= 0 && currentTab <= tabsList.size() - 1) ? currentTab : 0;

        // The adapter comes from the shared pool by name and uses this fragment's child manager,
        // so the pages belong to this fragment.
        pagerAdapter = (MainPagerAdapter) PoolRegistry.adapterPool.create("MainPagerAdapter", getChildFragmentManager(),
                tabsList);
        binding.vpFragment.setAdapter(pagerAdapter);
        binding.vpFragment.setCurrentItem(currentTab, false);
    }

    public abstract List<TabsBean> loadTabs();

    /**
     * Set by the first scroll state change and never reset in this class, so it stays true
     * afterwards.
     */
    public boolean pageChanged;

    public void initTabs() {
        // tabsList has to be filled before buildTabConfig, which maps it to tab titles.
        tabsList = loadTabs();
        // 初始化配置
        tabConfig = buildTabConfig();
        binding.tabCustom.setTabData(tabConfig);
        // 初始化跳转
        binding.tabCustom.setCurrentTab(tabConfig.getTitleColor());

        bindTabListeners();
    }

    public void bindTabListeners() {
        // Keeps every page except the current one alive; with 4 tabs the limit is 3.
        binding.vpFragment.setOffscreenPageLimit(tabConfig.getItems().size() - 1);
        // The same getTitleColor value picks the starting pager page, so the tab bar and pager
        // begin on the same index.
        setupViewPager(tabsList, tabConfig.getTitleColor());

        binding.tabCustom.setOnTabSelectListener(new OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int index) {
                // 滑动界面
                binding.vpFragment.setCurrentItem(index, false);
            }
        });

        binding.vpFragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                pageChanged = true;
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // 页面发生过滑动后，由页面切换同步选中的标签
                if (tabConfig.isLoop() && pageChanged) {
                    binding.tabCustom.setCurrentTab(position);
                }
            }
        });

    }

    public PickerOptions buildTabConfig() {
        PickerOptions config = new PickerOptions();

        // 设置数据源
        List<String> tabs = CollectionsKt.map(tabsList, new Function1<TabsBean, String>() {
            @Override
            public String invoke(TabsBean data) {
                return data.name;
            }
        });
        config.setItems(tabs);

        ViewBounds bounds = new ViewBounds();
        bounds.setTop(30);
        config.setBounds(bounds);

        config.setMaxCount(0);
        config.setTextSize(16);
        config.setItemHeight(20);

        if (tabMode == 0) {
            config.setGravity(90);
        } else {
            config.setGravity(100);
        }

        config.setLoop(true);
        config.setTitleColor(0);
        config.setVisibleCount(Color.parseColor("#2e3033"));
        config.setSelectedIndex(Color.parseColor("#8a8f99"));
        return config;
    }

    /**
     * 设置各类消息的未读数，超过99显示为99+
     *
     * @param tips 各标签的未读数
     */
    public void setRedDotCounts(String[] tips) {
        String[] counts = new String[tips.length];
        // counts keeps the length and order of tips, one entry per tab.
        for (int i = 0; i < tips.length; i++) {
            // For example "120" becomes "99+", while "99" and "5" are passed through as given.
            if (NumberUtil.parseInt(tips[i]) > 99) {
                counts[i] = "99+";
            } else {
                counts[i] = tips[i];
            }
        }
        binding.tabCustom.setIsShowRedCricle(counts);
    }

    public PickerOptions getTabConfig() {
        return tabConfig;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The fragment returns the view from super, and the binding root is handed over through
        // setLayout.
        binding = MainTabFragmentBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pageControl is dereferenced here and is only cleared in onDestroy, so it must be set by
        // this point.
        pageControl.getPage().hide();
        initTabs();
        adjustStatusBarPadding();
    }

    /**
     * 当手机版本大于等于21或为特定系统时，将状态栏高度加到标题栏的高度和paddingTop上。
     */
    public void adjustStatusBarPadding() {
        // On API 21 and above the condition is true whatever the ROM checks return.
        if (Build.VERSION.SDK_INT >= 21 || DeviceOs.isWindowDarkModeRom() || DeviceOs.isActivityDarkModeRom()) {
            int statusBarHeight = DeviceUtil.getStatusBarHeight(ApplicationHolder.requireApplication());
            // 动态设置高度
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.llTitle.getLayoutParams();
            // The height is rebuilt from the dimension on each call, but the padding below is
            // added to its current value, so every call adds the status bar height to the padding
            // again.
            lp.height = getResources().getDimensionPixelSize(R.dimen.frm_nb_bg_height) + statusBarHeight;
            binding.llTitle.setLayoutParams(lp);
            // 动态设置paddingTop
            binding.llTitle.setPadding(binding.llTitle.getPaddingLeft(),
                    binding.llTitle.getPaddingTop() + statusBarHeight, binding.llTitle.getPaddingRight(),
                    binding.llTitle.getPaddingBottom());
        }
    }
}
