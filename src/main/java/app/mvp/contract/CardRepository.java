/*
 * Card data source: two loaders return RxJava Observables, one of them a Pair of two ICardBean
 * lists, and two getters return the current and cached card lists directly.
 */
package app.mvp.contract;

import android.util.Pair;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import java.util.List;

public interface CardRepository {
    io.reactivex.Observable<BaseData<JsonObject>> loadCards(String pageTag);

    io.reactivex.Observable<Pair<List<ICardBean>, List<ICardBean>>> loadCardPage(String path, String tabId);

    List<ICardBean> getCards();

    List<ICardBean> getCachedCards();
}
