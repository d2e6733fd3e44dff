/*
 * Builds rows for a recent-contacts RecyclerView on top of OuAndUserAdapter. View type 0 gets a
 * simple layout with OuViewHolder; any other type gets the recent-user layout with UserViewHolder.
 * Clicks and long clicks on a row go to the listeners held by the superclass, with the row's
 * current position.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

/**
 * 最近联系人适配器
 */
public class ContactRecentUserAdapter extends OuAndUserAdapter {

    /**
     * 最近联系人
     *
     * @param context  上下文
     * @param allItems 数据集合
     */
    public ContactRecentUserAdapter(Context context, List<Map<String, String>> allItems) {
        // Delegates with a null click listener; the tap handler checks for null, so taps do
        // nothing while it stays null.
        this(context, allItems, null);
    }

    public ContactRecentUserAdapter(Context context, List<Map<String, String>> allItems,
            ItemClickListener clickListener) {
        super(context, allItems, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        final RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new OuViewHolder(v);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.wpl_contact_recent_user_item, parent, false);
            holder = new OuAndUserAdapter.UserViewHolder(v);
        }
        // Attached once per holder. getLayoutPosition is read at tap time, so the reported
        // position follows moves made after binding.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(ContactRecentUserAdapter.this, view, holder.getLayoutPosition());
                }
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns true, consuming the long press, only when a listener exists. Otherwise
                // it returns false and leaves the event unhandled.
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(ContactRecentUserAdapter.this, view, holder.getLayoutPosition());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }
}
