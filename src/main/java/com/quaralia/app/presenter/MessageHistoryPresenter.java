/*
 * Drives a paged message history screen. It reads the message type from the fragment arguments,
 * loads pages from a MessageHistoryRepository, pushes the items to the list view, and routes item
 * taps to a page, web page or activity described in the item. start calls initData, which sets the
 * search type and the title and then triggers the first load through updateList and
 * getMoreMsgList. Each load and delete that succeeds ends in refreshView, which hands the view the
 * items, the hasMore flag and the page index. control and view are nulled in onDestroy, and most
 * later callbacks check for null before using them.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.mvp.contract.PagedListView;
import app.mvp.contract.RefreshableListView;
import app.contact.presenter.MessageHistoryRepository;
import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import floatwindow.applet.ToastUtil;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHistoryPresenter implements IMessageHistory.IPresenter {

    public PageControl control;
    public RefreshableListView view;
    /**
     * Index of the last tapped item, or -1 when no reload is pending; updateMessage reloads that
     * item once and resets the index.
     */
    public int lastClickIndex = -1;
    /**
     * Set while a getMoreMsgList request is in flight, so repeated calls such as a swipe during a
     * load do not start a second request.
     */
    public Boolean isGetting = false;
    public PagedListView model;
    public String typeName;
    public String typeId;

    public MessageHistoryPresenter(PageControl pageControl, RefreshableListView pagedListView) {
        this.control = pageControl;
        this.view = pagedListView;
        // The fragment must carry arguments. "type" falls back to -1 when absent, while a missing
        // "typeid" or "typename" leaves the field null.
        Bundle bundle = pageControl.getFragment().getArguments();
        typeId = bundle.getString("typeid");
        typeName = bundle.getString("typename");
        model = new MessageHistoryRepository(pageControl.getContext(), typeId, bundle.getInt("type", -1));
    }

    @Override
    public void start() {
        initData();
    }

    @Override
    public void getMoreMsgList() {
        // The flag is cleared only inside the two callbacks, so until one of them runs, every
        // further call returns without loading.
        if (isGetting) {
            return;
        }
        isGetting = true;
        model.loadCurrentPage(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (control != null) {
                    control.hideLoading();
                }
                isGetting = false;
                // Success passes true and failure passes false as isEnd to view.updateList.
                refreshView(true);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                isGetting = false;
                if (control != null) {
                    control.hideLoading();
                    control.showToast(errorMessage);
                }
                refreshView(false);
            }
        });
    }

    @Override
    public void onMsgItemLongClick(final int position) {
        DialogUtil.showListDialog(control.getContext(), new String[]{control.getContext().getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (control != null) {
                        control.showLoading();
                    }
                    // The delete entry runs model.loadNext with the tapped position and redraws
                    // the list on success; a failure only hides loading and shows the error
                    // message.
                    model.loadNext(position, new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            if (control != null) {
                                control.hideLoading();
                            }
                            refreshView(true);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                            if (control != null) {
                                control.hideLoading();
                                control.showToast(errorMessage);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onMsgItemClick(int position) {
        // Positions at or beyond the current item count are ignored.
        if (position < model.getPageItems().size()) {
            lastClickIndex = position;
            Map map = model.getPageItems().get(position);
            Object pushInfo = map.get("pushinfo");
            String status = "";
            if (map.containsKey("status")) {
                status = map.get("status").toString();
            }
            //服务端模式下未读消息上报为已读
            String updateMode = "";
            if (map.containsKey("updatemode")) {
                updateMode = map.get("updatemode").toString();
            }
            // Only items in "server" update mode whose status string is exactly "0.0" are
            // reported; a status of "0", or a missing key (which gives an empty string), skips the
            // report. The report passes a null callback, so its result is not checked here.
            if (TextUtils.equals("server", updateMode) && TextUtils.equals(status, "0.0")) {
                String messageguid = "";
                if (map.containsKey("messageguid")) {
                    messageguid = String.valueOf(map.get("messageguid"));
                }
                Map<String, String> param = new HashMap<>(3);
                param.put("method", "setStatusByMessageguid");
                param.put("messageguid", messageguid);
                param.put("status", "1");
                PluginRouter.getInstance().invoke(
                        ApplicationHolder.requireApplication(),
                        "message.provider.serverOperation",
                        param,
                        null);
            }

            // Navigation is chosen in a fixed order. First, a url that Epth5UriBean.parse accepts
            // opens that page. Next, urltype "custom" opens the url through
            // ejs.provider.openNewPage. Then a non-empty androidenter is loaded as an activity
            // class name. Only when androidenter is empty is the url opened, and only if URLUtil
            // accepts it. Items whose pushinfo is not a Map get no navigation.
            if (pushInfo instanceof Map) {
                Map pushMap = (Map) pushInfo;
                String androidEnter = "";
                String url = "";
                String urltype = "";
                if (pushMap.containsKey("androidenter")) {
                    androidEnter = pushMap.get("androidenter").toString();
                }
                if (pushMap.containsKey("url")) {
                    url = pushMap.get("url").toString();
                }
                if (pushMap.containsKey("urltype")) {
                    urltype = pushMap.get("urltype").toString();
                }
                Epth5UriBean epth5UriBean = Epth5UriBean.parse(url);
                if (epth5UriBean != null) {
                    ToastUtil.openPage(control.getContext(), epth5UriBean, true);
                } else if (TextUtils.equals("custom", urltype)) {
                    Map<String, String> param = new HashMap<>();
                    param.put("pageurl", url);
                    PluginRouter.getInstance().invoke(
                            control.getContext(),
                            "ejs.provider.openNewPage",
                            param,
                            null);
                } else {
                    if (!TextUtils.isEmpty(androidEnter)) {
                        try {
                            // A class name that cannot be found is caught and logged, so the tap
                            // opens nothing.
                            Class activity = Class.forName(androidEnter);
                            if (activity != null) {
                                if (control != null) {
                                    Intent intent = new Intent(control.getContext(), activity);
                                    Object params = pushMap.get("params");
                                    // params may be a map, whose values are copied into extras as
                                    // strings (null values stay null). It may also be a list of
                                    // maps with "name" and "value"; for example, {name: "id",
                                    // value: 7} becomes the extra id="7". List entries without a
                                    // name are skipped.
                                    if (params instanceof Map) {
                                        Map map1 = (Map) params;
                                        for (Object key : map1.keySet()) {
                                            intent.putExtra((String) key, map1.get(key) == null ? null : map1.get(key).toString());
                                        }
                                    } else if (params instanceof List) {
                                        List<Object> pushList = (List) params;
                                        for (Object obj : pushList) {
                                            if (obj instanceof Map) {
                                                Map<String, Object> pushInfoMap = (Map) obj;
                                                if ((pushInfoMap.get("name") != null)) {
                                                    intent.putExtra(pushInfoMap.get("name").toString(), pushInfoMap.get("value").toString());
                                                }
                                            }
                                        }
                                    }
                                    control.getContext().startActivity(intent);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (URLUtil.isValidUrl(url) && control != null) {
                            Map<String, String> param = new HashMap<>();
                            param.put("pageurl", url);
                            PluginRouter.getInstance().invoke(
                                    control.getContext(),
                                    "ejs.provider.openNewPage",
                                    param,
                                    null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateList() {
        getMoreMsgList();
    }

    @Override
    public void updateMessage() {
        if (lastClickIndex >= 0) {
            // The index is reset right after the request is issued, so a second call before the
            // response does not reload again; a failed reload is ignored.
            model.loadPage(lastClickIndex, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    refreshView(true);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject response) {

                }
            });
            lastClickIndex = -1;
        }
    }

    @Override
    public void clearData() {
        model.refreshPage();
    }


    @Override
    public void setPageIndex(int pageIndex) {
        model.setPageIndex(pageIndex);
    }

    @Override
    public void initData() {
        // The model is pointed at this type before the title is set and the first page is
        // requested.
        model.search(typeId);
        if (control != null) {
            control.setTitle(typeName);
        }
        // Clearing the index drops any reload still pending from an earlier tap.
        lastClickIndex = -1;
        updateList();
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void refreshView(boolean isEnd) {
        // After onDestroy, this method does nothing at all, including hiding the loading
        // indicator.
        if (view != null && control != null) {
            control.hideLoading();
            view.updateList(isEnd, model.hasMore(), model.getPageItems(), model.getPageIndexValue());
        }
    }

    public PageControl getControl() {
        return control;
    }

    public RefreshableListView getView() {
        return view;
    }

    public Boolean getGetting() {
        return isGetting;
    }

    public int getLastClickIndex() {
        return lastClickIndex;
    }

    public PagedListView getModel() {
        return model;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeId() {
        return typeId;
    }

    @Override
    public void onClickNbRight() {
        if (control != null) {
            // Opens MessageSetActivity from the fragment, passing the model's page title and the
            // value 1.
            MessageSetActivity.go(control.getFragment(), model.getPageTitle(), 1);
        }
    }

    @Override
    public boolean swipeRefresh() {
        // The page is reset to 1 before loading, and true reports the swipe as handled. If a load
        // is already in flight, getMoreMsgList returns early and only the page index changes.
        model.setPageIndex(1);

        getMoreMsgList();
        return true;
    }
}
