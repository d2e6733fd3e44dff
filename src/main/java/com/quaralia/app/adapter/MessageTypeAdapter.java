/*
 * Shows one row per message type with a name and a reminder switch. All rows share a single
 * checkedChangeListener, which finds the row from the switch's tag, and that tag is rewritten on
 * every bind because recycled holders move between positions. On bind the listener is detached,
 * the state is set, and the listener is attached again.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.common.util.NumberUtil;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

import java.util.List;
import java.util.Map;

/**
 * 消息类型列表（通知设置页）：每行显示 typename 和提醒开关；isenable 为 1 表示免打扰，开关关闭。
 * 开关的 tag 是所在行的位置，变化交给 setCheckedChangeListener 设置的监听
 */
public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.ViewHolder> {

    public final Context context;
    public final List<Map<String, Object>> items;
    public SwitchButton.OnCheckedChangeListener checkedChangeListener;

    public MessageTypeAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    public void setCheckedChangeListener(SwitchButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.wpl_messagetype_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, Object> item = items.get(position);
        holder.nameText.setText(item.get("typename") == null ? "" : item.get("typename").toString());
        // The listener is detached while the state is set, so binding does not report a change.
        holder.remindSwitch.setOnCheckedChangeListener((SwitchButton.OnCheckedChangeListener) null);
        // The tag must be updated here, because a recycled switch still carries the tag of the
        // position it was last bound to.
        holder.remindSwitch.setTag(position);
        // With no isenable key the switch is on. If isenable parses to 1, the switch is off (do
        // not disturb); for 0 or any other number it is on.
        holder.remindSwitch.setChecked(!item.containsKey("isenable") || NumberUtil.parseInt(item.get("isenable")) != 1);
        // The current listener is attached on each bind, so a listener set later takes effect as
        // rows are rebound.
        holder.remindSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public SwitchButton remindSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_title);
            remindSwitch = itemView.findViewById(R.id.tb_msg_nodisturb);
        }
    }
}
