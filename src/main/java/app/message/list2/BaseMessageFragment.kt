/*
 * Base of a message tab fragment. It builds the swipe-menu list on a layout the subclass inflates,
 * and turns taps on rows and menu buttons into presenter calls or navigation in the parent. When
 * the presenter delivers messages, it fills the list, shows or hides the empty status, and pushes
 * the pinned rows and an unread total into the enclosing SeparateMessageFragment. setupContent
 * must assign binding before onViewCreated, because initView reads it.
 */
package app.message.list2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.contact.listener.OnViewActionListener
import app.factory.pool.PoolRegistry
import app.message.list.MessageFragment
import app.navigation.UserSession
import app.page.base.ContentStateView
import app.ui.binding.MessageImBinding
import com.app.base.common.util.NumberUtil
import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorSwipeMessageAdapter
import io.reactivex.disposables.CompositeDisposable

/**
 * 重构版消息页签(IM 会话 / 通知)的基类：左滑菜单列表、空状态，并把置顶项和未读数交给父页面
 * SeparateMessageFragment。Subclasses inflate binding in setupContent.
 */
abstract class BaseMessageFragment : MessageFragment() {

    /**
     * Assigned by the subclass in setupContent; reading it before that throws, since the property
     * is lateinit.
     */
    lateinit var binding: MessageImBinding

    /**
     * Subscriptions added here are disposed in onDestroy, after the superclass has run its own
     * teardown.
     */
    val disposables = CompositeDisposable()

    /**
     * Null until initView runs. showMessages uses a safe call, so data arriving earlier only
     * updates the status and the parent.
     */
    var adapter: RefactorSwipeMessageAdapter? = null

    abstract fun setupContent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // setupContent runs after super.onCreateView, and the view returned is the one super made,
        // not one from setupContent.
        setupContent()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list exists before the presenter made in super starts loading.
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    open fun initView() {
        pageControl.getPage().hide()
        pageControl.setHeaderBar(ContentStateView(pageControl, binding.flStatus, binding.rvModule))
        // The adapter comes from a shared pool by its registered name and is cast; a pool entry of
        // another type would throw ClassCastException here.
        val swipeAdapter = PoolRegistry.adapterPool.create("RefactorSwipeMessageAdapter", context) as RefactorSwipeMessageAdapter
        swipeAdapter.itemClickListener = { bean -> onClickMessage(bean) }
        // Menu buttons carry their action number in the view tag. A position past the list
        // (getOrNull gives null) or a tag that is not an Int is ignored, but the swipe is reset
        // either way.
        swipeAdapter.clickListener = OnViewActionListener { view, position, _ ->
            val bean = swipeAdapter.messages.getOrNull(position)
            val action = view.tag
            if (bean != null && action is Int) {
                onClickMenu(bean, action)
            }
            binding.rvModule.resetScroll()
        }
        adapter = swipeAdapter
        binding.rvModule.layoutManager = LinearLayoutManager(context)
        binding.rvModule.adapter = swipeAdapter
    }

    /**
     * IM 会话进入聊天，通知进入消息历史。
     */
    open fun onClickMessage(bean: BaseMessageBean) {
        val parent = parentFragment as? SeparateMessageFragment ?: return
        // emsgType 1 opens a chat; every other value opens the message list. Nothing happens when
        // the host is not a SeparateMessageFragment.
        if (bean.emsgType == 1) {
            parent.startChat(bean)
        } else {
            parent.openMessageList(bean)
        }
    }

    /**
     * @param action 0 read (IM) / notification on-off (notice), 1 top, 2 remove
     */
    open fun onClickMenu(bean: BaseMessageBean, action: Int) {
        when (action) {
            // Action 0 picks its presenter call by kind: recallMessage for emsgType 1,
            // recallPrivateMessage otherwise. Actions other than 0, 1 and 2 do nothing, and a null
            // presenter drops the tap.
            0 -> if (bean.emsgType == 1) presenter?.recallMessage(bean) else presenter?.recallPrivateMessage(bean)
            1 -> presenter?.recallByType(bean)
            2 -> presenter?.sendMessage(bean)
        }
    }

    /**
     * 取消置顶(从置顶区拖到删除区)
     */
    open fun showMessage(bean: BaseMessageBean) {
        // Same presenter call as menu action 1.
        presenter?.recallByType(bean)
    }

    override fun showMessages(data: ArrayList<BaseMessageBean>?) {
        // A null list is treated as empty. The empty status then shows, and the parent gets no
        // pinned rows and an unread count of "0".
        val list = data ?: ArrayList()
        adapter?.updateMessages(list)
        if (list.isEmpty()) {
            pageControl.getHeaderBar().showStatus(R.mipmap.micro_message_icon_empty, getString(R.string.msg_empty))
        } else {
            pageControl.getHeaderBar().hideStatus()
        }
        val parent = parentFragment as? SeparateMessageFragment ?: return
        val pinned = list.filter { it.isTop }.toMutableList()
        // Mode 1 passes the pinned rows in the first argument of loadMessages, and other modes
        // pass them in the second; both parent adapters get the same list.
        if (getMode() == 1) {
            parent.topAdapter?.loadMessages(pinned, null)
            parent.scaleAdapter?.loadMessages(pinned, null)
        } else {
            parent.topAdapter?.loadMessages(null, pinned)
            parent.scaleAdapter?.loadMessages(null, pinned)
        }
        // The IM tab comes first when it is shown.
        val index = if (getMode() == 1 || !UserSession.getInstance().isIMAuth) 0 else 1
        // Slot 0 is written in mode 1 or without IM authorisation, and slot 1 otherwise. Blocked
        // rows are not counted: tips "3", "2" and a blocked "5" store "5".
        parent.unreadCounts[index] = list.filter { !it.isBlocked }.sumOf { NumberUtil.parseInt(it.tips) }.toString()
        parent.updateTips()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposal is final; anything added to a disposed CompositeDisposable is disposed at once.
        disposables.dispose()
    }
}
