/*
 * Methods a screen implements to show loading and receive OrganizationBean data.
 */
package app.contact.organization;

import com.quaralia.app.v820.main.contact.bean.OrganizationBean;

public interface OrganizationView {
    void showLoading();

    void onDataLoaded(OrganizationBean bean);

    void restoreClickList();
}
