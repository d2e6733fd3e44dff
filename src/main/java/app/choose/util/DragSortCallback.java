/*
 * Lets the user reorder a list by long-press drag, with swiping turned off. onMove moves the
 * element in items by adjacent swaps and tells the adapter, so items must use the same positions
 * as the adapter's data rows. Rows at or past items.size(), such as a trailing extra cell, never
 * drag, and a drop onto the first such row lands on the last data item. A dragged row is tinted
 * grey and reset to a fixed light color on release.
 */
package app.choose.util;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class DragSortCallback<T> extends ItemTouchHelper.Callback {
    public final RecyclerView.Adapter adapter;
    /**
     * Reordered in place; must be the list the adapter shows.
     */
    public final List<T> items;

    public DragSortCallback(List<T> items, RecyclerView.Adapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    /**
     * Nothing to do, since getMovementFlags never enables swiping.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * 允许长按拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    /**
     * 拖动选中item 时回调
     *
     * @param actionState 选中的状态
     *                    {@link ItemTouchHelper#ACTION_STATE_DRAG} 拖动
     *                    {@link ItemTouchHelper#ACTION_STATE_SWIPE} 滑动
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Tinted only while dragged and only for draggable rows.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && isDraggableItem(viewHolder)) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }
    }

    /**
     * 移动时回调
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        //当前拖放的item超过最后一个数据，就直接排到最后一个
        if (toPosition >= items.size()) {
            //当前拖动的是最后一个数据，不允许拖放过去
            if (fromPosition == (items.size() - 1)) {
                return false;
            }
            // Example: with 4 items and the target on the row after them, toPosition 4 becomes 3,
            // the last data index.
            toPosition -= 1;
        }
        // Adjacent swaps shift the range by one: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B], the
        // same as a remove and insert.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; ++i) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; --i) {
                Collections.swap(items, i, i - 1);
            }
        }
        // Uses the adjusted target so the adapter's move matches the list change.
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * 设置支持的方向：grid 上下左右拖动，list 只能上下拖动，不支持侧滑
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (isDraggableItem(viewHolder)) {
            //分两种情况 grid拖动上下左右  list拖动只能上下
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                //允许上下左右拖动
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                //只允许上下拖动
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        } else {
            //不允许拖动
            dragFlags = 0;
        }
        //不允许侧滑删除
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    /**
     * 拖动完毕释放时回调
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Sets a fixed color, not the row's earlier background.
        viewHolder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
    }


    /**
     * 允许拖动
     * 默认不允许添加的item拖动，大于1才允许拖动
     */
    public boolean isDraggableItem(RecyclerView.ViewHolder viewHolder) {
        // Needs at least two items; e.g. with 3 items, positions 0 to 2 can drag and position 3
        // cannot.
        return items.size() > 1 && viewHolder.getAdapterPosition() < items.size();
    }

}
