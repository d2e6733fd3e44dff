/*
 * RecyclerView adapter for the user's groups. Each group map is shown as one row with its name and
 * count. Rows whose isdefault value is "1" hide both side icons, and taps on the trailing icon go
 * to the registered ItemClickListener with the row's current position.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

/**
 * 我的集合adapter
 */
public class ContactMineGroupCommonAdapter extends RecyclerView.Adapter<ContactMineGroupCommonAdapter.GroupItemViewHolder> {

    public ItemClickListener clickListener;
    public Context context;
    public List<Map<String, String>> groups;

    /**
     * Becomes true once a default row has been bound; nothing in this class sets it back to false.
     */
    public boolean hasDefaultGroup = false;

    public ContactMineGroupCommonAdapter(List<Map<String, String>> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public boolean isDefaultGroupShown() {
        return hasDefaultGroup;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(GroupItemViewHolder holder, int position) {
        Map<String, String> itemData = groups.get(position);
        // TextUtils.equals handles null, so a row with no isdefault key counts as not default.
        // INVISIBLE keeps the icons' space in the layout.
        if (TextUtils.equals(itemData.get("isdefault"), "1")) {
            holder.preIcon.setVisibility(View.INVISIBLE);
            holder.afterIcon.setVisibility(View.INVISIBLE);
            hasDefaultGroup = true;
        } else {
            // Set every time because a recycled holder may have shown a default row before.
            holder.preIcon.setVisibility(View.VISIBLE);
            holder.afterIcon.setVisibility(View.VISIBLE);
        }
        // For groupname "Team" and addresscount "5" this shows "Team  (5)"; a missing key prints
        // as null.
        holder.groupNameView.setText(itemData.get("groupname") + "  (" + itemData.get("addresscount") + ")");
        holder.afterIcon.setOnClickListener(view -> {
            // The position is read at click time because the row may have moved since it was
            // bound; NO_POSITION means it is being removed, so the click is dropped.
            int currentPosition = holder.getAdapterPosition();
            if (clickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(this, view, currentPosition);

            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_contact_group_mine_common_item, parent, false);
        return new GroupItemViewHolder(itemView);
    }

    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView preIcon;
        public TextView groupNameView;
        public ImageView afterIcon;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            preIcon = itemView.findViewById(R.id.iv_pre);
            groupNameView = itemView.findViewById(R.id.tv_group_name);
            afterIcon = itemView.findViewById(R.id.iv_after);
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
