package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the lists in the "已选" sheet. The list is shown as given, and a delete removes the entry
 * from that same list, so the caller sees the removals.
 */
public abstract class ChooseOrderBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<T> dataList;
    public OnItemDeleteListener onItemRemoveListener;

    public ChooseOrderBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.onItemRemoveListener = listener;
    }

    /**
     * Told after an entry was removed from the list.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(RecyclerView.ViewHolder viewHolder, int position);
    }
}
