/*
 * Links a NewContactFragment and a PageControl to a DimensionListLoader and to the plugin that
 * UserSession names. loadContacts fetches the dimension list and hands it to the fragment.
 * startChat and checkLoginState call that plugin through PluginRouter, the second one to check the
 * login state before it opens the chat group page. Most callbacks check the view fields before
 * using them, and detach clears these fields so later responses skip that work.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import com.app.base.common.util.ToastUtil2;
import app.contact.main.addressbook.DimensionListLoader;
import app.contact.main.addressbook.NewContactFragment;
import app.navigation.UserSession;
import app.service.ServiceRegistry;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.PageControl;

import com.quaralia.app.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 新建通讯录Presenter
 */
public class NewContactPresenter {

    public PageControl baseView;
    public NewContactFragment contactView;
    public DimensionListLoader contactModel;
    /**
     * Resolved once, when the presenter is created, and then reused by startChat.
     */
    public ICommonInfoProvider infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    
    public NewContactPresenter(PageControl pageControl, NewContactFragment view) {
        this.baseView = pageControl;
        this.contactView = view;
        this.contactModel = new DimensionListLoader();
    }

    public void loadContacts() {
        contactModel.loadDimensions(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // On success the list is read back from the loader, not from the response. The
                // check skips the update after detach.
                if (contactView != null) {
                    contactView.setDimensions(contactModel.getDimensionList());
                    contactView.stopRefreshing();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject extra) {
                if (contactView != null) {
                    contactView.stopRefreshing();
                }
            }
        });
    }

    public void startChat() {
        // Without CCIM auth the call does nothing and shows nothing.
        if (UserSession.getInstance().isCCIMAuth()) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "goChatting");
            params.put("sequenceid", infoProvider.getUserJson().optString("sequenceid"));
            params.put("name", infoProvider.getUserJson().optString("displayname"));
            // The user's sequence id and display name, read from the info provider, go to the
            // plugin's "openNewPage" method along with these fixed values.
            params.put("usertype", "7");

            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), UserSession.getInstance()
                    .getPluginName(), "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
                // Failures show the plugin's error message as a toast while a view is attached.
                // Success needs no handling here.
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject extra) {
                    if (baseView != null) {
                        baseView.showToast(errorMsg);
                    }
                }

                @Override
                public void onResponse(JsonObject response) {

                }
            });
        }
    }

    public void checkLoginState() {
        // With IM auth the plugin is first asked for the login state. Without it, the chat group
        // page opens straight away.
        if (UserSession.getInstance().isIMAuth()) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getLoginState");
            // The state request is sent only while a view is attached.
            if (baseView != null) {
                PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), UserSession.getInstance()
                        .getPluginName(), "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // A response without "state" does nothing. "0" shows the not-logged-in
                        // toast, and any other value opens the chat group page. These callbacks
                        // use ToastUtil2 and the application context, not baseView, so they still
                        // act after detach.
                        if (response != null && response.get("state") != null) {
                            String state = response.get("state").getAsString();
                            if ("0".equals(state)) {
                                ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.org_im_unlogin));
                            } else {
                                PageRouter.getsInstance().build("/activity/contactMyChatGroupActivity")
                                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                                        .navigation();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject extra) {
                        // A failed state request is shown to the user as not logged in.
                        ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.org_im_unlogin));
                    }
                });
            }
        } else if (baseView != null) {
            PageRouter.getsInstance().build("/activity/contactMyChatGroupActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation();
        }
    }

    /**
     * After this, callbacks that check contactView or baseView skip their work. The
     * checkLoginState callbacks do not read these fields.
     */
    public void detach() {
        if (baseView != null) {
            baseView = null;
        }
        if (contactView != null) {
            contactView = null;
        }
    }
}
