/*
 * Loads the recent contacts shown on the picker's main tab into one recentBean, whose userlist is
 * the shared data the view renders. In message-only mode it then requests each user's sequenceid
 * and writes it onto the same UserBean objects, without waiting for that request before handing
 * the bean to the view. onDestroy releases the page control and view, and callbacks check view for
 * null so late responses do nothing visible.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import com.app.base.common.util.ToastUtil2;
import app.core.main.widget.choose.contract.ChooseMainModel;
import app.core.main.widget.choose.contract.ChooseMainView;
import app.core.main.widget.choose.model.ChooseMainModelImpl;
import app.page.base.PageControl;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseMainModule;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class ChooseMainModulePresenter implements IChooseMainModule.IPresenter {
    
    public final ChooseMainModel model;
    public ChooseMainView view;
    public PageControl pageControl;
    
    /**
     * Never replaced; results accumulate in its userlist, which the view and the sequence-id
     * callback share.
     */
    public final OUBean recentBean = new OUBean();
    
    public ChooseMainModulePresenter(PageControl pageControl, ChooseMainView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new ChooseMainModelImpl();
    }
    
    @Override
    public OUBean getRecentBean() {
        return recentBean;
    }
    
    @Override
    public void onDestroy() {
        // Clearing view makes pending callbacks return early; pageControl is destroyed once since
        // it is nulled afterward.
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
    }
    
    public void requestRecentContact() {
        model.loadRecentContact(new ResponseCallback<List<UserBean>>() {
            @Override
            public void onResponse(List<UserBean> object) {
                if (view == null) {
                    return;
                }
                if (object != null && !object.isEmpty()) {
                    // Appends rather than replaces, so each call adds to the users already held.
                    recentBean.userlist.addAll(object);
                }
                StringBuilder tempBuilder = new StringBuilder();
                // Builds a semicolon-joined id string skipping empty ids, e.g. users u1, (none),
                // u2 give "u1;u2;"; no request is made when nothing was appended.
                if (view.getChooseConfig().isMsgOnly()) {
                    for (UserBean userBean : recentBean.userlist) {
                        if (!TextUtils.isEmpty(userBean.userguid)) {
                            tempBuilder.append(userBean.userguid).append(";");
                        }
                    }
                    if (!TextUtils.isEmpty(tempBuilder)) {
                        requestSequenceId(tempBuilder.toString());
                    }
                }
                // Runs without waiting for the sequenceid request, so sequence ids appear on the
                // beans only when that response arrives.
                view.onDataLoaded(recentBean);
            }
            
            @Override
            public void onFailure(int errorCode, String message, JsonObject error_obj) {
                ToastUtil2.show(message);
                if (view != null) {
                    view.onDataLoaded(recentBean);
                }
            }
            
        });
    }
    
    public void requestSequenceId(String guidStr) {
        // 请求人员的 sequenceid
        model.loadSequenceIds(guidStr, new ResponseCallback<List<Map<String, String>>>() {
            @Override
            public void onResponse(List<Map<String, String>> object) {
                if (object != null && object.size() > 0) {
                    // 遍历一遍获取的guid
                    for (Map<String, String> itemString : object) {
                        for (UserBean userBean : recentBean.userlist) {
                            // Only the first user with the matching userguid gets the sequenceid;
                            // entries whose guid matches no user are ignored.
                            if (TextUtils.equals(userBean.userguid, itemString.get("userguid"))) {
                                userBean.sequenceid = itemString.get("sequenceid");
                                break;
                            }
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(int errorCode, String message, JsonObject error_obj) {
                ToastUtil2.show(message);
            }
            
        });
    }
    
    @Override
    public void start() {
        requestRecentContact();
    }
    
}
