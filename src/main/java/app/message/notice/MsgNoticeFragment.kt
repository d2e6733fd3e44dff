package app.message.notice

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ApplicationHolder
import com.app.base.common.util.NumberUtil
import app.contact.listener.OnViewActionListener
import app.factory.pool.PoolRegistry
import app.message.main.MessageFragment
import app.page.BaseFragment
import app.page.base.ContentStateView
import app.result.ApiResult
import app.ui.binding.MessageNoticeBinding
import app.ui.recycler.ItemClickListener
import app.ui.recycler.PageScrollListener
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter
import com.quaralia.pagerouter.annotation.Route
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/fragment/msg_notice")
open class MsgNoticeFragment : BaseFragment() {
    /**
     * Null until initRecyclerView runs; every use goes through ?. so calls made before then do
     * nothing.
     */
    var adapter: SwipeMessageListAdapter? = null
        private set
    var presenter: IMainMessage.IPresenter? = null
        private set

    lateinit var binding: MessageNoticeBinding
        private set

    /**
     * Removes the item, then shows the empty status once no messages remain. With a null adapter
     * the status page is hidden instead.
     */
    fun removeItem(dataItem: Map<String,Any>) {
        adapter?.removeItem(dataItem)
        val messages = adapter?.getMessages()
        if (messages != null && messages.size == 0) {
            pageControl?.getHeaderBar()?.showStatus(
                R.mipmap.load_icon_wxx,
                ApplicationHolder.requireApplication().getString(R.string.msg_empty)
            )
            return
        }
        pageControl?.getHeaderBar()?.hideStatus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The view returned is the one from super; binding.root is passed to setLayout rather than
        // returned.
        binding = MessageNoticeBinding.inflate(layoutInflater)
        this@MsgNoticeFragment.setLayout(binding.root)
        return view
    }
    fun initRecyclerView() {
        val itemClickListener: ItemClickListener = object : ItemClickListener {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>?, v: View?, position: Int) {
                val bean = if (adapter is BaseMainMessageAdapter) {
                    adapter.getItem(position)
                } else {
                    null
                }
                bean?.let { presenter?.onClickMessageItem(it) }
            }
        }
        val viewActionListener = OnViewActionListener { view, index, position ->
            val bean = adapter?.getItem(index)
            // The tapped menu view's tag carries the action code; a tag that is not an Int sends
            // nothing, but the menu still closes.
            val action = view.tag
            if (action is Int) {
                bean?.let { presenter?.onClickMenu(it, action) }
            }
            binding.rvModule.closeCurrentMenu()
        }
        // The adapter comes from the pool by name; a null result leaves adapter null, and an
        // object of another type throws on the cast.
        adapter = PoolRegistry.adapterPool
            .create("SwipeMessageListAdapter", ArrayList<Map<String, Any>>()) as SwipeMessageListAdapter?
        adapter?.setSelectMode(true)
        adapter?.setItemClickListener(itemClickListener)
        adapter?.setClickListener(viewActionListener)
        val animator = DefaultItemAnimator()
        // Without this, changed rows cross-fade when the adapter reports item changes.
        animator.setSupportsChangeAnimations(false)
        animator.setAddDuration(0)
        animator.setRemoveDuration(0)
        animator.setMoveDuration(0)
        binding.rvModule.setAdapter(adapter)
        binding.rvModule.setLayoutManager(LinearLayoutManager(context))
        // Adapter updates do not make the RecyclerView re-measure its own size.
        binding.rvModule.setHasFixedSize(true)
        binding.rvModule.setNestedScrollingEnabled(false)
        binding.rvModule.setItemAnimator(animator)
        binding.rvModule.addOnScrollListener(PageScrollListener())
    }

    /**
     * 刷新未读信息.
     */
    fun refreshTipMsg() {
        presenter?.updateTipMsg()
    }

    fun initView() {
        // The status page must be set before initRecyclerView or showMessageList use
        // getStatusPage.
        pageControl.showLoading()
        val moduleList = binding.rvModule
        val statusView = binding.flStatus
        pageControl.setHeaderBar(ContentStateView(pageControl, statusView, moduleList))
        initRecyclerView()
        AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)
    }
    fun updateItem(dataItem: Map<String,Any>){
        adapter?.updateItem(dataItem)
    }

    /**
     * After the view is gone, onReceiveMsg no longer gets events, so it never touches a dead
     * binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so it may touch views and pageControl directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: ApiResult) {
        if (4097 == event.code) {
            val data = event.data
            // A missing "android" key becomes the text "null" here, which never matches the route.
            // A "bartxtcolor" that parses to non-zero selects dark bar text; an unparsable one
            // counts as 0.
            if (data != null && TextUtils.equals("${data["android"]}", "/fragment/mainmodule")) {
                pageControl.setStatusBarMode(NumberUtil.parseInt(data["bartxtcolor"], 0) != 0)
            }
        } else {
            presenter?.dealReceivedMessage(event)
        }
    }

    /**
     * 刷新未读信息.
     */
    override fun onResume() {
        super.onResume()
        refreshTipMsg()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is borrowed from a MessageFragment parent; under any other parent it stays
        // null and presenter calls do nothing.
        if (parentFragment is MessageFragment) {
            presenter =  (parentFragment as MessageFragment?)!!.getPresenter()
        }
        // initView runs first so the adapter and status page exist before the presenter can push
        // data.
        initView()
        presenter?.updateTipMsg()
    }

    fun showMessageList(list: List<Map<String, Any>>) {
        val pageControl = pageControl
        adapter?.let {
            // An empty list only shows the empty status; the adapter's current items are kept.
            // Nothing happens while adapter is null.
            if (list.isEmpty()) {
                pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_wxx, ApplicationHolder.requireApplication().getString(R.string.msg_empty))
            } else {
                pageControl.getHeaderBar().hideStatus()
                adapter?.updateItems(list)
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
