/*
 * Drives the message screen. Incoming events trigger reloads of either the notice list or the IM
 * list. Each list is sorted by send time on an I/O thread and handed to the view on the main
 * thread. The pinned list is then built from that list plus the stored list of the other kind.
 * Click, long-click and menu handlers send each item to the model according to whether it is an IM
 * item, and callbacks report back to view or control. View and control are nullable and are nulled
 * in onDestroy, which also disposes pending list reloads, so later callbacks only skip their view
 * and control calls.
 */
package com.quaralia.app.v820.main.message

import android.os.Bundle
import android.util.Pair
import app.result.ApiResult
import app.core.callback.ResponseCallback
import app.base.ApplicationHolder
import app.base.ConfigStore
import app.service.ServiceRegistry
import app.mvp.contract.MessageRepository
import app.chat.MessageHistoryFragment
import app.contact.presenter.ContactDetailPresenter2
import app.contact.presenter.MessageManager
import app.message.main.MessageFragment
import app.navigation.UserSession
import app.navigation.PermissionConstants
import com.quaralia.plugin.router.PluginRouter
import app.page.base.PageControl
import com.quaralia.ui.widget.dialog.DialogUtil
import com.quaralia.app.R
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.presenter.ContactDetailPresenter
import com.quaralia.app.presenter.MainMessagePresenter
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmFragmentActivity
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.Collections

/**
 * control supplies context, loading and toasts, and view receives list data. Either may be null
 * after onDestroy, so every use goes through a safe call.
 */
class MessageCenterPresenter(var control: PageControl?, var view: MessageFragment?) :
    IMainMessage.IPresenter {

    /**
     * One repository instance per presenter. Its messages and unreadMessages lists are read here
     * for tip counts and for the pinned-list merge.
     */
    val model: MessageRepository = MessageManager()
    /**
     * Holds the list-refresh subscriptions from onRefreshListData. clear() in onDestroy disposes
     * them and leaves the container usable. Model callback requests are not tracked here.
     */
    var disposables: CompositeDisposable = CompositeDisposable()
    private val mCommonInfoProvider: ICommonInfoProvider

    init {
        // Looked up once at construction and reused by start() for feature checks.
        mCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider::class.java)
    }

    override fun start() {
        // The two push options exclude each other: if both features are on, only the first
        // registers. Each sends a map whose method key names the action to the plugin provider.
        if (mCommonInfoProvider.isFeatureEnabled("epointpush")) {
            val stringStringHashMap = HashMap<String?, String?>()
            stringStringHashMap["method"] = "registerPush"
            PluginRouter.getInstance().invoke(
                control?.context, "epointpush.provider.operation", stringStringHashMap, null
            )
        } else if (mCommonInfoProvider.isFeatureEnabled("push")) {
            val stringStringHashMap = HashMap<String?, String?>()
            stringStringHashMap["method"] = "registerXG"
            PluginRouter.getInstance()
                .invoke(control?.context, "push.provider.operation", stringStringHashMap, null)
        }
    }

    override fun updateAppQuickStart() {}

    /**
     * 底部tab消息提示数
     */
    override fun getTips(): Int {
        // Badge total. For example, 3 IM tips plus 2 notice tips gives 5. Both parts skip items
        // that are not enabled.
        return imTips + noticeTips
    }

    /**
     * 更新通知消息
     */
    override fun updateTipMsg() {
        // Reloads notices. Passing false makes the pinned-list step merge in the stored IM list
        // (model.unreadMessages).
        val disposable = model.observeMessages()
        onRefreshListData(disposable, false, true)
    }

    /**
     * 更新im消息
     */
    override fun updateIMMsg() {
        // Passing true makes the pinned-list step merge in the stored notice list
        // (model.messages).
        val disposable = model.observeUnread()
        onRefreshListData(disposable, true, true)
    }

    override fun dealReceivedMessage(event: ApiResult) {
        // Codes not listed here are ignored.
        when (event.code) {
            4098 -> {
                updateTipMsg()
                getPCStatus()
            }
            4102 -> updateTipMsg()
            // With no payload and a live view, the cached unread list is emptied before it is
            // observed again. Otherwise, including when the view is gone, a plain IM reload runs.
            8193 -> if (event.data == null && view != null) {
                model.unreadMessages?.clear()
                val disposable = model.observeUnread()
                onRefreshListData(disposable, true, true)
            } else {
                updateIMMsg()
            }
            4099 -> {
                val topicMap = event.data
                if (topicMap != null) {
                    // A missing topic becomes the string "null", which matches neither branch, so
                    // the event is dropped. Any other unmatched topic is dropped as well.
                    val topic = topicMap["topic"].toString()
                    if (topic.startsWith("topic-common-message-")) {
                        updateTipMsg()
                    } else if ("EpointMsgClientTopic" == topic) {
                        updateIMMsg()
                    }
                }
            }
        }
    }

    override fun loginIM() {
        // Success asks the view to refresh IM data, while failure rebuilds the IM fragment
        // instead.
        model.clearMessages(control?.context, object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                view?.refreshImData()
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, result: JsonObject?) {
                view?.refreshImFragment()
            }
        })
    }

    /**
     * 校验im授权状态
     */
    override fun validateIm() {
        // Without either auth flag, nothing is requested.
        val imAuth =  UserSession.getInstance().isCCIMAuth || UserSession.getInstance().isRongYAuth
        if (!imAuth) {
            return
        }
        model.syncMessages(control?.context, object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                // A response without a state field is ignored, and so is any failure. State "0"
                // resumes IM in the view. Any other value reloads IM items and the PC status.
                if (result != null && result.get("state") != null) {
                    val state = result["state"]
                    if ("0" == state.asString) {
                        view?.resumeIm()
                    } else {
                        updateIMMsg()
                        getPCStatus()
                    }
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, result: JsonObject?) {}
        })
    }

    override fun onImAuthChange() {}
    override fun updateHeadPhoto(isEnabled: Boolean) {
        // Passes the flag straight to model.setNotifyEnabled. Success only redraws the list, and
        // failure shows the returned message.
        model.setNotifyEnabled(isEnabled, object : ResponseCallback<Any> {
            override fun onResponse(result: Any?) {
                view?.notifyDataChanged()
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, result: JsonObject?) {
                control?.showToast(errorMsg)
            }
        })
    }

    override fun onClickMessageItem(itemData: Map<String, Any>) {
        // The same IM-type check decides the handler for click, long-click and menu actions.
        val IS_IM = MainMessagePresenter.MessageDataUtil.isImType(itemData)
        if (IS_IM) {
            onClickImItem(itemData)
        } else {
            onClickTipItem(itemData)
        }
    }

    override fun onLongClickMessageItem(itemData: Map<String, Any>) {
        val IS_IM = MainMessagePresenter.MessageDataUtil.isImType(itemData)
        if (IS_IM) {
            onLongClickImItem(itemData)
        } else {
            onLongClickTipItem(itemData)
        }
    }

    override fun onClickMenu(itemData: Map<String, Any>, position: Int) {
        val IS_IM = MainMessagePresenter.MessageDataUtil.isImType(itemData)
        // Menu order differs from the long-click dialogs. Here 0 is ignore for IM or the
        // notification toggle for notices, 1 pins and 2 deletes, while the dialogs put delete
        // first. Other positions do nothing.
        if (position == 0) {
            if (IS_IM) {
                this.ignoreIm(itemData)
            } else {
                this.setEnable(itemData)
            }
        } else if (position == 1) {
            this.setTopOrNotMessage(IS_IM, itemData)
        } else if (position == 2) {
            this.deleteMessage(IS_IM, itemData)
        }
    }

    override fun getPCStatus() {
        // The raw JSON goes to the view as it is, and failures are silent.
        model.loadMessageTypes(control?.context, object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                view?.handleJsonObject(result)
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, result: JsonObject?) {}
        })
    }

    override fun getMessageTypes(): List<Pair<Int, String>> {
        // Both type lookups pass through to the model unchanged.
        return model.messageTypes
    }

    override fun getTypePair(typeId: Int): Pair<Int, String> {
        return model.getTypePair(typeId)
    }

    override fun onDestroy() {
        // Nulling view and control turns pending model callbacks into no-ops, since every use is a
        // safe call. Clearing disposables stops list reloads still in flight.
        if (view != null) {
            view = null
        }
        disposables.clear()
        if (control != null) {
            control = null
        }
    }

    val noticeTips: Int
        get() {
            // Sums the tip counts of enabled notice items only. For example, an enabled item with
            // 4 and a disabled item with 7 give 4. A null list gives 0.
            var tips = 0
            val noticeMessages = model.messages
            if (noticeMessages != null) {
                for (itemData in noticeMessages) {
                    if (MainMessagePresenter.MessageDataUtil.isEnable(itemData)) {
                        tips += MainMessagePresenter.MessageDataUtil.getTipCount(itemData)
                    }
                }
            }
            return tips
        }

    /**
     * Im tips
     */
    val imTips: Int
        get() {
            // The same sum, taken over model.unreadMessages.
            var tips = 0
            val imMessages = model.unreadMessages
            if (imMessages != null) {
                for (itemData in imMessages) {
                    if (MainMessagePresenter.MessageDataUtil.isEnable(itemData)) {
                        tips += MainMessagePresenter.MessageDataUtil.getTipCount(itemData)
                    }
                }
            }
            return tips
        }

    fun onClickTipItem(itemData: Map<String, Any>) {
        val typeid = MainMessagePresenter.MessageDataUtil.getTypeId(itemData)
        val typename = MainMessagePresenter.MessageDataUtil.getTypeName(itemData)
        // The stored config value decides the target page. When it is null or empty, the app
        // resource is used instead.
        val messageShow = ConfigStore.getString(PermissionConstants.MESSAGE_SHOW_KEY)
        val IS_A_TYPE: Boolean
        // A value of "0" gives true through "0".contains, while values such as "1" or "01" give
        // false.
        IS_A_TYPE =
            if (messageShow == null || messageShow.length == 0) {
                val packageName = ApplicationHolder.requireApplication().getString(R.string.message_show)
                "0".contains(packageName)
            } else {
                "0".contains(messageShow)
            }
        // true opens MessageHistoryFragment in a fragment host, and false routes by path. Both
        // pass typeid and typename.
        if (IS_A_TYPE) {
            val bundle = Bundle()
            bundle.putString("typeid", typeid)
            bundle.putString("typename", typename)
            FrmFragmentActivity.go(control?.context, MessageHistoryFragment::class.java, bundle)
        } else {
            PageRouter.getsInstance().build("/activity/messagehistory").withString("typeid", typeid)
                .withString("typename", typename)
                .navigation(control?.context)
        }
    }

    fun onClickImItem(itemData: Map<String, Any>) {
        // 打开im聊天框
        val type = MainMessagePresenter.MessageDataUtil.getChatType(itemData)

        // Capacity 4 fits the four entries. usertype is sent as text, so type 1 becomes "1".
        val arg1: MutableMap<String?, String?> = HashMap(4)
        arg1["method"] = "goChatting"
        arg1["sequenceid"] = MainMessagePresenter.MessageDataUtil.getChatId(itemData)
        arg1["name"] = MainMessagePresenter.MessageDataUtil.getTypeName(itemData)
        arg1["usertype"] = "" + type
        PluginRouter.getInstance().invoke(
            control?.context, UserSession.getInstance().pluginName, "provider", "openNewPage", arg1, null
        )
        // For type 1, the chat target is also recorded as a recent contact once its profile loads.
        // RecentUpdate is then posted on the default EventBus.
        if (type == 1) {
            val contactPresenter = ContactDetailPresenter2(
                control?.context?.applicationContext,
                "",
                MainMessagePresenter.MessageDataUtil.getChatId(itemData),
                false
            )
            contactPresenter.loadUserProfile(object : ResponseCallback<JsonObject?> {
                override fun onResponse(result: JsonObject?) {
                    val map = HashMap<String?, String?>(16)
                    map["method"] = "addRecentContact"
                    // The extras are added after method is set, so an extras key named method
                    // would replace it.
                    map.putAll(contactPresenter.extras)
                    PluginRouter.getInstance()
                        .invoke(control?.context, "contact.provider.localOperation", map, null)
                    val event = ApiResult(ContactDetailPresenter.RecentUpdate)
                    EventBus.getDefault().post(event)
                }

                override fun onFailure(errorCode: Int, errorMsg: String?, result: JsonObject?) {
                    "onFailure: $errorMsg"
                }
            })
        }
    }

    fun onLongClickTipItem(itemData: Map<String, Any>) {
        val typeName = MainMessagePresenter.MessageDataUtil.getTypeName(itemData)
        val IS_TOP = MainMessagePresenter.MessageDataUtil.isTop(itemData)
        val IS_ENABLE = MainMessagePresenter.MessageDataUtil.isEnable(itemData)
        val application = ApplicationHolder.requireApplication()
        // Labels follow the item's current state. The second entry reads cancel-top when the item
        // is pinned, and the third reads close or open notifications depending on the enabled
        // state.
        val handleList = arrayOf(
            application.getString(R.string.msg_remove), application.getString(
                if (IS_TOP) R.string.msg_cancel_top else R.string.msg_top
            ), application.getString(if (IS_ENABLE) R.string.msg_notification_close else R.string.msg_notification_open)
        )

        DialogUtil.showListDialog(
            control?.context, typeName, true, handleList
        ) { di, which ->
            di.dismiss()
            // Dialog indexes match the handleList order: 0 deletes, 1 toggles the pin and 2
            // toggles notifications.
            if (which == 0) {
                deleteMessage(false, itemData)
            } else if (which == 1) {
                setTopOrNotMessage(false, itemData)
            } else if (which == 2) {
                setEnable(itemData)
            }
        }
    }

    fun onLongClickImItem(itemData: Map<String, Any>) {
        val typeName = MainMessagePresenter.MessageDataUtil.getTypeName(itemData)
        val IS_TOP = MainMessagePresenter.MessageDataUtil.isTop(itemData)
        val nextSize = MainMessagePresenter.MessageDataUtil.getTipCount(itemData)
        val handleList: Array<String>
        val application = ApplicationHolder.requireApplication()
        // The ignore entry appears only when the item has tips. A count of 0 gives two entries, so
        // index 2 cannot be picked, while a count of 5 gives three.
        handleList = if (nextSize == 0) {
            arrayOf(
                application.getString(R.string.msg_remove),
                application.getString(if (IS_TOP) R.string.msg_cancel_top else R.string.msg_top)
            )
        } else {
            arrayOf(
                application.getString(R.string.msg_remove),
                application.getString(if (IS_TOP) R.string.msg_cancel_top else R.string.msg_top),
                application.getString(R.string.msg_ingnore)
            )
        }

        DialogUtil.showListDialog(
            control?.context, typeName, true, handleList
        ) { di, which ->
            di.dismiss()
            if (which == 0) {
                // 删除
                deleteMessage(true, itemData)
            } else if (which == 1) {
                setTopOrNotMessage(true, itemData)
            } else if (which == 2) {
                ignoreIm(itemData)
            }
        }
    }

    /***
     * 结果刷新list数据
     *
     * @param upstreamSource 消息数据源，排序后显示
     */
    fun onRefreshListData(
        upstreamSource: Observable<List<Map<String, Any>>>,
        IS_LOAD_IM: Boolean, resetTop: Boolean
    ) {
        // Sorting runs in place on an I/O thread, so the same list object, reordered, reaches
        // setListData on the main thread. The pinned list is then built on I/O and applied on the
        // main thread. Errors still hide loading and stop the refresh.
        val disposable = upstreamSource.observeOn(Schedulers.io())
            .map { msgs: List<Map<String, Any>> ->
                sortList(msgs)
                msgs
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { msgs: List<Map<String, Any>> -> view?.setListData(msgs, IS_LOAD_IM) }
            .observeOn(Schedulers.io())
            .map { itemData: List<Map<String, Any>> ->
                val list: MutableList<Map<String, Any>> = ArrayList()
                // When resetTop is false, an empty list passes on and setTopList is skipped. Each
                // caller in this class passes true.
                if (resetTop) {
                    // A copy, so sorting the merged list leaves the list already given to
                    // setListData untouched.
                    val topList: MutableList<Map<String, Any>> = ArrayList<Map<String, Any>>(itemData)
                    val messages: MutableList<Map<String, Any>>?
                    messages = if (IS_LOAD_IM) {
                        model.messages
                    } else {
                        model.unreadMessages
                    }
                    if (messages != null && !messages.isEmpty()) {
                        topList.addAll(messages)
                    }
                    sortList(topList)
                    for (item in topList) {
                        val IS_TOP = MainMessagePresenter.MessageDataUtil.isTop(item)
                        if (IS_TOP) {
                            list.add(item)
                        }
                    }
                }
                list
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ topData: List<Map<String, Any>> ->
                if (resetTop) {
                    view?.setTopList(topData)
                }
                control?.hideLoading()
                view?.stopRefresh()
            }) { t: Throwable ->
                t.printStackTrace()
                control?.hideLoading()
                view?.stopRefresh()
            }
        // Tracked so that onDestroy can dispose it.
        disposables.add(disposable)
    }

    fun sortList(list: List<Map<String, Any>>) {
        // Sorts in place, so the list passed in must be mutable at runtime. The order comes from
        // MessageTimeComparator.
        Collections.sort(list, MessageTimeComparator)
    }

    fun setTopOrNotMessage(IS_IM: Boolean, itemData: Map<String, Any>) {
        // Loading stays visible until either callback hides it.
        control?.showLoading()
        val callback: ResponseCallback<JsonObject?> = object : ResponseCallback<JsonObject?> {
            override fun onResponse(result: JsonObject?) {
                control?.hideLoading()
                view?.updateMessage(itemData)
                // isTop is read from itemData after updateMessage and handed to updateTopItem.
                val isTop = MainMessagePresenter.MessageDataUtil.isTop(itemData)
                view?.updateTopItem(itemData, isTop)
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, result: JsonObject?) {
                control?.hideLoading()
                control?.showToast(errorMsg)
            }
        }
        // IM items go to archiveMessage and notices go to revokeMessage, both with the same
        // callback.
        if (IS_IM) {
            model.archiveMessage(itemData, callback)
        } else {
            model.revokeMessage(itemData, callback)
        }
    }

    fun ignoreIm(itemData: Map<String, Any>) {
        control?.showLoading()
        model.markAsRead(itemData, object : ResponseCallback<JsonObject?> {
            override fun onResponse(result: JsonObject?) {
                // Success is applied only while both view and control are attached, while failure
                // needs only control.
                if (view != null && control != null) {
                    control?.hideLoading()
                    view?.updateMessage(itemData)
                    view?.refreshTopItem(itemData)
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, result: JsonObject?) {
                if (control != null) {
                    control?.hideLoading()
                    control?.showToast(errorMsg)
                }
            }
        })
    }

    fun deleteMessage(IS_IM: Boolean, itemData: Map<String, Any>) {
        val callback: ResponseCallback<JsonObject?> = object : ResponseCallback<JsonObject?> {
            override fun onResponse(result: JsonObject?) {
                view?.deleteMessage(itemData)
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, result: JsonObject?) {
                control?.hideLoading()
                control?.showToast(errorMsg)
            }
        }
        // IM items use deleteMessage and notice items use pinMessage. On success the item is
        // passed to view.deleteMessage.
        if (IS_IM) {
            model.deleteMessage(itemData, callback)
        } else {
            model.pinMessage(itemData, callback)
        }
    }

    /***
     * 免提醒
     */
    fun setEnable(itemData: Map<String, Any>) {
        // Toggles through model.forwardMessage. Success redraws the item, and failure hides
        // loading and shows the message.
        control?.showLoading()
        model.forwardMessage(itemData, object : ResponseCallback<JsonObject?> {
            override fun onResponse(result: JsonObject?) {
                control?.hideLoading()
                view?.updateMessage(itemData)
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, result: JsonObject?) {
                control?.hideLoading()
                control?.showToast(errorMsg)
            }
        })
    }
}
