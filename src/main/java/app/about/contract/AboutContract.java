/*
 * Interface for a page host that also hosts a nav bar, adding a presenter getter, a loaded check
 * and a reload call.
 */
package app.about.contract;

import h5.applets.page.AppletsPage;
import app.ui.callback.NavBarHost;
import app.ejs2.EjsPageHost;

public interface AboutContract extends EjsPageHost, NavBarHost {

    AppletsPage getPresenter();

    boolean isLoaded();

    void reload();

}
