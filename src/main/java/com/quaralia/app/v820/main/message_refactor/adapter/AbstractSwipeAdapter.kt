/*
 * Base RecyclerView adapter that wraps each subclass row in a shared swipe layout with a side menu
 * of buttons. onCreateViewHolder inflates the wrapper, lets the subclass build its holder inside
 * the wrapper's content frame, and keeps that holder in a ContentHolder. onBindViewHolder unwraps
 * it, calls bindMenu and rebuilds the menu from getMenuItems. Button taps go to clickListener with
 * the row position and the button index.
 */
package com.quaralia.app.v820.main.message_refactor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import app.contact.listener.OnViewActionListener
import app.base.ApplicationHolder

abstract class AbstractSwipeAdapter<VH : AbstractSwipeAdapter.SwipeHolder>(val context: Context) : RecyclerView.Adapter<AbstractSwipeAdapter.ContentHolder<*>>() {

    var clickListener: OnViewActionListener? = null

    /**
     * Minimum width of one menu button, one fifth of the screen width; on a 1080 px wide screen
     * this is 216 px.
     */
    private var menuWidth: Int = QMUIDisplayHelper.getScreenWidth(ApplicationHolder.requireApplication()) / 5

    private var itemViews: List<View?>? = null

    open fun getMenuLayout(holder: VH?): LinearLayout? {
        // Walks from the holder's view up through the content FrameLayout to the row's
        // LinearLayout, then finds the menu there. This only works if the subclass view sits
        // directly in the content frame. A null holder gives null.
        return if (holder?.itemView == null) null else ((holder.itemView.parent as FrameLayout).parent as LinearLayout).findViewById<LinearLayout>(R.id.ll_menu_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentHolder<*> {
        val itemView = LayoutInflater.from(context).inflate(R.layout.swiprv_item_layout, parent, false)
        val flContentLayout = itemView.findViewById<FrameLayout>(R.id.fl_content_layout)!!
        val contentHolder = createContentHolder(flContentLayout, viewType)
        flContentLayout.addView(contentHolder.itemView)
        return ContentHolder<VH>(itemView).apply {
            this.content = contentHolder
        }
    }

    override fun onBindViewHolder(holder: ContentHolder<*>, position: Int) {
        // Unchecked cast: content is set in onCreateViewHolder from createContentHolder, so it
        // holds the subclass holder type.
        @Suppress("UNCHECKED_CAST") val t = holder.content as VH
        val llMenuLayout = getMenuLayout(t)

        if (llMenuLayout == null) {
            return
        }

        bindMenu(t, position, llMenuLayout)
        itemViews = getMenuItems(position)

        // Rows are recycled, so buttons from a previously bound position are removed before the
        // new list is added.
        llMenuLayout.removeAllViews()

        itemViews?.forEachIndexed { index, view ->
            var itemWidth = 0
            view?.apply {
                val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                measure(widthSpec, heightSpec)
                // With a 216 px minimum, a button that measures 150 px gets 216 px, while one that
                // measures 300 px keeps 300 px.
                itemWidth = if (menuWidth > measuredWidth) menuWidth else measuredWidth
            }

            view?.layoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)

            view?.setOnClickListener {
                // Reports the row's current adapter position and the button's index in
                // getMenuItems.
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    clickListener?.onViewAction(it, currentPosition, index)
                }
            }

            llMenuLayout.addView(view)
        }

        // 以菜单布局的测量宽度作为其布局宽度
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        llMenuLayout.measure(widthSpec, heightSpec)

        // This local shadows the per-button minimum field and holds the total measured width of
        // all the buttons.
        val menuWidth = llMenuLayout.measuredWidth
        llMenuLayout.layoutParams = llMenuLayout.layoutParams.also {
            it.width = menuWidth
        }

    }

    /**
     * @param position 条目在适配器中的索引
     *
     * @return listOf(MenuView)
     */
    abstract fun getMenuItems(position: Int): List<View>?

    abstract fun bindMenu(holder: VH, position: Int, llMenuLayout: LinearLayout)

    abstract fun createContentHolder(parent: ViewGroup, viewType: Int): VH

    abstract class SwipeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ContentHolder<VH>(itemView: View) : SwipeHolder(itemView) {
        var content: VH? = null
    }

}
