/*
 * Shows the group chat screen: a navigation bar with an optional new-group button and a search
 * bar, then two tabs backed by a ViewPager of ChatGroupListFragment pages. onCreate registers with
 * EventBus, inflates the binding, builds the views and only then creates the presenter from the
 * pool. Incoming ApiResult events arrive on the main thread and are sent by code to presenter
 * callbacks. The presenter reports back through the RefreshView methods, which post ApiResult
 * events with codes 8889 and 8888 onto the EventBus.
 */
package com.quaralia.app.view;

import androidx.core.content.ContextCompat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import app.ui.binding.ChatGroupBinding;
import app.factory.pool.PoolRegistry;
import app.mvp.contract.RefreshView;
import app.navigation.LayoutUtils;
import app.navigation.SearchBarStyle;
import app.navigation.UserSession;
import app.util.cache.ViewBackgroundUtil;
import app.chat.ChatGroupListFragment;
import app.result.ApiResult;
import app.base.ApplicationHolder;
import app.media.DensityUtil;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.NavSearchBar;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupPagerAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/chatgroup")
public class ChatGroupActivity extends FrmBaseActivity implements RefreshView {

    /**
     * Holds one fragment per tab title, filled by initTabs in index order and handed to the pager
     * adapter.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Set in initTabs; its length of two fixes the number of fragments and the offscreen page
     * limit.
     */
    public String[] tabTitles;
    /**
     * Stays null until initPresenter runs at the end of onCreate, yet onReceiveMsg dereferences it
     * for every code it handles.
     */
    public IChatGroup.IPresenter presenter;
    public ChatGroupPagerAdapter pagerAdapter;
    public ChatGroupBinding binding;
    public NavSearchBar searchBar;

    /**
     * Acts only when the session reports isIMAuth; otherwise the first right image slot keeps
     * whatever the base page gave it. The icon loads through Glide as a center-cropped bitmap, and
     * a click routes to /func/createGroup with this activity as the target.
     */
    public void showNewGroupButton() {
        if (UserSession.getInstance().isIMAuth()) {
            // Assumes the page's view holder has at least one right image slot; index 0 is the
            // slot reused here.
            NbImageView btn = (NbImageView) (pageControl.getPage().getViewHolder().rightImages[0]);
            com.bumptech.glide.Glide.with(this).asBitmap().apply(RequestOptions.centerCropTransform())
                    .load(R.mipmap.contacts_nav_btn_newgroup).into(btn);
            // Removes any tint on the image view so the bitmap shows in its own colors.
            btn.clearColorFilter();
            btn.setContentDescription(getString(R.string.contact_pop_group_chat));
            btn.setOnClickListener(v -> PageRouter.getsInstance().build("/func/createGroup")
                    .withTarget(this).navigation());

            btn.setVisibility(View.VISIBLE);
        }
    }

    public IChatGroup.IPresenter getPresenter() {
        return presenter;
    }

    public final void initPresenter() {
        // Looks up the presenter by name in the pool, passing the page control and this view, and
        // casts the result to the contract type.
        presenter = (IChatGroup.IPresenter) PoolRegistry.presenterPool.create("ChatGroupPresenter", pageControl, this);
    }

    public void initView() {
        // Runs in a fixed order: clear the title text, hide the divider line, set up the button
        // and the search bar, and build the tabs last.
        ViewBackgroundUtil.clearText(pageControl);
        pageControl.getPage().hideLine();
        showNewGroupButton();

        searchBar = new NavSearchBar(pageControl);
        LinearLayout llSearch = searchBar.rootView.findViewById(R.id.llSearch);
        // Sets a 20dp margin on both the start and the end of the search field container.
        LayoutUtils.setMarginDp(llSearch, 20, Gravity.START);
        LayoutUtils.setMarginDp(llSearch, 20, Gravity.END);
        SearchBarStyle.resetSearchBar(searchBar);
        SearchBarStyle.setSearchBarBackground(searchBar, ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.main_fragment_grey_background), Color.WHITE);
        searchBar.searchInput.setHint(getString(R.string.search_group_hint));
        // A tap does not search in place; it invokes the current session plugin's "provider"
        // openNewPage with method goSearch and type "1", and passes no callback.
        searchBar.setSearchClickListener(v -> {
            Map<String, String> params = new HashMap<String, String>();
            params.put("method", "goSearch");
            params.put("type", "1");
            PluginRouter.getInstance().invoke(getContext(), UserSession.getInstance().getPluginName(), "provider", "openNewPage", params, null);
        });
        initTabs();
    }

    public void initTabs() {
        // Index 0 and index 1 of these titles match the index each ChatGroupListFragment receives
        // below.
        tabTitles = new String[]{getString(R.string.org_group_my), getString(R.string.org_group_joined)};
        // 设置Tab
        QMUITab normalTab = binding.tabSegment.tabBuilder().setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey)).setColor(ContextCompat.getColor(getContext(), R.color.message_tag_type_grey_text), ContextCompat.getColor(getContext(), R.color.login_black_2E3033))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line)).setText(tabTitles[0]).setDynamicChangeIconColor(false).build(getContext());
        // Built exactly like the first tab, with the same drawables and colors; only the text
        // differs.
        QMUITab focusTab = binding.tabSegment.tabBuilder().setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey)).setColor(ContextCompat.getColor(getContext(), R.color.message_tag_type_grey_text), ContextCompat.getColor(getContext(), R.color.login_black_2E3033))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line)).setText(tabTitles[1]).setDynamicChangeIconColor(false).build(getContext());
        normalTab.setIconPosition(3);
        focusTab.setIconPosition(3);
        // Converts 20dp to pixels once and uses it as the left and right padding of the tab
        // segment.
        int dimen = DensityUtil.dp2px(20.0F);
        binding.tabSegment.addTab(normalTab);
        binding.tabSegment.setPadding(dimen, 0, dimen, 0);
        binding.tabSegment.addTab(focusTab);
        // 设置ViewPager
        for (int i = 0; i < tabTitles.length; i++) {
            // newInstance(i) passes the tab index, so page 0 and page 1 line up with tabTitles[0]
            // and tabTitles[1].
            fragments.add(ChatGroupListFragment.newInstance(i));
        }
        // With two titles the limit is 1, so the neighbour page is kept alive and swiping between
        // the tabs does not rebuild either fragment.
        binding.viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        pagerAdapter = (ChatGroupPagerAdapter) PoolRegistry.adapterPool.create("ChatGroupPagerAdapter", getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(0);
        // No indicator is drawn; the selected tab is marked only by its selected drawable and text
        // color.
        binding.tabSegment.setIndicator(null);
        binding.tabSegment.updateParentTabBuilder(builder -> builder.setNormalColor(ContextCompat.getColor(getContext(), R.color.message_tag_type_grey_text)));
        binding.tabSegment.updateParentTabBuilder(builder -> builder.setSelectColor(ContextCompat.getColor(getContext(), R.color.login_black_2E3033)));
        binding.tabSegment.setMode(0);
        binding.tabSegment.updateParentTabBuilder(builder -> builder.setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line)));
        binding.tabSegment.addOnTabSelectedListener(new QMUIBasicTabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Selecting a tab clears that tab's sign count; onTabReselected below does the
                // same on a repeated tap.
                binding.tabSegment.clearSignCountView(index);
                QMUITab viewAtPosition = binding.tabSegment.getTab(index);
                binding.tabSegment.updateParentTabBuilder(builder -> builder.setColor(ContextCompat.getColor(getContext(), R.color.message_tag_type_grey_text), ContextCompat.getColor(getContext(), R.color.login_black_2E3033)));
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
                binding.tabSegment.clearSignCountView(index);
            }

            @Override
            public void onDoubleTap(int index) {
            }
        });
        // Links tab selection and pager paging; it runs last, after both tabs and the adapter
        // exist.
        binding.tabSegment.setupWithViewPager(binding.viewPager, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a repeated onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The binding must exist before initView, because initTabs reads binding.tabSegment and
        // binding.viewPager.
        binding = ChatGroupBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(R.string.contact_my_group);
        initView();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult result) {
        // Codes 8197 and 8198 reach onCreateSuccess only when "info" is a Map; any other value is
        // ignored.
        if (8197 == result.code || 8198 == result.code) {
            if (result.data.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map<String, String>) result.data.get("info"));
            }
        } else if (8194 == result.code || 8195 == result.code) {
            // Codes 8194 and 8195 need an "id" entry. "type" is optional and becomes an empty
            // string when absent, and both go to onDelete.
            String groupId = result.data.get("id").toString();
            String isdismiss = "";
            if (result.data.containsKey("type")) {
                isdismiss = result.data.get("type").toString();
            }

            presenter.onDelete(groupId, isdismiss);
        } else if (8196 == result.code) {
            if (result.data.get("info") instanceof Map) {
                presenter.onUpdate((Map<String, String>) result.data.get("info"));
            }
        } else if (8448 == result.code) {
            // A missing action becomes an empty string, so code 8448 acts only on the exact
            // getAllGroupsDone action.
            String action = result.data.get("action") == null ? "" : result.data.get("action").toString();
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        } else if (3002 == result.code) {
            //更新数据
            presenter.updateData();
        } else if (8449 == result.code) {
            // Codes 3002 and 8449 both lead to updateData, and any code not listed is ignored.
            presenter.updateData();
        }
    }

    @Override
    public void stopRefreshing() {
        // Ignores presenter state and posts code 8889 with an empty params map.
        Map<String, Object> params = new HashMap<String, Object>();
        ApiResult finishEvent = new ApiResult(8889, params);
        EventBus.getDefault().post(finishEvent);
    }

    @Override
    public void showGroupMembers(List<Map<String, String>> memberslist, List<List<Map<String, String>>> childlist) {
        // The member lists are not read; it only posts code 8888 with an empty params map.
        Map<String, Object> params = new HashMap<String, Object>();
        ApiResult finishEvent = new ApiResult(8888, params);
        EventBus.getDefault().post(finishEvent);
    }
}
