/*
 * Drives a swipeable message list whose rows come from BaseMessageBean items. updateMessages
 * replaces the list and lets DiffUtil rebind only the changed rows. bindMenu fills each row's
 * views, and getMenuItems builds that row's swipe buttons. A row click looks up its position
 * through the RecyclerView captured on attach and passes the item to itemClickListener. The
 * messages list is the one state read by item count, binding, menus and clicks.
 */
package com.quaralia.app.v820.main.message_refactor.adapter

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import app.message.list2.MessageIconHelper
import app.message.list2.deepCopy
import app.message.list2.isContentEqual
import app.message.list2.isSameMsgId
import app.ui.binding.MessageAdapterBinding
import app.util.cache.AvatarLoader
import com.app.base.common.util.NumberUtil
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean

/**
 * 重构版消息列表(左滑菜单)：IM 会话与通知共用。Menu buttons carry their action in the tag: 0 read /
 * notification on-off, 1 top, 2 remove.
 */
open class RefactorSwipeMessageAdapter(context: Context) : AbstractSwipeAdapter<RefactorSwipeMessageAdapter.MessageHolder>(context) {

    /**
     * Assigning this directly skips the diff dispatch, so the RecyclerView is not told the rows
     * changed; updateMessages is the path that keeps both in step.
     */
    var messages: List<BaseMessageBean> = ArrayList()

    var itemClickListener: ((BaseMessageBean) -> Unit)? = null

    /**
     * Shows a new list; only the rows that changed are rebound.
     */
    open fun updateMessages(list: List<BaseMessageBean>) {
        val old = messages
        val new = list.deepCopy()
        // areItemsTheSame decides identity through isSameMsgId, and areContentsTheSame decides
        // whether a matched item needs rebinding; e.g. old [A, B] against new [B, A'] yields a
        // move plus one change for A.
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = old.size
            override fun getNewListSize(): Int = new.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                old[oldItemPosition].isSameMsgId(new[newItemPosition])

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                old[oldItemPosition].isContentEqual(new[newItemPosition])
        })
        // Set before dispatching so the bind calls triggered by dispatchUpdatesTo read the new
        // list at the new positions.
        messages = new
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = messages.size

    override fun createContentHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val binding = MessageAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = MessageHolder(binding)
        binding.root.setOnClickListener {
            // The root's grandparent is passed as the RecyclerView child, and the position is
            // looked up at click time because rows shift after inserts and removals.
            val position = (binding.root.parent.parent as View).let { holderPosition(it) }
            // Drops the click when the lookup gives -1 (no RecyclerView attached, or the view is
            // not a child) or when the list has shrunk since binding.
            if (position in messages.indices) {
                itemClickListener?.invoke(messages[position])
            }
        }
        return holder
    }

    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Gives -1 before onAttachedToRecyclerView has run or when the view is not one of that
     * RecyclerView's children.
     */
    private fun holderPosition(itemView: View): Int = recyclerView?.getChildAdapterPosition(itemView) ?: -1

    /**
     * Binds the whole row for position: title, content rendered from HTML, time, avatar, mute
     * icon, unread badge and pinned background.
     */
    override fun bindMenu(holder: MessageHolder, position: Int, llMenuLayout: LinearLayout) {
        val item = messages[position]
        val binding = holder.binding
        val title = MessageIconHelper.getDisplayTitle(item)
        binding.tvTitle.text = title
        binding.tvContent.text = Html.fromHtml(item.msgContent)
        binding.tvDatetime.text = item.msgDateTimeAfterParsed
        binding.ivHead.setOval(MessageIconHelper.isSystemMsg(item))
        binding.ivHead.mutateBackground(MessageIconHelper.isSystemMsg(item))
        AvatarLoader.loadImageOrPlaceholder(binding.ivHead, binding.tvHead, title, item.iconUrl, null)
        binding.ivNodisturb.visibility = if (item.isBlocked) View.VISIBLE else View.GONE
        binding.tvTag.visibility = View.GONE
        val tips = NumberUtil.parseInt(item.tips)
        // Below 1 the badge is hidden but keeps its space; up to 99 it shows the number, and above
        // that it shows "99+", e.g. 150 gives "99+". The red dot stays hidden in both branches.
        if (tips < 1) {
            binding.tvTips.visibility = View.INVISIBLE
            binding.tvTipReddot.visibility = View.INVISIBLE
        } else {
            binding.tvTips.text = if (tips > 99) "99+" else tips.toString()
            // Muted rows get the secondary badge style and other rows the primary one.
            if (item.isBlocked) binding.tvTips.applySecondaryStyle() else binding.tvTips.applyPrimaryStyle()
            binding.tvTips.visibility = View.VISIBLE
            binding.tvTipReddot.visibility = View.INVISIBLE
        }
        // Both branches set a colour because a recycled holder keeps whatever background its
        // previous row had.
        holder.itemView.setBackgroundColor(if (item.isTop) Color.parseColor("#F5F7FA") else Color.WHITE)
    }

    /**
     * Buttons are returned in creation order with their action code in the tag. For emsgType 1 the
     * first button marks the row as read and is added only when tips parse above 0. Any other type
     * gets a notification toggle whose label follows isBlocked. Pin/unpin and remove are added
     * unconditionally, so a type-1 row with no unread count has two buttons and every other row
     * has three.
     */
    override fun getMenuItems(position: Int): List<View>? {
        val item = messages[position]
        val top = context.getString(if (item.isTop) R.string.msg_cancel_top else R.string.msg_top)
        val menus = ArrayList<View>()
        if (item.emsgType == 1) {
            if (NumberUtil.parseInt(item.tips) > 0) {
                menus.add(menuItem(context.getString(R.string.msg_readed), "#36B389", 0))
            }
        } else {
            menus.add(menuItem(context.getString(if (item.isBlocked) R.string.msg_notification_open else R.string.msg_notification_close), "#36B389", 0))
        }
        menus.add(menuItem(top, "#2E6BE5", 1))
        menus.add(menuItem(context.getString(R.string.msg_remove), "#E03F3F", 2))
        return menus
    }

    /**
     * Builds one button with centred white text on the given colour and 10dp horizontal padding,
     * and stores the action code in its tag.
     */
    private fun menuItem(text: String, color: String, action: Int): TextView {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            this.text = text
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor(color))
            tag = action
            val padding = QMUIDisplayHelper.dp2px(context, 10)
            setPadding(padding, 0, padding, 0)
        }
    }

    /**
     * Keeps the binding so bindMenu reaches the row's views without lookups.
     */
    class MessageHolder(val binding: MessageAdapterBinding) : AbstractSwipeAdapter.SwipeHolder(binding.root)
}
