/*
 * Lists the chosen chat groups and discussion groups in the chosen-items sheet, reusing the
 * chosen-person row holder. Each row shows a name, a default avatar built from that name, and a
 * delete button only when the bean can be selected. A delete removes the bean from the list the
 * caller passed in, redraws the whole list and then tells the listener the old position.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.cache.AvatarLoader;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;

import java.util.List;

/**
 * 已选择群聊/讨论组列表的Adapter. A bean without a groupid is a discussion group and shows its
 * room name.
 */
public class ChooseOrderChatGroupAdapter extends ChooseOrderBaseAdapter<ChatGroupBean> {

    /**
     * The list is kept, not copied, so the caller's list and this adapter always hold the same
     * entries.
     */
    public ChooseOrderChatGroupAdapter(Context context, List<ChatGroupBean> groups) {
        super(context, groups);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatGroupBean bean = dataList.get(position);
        ChooseOrderPersonAdapter.OrderPersonViewHolder vh = (ChooseOrderPersonAdapter.OrderPersonViewHolder) holder;
        // The groupid decides which name is shown: an empty groupid selects roomname, otherwise
        // groupname is used.
        String name = TextUtils.isEmpty(bean.groupid) ? bean.roomname : bean.groupname;
        vh.nameText.setText(name);
        vh.titleText.setVisibility(View.GONE);
        // Beans with canSelect false get no delete button, so they cannot be removed from here.
        vh.deleteButton.setVisibility(bean.canSelect ? View.VISIBLE : View.GONE);
        AvatarLoader.loadDefault(vh.headImage, vh.headText, name);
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
                // The removal happens in the caller's own list, so the caller sees the entry gone
                // without any copy-back.
                dataList.remove(adapterPosition);
                // The whole list is redrawn so that later rows rebind at their shifted positions.
                notifyDataSetChanged();
                if (onItemRemoveListener != null) {
                    // Called only after the removal: the position is where the entry used to be,
                    // and it now holds the next entry, if there is one.
                    onItemRemoveListener.onItemDelete(holder, adapterPosition);
                }
            }
        });
        return holder;
    }
}
