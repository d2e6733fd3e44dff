/*
 * Holds the portal's shown cards in order and its hidden cards, fills both from the edit-cards
 * response, and sends the shown cards' ids back in their current order. Reordering or editing the
 * list returned by getCards changes what loadCards later sends, as long as loadCardPage has not
 * replaced that list in the meantime.
 */
package app.contact.presenter;

import android.util.Pair;

import com.app.base.net.observer.BaseDataTransformer;
import app.api.ApiClient;
import app.mvp.contract.CardRepository;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片编辑数据：门户下显示的卡片（cards，有序）与隐藏的卡片（cachedCards）；保存时提交显示卡片的顺序
 */
public class CardModelImpl implements CardRepository {
    /**
     * Replaced, not cleared, by each loadCardPage response, so a list taken from getCards before
     * that response no longer feeds loadCards.
     */
    public List<ICardBean> cards = new ArrayList<>();
    public List<ICardBean> cachedCards = new ArrayList<>();

    /**
     * 保存：按当前顺序提交显示的卡片
     */
    @Override
    public Observable<BaseData<JsonObject>> loadCards(String portalGuid) {
        List<String> cardGuids = new ArrayList<>();
        for (ICardBean card : cards) {
            // Only the ids are sent, in list order: cards [B, A] send [B's id, A's id].
            cardGuids.add(card.getId());
        }
        return ApiClient.saveEditCards(portalGuid, cardGuids).subscribeOn(Schedulers.io());
    }

    /**
     * 读取门户的显示卡片（cardlist）与隐藏卡片（hiddencardlist）
     */
    @Override
    public Observable<Pair<List<ICardBean>, List<ICardBean>>> loadCardPage(String portalGuid, String tabGuid) {
        return ApiClient.getEditCards(portalGuid, tabGuid)
                .compose(new BaseDataTransformer<JsonObject, Pair<List<ICardBean>, List<ICardBean>>>() {
                    @Override
                    public Pair<List<ICardBean>, List<ICardBean>> convert(JsonObject responseJson) throws Exception {
                        // Both fields are reassigned here, so the Pair holds the same list objects
                        // that the getters return afterwards.
                        cards = parseCards(responseJson.get("cardlist"));
                        cachedCards = parseCards(responseJson.get("hiddencardlist"));
                        return new Pair<>(cards, cachedCards);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public List<ICardBean> parseCards(JsonElement element) {
        List<ICardBean> list = new ArrayList<>();
        // A missing key (null) or a value that is not an array, such as a JSON null or an object,
        // gives an empty list instead of failing.
        if (element != null && element.isJsonArray()) {
            // Gson fills each EditCard by field name, so only the cardguid and cardname keys of an
            // item are read and other keys are ignored.
            List<EditCard> parsed = new Gson().fromJson(element, new TypeToken<List<EditCard>>() {
            }.getType());
            list.addAll(parsed);
        }
        return list;
    }

    @Override
    public List<ICardBean> getCards() {
        return cards;
    }

    @Override
    public List<ICardBean> getCachedCards() {
        return cachedCards;
    }

    /**
     * 可编辑的卡片：cardguid、cardname
     */
    public static class EditCard implements ICardBean {
        public String cardguid;
        public String cardname;

        @Override
        public String getTitle() {
            return cardname;
        }

        @Override
        public String getId() {
            return cardguid;
        }
    }
}
