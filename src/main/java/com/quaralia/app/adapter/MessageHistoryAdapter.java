/*
 * Binds a list of message maps to rows. Each row's title and send time come from the nested
 * "pushinfo" map when it is a Map, or otherwise from the item itself, while the read status is
 * always taken from the item. Clicks and long clicks are forwarded with the holder's layout
 * position to listeners that are read at click time, so they can be set or replaced after the rows
 * are created.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;
import com.app.base.common.util.DateUtils;

import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

/**
 * 消息历史列表：每条显示推送标题和发送时间,未读(status 0)的带红点
 */
public class MessageHistoryAdapter extends RecyclerView.Adapter<MessageHistoryAdapter.ViewHolder> {

    public final Context context;
    /**
     * The adapter keeps the caller's list itself, so changes the caller makes to it show on the
     * next bind.
     */
    public final List<Map<String, Object>> items;
    /**
     * -1 all, 1 unread, 0 read (the list this adapter shows).
     */
    public final int type;
    public ItemClickListener clickListener;
    public ItemLongClickListener longClickListener;

    public MessageHistoryAdapter(Context context, List<Map<String, Object>> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.wpl_messagehistory_adapter, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getLayoutPosition is read at click time, so it gives the row's current
                    // position and not the position it had when the holder was created.
                    clickListener.onItemClick(MessageHistoryAdapter.this, view, holder.getLayoutPosition());
                }
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(MessageHistoryAdapter.this, view, holder.getLayoutPosition());
                }
                // Returning true consumes every long press, even when no listener is set, so a
                // normal click does not follow it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, Object> item = items.get(position);
        Object pushInfo = item.get("pushinfo");
        // Items without a Map under "pushinfo" are read as flat maps, with title and sendtime at
        // the top level.
        Map pushMap = pushInfo instanceof Map ? (Map) pushInfo : item;
        holder.titleText.setText(pushMap.get("title") == null ? "" : pushMap.get("title").toString());
        Object sendTime = pushMap.get("sendtime");
        // sendtime is passed as its string form to DateUtils.formatRelativeDay; a missing value
        // shows as empty text.
        holder.datetimeText.setText(sendTime == null ? "" : DateUtils.formatRelativeDay(sendTime.toString()));
        // status comes as a number from the json ("0.0" unread, "1.0" read).
        Object status = item.get("status");
        // A Double 0.0 from the JSON becomes "0.0" and then "0", which means unread; 1.0 becomes
        // "1", which means read. A plain "0" string also counts as unread, and a missing status
        // counts as read.
        boolean unread = status != null && TextUtils.equals("0", status.toString().replace(".0", ""));
        holder.unreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView datetimeText;
        public View unreadView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            datetimeText = itemView.findViewById(R.id.tv_datetime);
            unreadView = itemView.findViewById(R.id.iv_unread);
        }
    }
}
