/*
 * Shows one portal tab as a vertical list of cards, building each card view from a CardDetailBean
 * (banner, application grid, web or mini H5 page, or a plain card) and tagging the view with that
 * bean so later refreshes can find it again. The fragment is the view side of a presenter taken
 * from a pool in onActivityCreated. The presenter drives the fragment through showCards,
 * updateCards, showCardDetails and the status callbacks, while pull-to-refresh, title taps, the
 * edit button and card clicks call back into the presenter or open entrances. Grid cards keep
 * their selected page in a map keyed by card rowguid, so rebuilt views return to the same page.
 * The fragment registers on the default EventBus in onActivityCreated and unregisters in
 * onDestroyView.
 */
package app.chat;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.mvp.contract.CardDetailView;
import app.navigation.PageNavigator;
import app.result.ApiResult;
import app.base.ApplicationHolder;
import app.service.ServiceRegistry;
import app.util.cache.JsonCacheUtil;
import app.ui.binding.ModuleFragmentBinding;
import app.page.base.Page;
import app.factory.pool.PoolRegistry;
import com.app.base.common.util.NumberUtil;
import app.media.DensityUtil;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.app.widget.card.gridcard.GridCardView;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.view.cardview.ExpandableWebCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.card.CardView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门户模块页：按当前门户配置展示卡片列表
 */
@Route(path = "/fragment/mainmodule")
public class MainModuleFragment extends BaseMainFragment implements CardDetailView {

    /**
     * Set by setTitle from the page's navigation bar view holder; it stays null until the first
     * setTitle, which is why setEmptyVisible checks it.
     */
    public TextView titleView;

    public ModuleFragmentBinding binding;

    public IMainModule.IPresenter presenter;

    /**
     * Created and added as a child fragment in initView; showEmptyState, onCardsEmpty and the
     * title click use it without a null check, so they need initView to have run.
     */
    public MainDrawerFragment portalChangeFragment;

    /**
     * Read from the "tabguid" argument and null when there are no arguments; it goes into the
     * per-user cache keys, the presenter pool call, the drawer cache scope and the edit-card
     * screen.
     */
    public String tabGuid;

    /**
     * Built lazily on the first onPortalLoadFailed and null before that, so showRefresh checks it.
     */
    public FrameLayout noDataLayout;

    /**
     * Last selected grid page per card rowguid; it is written by the page listener set in
     * restoreGridPage and outlives the card views, so a rebuilt grid card reopens on the same
     * page.
     */
    public Map<String, Integer> pageIndexByRowguid = new HashMap<>();

    /**
     * 恢复瀑布流的显示结果
     */
    @Override
    public void updateCards(SparseIntArray oldIndexes, List<CardDetailBean> details, boolean recycleView) {
        // oldIndexes maps each new position to the child index the card had before; a value
        // outside 0..oldCardViewCount-1 means there is no view to reuse. With recycleView false,
        // every child is detached and each old CardView is re-added at its new position. With
        // recycleView true, children stay where they are, only a reusable WebCardView is kept, and
        // every other position is replaced by a freshly built card.
        int oldCardViewCount = binding.llCardContainer.getChildCount();
        View[] oldCardViews = new View[oldCardViewCount];
        //缓存所有卡片View
        for (int i = oldCardViewCount - 1; i >= 0; i--) {
            View childAt = binding.llCardContainer.getChildAt(i);
            if (!recycleView) {
                binding.llCardContainer.removeViewAt(i);
            }
            oldCardViews[i] = childAt; //index与原来的index一致
        }
        //重用，按照新顺序排布
        for (int i = 0; i < details.size(); i++) {
            int oldViewIndex = oldIndexes.get(i);
            CardDetailBean cardBean = details.get(i);
            boolean isInOldListRange = oldViewIndex >= 0 && oldViewIndex < oldCardViewCount;

            if (isInOldListRange) {
                View view = oldCardViews[oldViewIndex];
                if (view instanceof CardView) {
                    if (!recycleView) {
                        binding.llCardContainer.addView(view, i);
                        oldCardViews[oldViewIndex] = null;//置空，表示已经被使用了
                        applyCardMargins((CardView) view, cardBean, i == 0);
                        continue;
                    }
                    // 只有仍可复用的网页卡片保留原View
                    if (view instanceof WebCardView && ((WebCardView) view).isReusable()) {
                        oldCardViews[oldViewIndex] = null;//置空，表示已经被使用了
                        applyCardMargins((CardView) view, cardBean, i == 0);
                        continue;
                    }
                }
            }

            //重新创建
            if (recycleView && i < binding.llCardContainer.getChildCount()) {
                binding.llCardContainer.removeViewAt(i);
            }
            addCardView(cardBean, i == 0, i);
        }
        Arrays.fill(oldCardViews, null); //释放缓存的引用
    }

    /**
     * Puts half the portal's card space above and below each card, so two neighbouring cards end
     * up a full card space apart. The first card instead takes firstCardTop on top. For example,
     * with cardSpace 20 and firstCardTop 12, the first card gets 12/10, the others get 10/10, and
     * the gap between cards is 20. An odd space such as 15 gives 7+7 after integer division. With
     * no current portal, the vertical margins are 0, and the left and right margins always come
     * from the bean.
     */
    public void applyCardMargins(CardView cardView, CardDetailBean cardDetailBean, boolean isFirstCard) {
        PortalChildrenBean portal = presenter.getCurrentPortal();
        int topMargin = 0;
        int bottomMargin = 0;
        if (portal != null) {
            topMargin = portal.getCardSpace() / 2;
            bottomMargin = portal.getCardSpace() / 2;
            if (isFirstCard) {
                topMargin = portal.getFirstCardTop();
                bottomMargin = portal.getCardSpace() / 2;
            }
        }
        cardView.setCardMargins(cardDetailBean.getMarginLeft(), topMargin,
                cardDetailBean.getMarginRight(), bottomMargin);
    }

    /**
     * Restores the saved page, defaulting to 0, and clamps it to the last page; a saved 3 with
     * pageCount 2 becomes 1. The new listener replaces any earlier one and stores every page the
     * user selects under the captured rowguid.
     */
    public void restoreGridPage(GridCardView gridCardView, CardDetailBean cardDetailBean) {
        final String rowguid = cardDetailBean.getRowguid();
        Integer integer = pageIndexByRowguid.get(rowguid);
        integer = integer == null ? 0 : integer;
        int pageCount = gridCardView.getPageCount();
        integer = integer < pageCount ? integer : (pageCount - 1);
        gridCardView.setCurrentPage(integer);
        gridCardView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pageIndexByRowguid.put(rowguid, position);
            }
        });
    }

    @Override
    public void showCardDetails(List<CardDetailBean> list) {
        //更新已经在列表中的卡片
        int cardViewCount = binding.llCardContainer.getChildCount();
        // Updates grid cards in place only: their app list and tag are swapped for the new bean
        // with the same rowguid. No card is added, removed or reordered, and other card types keep
        // their old bean. The inner loop does not stop at a match, so if the list holds a rowguid
        // twice, the last one wins.
        for (int i = 0; i < cardViewCount; i++) {
            View childAt = binding.llCardContainer.getChildAt(i);
            Object tag = childAt.getTag(R.id.card_view_details);
            if (tag instanceof CardDetailBean) {
                CardDetailBean previousBean = (CardDetailBean) tag;
                for (CardDetailBean newBeans : list) {
                    // 同一个卡片
                    if (TextUtils.equals(previousBean.getRowguid(), newBeans.getRowguid())
                            && childAt instanceof GridCardView) {
                        childAt.setTag(R.id.card_view_details, newBeans);
                        GridCardView gridCardView = (GridCardView) childAt;
                        gridCardView.resetAppBeans(newBeans.getApplicationlist());
                        restoreGridPage(gridCardView, newBeans);
                    }
                }
            }
        }
    }

    @Override
    public void showRefresh() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (portalChangeFragment != null) {
            portalChangeFragment.refreshSelection();
        }

    }

    @Override
    public void onPortalLoadFailed() {
        // The first failure builds an overlay as a sibling of the page content container and puts
        // the status fragment (status 3) inside it. Tapping that fragment shows loading and
        // retries the portal and quick-start requests. Later failures reuse the same overlay. If
        // the container's parent is not a ViewGroup, nothing is built and the block below is
        // skipped.
        if (noDataLayout == null) {
            ViewParent parent = pageControl.getContentContainer().getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                noDataLayout = new FrmFrameLayout(parentView.getContext());
                // statusFt.add finds its container by this id, so the id must be set before the
                // transaction.
                noDataLayout.setId(R.id.fl_tab_no_data_status);
                parentView.addView(noDataLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                MainStatusFragment mainStatusFragment = (MainStatusFragment) PageRouter.getsInstance()
                        .build("/fragment/mainstatus").withInt("status", 3).navigation();
                mainStatusFragment.setClickListener(v -> {
                    showLoading();
                    presenter.getPortal("1", false, null, false);
                    presenter.refreshAppQuickStart();
                });
                FragmentTransaction statusFt = getChildFragmentManager().beginTransaction();
                statusFt.add(R.id.fl_tab_no_data_status, mainStatusFragment);
                statusFt.commit();
            }
        }

        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
            // Hides the normal content so that only the failure overlay shows.
            pageControl.getContentContainer().setVisibility(View.GONE);
            pageControl.getPage().show();
        }

    }

    @Override
    public void showEmptyState() {
        // Builds the same per-tab, per-user key pattern as the title cache in initView, with a
        // "showing_protalguid_" prefix, and lets the drawer select that portal.
        String currentUserId = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
        portalChangeFragment.selectPortal("showing_protalguid_" + tabGuid + currentUserId);
    }

    @Override
    public void showQuickList(List<QuickBean> list) {
        // A null list is ignored; an empty list is still passed on.
        if (list == null) {
            return;
        }
        bindQuickEnterIcons(list);
    }

    @Override
    public void showCards(List<CardDetailBean> list) {
        // Rebuilds every card from scratch; grid pages survive only through pageIndexByRowguid.
        binding.llCardContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            addCardView(list.get(i), i == 0, i);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // Also stops the pull-to-refresh indicator, so ending a load always releases the refresh
        // gesture.
        super.hideLoading();
        finishRefresh();
    }

    @Override
    public void setEmptyVisible(boolean selectAll) {
        // true restores the title click and pull-to-refresh, hides loading and the card container,
        // then shows the status fragment (status 2) in fl_status. false only hides fl_status.
        if (selectAll) {//普通状态
            if (titleView != null) {
                titleView.setClickable(true);
            }

            binding.refreshLayout.setEnableRefresh(true);

            hideLoading();

            setCardStatus(false);

            Fragment mainStatusFragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 2).navigation();
            FragmentTransaction statusFt = getChildFragmentManager().beginTransaction();
            statusFt.add(R.id.fl_status, mainStatusFragment);

            binding.flStatus.setVisibility(View.VISIBLE);

            //加载应用状态
            statusFt.commit();
        } else {//编辑状态
            binding.flStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the refresh animation and turns pull-to-refresh back on; the null check covers a
     * binding without that layout.
     */
    public void finishRefresh() {
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so a second onActivityCreated
        // must skip registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The layout is inflated here, not in onCreateView, and handed to the base page through
        // setLayout. Binding must exist before initView and the presenter touch any view.
        binding = ModuleFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        if (getArguments() != null) {
            tabGuid = getArguments().getString("tabguid");
        }
        // The order matters. tabGuid is read before the presenter is created because the pool
        // receives it. The presenter exists before initView because initView hands it to the
        // drawer and listeners. start runs last so its callbacks find the views ready.
        presenter = createPresenter();
        initView();
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one openEditCard passes to the edit screen; a successful return
        // reloads cards if they changed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    break;
                case 3:
                    //刷新卡片
                    presenter.refreshCardIfChange();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Dropped after super.onDestroyView so nothing in this fragment reaches the page
        // controller once the view is gone.
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult result) {
        super.onReceiveMsg(result);
        // For code 4097, the status bar mode changes only when the event's "android" value names
        // this fragment's route. A non-zero "bartxtcolor" gives true, and a missing or unparsable
        // value parses to 0 and gives false. Codes 16642 and 24577 post a quick-start update to
        // the view's queue, and they are skipped when the view is gone.
        if (4097 == result.code) {
            //状态栏背景色变成深色、浅色
            if (result.data != null && TextUtils.equals(String.valueOf(result.data.get("android")), "/fragment/mainmodule")) {
                pageControl.setStatusBarMode(NumberUtil.parseInt(result.data.get("bartxtcolor"), 0) != 0);
            }
        } else if (16642 == result.code || 24577 == result.code) {
            View view = getView();
            if (view != null) {
                view.post(() -> {
                    presenter.updateAppQuickStart();
                });
            }
        }
    }

    public IMainModule.IPresenter createPresenter() {
        // The pool builds the presenter by name from the page controller, this view and tabGuid,
        // and the result is cast to the module presenter interface.
        return (IMainModule.IPresenter) PoolRegistry.presenterPool.create("MainModulePresenter", pageControl, this, tabGuid);
    }

    @Override
    public void initView() {
        super.initView();

        bindHeadInfo();

        //tab name
        String showprotaltitle = JsonCacheUtil.getCache("showing_protaltitle_" + tabGuid + ServiceRegistry.requireService(ICommonInfoProvider.class)
                .getUserJson().optString("loginid"));
        // An empty or missing cached title for this tab and user falls back to the app name.
        if (TextUtils.isEmpty(showprotaltitle)) {
            setTitle(R.string.app_name);
        } else {
            setTitle(showprotaltitle);
        }

        bindNavBar();

        // Pull-to-refresh reloads quick-start entries and the cards of the portal that is
        // currently selected.
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.refreshAppQuickStart();
            presenter.getCards(presenter.getCurrentProtalGuid());//获取卡片
        });

        binding.qbtnEditCard.setOnClickListener(v -> {
            openEditCard();
        });

        // The portal drawer gets the shared presenter, rotates the title arrow to 180 degrees
        // while it is shown, and is hidden and scoped to this tab right after it is added.
        portalChangeFragment = new MainDrawerFragment();
        portalChangeFragment.setPresenter(presenter);
        portalChangeFragment.setListener((show) -> {
            getNbViewHolder().titleArrow.setRotation(show ? 180F : 0F);
        });

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.rl_protal_change_container, portalChangeFragment);
        ft.commit();
        portalChangeFragment.animateVisibility(false);
        portalChangeFragment.setCacheScope(tabGuid);

        bindDrawerToggle();

        // The card container starts hidden until setCardStatus(true) is called.
        setCardStatus(false);
    }

    @Override
    public void setTitle(int resid) {
        setTitle(getResources().getString(resid));
    }

    @Override
    public void setTitle(String mtitle) {
        // Re-read on every call so that titleView always points at the current page's title text.
        titleView = pageControl.getPage().getViewHolder().titleText;
        setTitleText(titleView, mtitle);
    }

    /**
     * The title text and the arrow share one listener. When the drawer is hidden, the presenter
     * decides how to open it. When it is shown, the tap closes it.
     */
    public void bindNavBar() {
        final Page.PageViews nbViewHolder = getNbViewHolder();

        alignPulldownIcon(nbViewHolder.titleText.getId());
        nbViewHolder.titleArrow.setContentDescription(getString(R.string.module_portal_change));

        //门户切换
        View.OnClickListener protalChange = v -> {
            if (!portalChangeFragment.isShowing()) {
                presenter.clickPortalChange(portalChangeFragment);
            } else {
                portalChangeFragment.animateVisibility(false);
            }
        };

        nbViewHolder.titleText.setOnClickListener(protalChange);
        nbViewHolder.titleArrow.setOnClickListener(protalChange);
    }

    @Override
    public void onCardsEmpty() {
        // Closes the drawer first, then shows the confirmation dialog; confirming asks the
        // presenter to obtain a portal with true.
        portalChangeFragment.animateVisibility(false);
        DialogUtil.showConfirmDialog(getActivity(), getString(R.string.prompt), ApplicationHolder.requireApplication().getString(R.string.module_portal_deleted), false, (dialog, which) -> {
            presenter.obtainPortal(true);
        });
    }

    @Override
    public void setCardStatus(boolean enable) {
        binding.llContainer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * The view type comes from the bean in a fixed order. A banner needs both the banner flag and
     * a non-empty banner list, otherwise later checks apply: application grid, then any of the
     * four web kinds, then a plain CardView. After that the header, fonts, height, margins,
     * radius, background, click handlers and templates are set. The bean tag is set last.
     */
    public void addCardView(CardDetailBean cardDetailBean, boolean isFirstCard, int atIndex) {
        List<BannerBean> bannerlist = cardDetailBean.getBannerlist();
        List<ApplicationBean> applicationlist = cardDetailBean.getApplicationlist();

        CardView cardView;
        if (cardDetailBean.isBannerCard() && bannerlist != null && bannerlist.size() > 0) {
            BannerCardView bannerCard = createBannerCard(bannerlist);

            int bannerduring = cardDetailBean.getBannerduring();
            BaseBanner imageBanner = bannerCard.getImageBanner();
            // A positive duration sets both the first delay and the repeat period; 0 or less keeps
            // the banner's defaults.
            if (bannerduring > 0) {
                imageBanner.setDelay(bannerduring);
                imageBanner.setPeriod(bannerduring);
            }
            imageBanner.startScroll();

            bannerCard.getHeaderViewHolder().setVisibility(View.GONE);
            cardView = bannerCard;
        } else if (cardDetailBean.isApplicationCard()) {
            cardView = createAppGridCard(applicationlist);
        } else if (cardDetailBean.isNormalWebCard()
                || cardDetailBean.isFoldableWebCard()
                || cardDetailBean.isCustomWebCard()
                || cardDetailBean.isMiniH5Card()) {
            cardView = createWebCard(cardDetailBean);
        } else {
            cardView = new CardView(getContext());
        }

        //设置头部样式
        cardView.setHeadLeft1Icon(cardDetailBean.getLefticon());
        cardView.setHeadBtnLeft2Text(cardDetailBean.getLefttitle());

        cardView.setHeadRight1Icon(cardDetailBean.getRighticon());
        cardView.setHeadBtnRight2Text(cardDetailBean.getRighttitle());

        QMUIRoundButton leftBtn = cardView.getHeaderViewHolder().leftTitleBtn;
        // Color.parseColor throws on a malformed string; the catch keeps the default text color. A
        // missing or unparsable size falls back to 12sp, and the right button below follows the
        // same rules.
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getLefttitlecolor())) {
                leftBtn.setTextColor(Color.parseColor(cardDetailBean.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtil.parseInt(cardDetailBean.getLefttitlesize(), 12));

        QMUIRoundButton rightBtn = cardView.getHeaderViewHolder().rightTitleBtn;
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getRighttitlecolor())) {
                rightBtn.setTextColor(Color.parseColor(cardDetailBean.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberUtil.parseInt(cardDetailBean.getRighttitlesize(), 12));

        cardView.setCardContentHeight(cardDetailBean.getDefaultHeightPxValue());

        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inserting at atIndex lets updateCards place a rebuilt card directly at its new position.
        binding.llCardContainer.addView(cardView, atIndex, layoutParams);
        applyCardMargins(cardView, cardDetailBean, isFirstCard);

        cardView.setCardRadius(cardDetailBean.getRadiusPxValue());
        cardView.setCardBackgroundColor(cardDetailBean.getBackgroundColor());


        //点击图标
        cardView.setOnClickRightBtnListener(v -> {
            onCardRightCornerClick(cardDetailBean);
        });

        cardView.setOnClickRightIvListener(v -> {
            onCardRightCornerClick(cardDetailBean);
        });

        //给CardView注册模板
        registerEpth5Templates(cardDetailBean);

        // The saved page is restored only after the grid has bound its data.
        if (cardView instanceof GridCardView) {//应用
            GridCardView gridCardView = (GridCardView) cardView;
            gridCardView.bindData();
            restoreGridPage(gridCardView, cardDetailBean);
        }
        // showCardDetails and onResume find a card's bean through this tag.
        cardView.setTag(R.id.card_view_details, cardDetailBean);
    }

    public BannerCardView createBannerCard(List<BannerBean> list) {
        BannerCardView bannerCardView = new BannerCardView(getContext(), 5, 2);
        bannerCardView.setData(list);
        bannerCardView.getImageBanner().setInfiniteLoopEnable(false);
        bannerCardView.getImageBanner().setIndicatorSelectColor(Color.WHITE);
        if (getContext() != null) {
            // Unselected indicators get the grey color only when a context is available; the
            // selected color is always white, and looping is turned off.
            bannerCardView.getImageBanner().setIndicatorUnselectColor(ContextCompat.getColor(getContext(), R.color.grey_dde1e7));
        }
        bannerCardView.setOnBannerItemClick(new BannerCardView.BannerItemClickListener() {
            @Override
            public void onItemClick(BannerBean bean) {
                onBannerClick(bean);
            }
        });
        return bannerCardView;
    }

    public WebCardView createWebCard(CardDetailBean cardDetailBean) {
        // heightToDown is the default height minus the card header, and the header value is
        // converted from dp to px. For example, 600px minus a 44dp header at density 3 (132px)
        // gives 468px. Normal and foldable cards load with the reduced height, and the foldable
        // view also receives the full default and max heights. Custom and mini H5 cards hide the
        // header and keep the full height.
        int defaultHeightPxValue = cardDetailBean.getDefaultHeightPxValue();
        int maxHeightPxValue = cardDetailBean.getMaxHeightPxValue();

        //扣除卡片头部高度后的内容高度
        int downLayoutHeight = CardView.getHeaderHeight();
        int heightToDown = defaultHeightPxValue - DensityUtil.dp2px(pageControl.getContext(), downLayoutHeight);

        WebCardView webCardView;
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = cardDetailBean.getContenturl();
        if (cardDetailBean.isFoldableWebCard()) {
            webCardView = new ExpandableWebCardView(getContext(), defaultHeightPxValue, maxHeightPxValue);
            defaultHeightPxValue = heightToDown;
        } else if (cardDetailBean.isCustomWebCard()) {
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setVisibility(View.GONE);
        } else if (cardDetailBean.isMiniH5Card()) {
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setVisibility(View.GONE);
            // A mini H5 card loads its minih5 address instead of the content URL, with pageStyle
            // -1, through loadMiniH5Page.
            ejsBean.pageUrl = cardDetailBean.getMinih5();
            ejsBean.pageStyle = -1;
        } else {
            webCardView = new WebCardView(getContext());
            defaultHeightPxValue = heightToDown;
        }

        if (cardDetailBean.isMiniH5Card()) {//小二楼
            webCardView.loadMiniH5Page(getChildFragmentManager(), ejsBean, defaultHeightPxValue);
        } else {//普通
            webCardView.loadPage(getChildFragmentManager(), ejsBean, defaultHeightPxValue);
        }

        webCardView.setTag(R.id.card_view_big_card_title_txt, cardDetailBean.getCardname());
        return webCardView;
    }

    public AbsGridCardView createAppGridCard(List<ApplicationBean> list) {
        GridCardView appGridCard = new GridCardView(getContext());
        appGridCard.setAppBeans(list);
        // Apps are laid out in 4 columns, with the line count capped at 2.
        appGridCard.setSpanCount(4);
        appGridCard.setMaxLineCount(2);
        appGridCard.setOnClickGridItem(this::onAppClick);
        return appGridCard;
    }

    public void openEditCard() {
        // Request code 3 must match the case handled in onActivityResult.
        EditCardActivity.startEditCard(this, presenter.getCurrentProtalGuid(), tabGuid, 3);
    }

    public void onAppClick(ApplicationBean appBean) {
        Context context = getContext();
        // getContext is null once the fragment is detached; the click is then ignored.
        if (context != null) {
            PageNavigator.getInstance().openEntrance(this, context, appBean);
        }
    }

    public void onBannerClick(BannerBean bannerBean) {
        Context context = getContext();
        if (context != null) {
            PageNavigator.getInstance().openEntrance(this, context, bannerBean);
        }
    }

    public void onCardRightCornerClick(CardDetailBean cardDetailBean) {
        Context context = getContext();
        if (context != null) {
            CardDetailBean.RightCornerEntrance rightCornerEntrance = cardDetailBean.getRightCornerEntrance();
            // Templates are registered again before an EPH5 corner entrance opens, so that its
            // placeholders can be replaced.
            if (rightCornerEntrance.hasEPH5Entrance()) {
                registerEpth5Templates(cardDetailBean);
            }
            PageNavigator.getInstance().openEntrance(this, context, rightCornerEntrance);
        }
    }

    /**
     * 通过全局注册模板参数，将平台的参数{{portalguid}}、{{portalcardguid}} 在内层逻辑进行替换
     */
    public void registerEpth5Templates(CardDetailBean cardDetailBean) {
        // Collects app ids from three places: the mini H5 card guid, the right-corner EPH5
        // entrance, and each application's EPH5 entrance. An entry whose URI parse returns null is
        // skipped. One function is registered for every id found, and nothing is registered when
        // no id is found.
        final List<String> appids = new ArrayList<>();

        if (cardDetailBean.isMiniH5Card()) {
            String miniH5Appid = cardDetailBean.getCardguid();
            appids.add(miniH5Appid);
        }

        if (cardDetailBean.getRightCornerEntrance().hasEPH5Entrance()) {
            String eph5Entrance = cardDetailBean.getRightCornerEntrance().getEPH5Entrance();
            Epth5UriBean eph5UriBean = Epth5UriBean.parse(eph5Entrance);
            if (eph5UriBean != null) {
                String appid = eph5UriBean.getAppid();
                appids.add(appid);
            }
        }

        if (cardDetailBean.isApplicationCard()) {
            List<ApplicationBean> applicationlist = cardDetailBean.getApplicationlist();
            if (applicationlist != null) {
                for (ApplicationBean application : applicationlist) {
                    if (application.hasEPH5Entrance()) {
                        Epth5UriBean bean = Epth5UriBean.parse(application.getEPH5Entrance());
                        if (bean != null) {
                            appids.add(bean.getAppid());
                        }
                    }
                }
            }
        }


        if (!appids.isEmpty()) {
            // The placeholders are replaced when the text is used, not when the function is
            // registered. The portal guid therefore comes from the presenter at that moment, and
            // the card guid comes from this bean. For example,
            // "p={{portalguid}}&c={{portalcardguid}}" with portal P1 and rowguid R9 becomes
            // "p=P1&c=R9". Null or empty text is returned unchanged.
            StorageApi.Epth5PlatformParamTemplateFun fun = text -> {//注册
                if (TextUtils.isEmpty(text)) return text;

                if (text.contains("{{portalguid}}")) {
                    String currentProtalGuid = presenter.getCurrentProtalGuid();
                    text = text.replace("{{portalguid}}", currentProtalGuid);
                }
                if (text.contains("{{portalcardguid}}")) {
                    String rowguid = cardDetailBean.getRowguid();
                    text = text.replace("{{portalcardguid}}", rowguid);
                }
                return text;
            };

            for (String appid : appids) {
                StorageApi.registerEpth5PlatformParamTemplateFun(appid, fun);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume, the beans of all application cards are gathered from the view tags and
        // passed to the presenter for a refresh; an empty container passes an empty list.
        int cardCount = binding.llCardContainer.getChildCount();
        List<CardDetailBean> appCards = new ArrayList<>(cardCount);
        for (int i = 0; i < cardCount; i++) {
            View childAt = binding.llCardContainer.getChildAt(i);
            Object tag = childAt.getTag(R.id.card_view_details);
            if (tag instanceof CardDetailBean) {
                CardDetailBean cardDetails = (CardDetailBean) tag;
                if (cardDetails.isApplicationCard()) {
                    appCards.add(cardDetails);
                }
            }
        }

        presenter.refreshApplicationCards(appCards);
    }
}
