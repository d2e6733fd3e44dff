/*
 * Presenter that turns the group screen's actions into repository calls and sends the results back
 * through pageControl and the activity. Its fields are public because ContactLoadCallback reads
 * model, pageControl and activity and stores the sort subscription in disposable. Every callback
 * checks pageControl first, and release nulls it, so responses that arrive after the screen is
 * destroyed change nothing. initGroupGuid must run before loadContacts.
 */
package com.quaralia.app.v820.main.contact.group.my_common_contacts;

import android.app.Activity;

import app.contact.group.MyGroupRepository;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

public class ContactMyGroupDisplayPresenter {

    public ContactMyGroupDisplayActivity activity;
    public PageControl pageControl;
    public MyGroupRepository model;
    /**
     * Holds the sort subscription set by ContactLoadCallback; disposed in release.
     */
    public Disposable disposable;
    /**
     * Set by initGroupGuid; loadContacts sends an empty string while it is null.
     */
    public String groupGuid;

    /*
     * 我的群商务模块Presenter
     */
    public ContactMyGroupDisplayPresenter(PageControl pageControl, ContactMyGroupDisplayActivity activity) {
        this.activity = activity;
        this.pageControl = pageControl;
        this.model = new MyGroupRepository();
    }

    /**
     * 添加群成员
     *
     * @param groupguid
     * @param usersguid
     */
    public void addMembers(String groupguid, String usersguid) {
        if (pageControl != null) {
            pageControl.showLoading();
        }
        // On success the list is reloaded, which shows loading again until the new members arrive;
        // failure hides loading and toasts.
        model.addGroupMember(groupguid, usersguid, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    //获取数据
                    loadContacts();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * 删除我的群
     *
     * @param groupguid
     */
    public void deleteGroup(String groupguid) {
        // No loading indicator here; success finishes the screen with the close animation, and
        // failure only toasts.
        model.deleteMyGroup(groupguid, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (pageControl != null) {
                    Activity activity = pageControl.getActivity();
                    if (activity != null) {
                        activity.finish();
                        pageControl.applyCloseAnimation();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                if (pageControl != null) {
                    pageControl.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * 释放资源
     */
    public void release() {
        // Disposing stops a running sort from reaching a destroyed activity; nulling the fields
        // keeps later callbacks away from the page.
        if (disposable != null) {
            disposable.dispose();
        }
        if (activity != null) {
            activity = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (model != null) {
            model = null;
        }
    }

    /**
     * 加载人员数据
     */
    public void loadContacts() {
        if (pageControl != null) {
            pageControl.showLoading();
        }
        // The callback handles the rest of the result: sorting, hiding loading, and showing either
        // the list or the empty state.
        model.loadGroupMembers(groupGuid != null ? groupGuid : "", new ContactLoadCallback(this));
    }

    /**
     * 修改群名称
     *
     * @param groupId   群组id
     * @param groupName 群组名称
     */
    public void renameGroup(String groupId, String groupName) {
        model.editMyGroup(groupId, groupName, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (pageControl != null) {
                    // Success toasts and sets the header title to the new name; the activity's
                    // title field keeps its old value.
                    String str = pageControl.getActivity().getString(R.string.user_change_success);
                    pageControl.showToast(str);
                    Activity activity = pageControl.getActivity();
                    if (activity instanceof FrmBaseActivity) {
                        ((FrmBaseActivity) activity).setTitle(groupName);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                if (pageControl != null) {
                    pageControl.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * 初始化群组的id
     */
    public void initGroupGuid() {
        // Reads the raw extra, so a missing id leaves groupGuid null.
        groupGuid = pageControl.getActivity().getIntent().getStringExtra("groupguid");
    }
}
