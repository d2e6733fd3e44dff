package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.cache.AvatarLoader;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组选人的Adapter. It lists either the groups (showType 0: name and member count in the OU row
 * layout, a tap opens the group) or the members of one group (showType 1: person rows with a
 * checkbox).
 */
public class ChooseGroupAdapter extends ChooseBaseAdapter {

    /**
     * GroupBean items when showType is 0, GroupUserBean items when it is 1.
     */
    public List data = new ArrayList();

    public int showType = 0;

    public ChooseGroupAdapter(Context context) {
        super(context);
    }

    public List getData() {
        return data;
    }

    /**
     * The list is kept, not copied, so the caller's later changes show after a notify.
     */
    public void setData(List data, int showType) {
        this.data = data;
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * True only for a member list where at least one member can be chosen and every such member
     * is chosen.
     */
    public boolean isAllChecked() {
        if (showType != 1 || data.isEmpty()) {
            return false;
        }
        boolean allUnSelectable = true;
        for (Object item : data) {
            GroupUserBean bean = (GroupUserBean) item;
            if (bean.canSelect && !bean.selected) {
                return false;
            }
            if (bean.canSelect) {
                allUnSelectable = false;
            }
        }
        return !allUnSelectable;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, parent, false);
            final ChoosePersonAdapter.OuViewHolder holder = new ChoosePersonAdapter.OuViewHolder(view);
            // A group itself cannot be picked, only opened.
            holder.checkContainer.setVisibility(View.GONE);
            holder.tagText.setVisibility(View.GONE);
            holder.ouNumText.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(ChooseGroupAdapter.this, v, holder.getAdapterPosition());
                    }
                }
            });
            return holder;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, parent, false);
        final ChoosePersonAdapter.UserViewHolder holder = new ChoosePersonAdapter.UserViewHolder(view);
        // A tap on the row goes through the checkbox, so both paths run the same code.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.performClick();
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null && holder.checkBox.isEnabled()) {
                    selectListener.onItemSelected(holder.getAdapterPosition(), 1, holder.checkBox.isChecked());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChoosePersonAdapter.OuViewHolder) {
            GroupBean bean = (GroupBean) data.get(position);
            ChoosePersonAdapter.OuViewHolder vh = (ChoosePersonAdapter.OuViewHolder) holder;
            vh.ouNameText.setText(bean.groupname);
            vh.countText.setText((bean.addresscount == null ? "0" : bean.addresscount) + "人");
        } else {
            GroupUserBean bean = (GroupUserBean) data.get(position);
            ChoosePersonAdapter.UserViewHolder vh = (ChoosePersonAdapter.UserViewHolder) holder;
            vh.nameText.setText(bean.objectname);
            vh.titleText.setVisibility(View.GONE);
            // Without checkboxes a tap picks the member at once; members that cannot be picked
            // are dimmed instead.
            vh.checkBox.setVisibility(viewOnly ? View.GONE : (bean.canSelect ? View.VISIBLE : View.INVISIBLE));
            vh.checkBox.setEnabled(bean.canSelect);
            vh.checkBox.setChecked(bean.canSelect && bean.selected);
            vh.container.setAlpha(viewOnly && !bean.canSelect ? 0.4f : 1f);
            AvatarLoader.loadDefault(vh.avatar, vh.ouText, bean.objectname);
        }
    }
}
