package app.mvp.contract;

import android.util.Pair;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * loadCardPage yields a Pair of two ICardBean lists; getCards and getCachedCards return lists
 * directly.
 */
public interface CardRepository {
    d.a.k_2<BaseData<JsonObject>> loadCards(String pageTag);

    d.a.k_2<Pair<List<ICardBean>, List<ICardBean>>> loadCardPage(String path, String tabId);

    List<ICardBean> getCards();

    List<ICardBean> getCachedCards();
}
