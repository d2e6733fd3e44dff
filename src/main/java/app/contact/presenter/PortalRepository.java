/*
 * Loads portal data for the current user as RxJava observables on the io scheduler and parses JSON
 * responses into bean lists with one shared Gson. Network loads cache raw JSON through
 * JsonCacheUtil under per-user keys, and loadPortal reads the card cache back from ConfigStore
 * using the same key format. The fields keep the latest results: each card load moves cardDetails
 * into previousCards, so getCardDetails returns the list from before the most recent load. The
 * quick start list is read from the key MainPageModel.getAppQuickStart writes.
 */
package app.contact.presenter;

import android.text.TextUtils;
import android.util.Pair;

import com.app.base.net.observer.BaseDataTransformer;
import app.base.ConfigStore;
import app.service.ServiceRegistry;
import app.api.ApiClient;
import app.util.cache.JsonCacheUtil;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PortalRepository implements app.mvp.contract.PortalRepository {

    /**
     * Written on an io thread by loadPortalList and read by getCachedPortalBeans.
     */
    public volatile List<PortalBean> portalBeans;
    public List<CardDetailBean> cardDetails;
    public ICommonInfoProvider commonInfoProvider;
    public final Gson gson = new Gson();
    public static final String DEFAULT_KEY = null;

    /**
     * The card list that cardDetails held before its last replacement; getCardDetails returns it.
     */
    public List<CardDetailBean> previousCards;

    public PortalRepository() {
        commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    }

    @Override
    public void cachePortals(List<PortalBean> portalBeans) {
        this.portalBeans = portalBeans;
    }


    /**
     * Reads the card list last stored by {@link #loadCardDetails} for the given portal.
     */
    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> loadPortal(String portalGuid) {
        return Observable.just(portalGuid)
                .subscribeOn(Schedulers.io())
                .map(guid -> {
                    // This key must stay character-for-character identical to the one in
                    // loadCardDetails, including its final character, or cached cards are never
                    // found.
                    String key = String.format("showing_protalguid_%s_%s？", commonInfoProvider.getUserJson().opt("loginid"), guid);
                    boolean hasorderbtn = false;
                    JsonObject cachedJson = gson.fromJson(ConfigStore.INSTANCE.getString(key), JsonObject.class);
                    // hasorderbtn stays false unless a cached entry exists and stores exactly "1".
                    if (cachedJson != null) {
                        JsonElement orderBtn = cachedJson.get("hasorderbtn");
                        if (orderBtn != null) {
                            hasorderbtn = TextUtils.equals(orderBtn.getAsString(), "1");
                        }
                    }

                    // The old list is kept before cardDetails is cleared, so a failed parse below
                    // cannot return the previous portal's cards.
                    previousCards = cardDetails;
                    cardDetails = null;

                    // With nothing cached, cachedJson is null and this throws. The catch leaves
                    // cardDetails null, and the check below turns that into an empty list.
                    try {
                        JsonArray jsonArray = cachedJson.get("cardlist").getAsJsonArray();
                        cardDetails = gson.fromJson(jsonArray, new TypeToken<List<CardDetailBean>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cardDetails == null) {
                        cardDetails = new ArrayList<>();
                    }

                    // For example, two cached cards with hasorderbtn "1" give a pair of that
                    // two-element list and true.
                    return new Pair<>(cardDetails, hasorderbtn);
                });
    }


    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> loadCardDetails(String portaGuid, String type) {
        return ApiClient.getPortalCards(portaGuid, type)
                .compose(new BaseDataTransformer<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public Pair<List<CardDetailBean>, Boolean> convert(JsonObject responseJson) throws Exception {
                        // A deleted portal returns an empty list with a null Boolean and caches
                        // nothing, so subscribers must allow a null second value.
                        if (responseJson.has("portalDel")) {
                            if (TextUtils.equals(responseJson.get("portalDel").getAsString(), "1")) {
                                return new Pair<>(new ArrayList<>(), null);
                            }
                        }

                        String key = String.format("showing_protalguid_%s_%s？", commonInfoProvider.getUserJson().opt("loginid"), portaGuid);
                        // The whole response is cached before parsing, under the key loadPortal
                        // reads.
                        JsonCacheUtil.putObjectDefault(key, responseJson, false);

                        JsonArray jsonArray = responseJson.get("cardlist").getAsJsonArray();
                        boolean hasorderbtn = TextUtils.equals(responseJson.get("hasorderbtn").getAsString(), "1");


                        // previousCards is updated only when a list already exists, so the first
                        // load leaves it unchanged.
                        if (cardDetails != null) {
                            previousCards = cardDetails;
                        }

                        // Unlike loadPortal, cardDetails is not cleared first, so a parse failure
                        // keeps the earlier list and returns it again.
                        try {
                            cardDetails = gson.fromJson(jsonArray, new TypeToken<List<CardDetailBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cardDetails == null) {
                            cardDetails = new ArrayList<>();
                        }

                        return new Pair<List<CardDetailBean>, Boolean>(cardDetails, hasorderbtn);
                    }
                })
                .subscribeOn(Schedulers.io());

    }

    @Override
    public List<CardDetailBean> getCardDetails() {
        // Returns the list from before the latest card load, not the current one.
        return previousCards;
    }


    @Override
    public Observable<List<PortalBean>> loadPortalList(String portalGuid, String type) {
        return ApiClient.getPortalList(portalGuid, type)
                .compose(new BaseDataTransformer<JsonObject, List<PortalBean>>() {
                    @Override
                    public List<PortalBean> convert(JsonObject responseJson) throws Exception {

                        String loginid = commonInfoProvider.getUserJson().optString("loginid");

                        JsonElement jsonElement = responseJson.get("portal");

                        // type "1" selects the single cache key. Guid "g1" with loginid "u1" gives
                        // "portal_single_g1u1"; any other type gives "portal_all_g1u1".
                        if (TextUtils.equals(type, "1")) {
                            JsonCacheUtil.putArrayDefault("portal_single_" + portalGuid + loginid, jsonElement);
                        } else {
                            JsonCacheUtil.putArrayDefault("portal_all_" + portalGuid + loginid, jsonElement);
                        }

                        JsonArray jsonArray = jsonElement.getAsJsonArray();
                        // The parsed list also replaces portalBeans, so getCachedPortalBeans
                        // reflects the latest loaded list.
                        portalBeans = gson.fromJson(jsonArray, new TypeToken<List<PortalBean>>() {
                        }.getType());
                        return portalBeans;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<ApplicationBean>> loadApplications(String portalGuid, CardDetailBean cardDetail) {
        return ApiClient.getCardApplications(portalGuid, cardDetail)
                .compose(new BaseDataTransformer<JsonObject, List<ApplicationBean>>() {
                    @Override
                    public List<ApplicationBean> convert(JsonObject responseJson) throws Exception {

                        List<ApplicationBean> applicationBeans = null;
                        try {
                            // A missing or non-array "list" throws here and yields an empty list
                            // instead of an error.
                            JsonArray jsonArray = responseJson.get("list").getAsJsonArray();
                            applicationBeans = gson.fromJson(jsonArray, new TypeToken<List<ApplicationBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            applicationBeans = new ArrayList<>();
                        }

                        return applicationBeans;
                    }
                })
                .subscribeOn(Schedulers.io());

    }


    @Override
    public List<QuickBean> getAppQuickStart() {
        // Reads the quick list MainPageModel.getAppQuickStart stores; nothing stored returns null.
        String currentName = ConfigStore.INSTANCE.getString(commonInfoProvider.getUserJson().optString("loginid") + "AppQuickStart");

        if (TextUtils.isEmpty(currentName)) return null;

        List<QuickBean> tabsBeans = gson.fromJson(currentName,
                new TypeToken<List<QuickBean>>() {
                }.getType());

        return tabsBeans;
    }


    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return portalBeans;
    }
}
