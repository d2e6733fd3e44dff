/*
 * Drives the search page: startSearch raises a shared request counter, asks the model to load
 * results tagged with that value, and renders the model's menu items only when the callback
 * carries the latest value. onItemClick takes the tapped row from the model's current list and
 * picks an action from the keys the row map holds: application, group, chat record, contact, tab
 * header or department. Each action opens a page through PageRouter, PluginRouter or
 * ToastUtil.openPage. onReceiveMsg patches an application's added flag in place from an event.
 * onDestroy drops the view and page references, so the async callbacks test pageControl for null
 * before touching the UI.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.mvp.contract.ModuleManager;
import app.mvp.contract.ModuleMenuView;
import app.contact.presenter.SearchModel;
import app.navigation.PageNavigator;
import app.navigation.UserSession;
import app.navigation.VersionUtils;
import app.core.callback.ResponseCallback;
import app.result.ApiResult;
import app.base.ApplicationHolder;
import com.app.base.common.util.NumberUtil;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.PageControl;
import app.ui.phone.SimCallHelper;
import app.widget.actionsheet.ActionSheetBuilder;
import floatwindow.applet.ToastUtil;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.impl.ISearch;
import com.quaralia.app.v820.main.contact.bean.OuClickBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索页presenter.
 */
public class SearchPresenter implements ISearch.IPresenter {
    /**
     * Values for the type argument of onItemClick. CLICK_ADD_APP toggles an application row. The
     * other three choose between detail page, phone call and chat for contact rows.
     */
    public static final int CLICK_ITEM = 1;    //点击item条目
    public static final int CLICK_USER_CALL = 2;   //点击拨打电话
    public static final int CLICK_USER_INFO = 3;   //点击用户信息
    public static final int CLICK_ADD_APP = 4;   //点击添加应用

    /**
     * 每次新请求进入前自动 + 1
     */
    public static volatile int requestCode = 0;

    /**
     * The view and page fields are set to null in onDestroy.
     */
    public PageControl pageControl;
    public ModuleMenuView iView;
    public ModuleManager iModel;
    public ActionSheetBuilder actionSheet;
    public Gson gson;

    /**
     * The model is built from the hosting activity's intent, so pageControl must already have an
     * activity when the presenter is created.
     */
    public SearchPresenter(PageControl pageControl, ModuleMenuView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        iModel = new SearchModel(pageControl.getActivity().getIntent());
        gson = new Gson();
    }

    /**
     * Returns the counter that startSearch last set, which result callbacks compare against.
     */
    public static int getRequestCode() {
        return requestCode;
    }

    /**
     * The entries of recent are added after "method", so a "method" key inside recent would
     * replace "addRecentContact". After the provider call, an ApiResult with
     * ContactDetailPresenter.RecentUpdate is posted on the default EventBus so subscribers can
     * refresh their recent lists.
     */
    public void addRecentContact(Map<String, String> recent) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addRecentContact");
        params.putAll(recent);
        PluginRouter.getInstance().invoke(pageControl.getActivity(), "contact.provider.localOperation", params, null);
        /*发消息通知，更新最近联系人列表*/
        ApiResult apiResult = new ApiResult(ContactDetailPresenter.RecentUpdate);
        EventBus.getDefault().post(apiResult);
    }

    //收集可拨打的号码，多个号码时弹出选择框
    public void callUser(Map<String, String> user) {
        // Numbers are collected in the order mobile, office, home, and any that is empty or
        // contains "*" is skipped. For example, a mobile number plus an office number containing
        // "*" leaves one entry and calls it directly. With no usable number nothing happens and no
        // recent contact is recorded.
        List<String> phoneList = new ArrayList<>();
        String mobile = user.get("mobile");
        String officePhone = user.get("telephoneoffice");
        String homePhone = user.get("telephonehome");
        if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
            phoneList.add(mobile);
        }
        if (!TextUtils.isEmpty(officePhone) && !officePhone.contains("*")) {
            phoneList.add(officePhone);
        }
        if (!TextUtils.isEmpty(homePhone) && !homePhone.contains("*")) {
            phoneList.add(homePhone);
        }
        final String[] phones = phoneList.toArray(new String[phoneList.size()]);
        if (phones.length > 1) {
            // The sheet is created once and reused; its title, items and listener are reset on
            // every call so they match this user.
            if (actionSheet == null) {
                actionSheet = new ActionSheetBuilder(pageControl.getActivity());
            }
            actionSheet.setTitle(ApplicationHolder.requireApplication().getString(R.string.contact_select_num));
            actionSheet.setItems(phones);
            actionSheet.setOnItemClickListener(new ActionSheetBuilder.ActionSheetItemListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // The listener captures this call's phones array and user map, so the chosen
                    // index dials the matching number and records that user.
                    SimCallHelper.callPhone(pageControl.getContext(), phones[position]);
                    addRecentContact(user);
                }
            });
            actionSheet.show();
        } else if (phones.length == 1) {
            SimCallHelper.callPhone(pageControl.getContext(), phones[0]);
            addRecentContact(user);
        }
    }

    public ActionSheetBuilder getActionSheet() {
        return actionSheet;
    }

    public Gson getGson() {
        return gson;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    @Override
    public int getSearchHintResId() {
        return iModel.getSearchHintResId();
    }

    //获取这个presenter对应的model
    public ModuleManager getiModel() {
        return iModel;
    }

    //拿到这个presenter用于操作的view对象
    public ModuleMenuView getiView() {
        return iView;
    }

    //打开用户详情页
    public void goContactDetail(Map<String, String> map) {
        // Only userguid is passed; contact version 7 opens ContactDetailActivity, any other
        // version opens contactPeopleDetailActivity. Nothing happens after onDestroy has cleared
        // pageControl.
        if (pageControl != null) {
            if (VersionUtils.getContactVersion() == 7) {
                PageRouter.getsInstance().build("/activity/ContactDetailActivity").withString("userguid", map.get("userguid")).withTransition(com.quaralia.app.R.anim.frm_slide_in_from_right, com.quaralia.app.R.anim.frm_slide_out_to_right).navigation(pageControl.getActivity());
            } else {
                PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity").withString("userguid", map.get("userguid")).withTransition(com.quaralia.app.R.anim.frm_slide_in_from_right, com.quaralia.app.R.anim.frm_slide_out_to_right).navigation(pageControl.getActivity());
            }
        }
    }

    /**
     * usertype "1" marks a one-to-one chat, while group rows send "2". On success the search
     * activity is finished; on failure the provider's message is shown as a toast.
     */
    public void goUserChatting(Map<String, String> map) {
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "goChatting");
        params.put("sequenceid", map.get("sequenceid"));
        params.put("name", map.get("displayname"));
        params.put("usertype", "1");
        PluginRouter.getInstance().invoke(pageControl.getContext(), UserSession.getInstance().getPluginName(), "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (pageControl != null) {
                    pageControl.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String failureMessage, JsonObject response) {
                if (pageControl != null) {
                    pageControl.showToast(failureMessage);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // After this runs, callbacks still in flight see null and skip their UI work.
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * 点击列表，处理逻辑.
     */
    @Override
    public void onItemClick(int position, String keyword, int type) {
        // Taps that arrive while the activity is closing are ignored.
        if (pageControl.getActivity().isFinishing()) {
            return;
        }
        final Context context = pageControl.getActivity();
        // position indexes the model's current menu list, so it must refer to the list last shown
        // by the view.
        final Map<String, String> item = iModel.getMenuItems().get(position);
        if (item == null) {
            return;
        }

        // The hint defaults to the typed keyword, and contact rows replace it with their display
        // name. It is shown at the end for every row type except tab headers.
        String hint = keyword;
        // The key tests run in order, so a row holding both applicationguid and displayname is
        // handled as an application.
        if (item.containsKey("applicationguid")) {
            try {
                final String added = item.get("added");
                // The row map is turned into an ApplicationBean by writing it to JSON and reading
                // it back.
                final ApplicationBean bean = gson.fromJson(gson.toJson(item), ApplicationBean.class);
                // Only "true" or "1" count as added; null or any other value counts as not added.
                final boolean isAdded = TextUtils.equals(Boolean.TRUE.toString(), added) || TextUtils.equals("1", added);
                if (type == CLICK_ADD_APP) {
                    pageControl.showLoading();
                    // The model gets the current state; on success the stored flag flips ("1" or
                    // "true" becomes "0", anything else becomes "1") and only that row is
                    // refreshed through showBadge.
                    iModel.setModuleEnabled(bean.getApplicationguid(), isAdded, new ResponseCallback<Void>() {
                        @Override
                        public void onResponse(Void response) {
                            if (pageControl != null) {
                                pageControl.hideLoading();
                                item.put("added", isAdded ? "0" : "1");
                                iView.showBadge(position);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String failureMessage, JsonObject response) {
                            if (pageControl != null) {
                                pageControl.hideLoading();
                            }
                        }
                    });
                } else {
                    // Added applications open through PageNavigator; others open the app center
                    // detail page with tabGuid set to the application guid.
                    if (isAdded) {
                        PageNavigator.getInstance().openEntrance(this, context, bean);
                    } else {
                        ToastUtil.openPage(context, context.getString(R.string.app_center), true, "#/appcenter/detail", "tabGuid=" + bean.getApplicationguid());
                    }
                }
            } catch (Exception e) {
                // Any exception from the JSON conversion or the navigation is printed and
                // swallowed, and the hint is still shown below.
                e.printStackTrace();
            }
        } else if (item.containsKey("groupid")) {
            // Group rows open the group chat directly with usertype "2".
            Map<String, String> params = new HashMap<>(4);
            params.put("method", "goChatting");
            params.put("sequenceid", item.get("groupid"));
            params.put("name", item.get("groupname"));
            params.put("usertype", "2");
            PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "openNewPage", params, null);
        } else if (item.containsKey("id")) {
            // A missing or non-numeric resultCount becomes 0. With exactly one match the chat
            // opens at lastMessageId. With 0 or more than one, the chat-record search opens scoped
            // by sequenceid when type is "1" and by groupid otherwise.
            int resultCount = NumberUtil.parseInt(item.get("resultCount"), 0);
            if (resultCount == 1) {
                Map<String, String> params = new HashMap<>(5);
                params.put("method", "goChatting");
                params.put("sequenceid", item.get("id"));
                params.put("name", item.get("name"));
                params.put("usertype", item.get("type"));
                params.put("msgid", item.get("lastMessageId"));
                PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "openNewPage", params, null);
            } else {
                Map<String, String> params2 = new HashMap<>(4);
                params2.put("method", "goSearch");
                params2.put("type", "2");
                if (TextUtils.equals(item.get("type"), "1")) {
                    params2.put("sequenceid", item.get("id"));
                } else {
                    params2.put("groupid", item.get("id"));
                }
                params2.put("keyword", keyword);
                PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "openNewPage", params2, null);
            }
        } else if (item.containsKey("displayname")) {
            hint = item.get("displayname");
            // For contact rows, CLICK_ITEM opens a chat only when IM is authorised and the row has
            // a sequenceid; otherwise it falls back to the detail page.
            if (type == CLICK_USER_INFO) {
                goContactDetail(item);
            } else if (type == CLICK_USER_CALL) {
                callUser(item);
            } else if (type == CLICK_ITEM) {
                //可以聊天的用户进入单聊页面
                if (UserSession.getInstance().isIMAuth() && !TextUtils.isEmpty(item.get("sequenceid"))) {
                    goUserChatting(item);
                } else {
                    //点击其他用户进入用户详情页
                    goContactDetail(item);
                }
            }
        } else if (item.containsKey("tabname")) {
            // Tab header rows act only when "more" is non-empty. The tab is identified by
            // comparing tabname with localized string resources. The in-app search page gets TAG 0
            // for contacts and TAG 6 for my department, and fromSearchPage is true when the
            // context is a CommonSearchActivity.
            String more = item.get("more");
            if (!TextUtils.isEmpty(more)) {
                String tabName = item.get("tabname");
                if (TextUtils.equals(tabName, ApplicationHolder.requireApplication().getString(R.string.search_contact_text))) {
                    PageRouter.getsInstance().build("/activity/search")
                            .withTransition(com.quaralia.app.R.anim.frm_slide_in_from_right, com.quaralia.app.R.anim.frm_slide_out_to_right)
                            .withString("search_keyword", keyword)
                            .withBoolean("fromSearchPage", context instanceof CommonSearchActivity)
                            .withInt("TAG",0)
                            .navigation();
                } else if (TextUtils.equals(tabName, ApplicationHolder.requireApplication().getString(R.string.org_group))) {
                    Map<String, String> params = new HashMap<>(3);
                    params.put("method", "goSearch");
                    params.put("type", "1");
                    params.put("keyword", keyword);
                    PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "openNewPage", params, null);
                } else if (TextUtils.equals(tabName, ApplicationHolder.requireApplication().getString(R.string.search_im_history))) {
                    Map<String, String> params3 = new HashMap<>(3);
                    params3.put("method", "goSearch");
                    params3.put("type", "2");
                    params3.put("keyword", keyword);
                    PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "openNewPage", params3, null);
                } else if (TextUtils.equals(tabName, context.getString(R.string.tab_module))) {
                    ToastUtil.openPage(context, context.getString(R.string.app_center), true, "#/appcenter/list", "appsearch_keyword=" + keyword);
                } else if (TextUtils.equals(tabName, context.getString(R.string.org_mydept))) {
                    PageRouter.getsInstance().build("/activity/search")
                            .withTransition(com.quaralia.app.R.anim.frm_slide_in_from_right, com.quaralia.app.R.anim.frm_slide_out_to_right)
                            .withString("search_keyword", keyword)
                            .withBoolean("fromSearchPage", context instanceof CommonSearchActivity)
                            .withInt("TAG", 6)
                            .navigation();
                }
            }
        } else if (item.containsKey("ouguid")) {
            // Department rows open the next-department page with a one-entry breadcrumb list. That
            // entry holds the department name, is not clickable and has empty guids; the real
            // ouGuid and title travel as separate extras.
            ArrayList<OuClickBean> mClickList = new ArrayList<>();
            OuClickBean ouClickBean = new OuClickBean();
            ouClickBean.setEnableClick(false);
            ouClickBean.setOuName(item.get("ouname"));
            ouClickBean.setOuGuid("");
            ouClickBean.setDimensionguid("");
            mClickList.add(ouClickBean);
            PageRouter.getsInstance().build("/activity/nextDepartmentActivity").withTransition(com.quaralia.app.R.anim.frm_slide_in_from_right, com.quaralia.app.R.anim.frm_slide_out_to_right).withParcelableArrayList("mClickList", mClickList).withString("ouGuid", item.get("ouguid")).withString("title", item.get("ouname")).navigation(context);
        }

        // Tab header rows leave the search box hint unchanged.
        if (!item.containsKey("tabname")) {
            iView.showHint(hint);
        }
    }

    /**
     * 事件接收，处理逻辑.
     */
    @Override
    public void onReceiveMsg(ApiResult apiResult) {
        // Events with code 3271 carry applicationguid and added in their data map; a missing value
        // becomes "".
        if (apiResult.code == 3271) {
            // 更新应用的添加状态
            List<Map<String, String>> list = iModel.getMenuItems();
            if (!list.isEmpty()) {
                Map map = apiResult.data;
                String left;
                String added = "";
                if (map.get("applicationguid") == null) {
                    left = "";
                } else {
                    left = map.get("applicationguid").toString();
                }
                if (map.get("added") != null) {
                    added = map.get("added").toString();
                }
                // Only the first row whose applicationguid matches is updated, after which the
                // whole list is re-rendered and the method returns. With no match nothing is
                // redrawn.
                for (Map<String, String> item : list) {
                    if (item.containsKey("applicationguid") && TextUtils.equals(item.get("applicationguid"), left)) {
                        item.put("added", added);
                        iView.showMenuItems(list);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void start() {
        // The result list is cleared; the module grid is shown only when the model reports a page
        // count of -1.
        if (iView != null) {
            iView.showSearchResult(null);
            if (iModel.getPageCount() == -1) {
                iView.showModules(iModel.getModules());
            }
        }
    }

    @Override
    public void startSearch(String text) {
        // The counter rises before the request, and the same value is passed as the last argument.
        // For example, two fast searches move it to 5 and then 6; a late callback carrying 5 fails
        // the check against 6 and is dropped.
        requestCode = requestCode + 1;
        if (pageControl != null) {
            iModel.fetchBadgeCount(pageControl.getContext(), text, new ResponseCallback<Integer>() {
                @Override
                public void onResponse(Integer response) {
                    // The Integer the model returns is compared with the counter, and results are
                    // rendered only if the view, the page and a non-finishing activity remain.
                    if (iView != null && pageControl != null && requestCode == response && pageControl.getActivity() != null && !pageControl.getActivity().isFinishing()) {
                        List<Map<String, String>> list = iModel.getMenuItems();
                        if (list.isEmpty()) {
                            pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwssjg, pageControl.getContext().getString(R.string.search_no_result));
                        } else {
                            pageControl.getHeaderBar().hideStatus();
                            iView.showMenuItems(iModel.getMenuItems());
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String failureMessage, JsonObject errorJson) {
                    // On failure errorCode is the value compared with the counter; a matching
                    // failure shows a toast and still renders whatever items the model currently
                    // holds.
                    if (pageControl != null && requestCode == errorCode && pageControl.getActivity() != null && !pageControl.getActivity().isFinishing()) {
                        pageControl.showToast(failureMessage);
                        List<Map<String, String>> list = iModel.getMenuItems();
                        if (list.isEmpty()) {
                            pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwssjg, pageControl.getContext().getString(R.string.search_no_result));
                        } else {
                            pageControl.getHeaderBar().hideStatus();
                            iView.showMenuItems(iModel.getMenuItems());
                        }
                    }
                }
            }, requestCode);
        }
    }

}
