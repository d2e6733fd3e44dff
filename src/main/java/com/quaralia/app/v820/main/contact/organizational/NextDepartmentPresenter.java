/*
 * Connects the department screen to an OrganizationLoader. The ids of the department to show are
 * stored in the model through setOuGuidAndDimensionGuid, and getDepartment passes no ids, so a
 * load always uses the ids set last. Results go to the view's onDataLoaded. A failure hides
 * loading, shows the error message, and makes the view clear its state and restore its breadcrumb.
 */
package com.quaralia.app.v820.main.contact.organizational;

import app.core.callback.ResponseCallback;
import app.contact.organization.OrganizationDataSource;
import app.contact.organization.OrganizationLoader;
import app.contact.organization.OrganizationView;
import app.page.base.PageControl;

import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.google.gson.JsonObject;

public class NextDepartmentPresenter implements INextDepartment.IPresenter {

    public PageControl control;
    public OrganizationView view;
    /**
     * Created in the constructor, so the loader exists before any setter or load call.
     */
    public OrganizationDataSource model;

    public NextDepartmentPresenter(PageControl control, OrganizationView view) {
        this.control = control;
        this.view = view;
        model = new OrganizationLoader();
    }

    public PageControl getControl() {
        return control;
    }

    @Override
    public void getDepartment() {
        // Both callbacks check for null references, so a response that arrives after onDestroy is
        // dropped.
        model.loadOrganization(new ResponseCallback<OrganizationBean>() {
            @Override
            public void onResponse(OrganizationBean organizationBean) {
                if (view != null) {
                    view.onDataLoaded(organizationBean);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorData) {
                // The failure message is shown as a toast before the view updates.
                if (NextDepartmentPresenter.this.control != null) {
                    NextDepartmentPresenter.this.control.hideLoading();
                    NextDepartmentPresenter.this.control.showToast(message);
                }
                if (NextDepartmentPresenter.this.view != null) {
                    // A null result makes the view show its empty state; the breadcrumb is then
                    // restored from the view's snapshot.
                    NextDepartmentPresenter.this.view.onDataLoaded(null);
                    NextDepartmentPresenter.this.view.restoreClickList();
                }
            }
        }, 1);
    }

    public OrganizationDataSource getModel() {
        return model;
    }

    public OrganizationView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        // Clearing both references makes any later callback from a load still in flight do
        // nothing.
        if (control != null) {
            control = null;
        }
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void setOuGuidAndDimensionGuid(String ouGuid, String dimensionGuid) {
        // Only stores the ids in the model; nothing is loaded until getDepartment is called.
        model.setOuGuidAndDimensionGuid(ouGuid, dimensionGuid);
    }

    @Override
    public void start() {

    }
}
