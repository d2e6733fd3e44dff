/*
 * Shows the department path as a breadcrumb, one {ouguid, ouname} map per item, with the current
 * department last. The first item has no left icon. Each item except the last is blue and reports
 * its adapter position to clickListener when clicked; the last item is grey and ignores clicks.
 * The colours depend on getItemCount at bind time.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

/**
 * 组织架构页顶部的部门路径（面包屑）：每项一个部门 {ouguid, ouname}，最后一项是当前部门，不可点。
 */
public class ParentOuAdapter extends RecyclerView.Adapter<ParentOuAdapter.ViewHolder> {

    public final Context context;
    public final List<Map<String, String>> ouList;
    public ItemClickListener clickListener;

    public ParentOuAdapter(Context context, List<Map<String, String>> ouList) {
        this.context = context;
        this.ouList = ouList;
    }

    public Map<String, String> getItem(int position) {
        return ouList.get(position);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_parent_ou_adapter, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can be -1 (NO_POSITION) while the data is changing, and the
                // check below filters that case out.
                int position = holder.getAdapterPosition();
                // 当前部门不能点
                if (clickListener != null && position >= 0 && position < getItemCount() - 1) {
                    clickListener.onItemClick(ParentOuAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameText.setText(getItem(position).get("ouname"));
        // The left icon appears before every item except the first.
        holder.leftIcon.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // The last item, the current department, is grey; every earlier item is blue.
        holder.nameText.setTextColor(ContextCompat.getColor(context, position == getItemCount() - 1
                ? R.color.message_tag_type_grey_text : R.color.text_blue));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return ouList == null ? 0 : ouList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView leftIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_text);
            leftIcon = itemView.findViewById(R.id.iv_left);
        }
    }
}
