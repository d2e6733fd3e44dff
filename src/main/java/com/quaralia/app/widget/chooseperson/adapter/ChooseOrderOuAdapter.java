/*
 * Lists the chosen departments in the chosen-items sheet, using the chosen-person row layout and
 * holder. Each row shows the department name, a default avatar built from it, a head-count line
 * unless ouOnly is set, and a delete button only for departments that can be selected. A delete
 * removes the entry from the list the caller passed in, redraws everything and then notifies the
 * listener.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.cache.AvatarLoader;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.OUBean;

import java.util.List;

/**
 * 已选择部门列表的Adapter. Rows use the chosen-person row layout.
 */
public class ChooseOrderOuAdapter extends ChooseOrderBaseAdapter<OUBean> {

    /**
     * When only departments are chosen the head count is not shown.
     */
    public boolean ouOnly = false;

    /**
     * Keeps the caller's list itself, so the caller sees deletions made here.
     */
    public ChooseOrderOuAdapter(Context context, List<OUBean> ous) {
        super(context, ous);
    }

    /**
     * Read on every bind, so call it before the rows are drawn or notify the adapter afterwards.
     */
    public void setOuOnly(boolean ouOnly) {
        this.ouOnly = ouOnly;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OUBean bean = dataList.get(position);
        ChooseOrderPersonAdapter.OrderPersonViewHolder vh = (ChooseOrderPersonAdapter.OrderPersonViewHolder) holder;
        vh.nameText.setText(bean.ouname);
        // With ouOnly set the second line is hidden; otherwise it is shown again, because a reused
        // row may have had it hidden.
        if (ouOnly) {
            vh.titleText.setVisibility(View.GONE);
        } else {
            vh.titleText.setVisibility(View.VISIBLE);
            // The head count gets a 人 suffix: a getUserCount of 12 shows "12人".
            vh.titleText.setText(bean.getUserCount() + "人");
        }
        // Departments that cannot be selected stay in the list, with no delete button.
        vh.deleteButton.setVisibility(bean.canSelect ? View.VISIBLE : View.GONE);
        AvatarLoader.loadDefault(vh.headImage, vh.headText, bean.ouname);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_order_adapter, parent, false);
        ChooseOrderPersonAdapter.OrderPersonViewHolder holder = new ChooseOrderPersonAdapter.OrderPersonViewHolder(view);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the holder is reused for other rows.
                int adapterPosition = holder.getLayoutPosition();
                // Removes from the caller's list, using the position read when the click happens.
                dataList.remove(adapterPosition);
                // A full redraw, so the remaining rows rebind at their new positions.
                notifyDataSetChanged();
                if (onItemRemoveListener != null) {
                    // The listener runs after the removal and receives the position the entry had.
                    onItemRemoveListener.onItemDelete(holder, adapterPosition);
                }
            }
        });
        return holder;
    }
}
