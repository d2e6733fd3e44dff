/*
 * Shows a full-screen popup that puts a given adapter's items in a RecyclerView. A long press
 * drags a grid item, and the popup reports any item released low enough to reach the delete view.
 * The init block wires this up in three steps. It measures the delete view's window Y into
 * threshold after layout, it sets up an ItemTouchHelper whose callback hides an item's name while
 * dragging, and it attaches DragTouchHelper so that long presses start drags. When a released
 * item's bottom edge reaches threshold, the callback hides the item and calls dropListener.
 * Tapping the dimmed root dismisses the popup.
 */
package app.chat

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MessageTopWindowBinding
import com.quaralia.app.adapter.MainMessageTopAdapter
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import com.quaralia.app.v820.widget.contact.MaxHeightRecyclerView

class MessageTopWindow(activity: Activity, topMessageAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>, width: Int = ViewGroup.LayoutParams.MATCH_PARENT, height: Int = ViewGroup.LayoutParams.MATCH_PARENT) : PopupWindow() {

    /**
     * Receives dropped items. When it is null, a drop still hides the item view, but nothing else
     * happens.
     */
    var dropListener: OnDropTargetListener? = null

    /**
     * Window Y of the top of the delete view. It stays Int.MAX_VALUE until the posted measurement
     * runs, so no drop can be detected before the first layout.
     */
    var threshold = Int.MAX_VALUE

    val messageTopWindowBinding = MessageTopWindowBinding.inflate(LayoutInflater.from(activity))

    init {
        //层布局
        messageTopWindowBinding.root.setOnClickListener {
            dismiss()
        }
        contentView = messageTopWindowBinding.root

        // Posted so that the location is read after the popup content has been laid out, when
        // window coordinates are meaningful.
        messageTopWindowBinding.tvDelete.post {
            val location = IntArray(2)
            messageTopWindowBinding.tvDelete.getLocationInWindow(location)
            threshold = location[1]
        }
        this.width = width
        this.height = height
        isFocusable = true     //获取焦点 设置后不得触摸其他控件
        isOutsideTouchable = true
        update()   //刷新状态
        // ARGB colour: semi-transparent black behind the content.
        val colorDrawable = ColorDrawable(Color.parseColor("#aa000000"))
        setBackgroundDrawable(colorDrawable) //点击back键弹窗消失
        messageTopWindowBinding.rv.adapter = topMessageAdapter
        val itemTouchHelper: ItemTouchHelper
        // Only this adapter type gets a grid layout here, sized by its own column count. Other
        // adapters get no layout manager from this code.
        if (topMessageAdapter is RefactorMessageTopAdapter) {
            messageTopWindowBinding.rv.layoutManager = GridLayoutManager(activity, topMessageAdapter.columnCount)
        }
        val itemTouchHelperCallback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {

            // Set when ItemTouchHelper asks for an animation duration, which it does when it
            // animates an item back after release. onChildDraw checks it so that a drop fires only
            // after a real release. It is cleared on drop and in clearView.
            private var isDrag = false

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

                // Any drag or swipe state hides the item's name label, and clearView shows the
                // label again when the interaction ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder is MainMessageTopAdapter.ViewHolder) {
                        viewHolder.binding.tvName.visibility = View.INVISIBLE
                    }
                    if (viewHolder is RefactorMessageTopAdapter.BindingViewHolder) {
                        viewHolder.binding.tvName.visibility = View.INVISIBLE
                    }
                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                isDrag = false
                if (viewHolder is MainMessageTopAdapter.ViewHolder) {
                    viewHolder.binding.tvName.visibility = View.VISIBLE
                }
                if (viewHolder is RefactorMessageTopAdapter.BindingViewHolder) {
                    viewHolder.binding.tvName.visibility = View.VISIBLE
                }
            }

            override fun getAnimationDuration(recyclerView: RecyclerView, animationType: Int, animateDx: Float, animateDy: Float): Long {
                isDrag = true
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
            }

            /**
             * 这个方法用来设置拖拽的方向，有两种，一种是列表类型的，一种是网格类型的
             */
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Swipe flags are 0 in both cases, so onSwiped never runs.
                return if (recyclerView.layoutManager is GridLayoutManager) {
                    makeMovementFlags(ItemTouchHelper.DOWN or ItemTouchHelper.UP or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
                } else {
                    makeMovementFlags(ItemTouchHelper.DOWN or ItemTouchHelper.UP, 0)
                }
            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                val location = IntArray(2)
                viewHolder.itemView.getLocationInWindow(location)
                val itemOffset = location[1]
                // A drop needs three things: the finger is up, the item's bottom edge reaches
                // threshold, and isDrag is set. For example, with threshold 1800, item top 1700
                // and height 150, the bottom edge is 1850 >= 1800, so the item is hidden and the
                // listener is called instead of drawing the frame. isDrag is cleared so that later
                // frames of the same animation do not fire again.
                if (!isCurrentlyActive && itemOffset + viewHolder.itemView.height >= threshold && isDrag) {
                    viewHolder.itemView.visibility = View.INVISIBLE
                    isDrag = false
                    dropListener?.onDropped(recyclerView, viewHolder)
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }
            }

            override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is GridLayoutManager) {
                    if (toPosition == layoutManager.spanCount - 1) {
                        return true
                    }
                }
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // Long-press drag is off, so ItemTouchHelper starts no drag on its own. Drags begin
            // only from DragTouchHelper.onItemLongPress.
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }
        }
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(messageTopWindowBinding.rv)
        // The same RecyclerView is passed twice: once typed as MaxHeightRecyclerView for the
        // layout manager check, and once as the source of gestures.
        messageTopWindowBinding.rv.addOnItemTouchListener(DragTouchHelper(messageTopWindowBinding.rv, messageTopWindowBinding.rv, itemTouchHelper))
    }

    interface OnDropTargetListener {
        fun onDropped(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * Turns long presses on grid items into drags and ignores single taps.
     */
    private class DragTouchHelper(private val view: MaxHeightRecyclerView, recyclerView: RecyclerView, private val touchHelper: ItemTouchHelper) : RecyclerTouchListener(recyclerView) {
        override fun onItemSingleTap(viewHolder: RecyclerView.ViewHolder) {
        }

        override fun onItemLongPress(viewHolder: RecyclerView.ViewHolder) {
            val layoutManager = view.layoutManager
            // only grid items other than the last column of the first row can be dragged
            if (layoutManager is GridLayoutManager && viewHolder.layoutPosition != layoutManager.spanCount - 1) {
                touchHelper.startDrag(viewHolder)
            }
        }
    }

    /**
     * Feeds each touch the RecyclerView routes here into a gesture detector. It then maps long
     * presses and single taps to the view holder under the finger, and subclasses decide what to
     * do with them.
     */
    abstract class RecyclerTouchListener(val recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener {

        private val gestureDetector: GestureDetectorCompat = GestureDetectorCompat(recyclerView.context, TapGestureListener())

        abstract fun onItemSingleTap(viewHolder: RecyclerView.ViewHolder)

        abstract fun onItemLongPress(viewHolder: RecyclerView.ViewHolder)

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }

        /**
         * Returns false so that the detector only observes: the RecyclerView keeps handling
         * scrolls, and other item touch listeners such as the ItemTouchHelper still get the
         * events.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
            gestureDetector.onTouchEvent(event)
        }

        private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(event: MotionEvent) {
                // A touch on empty space finds no child and is ignored.
                val childView: View? = recyclerView.findChildViewUnder(event.x, event.y)
                if (childView != null) {
                    val vh = recyclerView.getChildViewHolder(childView)
                    onItemLongPress(vh)
                }
            }

            override fun onSingleTapUp(event: MotionEvent): Boolean {
                val childView: View? = recyclerView.findChildViewUnder(event.x, event.y)
                if (childView != null) {
                    val vh = recyclerView.getChildViewHolder(childView)
                    onItemSingleTap(vh)
                }
                // Returns true for every tap, including taps on empty space.
                return true
            }
        }
    }
}
