/*
 * Drives the group tab of the picker: loads the group list for the current groupType, then a
 * group's members on demand, and pushes results to the view. Members are cached on each GroupBean,
 * so a group whose members loaded is not fetched again. Failures show the current data at once,
 * set a server-error status in the header bar and, after a 400 ms delay, hide loading and toast
 * the message.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.os.Handler;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import com.app.base.common.util.ToastUtil2;
import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import app.core.main.widget.choose.contract.ChooseGroupModel;
import app.core.main.widget.choose.contract.ChooseGroupView;
import app.core.main.widget.choose.model.ChooseGroupModelImpl;
import app.page.base.PageControl;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseGroupModule;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupModulePresenter implements IChooseGroupModule.IPresenter {
    
    public final ChooseGroupView view;
    public final ChooseGroupModel model;
    public final PageControl pageControl;
    
    /**
     * Filled in place on each successful load; the view receives this same list instance.
     */
    public final List<GroupBean> groupList = new ArrayList<>();
    /**
     * Sent with both the list and member requests, so setGroupType must run before the next
     * request for the change to take effect.
     */
    public int groupType = 1;
    
    public ChooseGroupModulePresenter(ChooseGroupView view, PageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;
        this.model = new ChooseGroupModelImpl();
    }
    
    @Override
    public List<GroupBean> getGroupList() {
        return groupList;
    }
    
    @Override
    public int getGroupType() {
        return groupType;
    }
    
    @Override
    public void requestGroupList() {
        pageControl.showLoading();
        model.loadGroupList(pageControl.getContext(), groupType, new ResponseCallback<List<GroupBean>>() {
            @Override
            public void onResponse(List<GroupBean> object) {
                groupList.clear();
                groupList.addAll(object);
                view.showGroupList(groupList);
            }
            
            @Override
            public void onFailure(int errorCode, String message, JsonObject error_obj) {
                // new Handler() binds to the looper of the thread running this callback; the hide
                // and toast run 400 ms later while the existing list is shown right away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageControl.hideLoading();
                        ToastUtil2.show(message);
                    }
                }, 400);
                view.showGroupList(groupList);
                pageControl.getHeaderBar().showStatus(R.mipmap.img_server_wrong_bg, ApplicationHolder.requireApplication().getResources().getString(R.string.status_server_error));
            }
        });
    }
    
    @Override
    public void requestGroupMemberList(GroupBean groupBean) {
        pageControl.showLoading();
        // Skips the network when the server reported zero members or the members were loaded
        // earlier; example: addresscount "0" shows the empty group at once.
        if (TextUtils.equals(groupBean.addresscount, "0") || !groupBean.groupUsers.isEmpty()) {
            view.showGroupMembers(groupBean);
            return;
        }
        model.loadGroupMembers(pageControl.getContext(), groupBean.groupguid, groupType, new ResponseCallback<List<GroupUserBean>>() {
            @Override
            public void onResponse(List<GroupUserBean> object) {
                // Members are replaced in place on the bean, so later calls for this group take
                // the cached branch above.
                groupBean.groupUsers.clear();
                groupBean.groupUsers.addAll(object);
                view.showGroupMembers(groupBean);
            }
            
            @Override
            public void onFailure(int errorCode, String message, JsonObject error_obj) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageControl.hideLoading();
                        // Unlike the list failure path, an empty message shows no toast.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil2.show(message);
                        }
                    }
                }, 400);
                view.showGroupMembers(groupBean);
                pageControl.getHeaderBar().showStatus(R.mipmap.img_server_wrong_bg, ApplicationHolder.requireApplication().getResources().getString(R.string.status_server_error));
            }
        });
    }
    
    @Override
    public void setGroupType(int type) {
        this.groupType = type;
    }
    
    @Override
    public void start() {
        ChooseConfig config = view.getChooseConfig();
        // Loads unless a config exists and reports itself already loaded; a null config means
        // load.
        boolean needLoad = !(config != null && config.isLoaded());
        if (needLoad) {
            requestGroupList();
        }
    }
    
}
