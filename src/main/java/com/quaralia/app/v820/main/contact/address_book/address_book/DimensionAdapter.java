/*
 * Shows a list of DimensionBean.ouList entries in a RecyclerView, one row per entry with its name
 * and, when getIsmyou is "1", an extra label. onCreateViewHolder inflates each row and attaches a
 * single click listener to its content layout. onBindViewHolder stores the row position in that
 * layout's tag, so the click handler reports the position of the row as last bound. The click
 * listener can be set at any time, because it is read only when a tap happens.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织机构列表的适配器
 */
public class DimensionAdapter extends RecyclerView.Adapter<DimensionAdapter.OrganizationViewHolder> {

    /**
     * Held as passed in, with null replaced by an empty list, so getItemCount and onBindViewHolder
     * can always call into it.
     */
    public final List<DimensionBean.ouList> items;
    public final Context context;
    /**
     * Null until setItemClickListener is called; taps are ignored while it is null.
     */
    public ItemClickListener itemClickListener;

    public DimensionAdapter(Context context, List<DimensionBean.ouList> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        this.context = context;
    }

    /**
     * Finds the four row views once per inflated row, so binding only updates them.
     */
    public static class OrganizationViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public View bottomLine;
        public TextView nameView;
        public TextView myDeptView;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.lin_content_organization);
            bottomLine = itemView.findViewById(R.id.line_bottom);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_organization);
            myDeptView = (TextView) itemView.findViewById(R.id.tv_my_mydepartment);
        }
    }

    @Override
    public void onBindViewHolder(OrganizationViewHolder holder, int position) {
        // The click handler reads this tag back as the position, and it is rewritten on every bind
        // because holders are reused for other rows.
        holder.contentLayout.setTag(position);
        // Hides the divider under the last row only: with 3 items, position 2 hides it. INVISIBLE
        // keeps the row height, and the else branch restores a recycled holder.
        if (position == items.size() - 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        DimensionBean.ouList model = items.get(position);
        String name = model.getOuname();
        holder.nameView.setText(name);
        // TextUtils.equals also accepts a null value, so any value other than "1" hides the label
        // with GONE, freeing its space.
        if (TextUtils.equals(model.getIsmyou(), "1")) {
            holder.myDeptView.setVisibility(View.VISIBLE);
            holder.myDeptView.setText(context.getResources().getString(R.string.choose_person_mydept));
        } else {
            holder.myDeptView.setVisibility(View.GONE);
        }
    }

    @Override
    public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_layout_organization_item, parent, false);
        OrganizationViewHolder holder = new OrganizationViewHolder(itemView);

        // The listener is attached once per holder rather than on each bind.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Casting the tag to int unboxes the Integer stored in onBindViewHolder.
                    itemClickListener.onItemClick(DimensionAdapter.this, v, (int) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
