/*
 * Handles drag-to-reorder for an ItemTouchHelper. getMovementFlags lets every row except the
 * pinned one be dragged up or down. onMove shifts the dragged item through the list by adjacent
 * swaps, then calls notifyItemMoved. data must be the same list the adapter shows, because the
 * adapter is only told about the move. No swipe direction is enabled.
 */
package com.app.main.widget.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * 列表拖动排序：上下拖动交换数据并刷新列表；fixedPosition 处的条目不可拖动也不可被替换（-1 表示没有）
 */
public class CardDragCallback<T> extends ItemTouchHelper.Callback {
    public final List<T> data;
    public final RecyclerView.Adapter<?> adapter;
    public final int fixedPosition;

    public CardDragCallback(List<T> data, RecyclerView.Adapter<?> adapter, int fixedPosition) {
        this.data = data;
        this.adapter = adapter;
        this.fixedPosition = fixedPosition;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero drag flags mean the pinned row cannot be picked up.
        if (viewHolder.getAdapterPosition() == fixedPosition) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (to == fixedPosition || from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
            return false;
        }
        // Adjacent swaps keep the order of the other items. Moving from 1 to 3 in [A,B,C,D] gives
        // [A,C,D,B], not [A,D,C,B] as a single swap would.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
