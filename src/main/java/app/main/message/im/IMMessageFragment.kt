/*
 * Shows the IM conversation list inside a parent message screen, with two status strips above it:
 * one for the IM connection and one for the desktop login. onCreateView inflates the bindings,
 * onViewCreated takes the presenter from the parent MessageFragment, and initView builds the list
 * and the empty-state header before the presenter is asked to validate IM. After that, the
 * presenter drives the screen through the open methods. setMessages, updateMessage and
 * deleteMessage change the adapter, and the show and hide methods toggle the status strips. The
 * adapter, the shared loading animation and the two bindings are the state that these methods
 * share.
 */
package app.main.message.im

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.factory.pool.PoolRegistry
import app.message.main.MessageFragment
import app.contact.listener.OnViewActionListener
import app.navigation.UserSession
import app.ui.binding.MessageImBinding
import app.ui.binding.ImStateBinding
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter
import com.quaralia.pagerouter.annotation.Route
import com.google.gson.JsonObject
import app.core.callback.ResponseCallback
import app.base.ApplicationHolder
import app.page.BaseFragment
import app.page.base.ContentStateView
import app.ui.recycler.ItemClickListener
import app.ui.recycler.PageScrollListener
import com.quaralia.plugin.router.PluginRouter

@Route(path = "/fragment/msg_im")
open class IMMessageFragment : BaseFragment() {
    /**
     * Set only when the parent fragment is a MessageFragment. Under any other parent it stays
     * null, and every presenter call here is skipped.
     */
    var presenter: IMainMessage.IPresenter? = null
    /**
     * Created from the adapter pool in initList. If the pool gives nothing, setMessages returns
     * early and the other list methods do nothing.
     */
    var adapter: SwipeMessageListAdapter? = null

    lateinit var binding: MessageImBinding
    /**
     * Bound to the same root as binding, so it reaches the IM and PC status strips inside that
     * layout.
     */
    lateinit var messageStatusBinding: ImStateBinding

    /**
     * Loaded in initView. The IM icon starts it for the connecting, logging-in and relogin states,
     * and showImLoginError clears it.
     */
    private var loadingAnimation: Animation? = null
    private var isFirstResume = true


    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, parent, savedInstanceState)
        // The inflated root is handed to setLayout, but the returned view is the one the base
        // class created.
        binding = MessageImBinding.inflate(layoutInflater)
        messageStatusBinding = ImStateBinding.bind(binding.root)
        setLayout(binding.root)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parent = parentFragment
        if (parent is MessageFragment) {
            presenter = parent.getPresenter()
        }
        initView()

        // Runs after initView, so the list and status views already exist if the presenter
        // responds through this fragment's methods.
        presenter?.validateIm()
    }

    override fun onResume() {
        super.onResume()
        refreshOnResume()
    }

    // The first resume is skipped because the list is loaded on creation.
    open fun refreshOnResume() {
        // For example, the first onResume only clears the flag, while the second and later ones
        // call updateIMMsg.
        if (!isFirstResume) {
            presenter?.updateIMMsg()
        }
        isFirstResume = false
    }

    open fun initView() {
        pageControl.getPage().hide()
        // The header bar must be installed here before the showStatus call below uses it.
        pageControl.setHeaderBar(ContentStateView(pageControl, binding.flStatus, binding.rvModule))

        initList()

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)
        messageStatusBinding.llImState.setOnClickListener { onLoginClick() }
        messageStatusBinding.llPcState.setOnClickListener { logoutPc() }

        pageControl.getHeaderBar().showStatus(R.mipmap.micro_message_icon_empty, ApplicationHolder.requireApplication().getString(R.string.msg_empty))
    }

    open fun initList() {
        // Resolves the item from the adapter passed to the callback, and only when that adapter is
        // a BaseMainMessageAdapter.
        val onItemClickListener = ItemClickListener { adapter, view, position ->
            val dataItem = if (adapter is BaseMainMessageAdapter) adapter.getItem(position) else null
            dataItem?.let { presenter?.onClickMessageItem(it) }
        }

        // The tag on the tapped menu view carries an Int menu type. A non-Int tag or a missing
        // item is ignored, but the swipe is reset either way.
        val onViewActionListener = OnViewActionListener { parentView, pos, _ ->
            val dataItem = adapter?.getItem(pos)
            val type = parentView.tag
            if (type is Int && dataItem != null) {
                presenter?.onClickMenu(dataItem, type)
            }
            binding.rvModule.resetScroll()
        }

        // Looked up by name with an empty list. The nullable cast yields null if the pool returns
        // nothing.
        val swipeAdapter = PoolRegistry.adapterPool.create("SwipeMessageListAdapter", ArrayList<Map<String, Any>>()) as SwipeMessageListAdapter?
        adapter = swipeAdapter?.apply {
            setSelectMode(true)
            setItemClickListener(onItemClickListener)
            setClickListener(onViewActionListener)
        }

        // Zero durations and no change animations, so the frequent full refreshes from setMessages
        // do not animate rows.
        val animator = androidx.recyclerview.widget.DefaultItemAnimator().apply {
            setSupportsChangeAnimations(false)
            setAddDuration(0L)
            setRemoveDuration(0L)
            setMoveDuration(0L)
        }
        with(binding.rvModule) {
            adapter = swipeAdapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            itemAnimator = animator
            addOnScrollListener(PageScrollListener())
        }
    }



    open fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    open fun setMessages(obj: List<Map<String, Any>>) {
        // Without an adapter there is nowhere to show messages, so the empty view is not shown
        // either.
        if (adapter == null) return

        if (obj.isEmpty()) {
            // Keep the empty view below the PC status bar.
            (binding.flStatus.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // Pushes the empty view down by the PC strip's current height. For example, if the
                // strip is 48 px high, the empty view starts 48 px lower.
                it.topMargin = messageStatusBinding.llPcState.height
            }
            pageControl.getHeaderBar().showStatus(R.mipmap.micro_message_icon_empty, ApplicationHolder.requireApplication().getString(R.string.msg_empty))
        } else {
            pageControl.getHeaderBar().hideStatus()
            adapter?.updateItems(obj)
            adapter?.notifyDataSetChanged()
            // Called only after a non-empty list is shown.
            presenter?.updateHeadPhoto(false)
        }
    }

    open fun updateMessage(dataItem: Map<String, Any>) {
        adapter?.let {
            it.updateItem(dataItem)
        }
    }

    open fun logoutPc() {
        // Only sessions that pass isRongYAuth reach the plugin. It asks the plugin's provider to
        // open the page for the goLogoutPC method.
        if (UserSession.getInstance().isRongYAuth()) {
            val values = HashMap<String, String>(1)
            values["method"] = "goLogoutPC"
            PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "openNewPage", values,
                LogoutCallback()
            )
        }
    }

    open fun showImConnecting() {
        messageStatusBinding.apply {
            ivImState.startAnimation(loadingAnimation)
            ivImState.setImageResource(R.mipmap.img_loading_footer)
            ivImState.setColorFilter(Color.GRAY)

            tvImState.setText(R.string.im_connecting)
            llImState.visibility = View.VISIBLE
            lineImState.visibility = View.VISIBLE
        }
    }

    open fun deleteMessage(dataItem: Map<String, Any>) {
        adapter?.removeItem(dataItem)
    }

    @SuppressLint("SetTextI18n")
    open fun showPcState(deskdev: String, tvText: String, mobileNotfy: String) {

        messageStatusBinding.apply {
            // A fixed prefix, then tvText, then mobileNotfy. As built by handlePcState,
            // mobileNotfy is either empty or starts with a comma.
            tvPcState.text = "电脑端 $tvText $mobileNotfy"
            llPcState.visibility = View.VISIBLE
            linePcState.visibility = View.VISIBLE
        }
    }

    open fun showImLoginError() {
        messageStatusBinding.apply {
            ivImState.clearAnimation()
            ivImState.setImageResource(R.mipmap.img_im_status_error)
            ivImState.clearColorFilter()

            tvImState.setText(R.string.ccim_login_error)
            llImState.visibility = View.VISIBLE
            lineImState.visibility = View.VISIBLE
        }
    }

    open fun handlePcState(jsonObject: JsonObject) {
        // Reads state, devicestring and mutmobilenoti as strings, so all three keys must be
        // present. For example, state "1" with mutmobilenoti "0" shows the PC strip with the
        // notify text appended, while any other state hides the strip.
        val pcStateStr = getString(R.string.ccim_login_pc)
        val state = jsonObject["state"].asString
        val deviceState = jsonObject["devicestring"].asString
        var beNotify = ""
        if (TextUtils.equals(jsonObject["mutmobilenoti"].asString, "0")) {
            beNotify = ",${getString(R.string.ccim_mobile_notify)}"
        }
        if (TextUtils.equals(state, "1")) {
            showPcState(deviceState, pcStateStr, beNotify)
        } else {
            hidePcState()
        }
    }

    open fun refreshPcStatus() {
        // hideImStatus also triggers updateIMMsg, so this refreshes both the message list and the
        // PC status.
        hideImStatus()
        presenter?.getPCStatus()
    }

    open fun showImLoggingIn() {
        messageStatusBinding.apply {
            // If the strip already shows the connecting text, the logging-in state does not
            // replace it.
            if (TextUtils.equals(tvImState.text, getString(R.string.im_connecting))) {
                return
            }
            ivImState.startAnimation(loadingAnimation)
            ivImState.setImageResource(R.mipmap.img_loading_footer)
            ivImState.setColorFilter(Color.GRAY)

            tvImState.setText(R.string.ccim_login)
            llImState.visibility = View.VISIBLE
            lineImState.visibility = View.VISIBLE
        }
    }

    open fun hidePcState() {
        messageStatusBinding.apply {
            llPcState.visibility = View.GONE
            linePcState.visibility = View.GONE
        }
    }

    /**
     * Returns the result of the presenter's updateIMMsg, or null when there is no presenter.
     */
    open fun hideImStatus(): Unit? {
        messageStatusBinding.apply {
            llImState.visibility = View.GONE
            lineImState.visibility = View.GONE
        }
        return presenter?.updateIMMsg()
    }

    open fun onLoginClick() {
        // The relogin state is shown before the login request, so the tap gets immediate feedback.
        showReloginState()
        presenter?.loginIM()
    }

    open fun showReloginState() {
        messageStatusBinding.apply {
            ivImState.startAnimation(loadingAnimation)
            ivImState.setImageResource(R.mipmap.img_loading_footer)
            ivImState.setColorFilter(Color.GRAY)

            tvImState.setText(R.string.ccim_relogin)
            llImState.visibility = View.VISIBLE
            lineImState.visibility = View.VISIBLE
        }
    }


    /**
     * Both handlers are empty, so the outcome of the logout request is dropped.
     */
    class LogoutCallback : ResponseCallback<JsonObject> {

        override fun onFailure(code: Int, msg: String?, data: JsonObject?) {

        }

        override fun onResponse(response: JsonObject?) {

        }

    }

    /**
     * Failure handling is only the error strip, and no retry starts here. A retry comes from
     * tapping the IM strip, which calls onLoginClick.
     */
    open fun onImLoginFailed() {
        showImLoginError()
    }
}
