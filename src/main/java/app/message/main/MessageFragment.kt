/*
 * Hosts the message page: a grid of pinned top items sits above a pager of IM and notice child
 * fragments, and a pull-to-refresh container wraps both. A MessageCenterPresenter, taken from a
 * presenter pool after the views are built, drives the data. It pushes lists, item changes and
 * pinned items back through the public methods here. Those methods route each item to the IM or
 * notice child by its type and then recompute the red-dot counts. The pinned items live in two
 * adapters, the inline grid and an expanded copy inside a drop-down MessageTopWindow, so every
 * top-item update is applied to both. EventBus events are handled on the main thread: each is
 * dispatched by result code to the IM child or forwarded to the presenter.
 */
package app.message.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.BaseMainFragment
import app.main.message.im.IMMessageFragment
import app.message.notice.MsgNoticeFragment
import app.navigation.PageNavigator
import app.navigation.UserSession
import app.factory.pool.PoolRegistry
import app.result.ApiResult
import com.app.base.common.util.NumberUtil
import app.media.DensityUtil
import app.chat.MessageTopWindow
import app.chat.MessageTopWindowFactory
import app.ui.binding.HeaderPopBinding
import app.ui.recycler.ItemClickListener
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.adapter.MainMessageTopAdapter
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.presenter.MainMessagePresenter
import com.quaralia.app.v820.main.message.MessageCenterPresenter
import com.quaralia.app.view.MainActivity
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.component.scan.ScanCaptureActivity
import com.quaralia.ui.widget.refresh.CustomRefreshLayout
import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class MessageFragment : BaseMainFragment() {

    private var presenter: MessageCenterPresenter? = null
    /**
     * Child page found by findChildFragments; it stays null when no matching child exists, and
     * every call into it is null-guarded.
     */
    private var imFragment: IMMessageFragment? = null
    private var noticeFragment: MsgNoticeFragment? = null
    /**
     * Adapter inside the drop-down popup; it is set later, by the runnable that initTopAdapter
     * posts.
     */
    private var topAdapter: MainMessageTopAdapter? = null
    /**
     * Adapter of the inline grid, built in initRefreshLayout.
     */
    private var gridTopAdapter: MainMessageTopAdapter? = null
    private var refreshLayout: CustomRefreshLayout? = null
    private var popup: MessageTopWindow? = null
    private var headerPopup: QMUIPopup? = null
    /**
     * Red-dot labels for the two tabs, with index 0 for IM and index 1 for notices; updateTips
     * caps each one at "99+".
     */
    private val tipCounts = arrayOf("0", "0")

    /**
     * Column count of the top grid. It is also the item count passed to both top adapters via
     * setTopCount, and the threshold used when mapping drop positions.
     */
    private var spanCount: Int = 5

    /**
     * Builds the tabs in display order: the IM tab only when the session is IM-authorised, then
     * the notice tab in every case, so the list holds one or two entries.
     */
    override fun loadTabs(): List<TabsBean> {
        val tabsBeanList = ArrayList<TabsBean>()
        val isIMAuth = UserSession.getInstance().isIMAuth
        if (isIMAuth) {
            val tabsBean = TabsBean()
            tabsBean.type = "0"
            tabsBean.name = "微消息"
            tabsBean.android = "/fragment/msg_im"
            tabsBeanList.add(tabsBean)
        }

        val tabsBean2 = TabsBean()
        tabsBean2.type = "0"
        tabsBean2.name = "通知"
        tabsBean2.android = "/fragment/msg_notice"
        tabsBeanList.add(tabsBean2)

        return tabsBeanList
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageChanged = false
        // Takes a snapshot of the children attached at this moment; this is the only call shown,
        // so children added later are not picked up.
        findChildFragments()

        initView()
        // The presenter is created after initView, so the grid adapter and refresh layout exist
        // when start runs; topAdapter and popup may still be waiting on the posted runnable.
        createPresenter()
        presenter?.start()
        // EventBus rejects a second registration of the same subscriber, so the check matters if
        // the view is recreated on the same fragment instance; unregistering happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this@MessageFragment)) {
            EventBus.getDefault().register(this@MessageFragment)
        }
    }

    /**
     * Walks the child fragments and keeps the last IMMessageFragment and the last
     * MsgNoticeFragment it meets; other children are ignored.
     */
    fun findChildFragments() {
        val fragments: List<Fragment> = fragments
        for (fragment in fragments) {
            if (fragment is IMMessageFragment) {
                imFragment = fragment
            } else if (fragment is MsgNoticeFragment) {
                noticeFragment = fragment
            }
        }
    }

    fun createPresenter() {
        // Looks the presenter up by name in the pool, passing the page control and this fragment;
        // a null result leaves presenter null, and every call on it is a safe call.
        presenter = PoolRegistry.presenterPool.create(
            "MessageCenterPresenter",
            pageControl,
            this@MessageFragment
        ) as MessageCenterPresenter?
    }

    fun initView() {
        // Runs first so that headerPopup exists before the more button's click handler can fire;
        // that handler shows it anchored to the button with a 0.3 dim.
        initHeaderPopup()
        binding.imgHeader1.setImageResource(R.drawable.msg_btn_search)
        binding.imgHeader2.setImageResource(R.drawable.msg_btn_more)

        binding.imgHeader1.setOnClickListener { openSearch() }
        binding.imgHeader2.setOnClickListener {
            headerPopup?.show(binding.imgHeader2)
            headerPopup?.dimAmount(0.3f)
        }

        initRefreshLayout()
        initTopAdapter()
    }

    /**
     * Reparents vpFragment: it is removed from the root, placed under the top grid in a vertical
     * LinearLayout, and the stack (FrameLayout inside CustomRefreshLayout) is added back to the
     * root at full size. The removal must come first, because a view with a parent cannot be added
     * elsewhere.
     */
    fun initRefreshLayout() {
        binding.root.removeView(binding.vpFragment)
        val parent = binding.root

        // Wrap the top grid and the message pages in a pull-to-refresh container
        val refreshLayout = CustomRefreshLayout(context)
        this.refreshLayout = refreshLayout
        // Pull-to-refresh only asks the presenter for tips, head photo and IM validation; the
        // spinner stops only when stopRefresh is called.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refresh: RefreshLayout) {
                presenter?.updateTipMsg()
                presenter?.updateHeadPhoto(true)
                presenter?.validateIm()
            }
        })

        val refreshContent = FrameLayout(refreshLayout.getContext())

        val topContainer = LinearLayout(refreshContent.getContext())
        topContainer.setOrientation(LinearLayout.VERTICAL)

        val topView = RecyclerView(topContainer.getContext())
        topView.setId(R.id.message_top_scale_container)
        topView.setClipToPadding(false)
        topView.setClipChildren(false)
        topView.setOverScrollMode(View.OVER_SCROLL_NEVER)

        // With spanCount 5 the grid lays items out five per row.
        topView.setLayoutManager(GridLayoutManager(topView.getContext(), spanCount))
        val topPadding = DensityUtil.dp2px(16.5f)
        val horizontalPadding = DensityUtil.dp2px(24.5f)
        // The dp values are converted to pixels; bottom padding is zero, so the pager follows the
        // grid directly.
        topView.setPadding(horizontalPadding, topPadding, horizontalPadding, 0)

        topView.setHasFixedSize(true)
        // With nested scrolling off, the grid does not pass its scroll gestures to the refresh
        // container as nested scrolls.
        topView.setNestedScrollingEnabled(false)

        // For holders whose view kind is 2, this adapter is marked not expanded, and a click on
        // that item shows the popup as a drop-down under llTitle. If popup is still null (runnable
        // not yet run, or the factory returned null), the click does nothing.
        this.gridTopAdapter = object : MainMessageTopAdapter(emptyList()) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainMessageTopAdapter.ViewHolder {
                val holder = super.onCreateViewHolder(parent, viewType)
                if (getViewKind(viewType) == 2) {
                    expanded = false
                    holder.itemView.setOnClickListener { view ->
                        if (popup != null) {
                            popup!!.showAsDropDown(binding.llTitle)
                        }
                    }
                }
                return holder
            }
        }
        gridTopAdapter!!.setShowBadge(true)
        gridTopAdapter!!.setSelectMode(true)
        gridTopAdapter!!.setTopCount(spanCount)
        // A click reaches the presenter only when the adapter is a BaseMainMessageAdapter and
        // returns a non-null item for that position.
        gridTopAdapter!!.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>?, view: View?, position: Int) {
                val item = if (adapter is BaseMainMessageAdapter) adapter.getItem(position) else null
                if (item != null) {
                    presenter?.onClickMessageItem(item)
                }
            }
        })

        topView.setAdapter(gridTopAdapter)

        topContainer.addView(
            topView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // The pager gets WRAP_CONTENT height, so it is sized by its content inside the vertical
        // stack.
        topContainer.addView(
            binding.vpFragment,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        refreshContent.addView(
            topContainer,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        refreshLayout.addView(
            refreshContent,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        parent.addView(
            refreshLayout,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun initTopAdapter() {
        // Setup is queued through llTitle.post; until it runs, topAdapter and popup stay null, and
        // the update methods below skip them.
        binding.llTitle.post(Runnable {
            val activity: FragmentActivity? = activity
            // Popup copy of the top adapter: it is always expanded, and clicking a view-kind-2
            // holder dismisses the popup instead of opening it.
            val messageTopAdapter = object : MainMessageTopAdapter(emptyList()) {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainMessageTopAdapter.ViewHolder {
                    val holder = super.onCreateViewHolder(parent, viewType)
                    if (getViewKind(viewType) == 2) {
                        expanded = true
                        holder.itemView.setOnClickListener { view ->
                            if (popup != null) {
                                popup!!.dismiss()
                            }
                        }
                    }
                    return holder
                }
            }
            messageTopAdapter.expanded = true
            messageTopAdapter.setShowBadge(true)
            messageTopAdapter.setSelectMode(true)
            messageTopAdapter.setTopCount(spanCount)
            // Stored before the popup is created, so updateTopItem, refreshTopItem and setTopList
            // feed this adapter from here on.
            setTopAdapter(messageTopAdapter)

            messageTopAdapter.setItemClickListener(object : ItemClickListener {
                override fun onItemClick(adapter: RecyclerView.Adapter<*>?, view: View?, position: Int) {
                    val item = if (adapter is BaseMainMessageAdapter) adapter.getItem(position) else null
                    if (item != null) {
                        presenter?.onClickMessageItem(item)
                    }
                }
            })

            // The factory may return null; then no drop listener is attached and popup is stored
            // as null.
            val popupWindow = MessageTopWindowFactory.createMessageTopWindow(activity, messageTopAdapter)
            if (popupWindow != null) {
                popupWindow.setAnimationStyle(0)
                // On a drop inside the popup grid, the item is passed to the popup adapter's
                // updateMessage with false. The presenter then gets setTopOrNotMessage with the
                // item and whether it is an IM item.
                popupWindow.dropListener = (object : MessageTopWindow.OnDropTargetListener {
                    override fun onDropped(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                        // Positions after the first spanCount items are shifted by one
                        var position = viewHolder.getLayoutPosition()
                        if (position >= spanCount) {
                            position -= 1
                        }
                        val adapter = recyclerView.getAdapter()
                        var item: Map<String, Any>? = null
                        if (adapter is MainMessageTopAdapter) {
                            item = adapter.getItem(position)
                            if (item != null) {
                                adapter.updateMessage(item, false)
                            }
                        }
                        if (item != null) {
                            val currentPresenter = presenter
                            if (currentPresenter != null) {
                                currentPresenter.setTopOrNotMessage(MainMessagePresenter.MessageDataUtil.isImType(item), item)
                            }
                        }
                    }
                })
            }
            // Stored even when null, replacing any earlier popup reference.
            setPopupWindow(popupWindow)
        })
    }

    // Header popup with scan, create group and notice settings entries
    open fun initHeaderPopup() {
        val popupBinding = HeaderPopBinding.inflate(layoutInflater)
        // The popup content is 120 dp wide, and the same width is passed to QMUIPopup so the two
        // match.
        val width = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(popupBinding.root.context, 120)
        val params = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupBinding.root.layoutParams = params
        popupBinding.linScan.setOnClickListener {
            headerPopup?.dismiss()
            // The scan result comes back through onActivityResult, which checks
            // ScanCaptureActivity.REQUEST_CODE.
            PageRouter.getsInstance().build("/func/scan").withTarget(this@MessageFragment).navigation()
        }
        // The create-group entry is hidden without IM authorisation, the same condition that drops
        // the IM tab in loadTabs.
        if (!UserSession.getInstance().isIMAuth) {
            popupBinding.linCreatChat.visibility = View.GONE
        }
        popupBinding.linCreatChat.setOnClickListener {
            headerPopup?.dismiss()
            PageRouter.getsInstance().build("/func/createGroup").withTarget(this@MessageFragment).navigation()
        }
        popupBinding.linNoticeSetting.setOnClickListener {
            headerPopup?.dismiss()
            PageRouter.getsInstance().build("/activity/notice_setting").navigation()
        }
        // The popup prefers to open below its anchor, with a -10 dp vertical offset applied when
        // it does.
        headerPopup = QMUIPopup(pageControl.context, width, ViewGroup.LayoutParams.WRAP_CONTENT).preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
        headerPopup!!.offsetYIfBottom(DensityUtil.dp2px(-10f))
        headerPopup?.view(popupBinding.root)
    }

    /**
     * Shows the logging-in state on the IM page, if one was found.
     */
    fun resumeIm() {

        if (imFragment != null) {
            imFragment!!.showImLoggingIn()
        }
    }


    /**
     * Passes a PC state object to the IM page; it is dropped when either the object or the page is
     * null.
     */
    fun handleJsonObject(obj: JsonObject?) {
        if (obj != null && imFragment != null) {
            imFragment!!.handlePcState(obj)
        }
    }

    fun openSearch() {
        PageRouter.getsInstance().build("/func/search").withTarget(this).navigation(activity)
    }

    /**
     * Ends the pull-to-refresh spinner, which the refresh listener itself never finishes.
     */
    fun stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout!!.finishRefresh()
        }
    }

    fun setListData(messageDataList: List<Map<String, Any>>, isIMMsg: Boolean) {
        // Routes by the flag rather than by item type; tips are recomputed even when the target
        // page is absent.
        if (isIMMsg) {
            if (imFragment != null) {
                imFragment!!.setMessages(messageDataList)
            }
        } else {
            if (noticeFragment != null) {
                noticeFragment!!.showMessageList(messageDataList)
            }
        }
        updateTips()
    }

    /**
     * Removes the item from whichever page matches its type.
     */
    fun deleteMessage(itemData: Map<String, Any>) {
        // The type is read from the item by isImType, and tips are recomputed afterwards either
        // way.
        if (MainMessagePresenter.MessageDataUtil.isImType(itemData)) {
            if (imFragment != null) {
                imFragment!!.deleteMessage(itemData)
            }
        } else {
            if (noticeFragment != null) {
                noticeFragment!!.removeItem(itemData)
            }
        }
        updateTips()
    }

    /**
     * Uses the same type routing as deleteMessage, but updates the item in place.
     */
    fun updateMessage(itemData: Map<String, Any>) {
        if (MainMessagePresenter.MessageDataUtil.isImType(itemData)) {
            if (imFragment != null) {
                imFragment!!.updateMessage(itemData)
            }
        } else {
            if (noticeFragment != null) {
                noticeFragment!!.updateItem(itemData)
            }
        }
        updateTips()
    }

    /**
     * Forwards isAdd unchanged to both top adapters, so the inline grid and the popup copy stay in
     * step.
     */
    fun updateTopItem(itemData: Map<String, Any>, isAdd: Boolean) {

        if (topAdapter != null) {
            topAdapter!!.updateMessage(itemData, isAdd)
        }

        if (gridTopAdapter != null) {
            gridTopAdapter!!.updateMessage(itemData, isAdd)
        }
    }

    /**
     * Each top adapter refreshes the item only if it already holds it.
     */
    fun refreshTopItem(itemData: Map<String, Any>) {
        if (topAdapter != null) {
            topAdapter!!.refreshIfPresent(itemData)
        }
        if (gridTopAdapter != null) {
            gridTopAdapter!!.refreshIfPresent(itemData)
        }
    }

    /**
     * Both adapters receive the same list and are fully redrawn.
     */
    fun setTopList(messageList: List<Map<String, Any>>) {
        if (gridTopAdapter != null) {
            gridTopAdapter!!.updateItems(messageList)
            gridTopAdapter!!.notifyDataSetChanged()
        }
        if (topAdapter != null) {
            topAdapter!!.updateItems(messageList)
            topAdapter!!.notifyDataSetChanged()
        }
    }

    fun setTopAdapter(topAdapter: MainMessageTopAdapter?) {
        this.topAdapter = topAdapter
    }

    fun setPopupWindow(popupWindow: MessageTopWindow?) {
        this.popup = popupWindow
    }

    /**
     * Null until initHeaderPopup has run.
     */
    fun getHeaderPopupOrNull(): QMUIPopup? {
        return headerPopup
    }

    fun getPresenter(): MessageCenterPresenter? {
        return presenter
    }

    fun getSpanCount(): Int {
        return spanCount
    }

    /**
     * Null until initTopAdapter's posted runnable runs, and stays null if the factory returned
     * null.
     */
    fun getPopupWindow(): MessageTopWindow? {
        return popup
    }

    /**
     * Redraws both top grids and asks the IM page to refresh its list; the notice page is not
     * touched.
     */
    fun notifyDataChanged() {
        if (gridTopAdapter != null) {
            gridTopAdapter!!.notifyDataSetChanged()
        }
        if (topAdapter != null) {
            topAdapter!!.notifyDataSetChanged()
        }
        if (imFragment != null) {
            imFragment!!.refreshList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful scan is handled: the scanned string goes to PageNavigator with the
        // flag true.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val scanResult = data!!.getStringExtra(ScanCaptureActivity.SCAN_RESULT)
            PageNavigator.getInstance()
                .handleQrCodeWithFlag(pageControl.context, scanResult!!, true)
        }
    }

    /**
     * Returns null when there is no IM page; otherwise it returns the Unit from refreshPcStatus.
     */
    fun refreshImData(): Unit? {
        return imFragment?.refreshPcStatus()
    }

    /**
     * Puts the IM page into its login-failed state, if one was found.
     */
    fun refreshImFragment() {
        if (imFragment != null) {
            imFragment!!.onImLoginFailed()
        }
    }

    /**
     * Example: imTips 150 and noticeTips 7 give the labels "99+" and "7" for the tab red dots, and
     * MainActivity also receives the presenter's getTips value. Nothing happens while the
     * presenter is null.
     */
    fun updateTips() {
        val p = presenter
        if (p == null) return
        val imTips = p.imTips
        tipCounts[0] = if (imTips > 99) "99+" else imTips.toString()
        val noticeTips = p.noticeTips
        tipCounts[1] = if (noticeTips > 99) "99+" else noticeTips.toString()
        setRedDotCounts(tipCounts)
        val act = activity
        if (act is MainActivity) {
            act.setTips(this, p.getTips())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The EventBus registration therefore lasts from onViewCreated until the fragment itself
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this@MessageFragment)) {
            EventBus.getDefault().unregister(this@MessageFragment)
        }
    }

    /**
     * Dispatches on apiResult.code; any code not matched below falls through to the presenter's
     * dealReceivedMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(apiResult: ApiResult) {
        val code = apiResult.code
        if (4097 == code) {
            // Status bar text colour for the separate message page
            if (apiResult.data != null && TextUtils.equals(apiResult.data["android"].toString(), "/fragment/separateMessage")) {
                // bartxtcolor is parsed as an integer with 0 as the fallback; any non-zero value
                // passes true to setStatusBarMode.
                pageControl?.setStatusBarMode(NumberUtil.parseInt(apiResult.data["bartxtcolor"], 0) != 0)
            }
        } else if (16642 == code) {
            // Posted to the view, so with no view the presenter call is skipped.
            view?.post(Runnable { presenter?.updateAppQuickStart() })
        } else if (code == 3001) {
            // State "1" shows the PC state with the device string and login text. The notify part
            // gets the comma-prefixed mobile-notify text only when mutmobilenoti is "0". Any other
            // state hides it.
            if (apiResult.data != null && TextUtils.equals(apiResult.data["state"].toString(), "1")) {
                val devicestring = apiResult.data["devicestring"].toString()
                val text = getString(R.string.ccim_login_pc)
                var notify = ""
                if (TextUtils.equals("0", apiResult.data["mutmobilenoti"].toString())) {
                    notify = "," + getString(R.string.ccim_mobile_notify)
                }
                if (imFragment != null) {
                    imFragment!!.showPcState(devicestring, text, notify)
                }
            } else {
                if (imFragment != null) {
                    imFragment!!.hidePcState()
                }
            }
        } else if (code == 3002) {
            // Hides the IM status, then asks the presenter for the PC status again.
            if (imFragment != null) {
                imFragment!!.hideImStatus()
            }
            presenter?.getPCStatus()
        } else if (code == 3003) {
            if (imFragment != null) {
                imFragment!!.showImLoginError()
            }
        } else if (code == 3004) {
            if (imFragment != null) {
                imFragment!!.showImConnecting()
            }
        } else if (24577 == code) {
            // Lets the presenter react to a change in IM authorisation.
            presenter?.onImAuthChange()
        } else {
            presenter?.dealReceivedMessage(apiResult)
        }
    }
}
