/*
 * A drag target strip that inflates its layout into itself, shows a RecyclerView grid fed by a
 * RefactorMessageTopAdapter, and listens for drags over its delete label. Drag events recolour the
 * label, and the drop and end events read and reset the adapter's dragState pair. setAdapter must
 * run before any drag reaches the label, because dragListener fails when no adapter is set. A drop
 * while the state is still pending reports the old position through triggerEvent, and a drag that
 * ends without such a drop only refreshes the grid.
 */
package com.quaralia.app.v820.main.message_refactor

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.quaralia.app.R
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import app.ui.binding.MessageTopDragBinding

/**
 * 顶部拖拽控件
 */
open class DragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    var binding: MessageTopDragBinding
    var topMessageAdapter: RefactorMessageTopAdapter? = null

    /**
     * Receives the dragged item's position from handleDrop; the default does nothing, so a drop is
     * consumed silently until a caller replaces it.
     */
    var triggerEvent: (Int) -> Unit = {}

    init {
        isClickable = true
        binding = MessageTopDragBinding.inflate(LayoutInflater.from(context), this, true)
        binding.tvDelete.setOnDragListener(::dragListener)
    }

    open fun setAdapter(mAdapter: RefactorMessageTopAdapter) {
        topMessageAdapter = mAdapter
        binding.rvContent.animation = null
        // The span count comes from the adapter, so the adapter decides how many columns the grid
        // has.
        binding.rvContent.layoutManager = GridLayoutManager(binding.rvContent.context, mAdapter.columnCount)
        binding.rvContent.adapter = mAdapter
    }

    open fun setRvMaxHeight(maxHeight: Int) {
        binding.rvContent.maxHeight = maxHeight
    }

    fun setCancelListener(block: (View) -> Unit) {
        binding.root.setOnClickListener { block(it) }
    }

    open fun dragListener(v: View, event: DragEvent): Boolean {
        val adapter = topMessageAdapter ?: error("topMessageAdapter 不允许为null")
        val dragInfo = adapter.dragState
        when (event.action) {
            // 被拖拽View开始拖拽
            DragEvent.ACTION_DRAG_STARTED -> {
                resetBackground()
            }
            // 拖拽View进入目标View
            DragEvent.ACTION_DRAG_ENTERED -> {
                highlightBackground()
            }
            // 拖拽View离开目标View
            DragEvent.ACTION_DRAG_EXITED -> {
                resetBackground()
            }
            // 手指放开
            DragEvent.ACTION_DRAG_ENDED -> {
                resetBackground()
                dropAndRefresh(adapter, dragInfo)
            }
            // 拖拽View在目标上方释放
            DragEvent.ACTION_DROP -> {
                resetBackground()
                handleDrop(adapter, dragInfo)
            }
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps the label
        // receiving events for the rest of the drag.
        return true
    }

    /**
     * 处理被拖拽view在当前拖拽目标View释放的操作
     */
    open fun handleDrop(adapter: RefactorMessageTopAdapter, dragInfo: Pair<Int, Boolean>) {
        if (!dragInfo.second) {
            val oldPosition = dragInfo.first
            // 将拖拽状态设置为未拖拽状态
            adapter.dragState = -1 to true
            triggerEvent.invoke(oldPosition)
        }
    }

    /**
     * The framework delivers ACTION_DROP before ACTION_DRAG_ENDED, so after a handled drop the
     * state already reads -1 to true and nothing happens here; only a drag released elsewhere
     * redraws the grid.
     */
    open fun dropAndRefresh(adapter: RefactorMessageTopAdapter, dragInfo: Pair<Int, Boolean>) {
        if (!dragInfo.second) {
            // 将拖拽状态设置为未拖拽状态
            adapter.dragState = -1 to true
            adapter.notifyDataSetChanged()
        }
    }

    open fun resetBackground() = binding.tvDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

    open fun highlightBackground() =
        binding.tvDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.message_tag_type_grey_bg))

}
