/*
 * Loads and refreshes the recent-message list for a MessageFragment, choosing data streams by
 * mode, and passes per-message actions to RecentMessageRepository. Every stream goes through
 * subscribe, which sorts on the io scheduler for modes 0 and 3, then calls showMessages and
 * onLoadFinished on the main thread; each subscription is held in one CompositeDisposable until
 * disposeAll. For modes other than 0, loadData logs in first; on success it fetches device state
 * and subscribes to observeCciMessages. EventBus results reach onEvent from the fragment and can
 * change status or device state, or resubscribe.
 */
package app.message.list

import android.text.TextUtils
import app.base.ConfigStore
import app.core.callback.ResponseCallback
import app.page.base.PageControl
import app.result.ApiResult
import app.service.ServiceRegistry
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import java.util.Collections

/**
 * The default for source reads the int extra "fromlogin" from the view's activity intent, so it
 * needs a non-null view attached to an activity unless source is passed.
 */
open class MessagePresenter(var mode: Int = 0, pageControl: PageControl? = null, val view: MessageFragment? = null, var source: Int = view!!.activity!!.intent!!.getIntExtra("fromlogin", 0)) {
    val repository: RecentMessageRepository = RecentMessageRepository()
    private val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * loadInitial sets this to false for modes other than 0 until a login succeeds, so the first
     * onResume does not start a second login while the first is still pending.
     */
    var autoRefresh = true


    /**
     * Mode 0 subscribes to local and server messages with no login; mode 1 to remote messages plus
     * a login; any other mode to all messages and server messages plus a login.
     */
    open fun loadInitial() {
        loadByMode()
        //重新订阅
        if (mode != 1) {
            subscribe(repository.observeServerMessages())
        }
        if (mode != 0) {
            autoRefresh = false
            loadData(source == 1)
        }
    }

    /**
     * Resubscribes to one stream per mode and, unlike loadInitial, never logs in.
     */
    open fun reload() {
        if (mode == 0) {
            subscribe(repository.observeServerMessages())
        } else if (mode == 1) {
            subscribe(repository.observeCciMessages())
        } else {
            subscribe(repository.observeAllMessages())
        }
    }


    /**
     * On success the returned list replaces the shown one; on failure only onLoadFinished runs, so
     * loading UI still ends. The other callback actions below follow this pattern.
     */
    fun sendPrivateMessage(message: BaseMessageBean) {

        repository.deleteByTypeId(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(data: ArrayList<BaseMessageBean>) {
                view?.showMessages(data)
                view?.onLoadFinished()
            }

            override fun onFailure(errorNo: Int, errorMsg: String, `object`: JsonObject) {
                view?.onLoadFinished()
            }
        })
    }

    fun sendGroupMessage(message: BaseMessageBean) {
        repository.deleteRecent(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(data: ArrayList<BaseMessageBean>) {
                view?.showMessages(data)
                view?.onLoadFinished()
            }

            override fun onFailure(errorNo: Int, errorMsg: String, `object`: JsonObject) {
                view?.onLoadFinished()
            }
        })
    }

    /**
     * emsgType 0 goes to sendPrivateMessage, 1 to sendGroupMessage, any other value does nothing.
     */
    open fun sendMessage(message: BaseMessageBean) {
        if (message.emsgType == 0) {
            sendPrivateMessage(message)
        } else if (message.emsgType == 1) {
            sendGroupMessage(message)
        }
    }

    fun loadAllMessages() {
        subscribe(repository.observeMessagesByType(-1))
    }

    fun loadLocalMessages() {
        subscribe(repository.observeMessagesByType(0))
    }

    fun loadRemoteMessages() {
        subscribe(repository.observeMessagesByType(1))
    }

    open fun loadByMode() {
        if (mode == 0) {
            loadLocalMessages()
        } else if (mode == 1) {
            loadRemoteMessages()
        } else {
            loadAllMessages()
        }
    }

   /**
    * A null response and any failure are ignored, so the shown device state stays as it was.
    */
   open fun fetchDeviceState() {

        repository.getPcLoginState(object : ResponseCallback<JsonObject> {
            override fun onResponse(`object`: JsonObject?) {
                if (`object` != null) {
                    val state = `object`.get("state").asString
                    val deviceString = `object`.get("devicestring").asString
                    val mutMobileNoti = `object`.get("mutmobilenoti").asString

                    view?.showDeviceState(state, deviceString, mutMobileNoti)
                }
            }

            override fun onFailure(errorNo: Int, errorMsg: String, `object`: JsonObject) {
                          }
        })
    }


    /**
     * Only emsgType 1 reaches repository.ignoreMessage; other types do nothing.
     */
    open fun recallMessage(message: BaseMessageBean) {
        if (message.emsgType == 1) {
            repository.ignoreMessage(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
                override fun onResponse(data: ArrayList<BaseMessageBean>) {
                    view?.showMessages(data)
                    view?.onLoadFinished()
                }

                override fun onFailure(errorNo: Int, errorMsg: String, `object`: JsonObject) {
                    view?.onLoadFinished()
                }
            })
        }
    }

    open fun load() {
        loadData(true)
    }

    /**
     * Shows status 0 before the request, then 1 on success, or 2 with "errorNo errorMsg" on
     * failure, for example "500 timeout".
     */
    fun loadData(fromLogin: Boolean) {
        view?.showStatus(0, "")

        repository.login(fromLogin, object : ResponseCallback<JsonObject> {
            override fun onResponse(`object`: JsonObject?) {
                // Setting source to 0 makes a later loadInitial pass fromLogin false, and
                // autoRefresh lets onResume reload again.
                autoRefresh = true
                source = 0
                view?.showStatus(1, "")

                // 拉取设备状态
                fetchDeviceState()
                // 重新订阅
                subscribe(repository.observeCciMessages())
                // Stores "1" under "IM_" plus the current user's loginid; loginid "u42" gives key
                // "IM_u42".
                ConfigStore.putString("IM_" + ServiceRegistry.requireService(ICommonInfoProvider::class.java).userJson.optString("loginid"), "1")
            }

            override fun onFailure(errorNo: Int, errorMsg: String, `object`: JsonObject) {
                view?.showStatus(2, "$errorNo $errorMsg")
            }
        })
    }

    fun disposeAll() {
        disposables.dispose()
    }

    fun onResume() {
        // Mode 0 never reloads on resume; other modes log in again with fromLogin false once
        // autoRefresh is true.
        if (mode != 0 && autoRefresh) {
            loadData(false)
        }
    }

    /**
     * Event code 3001 updates device state, 3004 shows status 4, 3005 sets trimming, 8193 shows
     * repository.getMergedList() and 4099 may resubscribe by topic; other codes are ignored.
     */
    fun onEvent(event: ApiResult) {
        if (event.code == 3001) {
            view?.showDeviceState(event.data.get("state").toString(), event.data.get("devicestring").toString(), event.data.get("mutmobilenoti").toString())
        } else if (event.code == 3004) {
            view?.showStatus(4, "")
        } else if (event.code == 3005) {
            // Trimming is turned off only when the result's string form equals "1".
            repository.setTrimEnabled(!TextUtils.equals(event.data.get("result").toString(), "1"))
        } else if (8193 == event.code) {
            view?.showMessages(repository.getMergedList())
        } else if (4099 == event.code) {
            event.data?.let { map ->
                val info = map["topic"].toString()
                // These topic rules match loadInitial: the "topic-common-message-" prefix
                // refreshes the server stream unless mode is 1, and the exact client topic below
                // refreshes observeCciMessages unless mode is 0.
                if (info.startsWith("topic-common-message-")) {
                        if(mode!=1)
                            subscribe(repository.observeServerMessages())
                } else if ("EpointMsgClientTopic" == info) {
                    if (mode != 0) {
                        subscribe(repository.observeCciMessages())
                    }
                }
            }

        }
    }

    /**
     * Earlier subscriptions stay active, so each call adds another live stream to disposables
     * until disposeAll; an error only prints a stack trace through ErrorPrinter and ends that
     * stream.
     */
    fun subscribe(upstreamSource: io.reactivex.Observable<ArrayList<BaseMessageBean>>) {
        val disposable = upstreamSource
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(object : io.reactivex.functions.Function<ArrayList<BaseMessageBean>, ArrayList<BaseMessageBean>> {
                    override fun apply(t: ArrayList<BaseMessageBean>): ArrayList<BaseMessageBean> {
                        return sortIfNeeded(t)
                    }

                    fun sortIfNeeded(t: ArrayList<BaseMessageBean>): ArrayList<BaseMessageBean> {
                        // Only modes 0 and 3 are sorted, in place and off the main thread; other
                        // modes keep the order the repository emitted.
                        if (mode == 3 || mode == 0) {
                                sortMessages(t)
                        }

                        return t
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    view?.showMessages(data)
                    view?.onLoadFinished()
                }, ErrorPrinter)

        disposables.add(disposable)

    }

    /**
     * Only emsgType 0 reaches deleteMessage; other types do nothing.
     */
    open fun recallPrivateMessage(message: BaseMessageBean) {
        if (message.emsgType == 0) {
            deleteMessage(message)
        }
    }

    fun deleteMessage(message: BaseMessageBean) {
        repository.setNoDisturb(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(data: ArrayList<BaseMessageBean>) {
                view?.showMessages(data)
                view?.onLoadFinished()
            }

            override fun onFailure(errorNo: Int, errorMsg: String, `object`: JsonObject) {
                view?.onLoadFinished()
            }
        })
    }



    fun withdrawMessage(message: BaseMessageBean) {
        repository.setTypeTop(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(data: ArrayList<BaseMessageBean>) {
                view?.showMessages(data)
                view?.onLoadFinished()
            }

            override fun onFailure(errorNo: Int, errorMsg: String, `object`: JsonObject) {
                view?.onLoadFinished()
            }
        })
    }


    /**
     * emsgType 0 calls setTypeTop through withdrawMessage, 1 calls setMessageTop through
     * modifyMessage, and other types are ignored.
     */
    open fun recallByType(message: BaseMessageBean) {
        if (message.emsgType == 0) {
            withdrawMessage(message)
        } else if (message.emsgType == 1) {
            modifyMessage(message)
        }
    }

    fun modifyMessage(message: BaseMessageBean) {
        repository.setMessageTop(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(data: ArrayList<BaseMessageBean>) {
                view?.showMessages(data)
                view?.onLoadFinished()
            }

            override fun onFailure(errorNo: Int, errorMsg: String, `object`: JsonObject) {
                view?.onLoadFinished()
            }
        })

    }

    /**
     * 排序
     *
     * @param data
     */
    fun sortMessages(data: List<BaseMessageBean>) {
        // Sorts the list in place, so the caller's ArrayList itself is reordered, newest
        // msgDateTime first.
        Collections.sort(data, DateComparator)
    }

     object ErrorPrinter : io.reactivex.functions.Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    object DateComparator: Comparator<BaseMessageBean> {
        override fun compare(o1: BaseMessageBean, o2: BaseMessageBean): Int{
            // The arguments are swapped to sort in descending order: for times 5 and 9, compare(5,
            // 9) returns 9.compareTo(5), which is positive, so 9 sorts first.
            return  o2.msgDateTime.compareTo(o1.msgDateTime)
        }
    }
}
