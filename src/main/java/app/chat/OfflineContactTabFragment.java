package app.chat;

import android.os.Bundle;

import com.quaralia.app.impl.IContact;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import app.factory.pool.PoolRegistry;

/**
 * One tab of the offline contacts page: the organisation list of ContactFragment, read from the
 * local contact database through OfflineContactPresenter. "type" is 0 organisation, 1 my
 * department, 2 recent contacts.
 */
@Route(path = "/fragment/offlinecontacttab")
public class OfflineContactTabFragment extends ContactFragment {

    public static OfflineContactTabFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        bundle.putInt("type", type);
        bundle.putBoolean("positiveGetData", true);
        return (OfflineContactTabFragment) PageRouter.getsInstance().build("/fragment/offlinecontacttab").withBundle(bundle).navigation();
    }

    @Override
    public void createPresenter() {
        presenter = (IContact.IPresenter) PoolRegistry.presenterPool.create("OfflineContactPresenter", this.pageControl, this);
        presenter.start();
    }
}
