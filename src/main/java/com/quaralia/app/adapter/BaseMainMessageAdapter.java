/*
 * Abstract RecyclerView base that holds rows as string-keyed maps, plus a context, a select-mode
 * flag and click and long-click listeners for subclasses to use when binding. The first list given
 * is kept as the held list, and every later update copies new entries into that same object.
 */
package com.quaralia.app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;

import java.util.List;
import java.util.Map;

/**
 * 消息主界面适配器基类
 */

public abstract class BaseMainMessageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Context context;

    public List<Map<String, Object>> items = null;

    public boolean selectMode = false;

    public ItemClickListener itemClickListener = null;

    public ItemLongClickListener itemLongClickListener = null;

    public BaseMainMessageAdapter(List<Map<String, Object>> items) {
        updateItems(items);
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public Map<String, Object> getItem(int index) {
        return items.get(index);
    }

    /**
     * The first non-null list becomes the held list. After that, a different list replaces its
     * contents in place, so references to the held list stay valid. Passing the held list itself
     * changes nothing.
     */
    public void updateItems(List<Map<String, Object>> items) {

        if (this.items == null) {
            this.items = items;
        }

        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position gives each row its own view type. A holder is then reused only for
     * the same position, and onCreateViewHolder receives the position as viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
