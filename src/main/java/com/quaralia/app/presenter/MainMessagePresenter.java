/*
 * Drives a message home screen: it loads two lists of message maps (chat conversations and tip
 * entries) from a MessageRepository, merges, sorts and filters them on RxJava schedulers, and
 * hands the results to a HomeContentView. Clicks and long-click menus on an item are dispatched by
 * whether the map holds an "imtype" key, then turned into repository calls whose callbacks remove
 * or refresh the item or show a toast through PageControl. start registers push channels through
 * PluginRouter and checks IM state, and dealReceivedMessage maps incoming event codes onto the
 * same refresh methods. view and control are shared by the callbacks and set to null in onDestroy,
 * which is why most callbacks test them first. MessageDataUtil reads fields out of the loosely
 * typed item maps, falling back to a nested "pushinfo" map.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.mvp.contract.HomeContentView;
import app.mvp.contract.MessageRepository;
import app.contact.presenter.ContactDetailPresenter2;
import app.contact.presenter.MessageManager;
import app.navigation.PermissionConstants;
import app.navigation.UserSession;
import app.chat.MessageHistoryFragment;
import app.result.ApiResult;
import app.core.callback.ResponseCallback;
import app.base.ConfigStore;
import com.app.base.common.util.DateUtils;
import com.app.base.common.util.NumberUtil;
import com.app.base.common.util.ToastUtil2;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the view and control passed in until onDestroy; the model is a new MessageManager created
 * in the constructor.
 */
public class MainMessagePresenter implements IMainMessage.IPresenter {

    public final MessageRepository model;
    public PageControl control;
    public HomeContentView view;
    /**
     * Collects each list-refresh subscription made by onRefreshListData so onDestroy can dispose
     * them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public MainMessagePresenter(PageControl control, HomeContentView view) {
        this.control = control;
        this.view = view;
        model = new MessageManager();
    }

    public PageControl getControl() {
        return control;
    }

    public HomeContentView getView() {
        return view;
    }

    public MessageRepository getModel() {
        return model;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    public void start() {
        // Quick starts are shown before the tip list refresh begins; the push registrations below
        // are plugin calls passed a null final argument.
        view.showQuickStarts(model.getAppQuickStart());
        updateTipMsg();
        // At most one of these two push plugins is registered: "epointpush" wins when both
        // features are enabled, and "push" is tried only otherwise.
        if (ServiceRegistry.requireService(ICommonInfoProvider.class).isFeatureEnabled("epointpush")) { //推送
            Map<String, String> params = new HashMap<>();
            params.put("method", "registerPush");
            PluginRouter.getInstance().invoke(control.getContext(), "epointpush.provider.operation", params, null);
            //推送
        } else if (ServiceRegistry.requireService(ICommonInfoProvider.class).isFeatureEnabled("push")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "registerXG");
            PluginRouter.getInstance().invoke(control.getContext(), "push.provider.operation", params, null);
        }
        // The message module's own push (MQTT), undone by unRegisterMqttPush on logout.
        if (ServiceRegistry.requireService(ICommonInfoProvider.class).isFeatureEnabled("message")) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "registerMqttPush");
            PluginRouter.getInstance().invoke(control.getContext(), "message.provider.serverOperation", params, null);
        }
        // validateIm runs last and returns at once unless the session has one of the two IM
        // authorisations.
        validateIm();
    }

    @Override
    public void loginIM() {
        // On success the view is reset with resetPage; on failure clearAll is called instead and
        // the error details are dropped.
        model.clearMessages(control.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                view.resetPage();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject responseData) {
                view.clearAll();
            }
        });
    }

    public void onClickImItem(final Map<String, Object> item) {
        // A missing "chattype" value yields the default 0, which still opens the chat but skips
        // the recent-contact update below.
        int chatType = MessageDataUtil.getChatType(item);
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "goChatting");
        params.put("sequenceid", MessageDataUtil.getChatId(item));
        params.put("name", MessageDataUtil.getTypeName(item));
        params.put("usertype", chatType + "");
        // The chat page is opened first, for every chat type, through the plugin named by the
        // current session.
        PluginRouter.getInstance().invoke(
                control.getContext(),
                UserSession.getInstance().getPluginName(),
                "provider",
                "openNewPage",
                params,
                null);
        // Only chat type 1 records the peer as a recent contact; for example chattype "2" opens
        // the chat and returns here.
        if (chatType != 1) {
            return;
        }
        // Loads the peer's profile by chat id so its extras can be copied into the
        // addRecentContact call.
        final ContactDetailPresenter2 contactPresenter = new ContactDetailPresenter2(control.getContext().getApplicationContext(), "", MessageDataUtil.getChatId(item), false);
        contactPresenter.loadUserProfile(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                Map<String, String> params = new HashMap<>(16);
                params.put("method", "addRecentContact");
                params.putAll(contactPresenter.getExtras());
                PluginRouter.getInstance().invoke(
                        control.getContext(),
                        "contact.provider.localOperation",
                        params,
                        null);
                // After the recent contact is stored, an ApiResult carrying the RecentUpdate code
                // is posted on the default EventBus.
                ApiResult msg = new ApiResult(ContactDetailPresenter.RecentUpdate);
                EventBus.getDefault().post(msg);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject responseData) {
                // A failed profile load only shows a toast; the chat page opened above stays open.
                ToastUtil2.show("onFailure onFailure" + errorMessage);
            }
        });
    }

    @Override
    public void onClickMessageItem(Map<String, Object> item) {
        // Items are told apart only by the presence of an "imtype" key, whatever its value.
        if (MessageDataUtil.isImType(item)) {
            onClickImItem(item);
        } else {
            onClickTipItem(item);
        }
    }

    public void onClickTipItem(Map<String, Object> item) {
        String typeId = MessageDataUtil.getTypeId(item);
        String typeName = MessageDataUtil.getTypeName(item);
        // The stored MESSAGE_SHOW_KEY setting takes precedence; the R.string.message_show resource
        // is read only when the stored value is empty or missing.
        String isMessageShow = ConfigStore.INSTANCE.getString(PermissionConstants.MESSAGE_SHOW_KEY);
        // "0".endsWith(x) is true only when x is "0" or empty, so a stored "1" takes the router
        // branch while a stored "0" opens the in-app fragment.
        if (TextUtils.isEmpty(isMessageShow) ? "0".endsWith(control.getContext().getString(R.string.message_show)) : "0".endsWith(isMessageShow)) {
            Bundle bundle = new Bundle();
            bundle.putString("typeid", typeId);
            bundle.putString("typename", typeName);
            FrmFragmentActivity.go(control.getContext(), MessageHistoryFragment.class, bundle);
        } else {
            // Both branches pass the same typeid and typename extras, so only the hosting screen
            // differs.
            PageRouter.getsInstance().build("/activity/messagehistory")
                    .withString("typeid", typeId)
                    .withString("typename", typeName).navigation(control.getContext());
        }
    }

    @Override
    public void updateHeadPhoto(boolean isChecked) {
        // The checkbox state is passed straight to setNotifyEnabled; success only asks the view to
        // refresh, and failure toasts the server's message.
        model.setNotifyEnabled(isChecked, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (view != null) {
                    view.onRefreshDone();
                }
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                if (control != null) {
                    control.showToast(s);
                }
            }
        });
    }

    @Override
    public void onClickMenu(Map<String, Object> item, int position) {
        // Positions follow the IM long-click menu: 0 deletes, 1 toggles top, 2 ignores; any other
        // position does nothing.
        if (position == 0) {
            deleteMessage(true, item);
        } else if (position == 1) {
            setTopOrNotMessage(true, item);
        } else if (position == 2) {
            ignoreIm(item);
        }
    }

    public void onLongClickImItem(final Map<String, Object> item) {
        final String mTitleNames = MessageDataUtil.getTypeName(item);
        boolean mIsTop = MessageDataUtil.isTop(item);
        int tipCount = MessageDataUtil.getTipCount(item);
        if (control != null) {
            String[] items;
            // With no unread tips the ignore row is left out, so the dialog has two rows and
            // position 2 cannot reach onClickMenu.
            if (tipCount == 0) {
                // The second row's label reflects the current top state, but either label leads to
                // the same setTopOrNotMessage call.
                items = new String[]{control.getContext().getString(R.string.msg_remove), mIsTop ? this.control.getContext().getString(R.string.msg_cancel_top) : this.control.getContext().getString(R.string.msg_top)};
            } else {
                items = new String[]{control.getContext().getString(R.string.msg_remove), mIsTop ? this.control.getContext().getString(R.string.msg_cancel_top) : this.control.getContext().getString(R.string.msg_top), this.control.getContext().getString(R.string.msg_ingnore)};
            }
            // The dialog is shown only while control is still attached; the chosen row index is
            // forwarded unchanged to onClickMenu.
            DialogUtil.showListDialog(this.control.getContext(), mTitleNames, true, items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onClickMenu(item, which);
                }
            });
        }

    }

    public void onLongClickTipItem(final Map<String, Object> item) {
        if (null != control) {
            final String mTitleNames = MessageDataUtil.getTypeName(item);
            final boolean mIsTop = MessageDataUtil.isTop(item);
            final boolean mIsenable = MessageDataUtil.isEnable(item);
            // Tip items always get three rows; the third toggles notifications and its label
            // depends on the current "isenable" value.
            final String[] items = new String[]{control.getContext().getString(R.string.msg_remove), mIsTop ? control.getContext().getString(R.string.msg_cancel_top) : this.control.getContext().getString(R.string.msg_top), mIsenable ? control.getContext().getString(R.string.msg_notification_close) : control.getContext().getString(R.string.msg_notification_open)};
            DialogUtil.showListDialog(control.getContext(), mTitleNames, true, items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == 0) { //删除会话
                        deleteMessage(false, item);
                    } else if (which == 1) { //置顶(取消置顶)
                        // Passing false makes setTopOrNotMessage call model.revokeMessage, whereas
                        // the IM menu passes true and reaches model.archiveMessage.
                        setTopOrNotMessage(false, item);
                    } else if (which == 2) { //设置开启或关闭通知
                        setEnable(item);
                    }
                }
            });
        }
    }

    @Override
    public void onLongClickMessageItem(Map<String, Object> item) {
        if (MessageDataUtil.isImType(item)) {
            onLongClickImItem(item);
        } else {
            onLongClickTipItem(item);
        }
    }

    @Override
    public Pair<Integer, String> getTypePair(int msgTypeId) {
        return model.getTypePair(msgTypeId);
    }

    @Override
    public int getTips() {
        // Sums tip counts over both the unread list and the message list, skipping entries with
        // notifications disabled; an enabled entry with tips "3" and a disabled one with tips "5"
        // give 3.
        int tips = 0;
        List<Map<String, Object>> unreadMessage = model.getUnreadMessages();
        // Either list may be null, in which case it adds nothing.
        if (unreadMessage != null) {
            for (Map<String, Object> stringObjectMap : unreadMessage) {
                if (MessageDataUtil.isEnable(stringObjectMap)) {
                    tips += MessageDataUtil.getTipCount(stringObjectMap);
                }
            }
        }
        List<Map<String, Object>> unHandler = model.getMessages();
        if (unHandler != null) {
            for (Map<String, Object> stringObjectMap : unHandler) {
                if (MessageDataUtil.isEnable(stringObjectMap)) {
                    tips += MessageDataUtil.getTipCount(stringObjectMap);
                }
            }
        }
        return tips;
    }

    @Override
    public List<Pair<Integer, String>> getMessageTypes() {
        return model.getMessageTypes();
    }

    @Override
    public void getPCStatus() {
        // Calls loadMessageTypes and hands its raw response to showUserInfo; failures are dropped
        // silently.
        model.loadMessageTypes(control.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                view.showUserInfo(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject responseData) {
            }
        });
    }

    @Override
    public void dealReceivedMessage(ApiResult apiResult) {
        // Codes other than the four handled below are ignored.
        int code = apiResult.code;
        // 4098 refreshes the tip list and then reloads through getPCStatus, while 4102 only
        // refreshes the tip list.
        if (4098 == code) {
            updateTipMsg();
            getPCStatus();
        } else if (4102 == code) {
            updateTipMsg();
        } else if (8193 == code) {
            // With no payload and a live view, the cached unread list is emptied first, so the
            // list shown comes from observeMessages alone; with a payload, or with the view gone,
            // updateIMMsg runs instead.
            if (apiResult.data == null && view != null) {
                List<Map<String, Object>> mUnreadMessages = model.getUnreadMessages();
                if (mUnreadMessages != null) {
                    mUnreadMessages.clear();
                }
                onRefreshListData(model.observeMessages());
            } else {
                updateIMMsg();
            }
        } else if (4099 == code) {
            // 推送消息,按topic区分
            Map eventData = apiResult.data;
            // The payload must carry a "topic" entry; the common-message prefix refreshes tips,
            // the exact client topic refreshes IM, and any other topic does nothing.
            if (eventData != null) {
                String topic = eventData.get("topic").toString();
                if (topic.startsWith("topic-common-message-")) {
                    updateTipMsg();
                } else if ("EpointMsgClientTopic".equals(topic)) {
                    updateIMMsg();
                }
            }
        }
    }

    @Override
    public void updateIMMsg() {
        // Takes the freshly observed unread list and appends the cached message list into a new
        // ArrayList, so the later in-place sort reorders only this copy.
        onRefreshListData(model.observeUnread()
                .map(new Function<List<Map<String, Object>>, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(List<Map<String, Object>> list) {
                        List<Map<String, Object>> replaceList = new ArrayList<>(list);
                        List<Map<String, Object>> messages = model.getMessages();
                        if (messages != null && !messages.isEmpty()) {
                            replaceList.addAll(messages);
                        }
                        return replaceList;
                    }
                }));
    }

    @Override
    public void updateTipMsg() {
        // Mirrors updateIMMsg with the roles swapped: the observed message list comes first and
        // the cached unread list is appended, again into a fresh ArrayList.
        onRefreshListData(model.observeMessages()
                .map(new Function<List<Map<String, Object>>, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(List<Map<String, Object>> list) {
                        List<Map<String, Object>> replaceList = new ArrayList<>(list);
                        List<Map<String, Object>> unreadMessages = model.getUnreadMessages();
                        if (unreadMessages != null && !unreadMessages.isEmpty()) {
                            replaceList.addAll(unreadMessages);
                        }
                        return replaceList;
                    }
                }));
    }

    @Override
    public void updateAppQuickStart() {
        // Repeats the quick-start call made in start so the view can be refreshed on demand.
        view.showQuickStarts(model.getAppQuickStart());
    }

    @Override
    public void validateIm() {
        // Returns without syncing unless the session has CCIM or RongY authorisation.
        if (!UserSession.getInstance().isCCIMAuth() && !UserSession.getInstance().isRongYAuth()) {
            return;
        }
        model.syncMessages(control.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A response without "state" does nothing; state "0" shows the logging-in view,
                // and any other state refreshes the IM list and reloads through getPCStatus.
                if (response != null && response.get("state") != null) {
                    String result = response.get("state").getAsString();
                    if ("0".equals(result)) {
                        view.showLoggingIn();
                    } else {
                        updateIMMsg();
                        getPCStatus();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject responseData) {
            }
        });
    }


    @Override
    public void onImAuthChange() {
        view.showQuickStarts(model.getAppQuickStart());
    }


    /**
     * The flag picks the repository call: true, passed by the IM menu, calls archiveMessage, and
     * false, passed by the tip menu, calls revokeMessage.
     */
    public void setTopOrNotMessage(boolean isTop, final Map<String, Object> item) {
        if (control != null) {
            control.showLoading();
        }
        ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (control != null && view != null) {
                    control.hideLoading();
                    // The item is removed and then placed again with setItemVisible, using the
                    // "istop" value read from the item map at that moment.
                    view.removeItem(item);
                    boolean top = MessageDataUtil.isTop(item);
                    view.setItemVisible(item, top);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject responseData) {
                if (control != null) {
                    control.hideLoading();
                    control.showToast(errorMessage);
                }
            }
        };
        if (isTop) {
            model.archiveMessage(item, callback);
        } else {
            model.revokeMessage(item, callback);
        }
    }

    /**
     * Toggles notifications for a tip item through model.forwardMessage; success hides the loading
     * indicator and removes the item from the list.
     */
    public void setEnable(final Map<String, Object> item) {
        if (control != null) {
            control.showLoading();
        }
        model.forwardMessage(item, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                if (control != null && view != null) {
                    control.hideLoading();
                    view.removeItem(item);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject responseData) {
                if (control != null) {
                    control.hideLoading();
                    control.showToast(errorMessage);
                }
            }
        });
    }

    public void ignoreIm(final Map<String, Object> item) {
        // Marks the IM item as read through the model; success removes it from the list and
        // failure toasts the server's message.
        control.showLoading();
        model.markAsRead(item, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (view != null && control != null) {
                    control.hideLoading();
                    view.removeItem(item);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject responseData) {
                if (control != null) {
                    control.hideLoading();
                    control.showToast(errorMessage);
                }
            }
        });
    }


    public void deleteMessage(boolean isIm, final Map<String, Object> item) {
        // No loading indicator is shown before this call, so success only removes the item from
        // the view.
        ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (view != null) {
                    view.removeItem(item);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject responseData) {
                if (control != null) {
                    control.hideLoading();
                    control.showToast(errorMessage);
                }
            }
        };
        // IM items go through model.deleteMessage and tip items through model.pinMessage. Both
        // share one callback that passes the item to view.removeItem on success.
        if (isIm) {
            model.deleteMessage(item, callback);
        } else {
            model.pinMessage(item, callback);
        }

    }

    @Override
    public void onDestroy() {
        // view and control are nulled so callbacks still in flight see null and skip their work;
        // clearing disposables disposes pending list refreshes.
        if (view != null) {
            view = null;
        }
        disposables.clear();
        if (control != null) {
            control = null;
        }
    }


    public void onRefreshListData(final Observable<List<Map<String, Object>>> dataCall) {
        // Steps run in this order: sort on an io thread, show the whole sorted list as the banner
        // on the main thread, filter to top items on an io thread, then show those on the main
        // thread.
        Disposable disposable = dataCall.observeOn(Schedulers.io())
                .map(new Function<List<Map<String, Object>>, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(List<Map<String, Object>> list) {
                        // Sorts whatever list the observable emitted in place and passes the same
                        // instance on.
                        sortList(list);
                        return list;
                    }

                }).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<Map<String, Object>>>() {
                    @Override
                    public void accept(List<Map<String, Object>> list) {
                        // showBanner receives every item, top or not, newest first.
                        view.showBanner(list);
                    }
                }).observeOn(Schedulers.io())
                .map(new Function<List<Map<String, Object>>, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(List<Map<String, Object>> list) {
                        // Keeps only items whose "istop" resolves to 1, in sorted order; with
                        // three items of which one is top, showItems gets a one-element list.
                        List<Map<String, Object>> topList = new ArrayList<>();
                        for (Map<String, Object> map :
                                list) {
                            if (MessageDataUtil.isTop(map)) {
                                topList.add(map);
                            }
                        }
                        return topList;
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Map<String, Object>>>() {
                               @Override
                               public void accept(List<Map<String, Object>> list) {
                                   // After the items are shown, the loading indicator is hidden
                                   // and showEmpty is called on every successful load.
                                   view.showItems(list);
                                   control.hideLoading();
                                   view.showEmpty();
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable error) {
                                   error.printStackTrace();
                                   if (control == null || view == null) {
                                       return;
                                   }
                                   control.hideLoading();
                                   view.showEmpty();
                                   String message = error.getMessage();
                                   // Falls back to the generic data-error string when the
                                   // throwable has no message.
                                   control.showToast(TextUtils.isEmpty(message) ? control.getContext().getString(R.string.toast_data_get_error) : message);
                               }
                           }
                );
        // Each call adds a new subscription; earlier ones are not cancelled until onDestroy clears
        // the set.
        disposables.add(disposable);
    }

    public void sortList(List<Map<String, Object>> items) {
        // Orders items newest first by comparing raw "sendtime" strings as text with the arguments
        // swapped; an item without a send time yields "" and so ends up last.
        Collections.sort(items, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> archived, Map<String, Object> draft) {
                // formatReal is false here, so the raw stored strings are compared rather than
                // formatted display text.
                return MessageDataUtil.getSendTime(draft, false).compareTo(MessageDataUtil.getSendTime(archived, false));
            }
        });
    }


    /**
     * 处理未读消息与归档消息,业务专用
     */
    public static class MessageDataUtil {

        /**
         * Returns the value of the first key that maps to non-null, in argument order; the cast to
         * T is unchecked, so a wrong type surfaces as a ClassCastException where the caller
         * assigns the result.
         */
        public static <T> T getFirstValue(Map<String, Object> item, String... keys) {
            if (item != null) {
                for (String key :
                        keys) {
                    Object value = item.get(key);
                    if (value != null) {
                        return (T) value;
                    }
                }
            }
            return null;
        }

        /**
         * An absent "pushinfo" yields an immutable empty map, so later lookups in it return null
         * instead of failing.
         */
        public static Map<String, Object> getPushInfo(Map<String, Object> item) {
            Map<String, Object> pushInfo = getFirstValue(item, "pushinfo");
            if (pushInfo == null) {
                return Collections.emptyMap();
            }
            return pushInfo;
        }

        /**
         * Top-level keys win; the nested "pushinfo" map is searched only when none of the keys is
         * set at the top level.
         */
        public static <T> T getValueOrPushValue(Map<String, Object> item, String... keys) {
            T value = getFirstValue(item, keys);
            if (value == null) {
                value = getFirstValue(getPushInfo(item), keys);
            }
            return value;
        }

        public static boolean isImType(Map<String, Object> item) {
            return item.containsKey("imtype");
        }

        /**
         * Non-IM items get the generic apply image; IM items are mapped by chat type, with types 7
         * and 10 switching image on RongY authorisation.
         */
        public static int getDefaultHeadRes(Map<String, Object> item) {
            if (isImType(item)) {
                // 按会话类型取默认头像,未知类型返回0
                switch (getChatType(item)) {
                    case 2: {
                        return R.mipmap.img_flock_head_bg;
                    }
                    case 3: {
                        return R.mipmap.img_group_head_bg;
                    }
                    case 5: {
                        return R.mipmap.img_multi_sent_head_bg;
                    }
                    case 6: {
                        return R.mipmap.img_video_meeting_head_bg;
                    }
                    case 9: {
                        return R.mipmap.img_friend_apply_head_bg;
                    }
                    case 7:
                        return UserSession.getInstance().isRongYAuth() ? R.drawable.rce_file_help : R.mipmap.img_im_recent_my_pc_icon;
                    case 10: {
                        return UserSession.getInstance().isRongYAuth() ? R.mipmap.rce_group_approval_icon : R.mipmap.img_im_group_apply_head_bg;
                    }
                    default:
                        return 0;
                }
            }
            return R.mipmap.img_apply_normal;
        }

        public static String getIconUrl(Map<String, Object> item) {
            // Lookup order is the "icon" field (top level, then pushinfo), then the common info
            // provider's extras under the chat id, and finally the empty string.
            String iconValue = getValueOrPushValue(item, "icon");
            if (TextUtils.isEmpty(iconValue)) {
                String chatId = getChatId(item);
                if (TextUtils.isEmpty(iconValue) && !TextUtils.isEmpty(chatId)) {
                    // Falls back to the extras map from the common info provider, keyed by chat
                    // id.
                    iconValue = ServiceRegistry.requireService(ICommonInfoProvider.class).getExtras().get(chatId);
                }
            }
            return iconValue == null ? "" : iconValue;
        }


        public static String getChatId(Map<String, Object> item) {
            String chatid = getFirstValue(item, "chatid");
            return chatid != null ? chatid : "";
        }

        public static int getChatType(Map<String, Object> item) {
            // "chattype" is cast to String, so it must be stored as text; a missing value gives
            // the default 0.
            return NumberUtil.parseInt((String) getFirstValue(item, "chattype"), 0);
        }

        public static boolean isEnable(Map<String, Object> item) {
            // A missing "isenable" counts as enabled; otherwise the value is parsed and must equal
            // 1, so "0" disables the item.
            Object enableValue = getValueOrPushValue(item, "isenable");
            return enableValue == null || (1 == NumberUtil.parseInt(enableValue, 1));
        }

        public static boolean isTop(Map<String, Object> item) {
            // Unlike isEnable, a missing "istop" means not top; "1" makes the item top and "0"
            // does not.
            Object topValue = getValueOrPushValue(item, "istop");
            return null != topValue && (1 == NumberUtil.parseInt(topValue, 1));
        }

        public static String getContent(Map<String, Object> item) {
            String content;
            // IM items keep their text under "content" and tip items under the pushinfo "title";
            // either way a missing value becomes "".
            if (isImType(item)) {
                content = getFirstValue(item, "content");
            } else {
                Map<String, Object> pushInfo = getPushInfo(item);
                content = getFirstValue(pushInfo, "title");
            }
            return content != null ? content : "";
        }

        public static String getSendTimeText(Map<String, Object> item) {
            String sendtime = getValueOrPushValue(item, "sendtime");
            return sendtime != null ? DateUtils.formatRelativeDay(sendtime) : "";
        }

        /**
         * formatReal true passes the value through DateUtils.formatRelativeDay; false returns the
         * raw string, which sortList compares, and a missing value gives "".
         */
        public static String getSendTime(Map<String, Object> item, boolean formatReal) {
            String sendtime = getValueOrPushValue(item, "sendtime");
            return sendtime != null ? formatReal ? DateUtils.formatRelativeDay(sendtime) : sendtime : "";
        }

        public static int getTipCount(Map<String, Object> item) {
            // A missing "tips" returns 0 without calling the parser.
            Object tipcount = getValueOrPushValue(item, "tips");
            if (tipcount == null) {
                return 0;
            } else {
                return NumberUtil.parseInt(tipcount, 0);
            }
        }


        public static String getTypeName(Map<String, Object> item) {
            // "typename" is preferred and "title" is the fallback; when neither is set the result
            // is "".
            String value = getFirstValue(item, "typename", "title");
            return value != null ? value : "";
        }

        public static String getTypeId(Map<String, Object> item) {
            // A missing "typeid" gives "", which onClickTipItem still passes on as the typeid
            // extra.
            String value = getFirstValue(item, "typeid");
            return value != null ? value : "";
        }
    }

}
