/*
 * Builds the message tab: a header with search and a popup menu, a grid of top message entries
 * above the tab pager, and a full-screen DragView overlay that holds a second adapter of the same
 * kind. onViewCreated runs initView (header popup, overlay adapter, DragView, then
 * initTopContainer, which moves vpFragment under the grid), registers with EventBus and schedules
 * push registration. Taps on top entries either toggle the overlay, open a chat or open a message
 * history page. Overlay trigger events are forwarded to the matching child fragment. unreadCounts
 * feeds the red dots and the MainActivity badge, and onDestroy unregisters EventBus and disposes
 * the scale adapter and the pending timer.
 */
package app.message.list2

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ApplicationHolder
import app.base.ConfigStore
import app.chat.MessageHistoryFragment
import app.contact.presenter.ContactDetailPresenter2
import app.main.BaseMainFragment
import app.media.DensityUtil
import app.message.im.ImMessageFragment
import app.message.notice2.NoticeFragment
import app.navigation.UserSession
import app.navigation.PageNavigator
import app.navigation.PermissionConstants
import app.core.callback.ResponseCallback
import com.quaralia.plugin.router.PluginRouter
import app.result.ApiResult
import app.service.ServiceRegistry
import app.factory.pool.PoolRegistry
import app.ui.binding.HeaderPopBinding
import app.util.cache.dpToPx
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.app.base.common.util.NumberUtil
import com.quaralia.app.R
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.presenter.ContactDetailPresenter
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.message_refactor.DragView
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import com.quaralia.app.view.MainActivity
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmFragmentActivity
import com.quaralia.ui.component.scan.ScanCaptureActivity
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * This route path is also the value that onReceiveMsg compares against the event's "android"
 * field.
 */
@Route(path = "/fragment/separateMessage")
open class SeparateMessageFragment : BaseMainFragment() {
    /**
     * Created in initHeaderPopup and shown anchored under imgHeader2 with a 0.3 dim.
     */
    var popup: QMUIPopup? = null
    /**
     * Adapter inside the DragView overlay, created from the pool with final argument 1;
     * scaleAdapter below is the grid adapter, created with 0.
     */
    var topAdapter: RefactorMessageTopAdapter? = null
    var scaleAdapter: RefactorMessageTopAdapter? = null
    /**
     * Two unread counts kept as strings; updateTips parses and sums them, so ["3", "5"] puts 8 on
     * the MainActivity badge.
     */
    val unreadCounts = arrayOf("0", "0")

    /**
     * Assigned in initView; showDragView or hideDragView called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dragView: DragView

    /**
     * Holds the one-minute push registration delay so onDestroy can cancel it.
     */
    private var timerDisposable: io.reactivex.disposables.Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageChanged = false
        initView()
        registerEventBus()
        val activity: Activity? = activity
        if (activity != null) {
            val intent = activity!!.intent
            // A "fromlogin" extra of 1 registers push at once and returns, so the delayed timer
            // below is never started.
            if (intent != null && intent!!.getIntExtra("fromlogin", 0) == 1) {
                registerPush()
                return
            }
        }
        // Not coming from login: register push after a one-minute delay
        timerDisposable =
            Observable.just(1).delay(1L, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Int> {
                registerPush()
            })
    }

    /**
     * Returns one or two tabs: the IM tab only when the session has IM auth, and the notice tab
     * always; the android field carries the route of each child page.
     */
    override fun loadTabs(): List<TabsBean> {
        val list: MutableList<TabsBean> = ArrayList()
        if (UserSession.getInstance().isIMAuth) {
            val tabsBeanIM = TabsBean()
            tabsBeanIM.type = "0"
            tabsBeanIM.name = getString(R.string.msg_im_title)
            tabsBeanIM.android = "/fragment/refactor_msg_im"
            list.add(tabsBeanIM)
        }
        val tabsBeanNotice = TabsBean()
        tabsBeanNotice.type = "0"
        tabsBeanNotice.name = getString(R.string.msg_notic_title)
        tabsBeanNotice.android = "/fragment/refactor_msg_notice"
        list.add(tabsBeanNotice)
        return list
    }

    open fun initView() {
        // The popup must exist before the header click listener can show it.
        initHeaderPopup()
        binding!!.imgHeader1.setImageResource(R.drawable.msg_btn_search)
        binding!!.imgHeader2.setImageResource(R.drawable.msg_btn_more)
        binding!!.imgHeader1.setOnClickListener { openSearch() }
        binding!!.imgHeader2.setOnClickListener {
            popup?.show(binding!!.imgHeader2)
            popup?.dimAmount(0.3f)
        }

        // Overlay adapter; both its item clicks and the grid's item clicks go through onClickItem.
        val tempAdapter = PoolRegistry.adapterPool.create("RefactorMessageTopAdapter", context, 1) as RefactorMessageTopAdapter
        tempAdapter.tipsEnabled = true
        tempAdapter.redDotMode = true
        tempAdapter.itemClickListener = { adapter, view, position ->
            onClickItem(adapter, view, position)
        }

        topAdapter = tempAdapter
        // The DragView is built here, before initTopContainer adds it to the layout.
        dragView = DragView(context!!).apply {
            setBackgroundColor(Color.parseColor("#aa000000"))
            setAdapter(topAdapter!!)
            // Caps the overlay list at half the usable screen height, so 2000 px of usable height
            // gives 1000 px.
            setRvMaxHeight(
                QMUIDisplayHelper.getUsefulScreenHeight(activity) * 1 / 2
            )
            // A tap on the dim backdrop closes the overlay.
            binding.root.setOnClickListener {
                hideDragView()
            }
            // Looks up the bean at the triggered position and passes it to dispatchMessage; system
            // messages go with isImMessage true, and all others with false.
            triggerEvent = { position ->
                val bean = topAdapter!!.messages[position]
                val isSystem = MessageIconHelper.isSystemMsg(bean as BaseMessageBean)
                if (isSystem) {
                    dispatchMessage(true, bean)
                } else {
                    dispatchMessage(false, bean)
                }
            }
        }
        // Starts hidden, which also makes MainActivity's bottom bar visible.
        hideDragView()

        initTopContainer()
    }

    /**
     * Wraps the pager so the grid sits above it and the DragView can cover both. -1 and -2 are
     * MATCH_PARENT and WRAP_CONTENT.
     */
    open fun initTopContainer() {
        binding!!.root.apply {
            // vpFragment must leave its parent before it can be added again below, because a View
            // can have only one parent.
            removeView(binding!!.vpFragment)

            addView(
                FrameLayout(this@SeparateMessageFragment.context!!).apply {
                    addView(
                        LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL

                            addView(
                                RecyclerView(context).apply {
                                    id = R.id.message_top_scale_container
                                    // With clipping off, items and their red dots can draw into
                                    // the 24.5 dp side padding.
                                    clipToPadding = false
                                    clipChildren = false

                                    overScrollMode = View.OVER_SCROLL_NEVER
                                    val padding = dpToPx(24.5f)
                                    setPadding(padding, dpToPx(16.5f), padding, 0)
                                    setHasFixedSize(true)
                                    // Nested scrolling is off, so the grid does not take scroll
                                    // events from the pager content.
                                    isNestedScrollingEnabled = false

                                    val tempAdapter = PoolRegistry.adapterPool.create("RefactorMessageTopAdapter", context, 0) as RefactorMessageTopAdapter
                                    tempAdapter.tipsEnabled = true
                                    tempAdapter.redDotMode = true
                                    scaleAdapter = tempAdapter

                                    tempAdapter.itemClickListener = { adapter, view, position ->
                                        onClickItem(adapter, view, position)
                                    }
                                    adapter = tempAdapter
                                    // The column count comes from the adapter, so the grid and the
                                    // adapter agree on row breaks.
                                    layoutManager = GridLayoutManager(context, tempAdapter.columnCount)
                                },
                                ViewGroup.LayoutParams(-1, -2)
                            )
                            addView(binding!!.vpFragment, ViewGroup.LayoutParams(-1, -2))
                        },
                        ViewGroup.LayoutParams(-1, -2)
                    )
                    // Added last so it draws above the grid and the pager and fills the whole
                    // frame.
                    addView(dragView, ViewGroup.LayoutParams(-1, -1))
                },
                ViewGroup.LayoutParams(-1, -1)
            )
        }
    }

    /**
     * Builds a 120 dp wide popup menu; each entry dismisses the popup before it navigates.
     */
    open fun initHeaderPopup() {
        val headerPopBinding = HeaderPopBinding.inflate(layoutInflater)
        val headerPopWidth = QMUIDisplayHelper.dp2px(headerPopBinding.root.context, 120)
        headerPopBinding.root.layoutParams = FrameLayout.LayoutParams(headerPopWidth, -2)
        headerPopBinding.linScan.setOnClickListener {
            popup?.dismiss()
            // The route is built with this fragment as target; onActivityResult handles a result
            // that carries ScanCaptureActivity.REQUEST_CODE.
            PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation()
        }
        if (!UserSession.getInstance().isIMAuth) {
            // Without IM auth the create-chat entry is hidden, though its listener is still
            // attached.
            headerPopBinding.linCreatChat.visibility = View.GONE
        }
        headerPopBinding.linCreatChat.setOnClickListener {
            popup?.dismiss()
            PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation()
        }
        headerPopBinding.linNoticeSetting.setOnClickListener {
            popup?.dismiss()
            PageRouter.getsInstance().build("/activity/notice_setting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation(activity)
        }
        // The popup opens below its anchor and is shifted up by 10 dp.
        popup = QMUIPopup(pageControl.context, headerPopWidth, -2).preferredDirection(QMUIPopup.DIRECTION_BOTTOM).apply {
            offsetYIfBottom(DensityUtil.dp2px(-10f))
        }
        popup?.view(headerPopBinding.root)
    }

    open fun onClickItem(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
        // Clicks from any other adapter type are ignored.
        val adapter = adapter as? RefactorMessageTopAdapter ?: return
        if (adapter.isToggleItem(position)) {
            // On the toggle item, an adapter in mode 1 closes the overlay, and any other mode
            // opens it.
            if (adapter.mode == 1) {
                hideDragView()
            } else {
                showDragView()
            }
            return
        }
        val bean = adapter.messages[position] as BaseMessageBean
        // Beans that MessageIconHelper marks as system open a chat; every other bean opens its
        // message history.
        val isSystem = MessageIconHelper.isSystemMsg(bean)
        if (isSystem) {
            startChat(bean)
            return
        }
        openMessageList(bean)
    }

    /**
     * Hides MainActivity's bottom bar and slides the overlay list up from 100 px below its place
     * to 0 over 300 ms.
     */
    open fun showDragView() {
        (activity as? MainActivity)?.let {
            it.binding.llBottom.visibility = View.GONE
        }
        dragView.visibility = View.VISIBLE
        //通过动画，从下到上弹出DragView
        ObjectAnimator.ofFloat(dragView.binding.rvContent, "translationY", 100f, 0f).apply {
            duration = 300
            start()
        }
    }

    /**
     * Closes the overlay at once, with no animation, and brings back the bottom bar.
     */
    open fun hideDragView() {
        (activity as? MainActivity)?.let {
            it.binding.llBottom.visibility = View.VISIBLE
        }
        dragView.visibility = View.GONE
    }

    /**
     * Opens the chat page through the plugin router. For msgType "1" it stops there; otherwise it
     * loads the user profile and, on success, records a recent contact and posts a RecentUpdate
     * ApiResult. Failures are ignored.
     */
    open fun startChat(base: BaseMessageBean) {
        val params = mapOf(
            "method" to "goChatting",
            "sequenceid" to base.msgId,
            "name" to base.msgTitle,
            "usertype" to base.msgType
        )
        PluginRouter.getInstance().invoke(context, UserSession.getInstance().pluginName, "provider", "openNewPage", params, null)
        if (base.msgType == "1") {
            return
        }
        val presenter = ContactDetailPresenter2(ApplicationHolder.requireApplication(), "", base.msgType, false)
        presenter.loadUserProfile(object : ResponseCallback<JsonObject?> {
            override fun onFailure(i: Int, s: String?, obj: JsonObject?) {
            }

            override fun onResponse(obj: JsonObject?) {
                // presenter.extras is merged after "method" is set, so an extras entry with the
                // key "method" would replace it.
                val params = HashMap<String, String>(16)
                params["method"] = "addRecentContact"
                params.putAll(presenter.extras)
                PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.localOperation", params, null)
                ApiResult(ContactDetailPresenter.RecentUpdate).let { EventBus.getDefault().post(it) }
            }
        })
    }

    open fun dispatchMessage(isImMessage: Boolean, messageBean: BaseMessageBean) {
        // Takes the first child fragment of the requested type; if none is attached, the message
        // is dropped.
        val fragment = childFragmentManager.fragments.firstOrNull {
            if (isImMessage) {
                return@firstOrNull it is ImMessageFragment
            }
            return@firstOrNull it is NoticeFragment
        }
        if (fragment is ImMessageFragment) {
            fragment.showMessage(messageBean)
        } else if (fragment is NoticeFragment) {
            fragment.showMessage(messageBean)
        }
    }

    open fun openMessageList(bean: BaseMessageBean) {
        val messageUIPattern = ConfigStore.getString(PermissionConstants.MESSAGE_SHOW_KEY)
        val isList: Boolean
        // The stored pattern wins, and the string resource is used only when it is empty.
        // "0".contains(x) is true for "0", while values such as "1" or "01" give false.
        isList = if (TextUtils.isEmpty(messageUIPattern)) {
            "0".contains(getString(R.string.message_show))
        } else {
            "0".contains(messageUIPattern)
        }
        if (isList) {
            val bundle = Bundle()
            bundle.putString("typeid", bean.typeId)
            bundle.putString("typename", bean.typeName)
            // List mode opens MessageHistoryFragment in a fragment-host activity, and the other
            // mode routes to /activity/messagehistory; both pass typeid and typename.
            FrmFragmentActivity.go(context, MessageHistoryFragment::class.java, bundle)
        } else {
            PageRouter.getsInstance()
                .build("/activity/messagehistory")
                .withString("typeid", bean.typeId)
                .withString("typename", bean.typeName)
                .navigation(context)
        }
    }

    open fun openSearch() {
        PageRouter.getsInstance().build("/func/search").withTarget(this).navigation(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Missing data or a missing extra becomes an empty string before it is handed to the
            // QR handler.
            val result = data?.getStringExtra(ScanCaptureActivity.SCAN_RESULT)
            PageNavigator.getInstance().handleQrCodeWithFlag(pageControl.context, result ?: "", true)
        }
    }

    open fun updateTips() {
        // The red dots are refreshed first, and the total is then pushed to MainActivity only when
        // the host is a MainActivity.
        setRedDotCounts(unreadCounts)
        if (activity is MainActivity) {
            (activity as MainActivity?)!!.setTips(this, unreadCounts.sumOf { NumberUtil.parseInt(it) })
        }
    }

    /**
     * Reloads only the first attached NoticeFragment and leaves other child fragments alone.
     */
    open fun refreshMessageList() {
        val childFragments = childFragmentManager.fragments
        for (fragment in childFragments) {
            if (fragment !is NoticeFragment) {
                continue
            }
            fragment.reloadNotice()
            break
        }
    }

    /**
     * Does nothing when not logged in. The epointpush feature takes priority, and the generic push
     * provider is used only when epointpush is not enabled.
     */
    open fun registerPush() {
        if (!ServiceRegistry.requireService(ICommonInfoProvider::class.java).isLogin()) {
            return
        }
        var isEpointPush = false

        if (ServiceRegistry.requireService(ICommonInfoProvider::class.java).isFeatureEnabled("epointpush")) {
            val paramsAli = HashMap<String, String>()
            paramsAli["method"] = "registerPush"
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "epointpush.provider.operation", paramsAli, null)
            isEpointPush = true
        }
        if (!isEpointPush && ServiceRegistry.requireService(ICommonInfoProvider::class.java).isFeatureEnabled("push")) {
            val params = HashMap<String, String>()
            params["method"] = "registerXG"
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "push.provider.operation", params, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: ApiResult) {
        if (4097 != event.code) {
            return
        }
        val `object` = event.data ?: return
        if (!TextUtils.equals(`object`["android"].toString(), "/fragment/separateMessage")) {
            return
        }
        pageControl?.setStatusBarMode(NumberUtil.parseInt(event.data["bartxtcolor"], 0) != 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops EventBus from delivering events to a destroyed fragment.
        unregisterEventBus()
        scaleAdapter?.dispose()
        timerDisposable?.dispose()
        timerDisposable = null
    }

    /**
     * The isRegistered check matters because EventBus throws when the same subscriber is
     * registered twice.
     */
    open fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    open fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
