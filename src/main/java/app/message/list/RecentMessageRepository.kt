/*
 * Keeps two in-memory lists of BaseMessageBean, notices and IM conversations, in step with the
 * rows saved through MessageDao. The lists are filled either from the database by
 * observeMessagesByType or from a getLastMsg request made by requestList, whose answer is mapped
 * on the io scheduler. observeAllMessages runs the notice request first and the IM request after
 * it. Each change method sends one PluginRouter call through invoke and, only when that call
 * answers, updates the DAO and the matching list. IM calls go to the plugin that UserSession names
 * at the time of the call, and notice calls go to "message".
 */
package app.message.list

import android.text.TextUtils
import app.base.ApplicationHolder
import app.core.callback.ResponseCallback
import app.message.db.MessageDao
import app.navigation.UserSession
import app.service.ServiceRegistry
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * 最近消息：通知(消息插件 getLastMsg, emsgType 0)与 IM 会话(IM 插件 getLastMsg, emsgType 1)。
 * Each answer is turned into BaseMessageBean rows and kept in the local table Frame_Message, so the
 * page can show the last lists before the providers answer. The setters answer the list of the
 * kind they changed.
 */
open class RecentMessageRepository {

    /**
     * Shared by every requestList answer to read the infolist array into plain maps.
     */
    private val gson = Gson()

    /**
     * 通知列表
     */
    private val serverMessages = ArrayList<BaseMessageBean>()

    /**
     * IM 会话列表
     */
    private val cciMessages = ArrayList<BaseMessageBean>()

    /**
     * While true (the default) a full IM answer replaces the stored IM rows, so conversations
     * deleted elsewhere disappear; event 3005 with result "1" turns this off.
     */
    private var trimEnabled = true

    /**
     * Read again on every access, so a new user or plugin name applies to the next call.
     */
    private val imPlugin: String
        get() = UserSession.getInstance().getPluginName()

    /**
     * Only the next observeCciMessages mapping reads this flag; rows it has already deleted stay
     * deleted.
     */
    fun setTrimEnabled(enabled: Boolean) {
        trimEnabled = enabled
    }

    /**
     * 通知在前、IM 会话在后的当前列表
     */
    fun getMergedList(): ArrayList<BaseMessageBean> {
        // A new list, so callers can add or remove items without touching the caches. The beans
        // inside are shared, though, so later setter changes such as isTop show through. For
        // example, 3 notices and 2 conversations give 5 items, with the notices at indices 0 to 2.
        val list = ArrayList<BaseMessageBean>(serverMessages)
        list.addAll(cciMessages)
        return list
    }

    /**
     * 本地保存的消息：0 通知，1 IM 会话，其他全部
     */
    fun observeMessagesByType(type: Int): Observable<ArrayList<BaseMessageBean>> {
        // The query runs only on subscription, on the io scheduler. Type -1 refills both caches
        // and 0 or 1 refills only its own. Any other type returns the DAO rows but leaves both
        // caches unchanged.
        return Observable.fromCallable {
            val list = MessageDao.queryMessagesByType(type)
            if (type == 0 || type == -1) {
                serverMessages.clear()
                // The emsgType filter splits a mixed -1 result into the two caches.
                serverMessages.addAll(list.filter { it.emsgType == 0 })
            }
            if (type == 1 || type == -1) {
                cciMessages.clear()
                cciMessages.addAll(list.filter { it.emsgType == 1 })
            }
            list
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 服务端的通知列表(每个消息类型的最新一条)
     */
    fun observeServerMessages(): Observable<ArrayList<BaseMessageBean>> {
        // The map runs after requestList emits, on io because of its observeOn. Notice rows are
        // only saved, never deleted here, so a type missing from the answer keeps its stored row.
        return requestList("message", "serverOperation").map { items ->
            val list = ArrayList(items.map { toNoticeBean(it) })
            MessageDao.saveMessages(list)
            serverMessages.clear()
            serverMessages.addAll(list)
            list
        }
    }

    /**
     * IM 插件的最近会话列表
     */
    fun observeCciMessages(): Observable<ArrayList<BaseMessageBean>> {
        return requestList(imPlugin, "localOperation").map { items ->
            val list = ArrayList(items.map { toImBean(it) })
            // The check runs against the previous in-memory list, not the table. With cached ids
            // A, B, C and an answer of A, C, only B is deleted before A and C are saved. With an
            // empty cache nothing is deleted, and an empty answer deletes every cached
            // conversation.
            if (trimEnabled) {
                for (old in cciMessages) {
                    if (list.none { it.msgId == old.msgId }) {
                        MessageDao.deleteMessage(old.msgId)
                    }
                }
            }
            MessageDao.saveMessages(list)
            cciMessages.clear()
            cciMessages.addAll(list)
            list
        }
    }

    /**
     * The IM request starts only after the notice list emits, and a notice failure ends the chain
     * before any IM request. The value emitted is the merged list, not the IM list.
     */
    fun observeAllMessages(): Observable<ArrayList<BaseMessageBean>> {
        return observeServerMessages().flatMap { observeCciMessages() }.map { getMergedList() }
    }

    /**
     * 删除某一类通知
     */
    fun deleteByTypeId(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>) {
        // toNoticeBean fills msgId with the type id as well, so for notices typeId and msgId hold
        // the same value.
        val params = hashMapOf("method" to "deleteMsgByTypeId", "typeid" to bean.typeId)
        // The lambda runs only when the call answers; the caller then gets a copy of
        // serverMessages.
        invoke("message", "serverOperation", params, callback, serverMessages) {
            MessageDao.deleteMessage(bean.typeId)
            serverMessages.removeAll { it.typeId == bean.typeId }
        }
    }

    /**
     * 删除 IM 会话
     */
    fun deleteRecent(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>) {
        // usertype carries msgType, which toImBean fills from the chat type.
        val params = hashMapOf("method" to "deleteRecent", "sequenceid" to bean.msgId, "usertype" to bean.msgType)
        invoke(imPlugin, "localOperation", params, callback, cciMessages) {
            MessageDao.deleteMessage(bean.msgId)
            cciMessages.removeAll { it.msgId == bean.msgId }
        }
    }

    /**
     * IM 会话标为已读
     */
    fun ignoreMessage(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>) {
        val params = hashMapOf("method" to "ignoreMsg", "sequenceid" to bean.msgId, "usertype" to bean.msgType)
        invoke(imPlugin, "localOperation", params, callback, cciMessages) {
            // The DAO is given the number 0 and the cache the string "0", matching the String type
            // of tips.
            MessageDao.updateTips(bean.msgId, 0)
            cciMessages.filter { it.msgId == bean.msgId }.forEach { it.tips = "0" }
        }
    }

    /**
     * 切换某一类通知的免打扰
     */
    fun setNoDisturb(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>) {
        // The toggle starts from the passed bean, not the cached one. For example, isBlocked false
        // sends "1", stores "1" and sets the cached beans to true. The passed bean changes only if
        // it is itself in the cache.
        val blocked = !bean.isBlocked
        val params = hashMapOf("method" to "setMsgNoDisturb", "typeid" to bean.typeId, "isnodisturb" to if (blocked) "1" else "0")
        invoke("message", "serverOperation", params, callback, serverMessages) {
            MessageDao.updateBlocked(bean.typeId, if (blocked) "1" else "0")
            serverMessages.filter { it.typeId == bean.typeId }.forEach { it.isBlocked = blocked }
        }
    }

    /**
     * 切换某一类通知的置顶
     */
    fun setTypeTop(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>) {
        // Same toggle as setNoDisturb, sent under the key "istop".
        val top = !bean.isTop
        val params = hashMapOf("method" to "setMsgTop", "typeid" to bean.typeId, "istop" to if (top) "1" else "0")
        invoke("message", "serverOperation", params, callback, serverMessages) {
            MessageDao.updateTop(bean.typeId, if (top) "1" else "0")
            serverMessages.filter { it.typeId == bean.typeId }.forEach { it.isTop = top }
        }
    }

    /**
     * 切换 IM 会话的置顶
     */
    fun setMessageTop(bean: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>) {
        // The IM form of setMsgTop takes the new value under "state" and names the conversation by
        // sequenceid and usertype.
        val top = !bean.isTop
        val params = hashMapOf("method" to "setMsgTop", "sequenceid" to bean.msgId, "usertype" to bean.msgType, "state" to if (top) "1" else "0")
        invoke(imPlugin, "localOperation", params, callback, cciMessages) {
            MessageDao.updateTop(bean.msgId, if (top) "1" else "0")
            cciMessages.filter { it.msgId == bean.msgId }.forEach { it.isTop = top }
        }
    }

    /**
     * 电脑端登录状态：state、devicestring、mutmobilenoti
     */
    fun getPcLoginState(callback: ResponseCallback<JsonObject>) {
        // The plugin's answer reaches the callback unchanged.
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), imPlugin, "provider", "serverOperation",
            hashMapOf("method" to "getPCLoginState"), callback)
    }

    /**
     * 登录 IM。Right after the app login it logs in at once; otherwise it first asks the login
     * state and logs in only when the IM is not logged in (state other than "1").
     */
    fun login(fromLogin: Boolean, callback: ResponseCallback<JsonObject>) {
        // Built before the branch, so both paths send the same login request.
        val loginParams = hashMapOf("method" to "login",
            "loginid" to ServiceRegistry.requireService(ICommonInfoProvider::class.java).userJson.optString("loginid"))
        if (fromLogin) {
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), imPlugin, "provider", "serverOperation", loginParams, callback)
            return
        }
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), imPlugin, "provider", "serverOperation",
            hashMapOf("method" to "getLoginState"), object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    // Only a present state equal to "1" counts as logged in. A null answer, a
                    // missing state or any other value leads to the login call.
                    if (response != null && response.has("state") && "1" == response.get("state").asString) {
                        // When already logged in, the caller receives the getLoginState answer,
                        // not a login answer.
                        callback.onResponse(response)
                    } else {
                        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), imPlugin, "provider", "serverOperation", loginParams, callback)
                    }
                }

                override fun onFailure(errorCode: Int, errorDesp: String?, errorObject: JsonObject?) {
                    // A failed state query is passed on, and no login is tried.
                    callback.onFailure(errorCode, errorDesp, errorObject)
                }
            })
    }

    /**
     * The provider's infolist as maps (Gson reads numbers as Double).
     */
    private fun requestList(plugin: String, provider: String): Observable<List<Map<String, Any>>> {
        // Each subscription sends a new request. A missing or non-array infolist becomes an empty
        // list rather than an error.
        return Observable.create<List<Map<String, Any>>> { emitter ->
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), plugin, "provider", provider,
                hashMapOf("method" to "getLastMsg"), object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        val array = response?.get("infolist")
                        val items: List<Map<String, Any>> = if (array is JsonArray) {
                            gson.fromJson(array, object : TypeToken<List<Map<String, Any>>>() {}.type)
                        } else {
                            emptyList()
                        }
                        emitter.onNext(items)
                        emitter.onComplete()
                    }

                    override fun onFailure(errorCode: Int, errorDesp: String?, errorObject: JsonObject?) {
                        // Unlike onError, tryOnError does not raise the error once the subscriber
                        // has disposed. The message joins the code and the description, for
                        // example "500 timeout".
                        emitter.tryOnError(Exception("$errorCode $errorDesp"))
                    }
                })
        }.observeOn(Schedulers.io())
    }

    /**
     * Sends one change; on success applies it locally and answers the list of that kind.
     */
    private fun invoke(plugin: String, provider: String, params: HashMap<String, String>,
                       callback: ResponseCallback<ArrayList<BaseMessageBean>>, list: ArrayList<BaseMessageBean>,
                       apply: () -> Unit) {
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), plugin, "provider", provider, params,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    // Any onResponse counts as success, since the answer is not read. The change
                    // is applied first, so the copy handed to the caller already holds it.
                    apply()
                    // A copy, so later changes to the cache do not alter the list the caller
                    // keeps.
                    callback.onResponse(ArrayList(list))
                }

                override fun onFailure(errorCode: Int, errorDesp: String?, errorObject: JsonObject?) {
                    // On failure neither the DAO nor the cache is touched.
                    callback.onFailure(errorCode, errorDesp, errorObject)
                }
            })
    }

    /**
     * msgId and typeId come from the same getTypeId call, and isBlocked is the negation of
     * isEnable. updateMode becomes "" when the item has no updatemode.
     */
    private fun toNoticeBean(item: Map<String, Any>): BaseMessageBean {
        return BaseMessageBean(
            emsgType = 0,
            isTop = MessageDataUtil.isTop(item),
            isBlocked = !MessageDataUtil.isEnable(item),
            msgId = MessageDataUtil.getTypeId(item),
            msgTitle = MessageDataUtil.getTypeName(item),
            msgContent = MessageDataUtil.getContent(item),
            msgDateTime = MessageDataUtil.getSendTime(item, false),
            msgDateTimeAfterParsed = MessageDataUtil.getSendTimeText(item),
            iconUrl = MessageDataUtil.getIconUrl(item),
            tips = MessageDataUtil.getTipCount(item).toString(),
            typeId = MessageDataUtil.getTypeId(item),
            typeName = MessageDataUtil.getTypeName(item),
            updateMode = item["updatemode"]?.toString() ?: ""
        )
    }

    /**
     * msgId is the chat id and msgType the chat type as text. The title comes from getTypeName, as
     * for notices, and imtype or fromusername left out of the answer become "".
     */
    private fun toImBean(item: Map<String, Any>): BaseMessageBean {
        return BaseMessageBean(
            emsgType = 1,
            imType = item["imtype"]?.toString() ?: "",
            isTop = MessageDataUtil.isTop(item),
            isBlocked = !MessageDataUtil.isEnable(item),
            msgId = MessageDataUtil.getChatId(item),
            msgType = MessageDataUtil.getChatType(item).toString(),
            msgTitle = MessageDataUtil.getTypeName(item),
            msgContent = MessageDataUtil.getContent(item),
            msgDateTime = MessageDataUtil.getSendTime(item, false),
            msgDateTimeAfterParsed = MessageDataUtil.getSendTimeText(item),
            iconUrl = MessageDataUtil.getIconUrl(item),
            tips = MessageDataUtil.getTipCount(item).toString(),
            fromUsername = item["fromusername"]?.toString() ?: ""
        )
    }
}
