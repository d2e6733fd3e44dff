/*
 * Presenter for the send-to picker: it checks the session on construction, supplies its own main
 * chooser fragment, and turns a confirmed target into a plugin call that opens a chat and sends
 * the shared file. Each sendTo* method shows a confirm dialog; confirming finishes the activity,
 * checks the current user has a sequenceid, then calls sendTo with an id, name and usertype code
 * (person "1", group "2", room "3", my computer "7"). sendTo reads filePath and pluginName from
 * MessageRepository. A 401 from the token check or IM login leads to onLogout.
 */
package com.quaralia.app.widget.sendto;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.plugin.router.PluginRouter;
import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import app.mvp.contract.MainStartupView;
import app.contact.presenter.MainPageModel;
import app.navigation.UserSession;
import lib.core.app.widget.chooseperson.contract.ChooseFragmentType;
import lib.core.app.widget.chooseperson.contract.ChoosePersonView;
import app.choose.fragment.ChooseBaseFragment;
import app.core.module.widget.share.MessageRepository;
import app.service.ServiceRegistry;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonPresenter;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SendToPresenter extends ChoosePersonPresenter {
    public final PageControl control;
    public final MainStartupView mainModel;
    public ICommonInfoProvider mCommonInfoProvider;
    /**
     * Marks that no token check is in flight; set false when one starts and back to true in both
     * of its callbacks.
     */
    public boolean isFree = true;

    public SendToPresenter(PageControl control, ChoosePersonView view) {

        super(view, control);
        mCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        this.control = control;
        mainModel = new MainPageModel(control, control.getActivity().getIntent());
        check();
    }


    public void check() {
        // A token check starts only when none is running, while loginIM below runs on every call
        // regardless of the flag.
        if (isFree) {
            isFree = false;
            mainModel.checkToken(control.getContext(), new ResponseCallback() {
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject resp) {
                    isFree = true;
                    if (errorCode == 401) {
                        onLogout(errorMsg);
                    }
                }

                @Override
                public void onResponse(Object response) {
                    isFree = true;

                }
            });
        }

        // Only a 401 failure is acted on; other failures and success are ignored.
        mainModel.loginIM(control.getActivity(), false, new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject resp) {
                if (errorCode == 401) {
                    onLogout(errorMsg);
                }
            }

            @Override
            public void onResponse(Object response) {

            }
        });
    }

    @Override
    public ChooseBaseFragment getFragment(ChooseFragmentType type) {
        ChooseBaseFragment fragment = fragments.get(type);
        // The Main fragment is built once from the "/fragment/sendtomain" route, cached and added
        // to the view; a cached Main fragment and every other type fall through to
        // super.getFragment.
        if (fragment == null && type == ChooseFragmentType.Main) {
            fragment = (ChooseBaseFragment) PageRouter.getsInstance().build("/fragment/sendtomain").navigation();
            fragments.put(type, fragment);
            view.addFragment(fragment);
        } else {
            fragment = super.getFragment(type);
        }
        return fragment;
    }

    public boolean getIsFree() {
        return isFree;
    }

    public void onLogout(String errorMsg) {
        // Checking isLogin and clearing it before showing the dialog means a second 401, from the
        // other callback, shows nothing more. An empty errorMsg falls back to the login_expire
        // text; confirming exits the app.
        if (mCommonInfoProvider.isLogin()) {
            mCommonInfoProvider.setLogin(false);
            DialogUtil.showConfirmDialog(control.getContext(),
                    control.getContext().getString(R.string.prompt),
                    TextUtils.isEmpty(errorMsg) ? control.getContext().getString(R.string.login_expire) : errorMsg, false, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EpointAppManager.getInstance().exitApp();
                        }
                    });
        }
    }

    public void sendFile(Collection<UserBean> userList, Collection<ChatGroupBean> GroupList) {
        ArrayList<ChatGroupBean> gList = new ArrayList<>();
        ArrayList<ChatGroupBean> rList = new ArrayList<>();
        if (GroupList != null) {
            for (ChatGroupBean ch : GroupList) {
                // In group mode or with IM auth every chosen group counts as a group; otherwise a
                // non-empty roomid makes it a room, e.g. roomid "r1" goes to rList and an empty
                // roomid to gList.
                if (UserSession.getInstance().isGroupMode() || UserSession.getInstance().isIMAuth()) {
                    gList.add(ch);
                } else {
                    if (TextUtils.isEmpty(ch.roomid)) {
                        gList.add(ch);
                    } else {
                        rList.add(ch);
                    }
                }

            }
        }
        // Only the first entry of each kind is sent, and each non-empty kind opens its own confirm
        // dialog.
        if (userList != null && userList.size() > 0) {
            sendToPerson(userList.iterator().next());
        }

        if (gList.size() > 0) {
            sendToGroup(gList.get(0));
        }

        if (rList.size() > 0) {
            sendToRoom(rList.get(0));
        }
    }

    public void sendTo(String sequenceid, String name, String usertype) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "goChattingSendFile");
        param.put("sequenceid", sequenceid);
        param.put("name", name);
        param.put("usertype", usertype);
        param.put("filepath", MessageRepository.getInstance().filePath);
        // Calls "openNewPage" on the "provider" of the plugin named in MessageRepository; success
        // finishes the activity, failure shows the returned message as a toast.
        PluginRouter.getInstance().invoke(control.getContext(), MessageRepository.getInstance().pluginName, "provider", "openNewPage", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                control.getActivity().finish();
            }

            @Override
            public void onFailure(int responseCode, String errorMsg, JsonObject resp) {
                control.showToast(errorMsg);
            }
        });

    }

    public void sendToGroup(final ChatGroupBean bean) {
        showDialog(String.format(control.getContext().getString(R.string.sendto_confirm), bean.groupname), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The check is on the current user's own sequenceid, not the target's; when it is
                // empty a data_error toast is shown and nothing is sent.
                if (TextUtils.isEmpty(mCommonInfoProvider.getUserJson().optString("sequenceid"))) {
                    control.showToast(ApplicationHolder.requireApplication().getString(R.string.data_error));
                } else {
                    sendTo(bean.groupid, bean.groupname, "2");
                }
            }
        });
    }

    public void sendToMyComputer() {
        showDialog(String.format(control.getContext().getString(R.string.sendto_confirm), control.getContext().getString(R.string.org_mypc)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(mCommonInfoProvider.getUserJson().optString("sequenceid"))) {
                    control.showToast(control.getContext().getString(R.string.data_error));
                } else {
                    // For "my computer" the target is the current user's own sequenceid and
                    // display name.
                    String sequenceid = mCommonInfoProvider.getUserJson().optString("sequenceid");
                    String accountname = mCommonInfoProvider.getUserJson().optString("displayname");
                    sendTo(sequenceid, accountname, "7");
                }
            }
        });
    }

    public void sendToPerson(final UserBean bean) {
        showDialog(String.format(control.getContext().getString(R.string.sendto_confirm), bean.displayname), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(mCommonInfoProvider.getUserJson().optString("sequenceid"))) {
                    control.showToast(ApplicationHolder.requireApplication().getString(R.string.data_error));
                } else {
                    sendTo(bean.sequenceid, bean.displayname, "1");
                }
            }
        });
    }

    public void sendToRoom(final ChatGroupBean bean) {
        showDialog(String.format(control.getContext().getString(R.string.sendto_confirm), bean.roomname), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(mCommonInfoProvider.getUserJson().optString("sequenceid"))) {
                    control.showToast(ApplicationHolder.requireApplication().getString(R.string.data_error));
                } else {
                    sendTo(bean.roomid, bean.roomname, "3");
                }
            }
        });
    }

    public void showDialog(String message, final DialogInterface.OnClickListener listener) {
        // The confirm handler finishes the activity before running the caller's listener, so the
        // send starts after the page is closing; the cancel button has no listener.
        DialogUtil.showConfirmDialog(control.getContext(), message, "", true, control.getContext().getString(R.string.sendto_submit),
                control.getContext().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        control.getActivity().finish();
                        listener.onClick(dialog, which);
                    }
                }, null);
    }

}
