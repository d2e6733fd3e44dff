/*
 * Loads and shows the portals and cards of one tab, caching portal lists in ConfigStore under keys
 * built from the tab and the login id. obtainPortal reads the cached lists on an IO thread and
 * falls back to a network load through getPortal when nothing usable is cached. On the main thread
 * it hands any list it found to the model and asks the view to refresh. getCards records the
 * current portal id and loads its card details, falling back to model.loadPortal on failure. It
 * then maps the new cards against the model's previous ones so the view can update them in place.
 * onDestroy disposes compositeDisposable and drops view and control.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import app.mvp.contract.CardDetailView;
import app.mvp.contract.MainStartupView;
import app.mvp.contract.PortalRepository;
import app.chat.MainDrawerFragment;
import app.util.cache.JsonCacheUtil;
import app.task.CardDetailTask;
import app.core.callback.ResponseCallback;
import com.app.base.net.observer.AbstractObserver;
import app.auth.refresh.NetworkTransformers;
import app.net.callback.LoadingView;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.ToastUtil2;
import app.logging.Logger;
import app.service.ServiceRegistry;
import app.page.base.PageControl;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.view.MainActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainModulePresenter implements IMainModule.IPresenter {

    public PageControl control;
    public CardDetailView view;
    public PortalRepository model;
    public String tabGuid;

    /**
     * Id of the portal whose cards were last requested; the one- and three-argument getCards set
     * it, and refreshApplicationCards, refreshCardIfChange and getCurrentPortal read it; it starts
     * empty.
     */
    public String currentProtalGuid = "";

    /**
     * Holds the cached-portal chain from obtainPortal and the application-card chain, so onDestroy
     * can dispose them.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    
    public MainModulePresenter(PageControl control, CardDetailView view, String tabGuid) {
        this.control = control;
        this.view = view;
        this.tabGuid = tabGuid;
        // Always a new concrete PortalRepository from app.contact.presenter, whatever interface
        // type the field declares.
        this.model = new app.contact.presenter.PortalRepository();
    }

    public PortalRepository getModel() {
        return model;
    }

    public CardDetailView getView() {
        return view;
    }

    public PageControl getControl() {
        return control;
    }

    public String getTabGuid() {
        return tabGuid;
    }

    @Override
    public String getCurrentProtalGuid() {
        return currentProtalGuid;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public void start() {
        // Quick-start entries are shown right away from the model; portals are then read from
        // cache with no portal change requested.
        view.showQuickList(model.getAppQuickStart()); 
        obtainPortal(false);
    }

    public void portalChangeFail() {
        // Used when a portal switch fails; the callers in getPortal then fall back to loading the
        // DEFAULT_KEY list.
        view.setEmptyVisible(true);
        ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.module_portal_change_fail));
    }

    @Override
    public void obtainPortal(boolean CatchPortal) {
        // Observable.just(1) only serves to run the cache lookup on Schedulers.io(); the map
        // ignores the value 1.
        Disposable disposable = Observable.just(1)
                .map(n -> {
                    String loginID = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
                    // A true CatchPortal moves on to the next portal: the showing portal is
                    // removed from the single-portal cache and the first remaining child becomes
                    // the showing id. If no child is left, a type "1" network load with
                    // portalChange true starts and an empty list is returned, so the subscriber
                    // below does nothing.
                    if (CatchPortal) {
                        // Keys join prefix, tabGuid and loginid with no separator; for example,
                        // tab "t1" and login "bob" give "showing_protalguid_t1bob".
                        String showingKey = "showing_protalguid_" + tabGuid + loginID;
                        String showingPortalGuid = ConfigStore.INSTANCE.getString(showingKey);
                        String singleKey = "portal_single_" + tabGuid + loginID;
                        List<PortalBean> singlePortalList = obtainCatchPortalRemoveCurrentPortal(singleKey, showingPortalGuid);
                        if (obtainNextDisplayPortalGuid(showingKey, singlePortalList)) {
                            return singlePortalList;
                        } else {
                            getPortal("1", true, null, true);
                            return new ArrayList<PortalBean>();
                        }
                    } else {
                        //all缓存
                        String allKey = "portal_all_" + tabGuid + loginID;
                        List<PortalBean> allPortalList = obtainCatchPortal(allKey);
                        if (allPortalList != null && !allPortalList.isEmpty()) {
                            return allPortalList;
                        } else {
                            // 获取公共缓存
                            String singleKey = "portal_single_" + tabGuid + loginID;
                            List<PortalBean> singlePortalList = obtainCatchPortal(singleKey);
                            if (singlePortalList != null && !singlePortalList.isEmpty()) {
                                return singlePortalList;
                            } else {
                                getPortal("1", true, null, false);
                                return new ArrayList<PortalBean>();
                            }
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(portalBeans -> {
                    // Only a non-empty list reaches the model and view; an empty list means a
                    // network load was started, and its own observer updates the view.
                    if (portalBeans != null && !portalBeans.isEmpty()) {
                        model.cachePortals(portalBeans);
                        view.showRefresh();
                        if (CatchPortal) {
                            view.showEmptyState();
                        }
                    }
                }, e -> Logger.logDebug(e::getMessage));
        compositeDisposable.add(disposable);
    }

    /**
     * Returns null when the key holds no text or the text does not parse, and an empty list when
     * the stored JSON array is empty.
     */
    public List<PortalBean> obtainCatchPortal(String allKey) {
        String allCatch = ConfigStore.INSTANCE.getString(allKey);
        List<PortalBean> allPortalList = null;
        if (!TextUtils.isEmpty(allCatch)) {
            allPortalList = gPortalBeanHelp(allCatch);
        }
        return allPortalList;
    }

    /**
     * 从单门户缓存中移除当前显示的门户，并写回缓存
     */
    public List<PortalBean> obtainCatchPortalRemoveCurrentPortal(String singleKey, String showingPortalGuid) {
        // The pruned list is written back, so repeated switches use up the cached children one by
        // one, and each call drops the portal that was showing.
        String singleCatch = ConfigStore.INSTANCE.getString(singleKey);
        List<PortalBean> singlePortalList = gPortalBeanHelp(singleCatch);
        if (singlePortalList != null) {
            PortalChildrenBean showingBean = null;
            for (PortalBean bean : singlePortalList) {
                if (bean.children != null) {
                    for (PortalChildrenBean subBean : bean.children) {
                        // The inner loop breaks on the first match, so each parent loses at most
                        // one child per call.
                        if (TextUtils.equals(subBean.portalguid, showingPortalGuid)) {
                            showingBean = subBean;
                            break;
                        }
                    }
                    if (showingBean != null) {
                        bean.children.remove(showingBean);
                    }
                }
            }
        }
        // A null result, from a missing or unparsable cache, is not written back, so the stored
        // text stays as it was.
        if (singlePortalList != null) {
            String singleSave = new Gson().toJson(singlePortalList);
            JsonCacheUtil.putStringDefault(singleKey, singleSave);
        }
        return singlePortalList;
    }

    /**
     * Only the first child of the first parent is checked. For example, parents [A(children
     * empty), B(children [x])] return false even though x exists, and then obtainPortal falls back
     * to the network.
     */
    public boolean obtainNextDisplayPortalGuid(String showingKey, List<PortalBean> singlePortalList) {
        if (singlePortalList != null && !singlePortalList.isEmpty()) {
            PortalBean bean = singlePortalList.get(0);
            if (bean != null) {
                List<PortalChildrenBean> children = bean.children;
                if (children != null && !children.isEmpty()) {
                    PortalChildrenBean childrenBean = children.get(0);
                    if (childrenBean != null) {
                        String guid = childrenBean.portalguid;
                        JsonCacheUtil.putStringDefault(showingKey, guid);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取门户首页
     */
    @Override
    public void getPortal(String type, boolean isSwitch, MainDrawerFragment drawerFragment, boolean portalChange) {
        // Type "1" is the switching load, with isSwitch and portalChange handling; any other type,
        // such as DEFAULT_KEY, is the drawer load, whose only effects are hiding loading, a toast,
        // a view refresh and toggling drawerFragment.
        if (TextUtils.equals("1", type)) {
            model.loadPortalList(tabGuid, type).compose(NetworkTransformers.applyWithLoading(view))
                    .subscribe(new AbstractObserver<List<PortalBean>>() {

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            // With isSwitch and portalChange it shows the switch failure and
                            // retries with the DEFAULT_KEY list; with isSwitch alone it tells the
                            // view; otherwise it only toasts the server message.
                            if (isSwitch) {
                                if (portalChange) {
                                    portalChangeFail();
                                    getPortal(app.contact.presenter.PortalRepository.DEFAULT_KEY, false, null, false);
                                } else {
                                    view.onPortalLoadFailed();
                                }
                            } else {
                                ToastUtil2.show(errorMsg);
                            }
                        }

                        @Override
                        public void onResult(List<PortalBean> portalBeans) {
                            if (view != null) {
                                // A result counts as empty when the list is empty or its first
                                // parent has no children; for example, [P(children null),
                                // Q(children [x])] takes this branch.
                                if (portalBeans.isEmpty() || portalBeans.get(0).children == null || portalBeans.get(0).children.isEmpty()) {
                                    view.onPortalLoadFailed();
                                    if (portalChange) {
                                        portalChangeFail();
                                        getPortal(app.contact.presenter.PortalRepository.DEFAULT_KEY, false, null, false);
                                    } else {
                                        view.onPortalLoadFailed();
                                    }
                                } else {
                                    view.showRefresh();
                                    if (portalChange) {
                                        String loginID = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
                                        // On a successful switch the first child of the first
                                        // parent becomes the showing portal, the same choice
                                        // obtainNextDisplayPortalGuid makes from cache.
                                        JsonCacheUtil.putStringDefault("showing_protalguid_" + tabGuid + loginID, portalBeans.get(0).children.get(0).portalguid);
                                        view.showEmptyState();
                                    }
                                }
                            }
                        }
                    });
        } else {
            model.loadPortalList(tabGuid, type).compose(NetworkTransformers.applyWithLoading(view))
                    .subscribe(new AbstractObserver<List<PortalBean>>() {

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            if (view != null) {
                                view.hideLoading();
                            }
                            // Among the callers shown, only clickPortalChange without a usable
                            // "all" cache passes a drawer; every other call passes null and
                            // reports nothing to the user.
                            if (drawerFragment != null) {
                                ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.module_portal_fail));
                            }
                        }

                        @Override
                        public void onResult(List<PortalBean> portalBeans) {
                            if (view != null) {
                                view.hideLoading();
                            }
                            if (portalBeans.isEmpty()) {
                                if (drawerFragment != null) {
                                    ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.module_portal_fail));
                                }
                            } else {
                                if (drawerFragment != null) {
                                    if (view != null) {
                                        view.showRefresh();
                                    }
                                    // Toggles the drawer: it opens if hidden and closes if
                                    // showing.
                                    drawerFragment.animateVisibility(!drawerFragment.isShowing());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Parses a JSON array of PortalBean; any parse exception is printed and null is returned, and
     * each caller checks for that.
     */
    public List<PortalBean> gPortalBeanHelp(String catchPortal) {
        List<PortalBean> portalBeans = null;
        try {
            portalBeans = new Gson().fromJson(catchPortal, new TypeToken<List<PortalBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return portalBeans;
    }
    
    /**
     * 刷新卡片【对应刷新应用列表】
     */
    @Override
    public void refreshApplicationCards(List<CardDetailBean> cards) {
        if (cards != null && !cards.isEmpty()) {
            
            // flatMap runs one application-list load per card at the same time, so toList may
            // collect the cards in completion order rather than input order.
            Disposable disposable = Observable.fromIterable(cards).flatMap(cardDetailBean -> {
                      return model.loadApplications(currentProtalGuid, cardDetailBean)
                              .map(list -> attachApplicationList(cardDetailBean, list));
                    }).compose(NetworkTransformers.applyDefault())
                    .toList().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(cardDetailBeans -> view.showCardDetails(cardDetailBeans),
                            e -> {
                                // One failing card ends the whole chain, so showCardDetails is
                                // skipped and only the loading indicator is hidden.
                                e.printStackTrace();
                                if (view != null) {
                                    view.hideLoading();
                                }
                            });
            
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void refreshCardIfChange() {
        // Reloads the current portal's cards as a refresh, with the view as loading view and no
        // callback; currentProtalGuid is left unchanged.
        getCards(currentProtalGuid, view, true, null);
    }

    @Override
    public void getCards(String id, boolean isRefresh, ResponseCallback<Integer> responseCallback) {
        // The id is recorded before loading, so getCurrentPortal and refreshApplicationCards use
        // it even if this load fails.
        this.currentProtalGuid = id;

        if (control != null) {
            control.showLoading();
        }
        getCards(id, view, isRefresh, responseCallback);
    }

    @Override
    public PortalChildrenBean getCurrentPortal() {
        // Searches every cached parent and child and returns null when nothing is cached or the id
        // is absent, for example while currentProtalGuid is still "".
        List<PortalBean> allPortalBeans = model.getCachedPortalBeans();
        if (allPortalBeans != null) {
            for (PortalBean bean : allPortalBeans) {
                if (bean.children != null) {
                    for (PortalChildrenBean portalChildrenBean : bean.children) {
                        if (TextUtils.equals(portalChildrenBean.portalguid, currentProtalGuid)) {
                            return portalChildrenBean;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return model.getCachedPortalBeans();
    }

    @Override
    public void getCards(String id) {
        this.currentProtalGuid = id;
        getCards(id, view, false, null);
    }

    @Override
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (view != null) {
                view.setTitle(title);
            }
        }
    }

    @Override
    public void updateAppQuickStart() {
        view.showQuickList(model.getAppQuickStart());
    }

    @Override
    public void refreshAppQuickStart() {
        Activity activity = control.getActivity();
        // Acts only when hosted in MainActivity with a non-null main presenter and model;
        // otherwise it does nothing. The success callback ignores the list, and only a failure
        // reaches the user, as a toast.
        if (activity instanceof MainActivity) {
            IMain.IPresenter mainPresenter = ((MainActivity) activity).getMainPresenter();
            if (mainPresenter != null) {
                MainStartupView mainModel = mainPresenter.getMainModel();
                if (mainModel != null) {
                    mainModel.getAppQuickStart(new ResponseCallback<List<QuickBean>>() {
                        @Override
                        public void onResponse(List<QuickBean> response) {

                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            ToastUtil2.show(errorMsg);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void clickPortalChange(MainDrawerFragment drawerFragment) {
        // When the "all" cache parses, the view refreshes from it at once, the drawer toggles, and
        // a silent DEFAULT_KEY load follows with a null drawer. Otherwise loading shows and the
        // drawer toggles only after that load succeeds.
        String loginID = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
        String portalKey = ConfigStore.INSTANCE.getString("portal_all_" + tabGuid + loginID);
        if (!TextUtils.isEmpty(portalKey)) {
            List<PortalBean> portalBeans = gPortalBeanHelp(portalKey);
            if (portalBeans != null) {
                model.cachePortals(portalBeans);
                view.showRefresh();

                drawerFragment.animateVisibility(!drawerFragment.isShowing());
                
                getPortal(app.contact.presenter.PortalRepository.DEFAULT_KEY, false, null, false);
                return;
            }
        }
        view.showLoading();
        getPortal(app.contact.presenter.PortalRepository.DEFAULT_KEY, false, drawerFragment, false);
    }

    public void getCards(String id, LoadingView loadingView, boolean isRefresh, ResponseCallback<Integer> responseCallback) {
        // Pair.first is the card list and Pair.second a flag; an empty list with a null flag also
        // triggers onCardsEmpty.
        Consumer<Pair<List<CardDetailBean>, Boolean>> consumer = listBooleanPair -> {
            List<CardDetailBean> cardDetailBeans = listBooleanPair.first;
            if (listBooleanPair.first != null && listBooleanPair.first.isEmpty() && listBooleanPair.second == null) {
                view.onCardsEmpty();
            }

            // The empty state shows when the list is empty and the flag is null or false. An empty
            // list with a true flag still takes the else branch, where setCardStatus(true) is
            // called.
            if (cardDetailBeans.isEmpty() && (listBooleanPair.second == null || !listBooleanPair.second)) {
                view.setEmptyVisible(true);
            } else {
                view.setEmptyVisible(false);
                view.setCardStatus(listBooleanPair.second);
                // With no previous cards the whole list is shown; otherwise the view gets an index
                // mapping, with false as the last argument on a refresh and true on a normal load.
                List<CardDetailBean> oldCards = model.getCardDetails();
                if (oldCards == null) {
                    view.showCards(cardDetailBeans);
                } else {
                    SparseIntArray diffMapping = getIndexDiffMapping(oldCards, cardDetailBeans);
                    if (isRefresh) {
                        view.updateCards(diffMapping, cardDetailBeans, false);
                    } else {
                        view.updateCards(diffMapping, cardDetailBeans, true);
                    }
                }
            }
        };

        model.loadCardDetails(id, tabGuid).compose(NetworkTransformers.applyWithLoading(loadingView))
                .subscribe(new AbstractObserver<Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        // If card details fail, model.loadPortal(id) is tried, observed on the
                        // main thread; if that also fails, loading hides, the empty state shows
                        // and responseCallback still gets onResponse(null).
                        model.loadPortal(id)
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new AbstractObserver<Pair<List<CardDetailBean>, Boolean>>() {
                                    @Override
                                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                                        if (control != null) {
                                            control.hideLoading();
                                        }
                                        if (view != null) {
                                            view.setEmptyVisible(true);
                                        }
                                        if (responseCallback != null) {
                                            responseCallback.onResponse(null);
                                        }
                                    }

                                    @Override
                                    public void onResult(Pair<List<CardDetailBean>, Boolean> listBooleanPair) {
                                        if (view != null) {
                                            view.hideLoading();
                                        }
                                        cardGetDataSuccessDeal(consumer, listBooleanPair, responseCallback);

                                    }
                                });
                    }

                    @Override
                    public void onResult(Pair<List<CardDetailBean>, Boolean> listBooleanPair) {
                        cardGetDataSuccessDeal(consumer, listBooleanPair, responseCallback);
                    }
                });
    }

    public <T> SparseIntArray getIndexDiffMapping(List<T> oldList, List<T> newList) {
        // Maps each new index to the index of an equal element in the old list, using the
        // element's equals, with -1 for new items. For example, old [A,B,C] and new [C,A,D] give
        // 0→2, 1→0, 2→-1.
        SparseIntArray sparseIntArray = new SparseIntArray(newList.size());
        for (int i = 0; i < newList.size(); i++) {
            sparseIntArray.append(i, oldList.indexOf(newList.get(i)));
        }
        return sparseIntArray;
    }

    public void cardGetDataSuccessDeal(Consumer<Pair<List<CardDetailBean>, Boolean>> consumer, Pair<List<CardDetailBean>, Boolean> listBooleanPair, ResponseCallback<Integer> responseCallback) {
        // Loading hides before the consumer runs; if the consumer throws, the callback gets
        // onFailure(0, null, null) instead of onResponse(null).
        if (control != null) {
            control.hideLoading();
        }
        try {
            consumer.accept(listBooleanPair);
            if (responseCallback != null) {
                responseCallback.onResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(0, null, null);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Disposing first stops the pending chains before view and control are cleared; a disposed
        // CompositeDisposable also disposes anything added to it later.
        compositeDisposable.dispose();
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }

    }

    /**
     * Sets the list on the same bean and returns it, so flatMap emits the original card objects
     * with their applications attached.
     */
    public static CardDetailBean attachApplicationList(CardDetailBean cardDetailBean, List list) throws Exception {
        cardDetailBean.setApplicationlist(list);
        return cardDetailBean;
    }
    
}
