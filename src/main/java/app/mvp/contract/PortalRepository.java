/*
 * Portal data contract: cached portals, card details and quick starts are read directly, while
 * loads return RxJava Observables.
 */
package app.mvp.contract;

import android.util.Pair;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

public interface PortalRepository {
    void cachePortals(List<PortalBean> portals);

    List<PortalBean> getCachedPortalBeans();

    List<CardDetailBean> getCardDetails();

    List<QuickBean> getAppQuickStart();

    /**
     * The Pair carries the card details with a Boolean flag; loadPortal returns the same shape for
     * a single path.
     */
    io.reactivex.Observable<Pair<List<CardDetailBean>, Boolean>> loadCardDetails(String path, String tabIds);

    io.reactivex.Observable<List<ApplicationBean>> loadApplications(String path, CardDetailBean bean);

    io.reactivex.Observable<Pair<List<CardDetailBean>, Boolean>> loadPortal(String path);

    io.reactivex.Observable<List<PortalBean>> loadPortalList(String tabIds, String portalIds);
}
