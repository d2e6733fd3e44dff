/*
 * Marked deprecated; connects a MainContactFragment to a ContactModelImpl. requestRecentContact
 * loads the list and shows the model's selected entries, the click and long-click handlers act on
 * entries by their position in that same list, and goChatMyDevice opens a chat through the plugin
 * router. onDestroy nulls view, pageControl and model, and the callbacks check view or pageControl
 * before use.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.mvp.contract.OrgListView;
import app.contact.presenter.ContactModelImpl;
import app.chat.MainContactFragment;
import app.core.callback.ResponseCallback;
import com.app.base.common.util.ToastUtil2;
import app.service.ServiceRegistry;
import app.page.base.PageControl;
import app.base.ApplicationHolder;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.R;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录页面中介者
 */
@Deprecated
public class MainContactPresenter {
    public MainContactFragment view;
    public OrgListView model;
    public PageControl pageControl;
    /**
     * Looked up at construction; goChatMyDevice reads feature flags and user fields from it.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    public MainContactPresenter(PageControl pageControl, MainContactFragment view) {
        this.pageControl = pageControl;
        this.view = view;
        this.model = new ContactModelImpl();
    }

    public void start() {

    }

    public void onDestroy() {
        if (this.view != null) {
            this.view = null;
        }
        if (this.pageControl != null) {
            this.pageControl = null;
        }
        if (this.model != null) {
            this.model = null;
        }
    }

    public OrgListView getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public MainContactFragment getView() {
        return view;
    }

    public void requestRecentContact() {
        model.loadOrgs( new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                if (view != null) {
                    // An empty error message is replaced by the toast_data_get_error string, so
                    // the view receives text either way.
                    view.onLoadFailed(TextUtils.isEmpty(message) ? pageControl.getContext().getString(R.string.toast_data_get_error) : message);
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view != null) {
                    // The view shows the model's getSelectedOrgs list, which the position-based
                    // methods below index into.
                    view.showRecentContacts(model.getSelectedOrgs());
                }
            }
        });
    }

    /**
     * 点击某个联系人
     */
    public void clickRecentContact( int position) {
        // position must be a valid index into getSelectedOrgs, and the entry must be a Map holding
        // a userguid key; any other entry type makes the cast throw.
        Map<String, String> selectedUser = (Map) model.getSelectedOrgs().get(position);
        ContactDetailActivity.go(pageControl.getContext(), selectedUser.get("userguid"));
    }

    /**
     * 长按某个联系人
     */
    public void longClickRecentContact( int position) {
        Context context = pageControl.getContext();
        DialogUtil.showListDialog(
                context,
                "",
                true,
                new String[]{
                        context.getString(R.string.delete),
                        context.getString(R.string.contact_show_detail)
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Index 0, the first list item, calls loadChildren for the position, then
                        // reloads the list on success or toasts the message on failure. Index 1
                        // opens the detail page for the same entry.
                        if (i == 0) {
                            model.loadChildren(position, new ResponseCallback() {
                                @Override
                                public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                                    ToastUtil2.show(message);
                                }

                                @Override
                                public void onResponse(Object response) {
                                    requestRecentContact();
                                }
                            });
                        } else if (i == 1) {
                            ContactDetailActivity.go(context, (String) ((Map) model.getSelectedOrgs().get(position)).get("userguid"));
                        }
                    }
                });

    }

    public void goChatMyDevice() {
        // Later checks overwrite earlier ones, so the order of precedence is qim, then rongy, then
        // ccim: with ccim and qim both enabled, im_type ends as qim. With none of them enabled,
        // im_type stays null and nothing is invoked.
        String im_type = null;
        if (commonInfoProvider.isFeatureEnabled("ccim")) {
            im_type = "ccim";
        }
        if (commonInfoProvider.isFeatureEnabled("rongy")) {
            im_type = "rongy";
        }
        if (commonInfoProvider.isFeatureEnabled("qim")) {
            im_type = "qim";
        }
        if (!TextUtils.isEmpty(im_type)) {
            // The header carries the method name, the current user's own sequenceid and
            // displayname, and usertype "7", and it goes to the chosen plugin's provider as
            // openNewPage.
            Map<String, String> header = new HashMap<>();
            header.put("method", "goChatting");
            header.put("sequenceid", commonInfoProvider.getUserJson().optString("sequenceid"));
            header.put("name", commonInfoProvider.getUserJson().optString("displayname"));
            header.put("usertype", "7");
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), im_type, "provider", "openNewPage", header, new ResponseCallback<JsonObject>() {
                // A success result is ignored; a failure is shown as a toast only while
                // pageControl is still set.
                @Override
                public void onResponse(JsonObject jsonObject) {
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                    if (pageControl != null) {
                        pageControl.showToast(message);
                    }
                }
            });
        }
    }
}
