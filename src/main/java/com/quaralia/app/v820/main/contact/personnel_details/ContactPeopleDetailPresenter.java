/*
 * Backs the contact person detail page by sending star add, star remove and add-to-group requests
 * through the plugin router's server operation provider, and by loading the person's detail and
 * the group list through two models. Results go to the activity or the view: star changes notify
 * the activity and post an ApiResult event, while a group add shows a toast and reloads the
 * detail. The view and activity references are shared by every callback, and detachView nulls
 * them, so each callback checks them first and a response that arrives after detach changes no UI.
 * loadFromIntent reads the person's ids from the hosting activity's intent.
 */
package com.quaralia.app.v820.main.contact.personnel_details;

import android.content.Intent;

import app.contact.group.MyGroupRepository;
import app.contact.people.PeopleDetailLoader;
import app.page.base.PageControl;
import app.result.ApiResult;
import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactPeopleDetailPresenter {

    /**
     * Nulled by detachView; view gates whether the router requests are sent at all.
     */
    public PageControl view;

    public ContactPeopleDetailActivity activity;

    /**
     * After a successful loadDetail, the loaded detail is read back from this model with
     * getDetailBean instead of being parsed from the callback's JsonObject.
     */
    public final PeopleDetailLoader detailModel;

    public final MyGroupRepository contactModel;

    public ContactPeopleDetailPresenter(PageControl view, ContactPeopleDetailActivity activity) {
        this.view = view;
        this.activity = activity;
        detailModel = new PeopleDetailLoader();
        contactModel = new MyGroupRepository();
    }

    /**
     * 将该用户加入星标用户
     *
     * @param userGuid
     */
    public void addStarUser(String userGuid) {
        // The method entry selects the server operation, and objectguid names the user it applies
        // to.
        Map<String, String> params = new HashMap<>();
        params.put("method", "starUserAdd");
        params.put("objectguid", userGuid);

        // Only sent while a view is attached, so after detachView this method sends nothing.
        if (view != null) {
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    // The activity is checked again because it may be detached while the request
                    // is in flight, and in that case the event is not posted either.
                    if (activity != null) {
                        activity.onAddStarClick();
                        // removeStarUser posts an ApiResult with the same code after a successful
                        // removal.
                        EventBus.getDefault().post(new ApiResult(3131));
                    }
                }

                @Override
                public void onFailure(int i, String s, JsonObject jsonObject) {
                    // The server's message text is shown unchanged.
                    if (view != null) view.showToast(s);
                }
            });
        }
    }

    /**
     * 将该用户添加到自定义分组
     *
     * @param groupGuid
     * @param userGuid
     */
    public void addUserToGroup(String groupGuid, String userGuid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addOrDelUserToGroup");
        params.put("selectactivegroupguid", groupGuid);
        params.put("userguid", userGuid);
        if (view != null) {
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (view != null) view.showToast(view.getActivity().getString(R.string.add_group_success));
                    // Reloads the person from the intent extras so the page shows the new group;
                    // this does nothing if the view was detached meanwhile.
                    loadFromIntent();
                }

                @Override
                public void onFailure(int i, String s, JsonObject jsonObject) {
                    if (view != null) view.showToast(s);
                }
            });
        }
    }

    /**
     * 将该用户移除该星标用户
     *
     * @param userGuid
     */
    public void removeStarUser(String userGuid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "starUserDelete");
        params.put("objectguid", userGuid);
        if (view != null) {
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (activity != null) {
                        activity.onCancelStarClick();
                        EventBus.getDefault().post(new ApiResult(3131));
                    }
                }

                @Override
                public void onFailure(int i, String s, JsonObject jsonObject) {
                    if (view != null) view.showToast(s);
                }
            });
        }
    }

    /**
     * Shows the loading indicator, then passes the model's bean to the activity on success; in
     * this method only the failure path hides the indicator.
     */
    public final void loadPersonDetail(String objectGuid, String centerGuid, String dimensionGuid) {
        if (view != null) view.showLoading();
        detailModel.loadDetail(objectGuid, centerGuid, dimensionGuid, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (activity != null) {
                    activity.applyPeopleDetail(detailModel.getDetailBean());
                }
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                if (view != null) {
                    view.hideLoading();
                    view.showToast(s);
                }
            }
        });
    }

    /**
     * 加载分组列表
     */
    public void loadGroupList() {
        // On success the activity receives the group list before loading is hidden, and on failure
        // the toast is shown before loading is hidden.
        contactModel.loadGroupList("", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (activity != null) {
                    activity.loadGroupSelection(contactModel.getGroupList());
                }

                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                if (view != null) {
                    view.showToast(s);
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * 清除页面相关对象
     */
    public void detachView() {
        // After this call the star and group requests and loadFromIntent send nothing, while
        // loadPersonDetail and loadGroupList still send their requests and drop the results.
        if (view != null) {
            view = null;
        }

        if (activity != null) {
            activity = null;
        }
    }


    /**
     * 加载个人信息
     */
    public void loadFromIntent() {
        if (view != null) {
            Intent intent = view.getActivity().getIntent();
            if (intent != null) {
                // The extras userguid, sequenceid and dimensionguid become objectGuid, centerGuid
                // and dimensionGuid in that order, and a missing extra arrives as null.
                loadPersonDetail(intent.getStringExtra("userguid"), intent.getStringExtra("sequenceid"), intent.getStringExtra("dimensionguid"));
            }
        }
    }
}
