/*
 * Loads starred users from UsualContactRepository for a stored keyword and group id and passes the
 * list to a CommonContactFragment. setQuery stores the filters, and loadData or reload sends them,
 * with null sent as "". On failure the view gets null instead of a list, and refreshing stops in
 * either case.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import app.core.callback.ResponseCallback;
import app.contact.usual.CommonContactFragment;
import app.contact.usual.UsualContactRepository;
import app.page.base.PageControl;

import com.google.gson.JsonObject;

/**
 * 常用联系人Presenter
 */
public class CommonContactPresenter {
    public CommonContactFragment view;
    public UsualContactRepository model;
    /**
     * Both filters stay null until setQuery is called.
     */
    public String keyword;
    public String groupId;

    public CommonContactPresenter(CommonContactFragment view, PageControl pageControl) {
        this.view = view;
        this.model = new UsualContactRepository();
    }

    public void loadData() {
        // Null filters become empty strings, so the first load before setQuery sends "" and "".
        model.loadStarUsers(keyword == null ? "" : keyword, groupId == null ? "" : groupId, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (view != null) {
                    view.onUsualListLoaded(model.getUserList());
                    view.stopRefresh();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject extra) {
                if (view != null) {
                    // On failure the view receives null, not an empty list, and has to handle
                    // that.
                    view.onUsualListLoaded(null);
                    view.stopRefresh();
                }
            }
        });
    }

    public void setQuery(String keyword, String groupid) {
        this.keyword = keyword;
        this.groupId = groupid;
    }

    /**
     * Reloads with whatever query was last stored by setQuery.
     */
    public void reload() {
        loadData();
    }
}
