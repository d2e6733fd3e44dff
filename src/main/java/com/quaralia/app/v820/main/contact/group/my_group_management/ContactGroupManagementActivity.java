/*
 * Runs the group-management screen. When the user goes back, it either leaves at once or first
 * asks whether to save a changed group order. The string resource contact_showoutcontact picks the
 * layout: "1" builds two tabs in a view pager through a pooled MainPagerAdapter, and any other
 * value puts a single routed fragment in a plain container. Saving hands a one-slot ReplaySubject
 * to the common fragment's saveOrder, subscribes to it, shows a toast on the main thread and then
 * finishes the page. onDestroy disposes the subscription.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management;

import androidx.fragment.app.FragmentTransaction;

import android.content.res.ColorStateList;
import android.graphics.Color;
import app.contact.group.management.GroupOrderMerger;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.binding.WplContactGroupManagementActivityBinding;
import app.factory.pool.PoolRegistry;
import app.contact.group.management.common.ContactMineGroupCommonFragment;
import app.base.ApplicationHolder;
import app.logging.Logger;
import com.app.base.common.util.ToastUtil2;
import com.quaralia.ui.widget.dialog.DialogUtil;
import io.reactivex.subjects.ReplaySubject;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this path so PageRouter can open the screen by string, the same way initTabs
 * builds its fragment.
 */
@Route(path = "/activity/contactGroupManagementActivity")
public class ContactGroupManagementActivity extends FrmBaseActivity {
    /**
     * Filled only by initTabs when external contacts are shown and left empty otherwise, which
     * lets handleBack tell the single-fragment layout apart.
     */
    public List<TabsBean> tabs = new ArrayList<>();
    /**
     * Set only in the single-fragment layout, so handleBack can check that fragment for an unsaved
     * order.
     */
    public Fragment defaultFragment;
    public WplContactGroupManagementActivityBinding binding;
    public MainPagerAdapter pagerAdapter;
    /**
     * Holds the latest save subscription; each confirmed save replaces it.
     */
    public io.reactivex.disposables.Disposable disposable;
    public Boolean showOutContact;

    /**
     * With a size of 1, only the latest result is kept, and a subscriber that attaches after the
     * result was emitted still receives it.
     */
    public final ReplaySubject<Pair<Boolean, String>> firstResult = ReplaySubject.createWithSize(1);
    public final ReplaySubject<Pair<Boolean, String>> secondResult = ReplaySubject.createWithSize(1);

    /**
     * System back goes through handleBack, so a changed order can prompt before leaving.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setLayout and initView, because both use its views.
        binding = WplContactGroupManagementActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter so the pager no longer holds it or its fragments.
        binding.viewPager.setAdapter(null);
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (defaultFragment != null) {
            defaultFragment = null;
        }
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void setupTabs() {
        // Keeps every other tab's page alive: two tabs give a limit of 1, so neither fragment is
        // torn down when the user switches tabs.
        binding.viewPager.setOffscreenPageLimit(tabs.size() - 1);
        setupPagerAdapter(tabs);
        binding.tabTitle.setupWithViewPager(binding.viewPager);
    }

    public void setupPagerAdapter(List<TabsBean> tabs) {
        // The adapter comes from the pool registry by name and is cast; it gets the fragment
        // manager and the tab list to build pages from.
        pagerAdapter = (MainPagerAdapter) PoolRegistry.adapterPool.create("MainPagerAdapter",
                getSupportFragmentManager(), tabs);
        binding.viewPager.setAdapter(pagerAdapter);
        // Passing false jumps to the first tab without a scroll animation.
        binding.viewPager.setCurrentItem(0, false);
    }

    public void initView() {
        pageControl.getPage().reset();
        setTitle(getString(R.string.contact_group_admin));
        binding.tabTitle.setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));
        // The toolbar back image uses the same decision path as system back.
        pageControl.getPage().getViewHolder().leftImage.setOnClickListener(v -> handleBack());

        initTabs();
    }

    /**
     * The second tab's route comes from here, so a subclass can change it; as written it is the
     * same path as the first tab.
     */
    public String getExternalFragmentPath() {
        return "/fragment/contactMineGroupCommonFragment";
    }

    public void initTabs() {
        // Only the exact string "1" turns on the two-tab layout.
        showOutContact = "1".equals(getString(R.string.contact_showoutcontact));
        if (showOutContact) {
            binding.llExternal.setVisibility(View.VISIBLE);
            binding.flNoExternal.setVisibility(View.GONE);
            TabsBean tab = new TabsBean();
            tab.type = "0";
            tab.android = "/fragment/contactMineGroupCommonFragment";
            tab.name = getString(R.string.contact_usual);
            tabs.add(tab);

            tab = new TabsBean();
            tab.type = "0";
            tab.android = getExternalFragmentPath();
            tab.name = getString(R.string.contact_group_external_people);
            tabs.add(tab);
            // Called only after both tabs are added, because setupTabs sizes the offscreen limit
            // from tabs.size().
            setupTabs();
        } else {
            binding.flNoExternal.setVisibility(View.VISIBLE);
            binding.llExternal.setVisibility(View.GONE);
            // Built through the router and stored so that handleBack can later ask it whether the
            // order changed.
            defaultFragment = (Fragment) PageRouter.getsInstance().build("/fragment/contactMineGroupCommonFragment").navigation();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_no_external, defaultFragment);
            fragmentTransaction.commit();

        }
    }

    /**
     * Picks the back action. With the pager, if the first tab is a ContactMineGroupCommonFragment
     * whose isOrderChanged() is true, the first test fails and confirmOrder runs; any other first
     * tab leaves directly. Without the pager, an empty tabs list means the single-fragment layout,
     * and defaultFragment gets the same check.
     */
    public void handleBack() {
        if (pagerAdapter != null) {
            Fragment fragment1st = pagerAdapter.getItem(0);

            List<Fragment> fragments = pagerAdapter.getFragments();

            if ((!(fragment1st instanceof ContactMineGroupCommonFragment) || !((ContactMineGroupCommonFragment) fragment1st).isOrderChanged()) && !hasPendingFragments(fragments)) {
                finishPage();
            } else if (!hasPendingFragments(fragments)) {
                confirmOrder((ContactMineGroupCommonFragment) fragment1st);
            } else {
                submitOrder(fragments);
            }
        } else {
            if (tabs.size() == 0 && defaultFragment != null) {
                if (defaultFragment instanceof ContactMineGroupCommonFragment && ((ContactMineGroupCommonFragment) defaultFragment).isOrderChanged()) {
                    confirmOrder(((ContactMineGroupCommonFragment) defaultFragment));
                } else {
                    finishPage();
                }
            } else {
                finishPage();
            }
        }
    }

    public boolean hasPendingFragments(List<Fragment> fragments) {
        return false;
    }

    public void collectOrder(List<Fragment> fragments, ReplaySubject<Pair<Boolean, String>> secondResult) {
    }

    /**
     * The positive button shows loading, asks the fragment to save into firstResult and waits for
     * its emission. Success and failure both toast and then finish the page, but an error only
     * hides loading and logs, so the page stays open. The negative button leaves without saving.
     */
    public void confirmOrder(ContactMineGroupCommonFragment fragmentLeft) {
        DialogUtil.showConfirmDialog(this, getString(R.string.contact_group_order_hint),
                (dialog, i) -> {
                    showLoading();
                    fragmentLeft.saveOrder(firstResult);
                    // Observing on the main thread lets the toast and finishPage touch the UI.
                    disposable = firstResult.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(orderSuccess -> {
                                if (orderSuccess.first) {
                                    ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.contact_order_success));
                                } else {
                                    ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.contact_my_order_fail));
                                }
                                hideLoading();
                                finishPage();
                            }, e -> {
                                hideLoading();
                                Logger.logFatal(e::getMessage);
                            });
                },
                (dialog, i) -> {
                    finishPage();
                });
    }

    /**
     * Uses the same dialog as confirmOrder but waits on both subjects. combineLatest emits only
     * after each subject has emitted at least once, and GroupOrderMerger turns the pair into the
     * value that goes to the toast. take(1) ends the stream after the first combined value.
     */
    public void submitOrder(List<Fragment> fragments) {
        DialogUtil.showConfirmDialog(this, getString(R.string.contact_group_order_hint),
                (dialog, i) -> {
                    showLoading();
                    Fragment fragmentLeft = fragments.get(0);
                    // The first fragment is asked to save only if it is the common-groups type;
                    // otherwise nothing is written to firstResult.
                    if (fragmentLeft instanceof ContactMineGroupCommonFragment) {
                        ((ContactMineGroupCommonFragment) fragmentLeft).saveOrder(firstResult);
                    }
                    if (hasPendingFragments(fragments)) {
                        collectOrder(fragments, secondResult);
                    }
                    disposable = io.reactivex.Observable.combineLatest(firstResult, secondResult, new GroupOrderMerger(this))
                            .take(1L)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(orderSuccess -> {
                                        hideLoading();
                                        ToastUtil2.show(orderSuccess);
                                        finishPage();
                                    }, e -> {
                                        hideLoading();
                                        Logger.logFatal(e::getMessage);
                                    }
                            );
                },
                (dialog, i) -> {
                    finishPage();
                });
    }

    /**
     * Calls the superclass back handling directly, so it does not go back through the overridden
     * onBackPressed and loop into handleBack.
     */
    public void finishPage() {
        super.onBackPressed();
    }

}
