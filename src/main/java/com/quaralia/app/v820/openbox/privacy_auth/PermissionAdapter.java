/*
 * Binds permission maps to rows with a toggleable check image and tells one listener whenever the
 * user flips a row. Every row starts checked, and uncheckedPositions records the exceptions.
 * onBindViewHolder redraws image, tag and border from that set so recycled holders show the right
 * state. The click handler set in onCreateViewHolder flips the state through the holder's tag,
 * updates the set and the row at once, and reports the position with the new state.
 */
package com.quaralia.app.v820.openbox.privacy_auth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.common.util.NumberUtil;

import com.quaralia.app.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * description : 权限适配器
 * </pre>
 */
@Deprecated
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    public List<Map<String, Object>> permissionList; // 数据源
    public OnItemCheckListener listener; // 接口实例
    /**
     * Positions the user turned off; a position absent from this set is shown as checked.
     */
    private final Set<Integer> uncheckedPositions = new HashSet<>();

    // 定义一个接口，用于处理 Item 的选中状态变化
    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }

    // 设置接口监听器
    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    // 设置数据源
    public void setPermissionList(List<Map<String, Object>> permissionList) {
        // The list is held as given; getItemCount and onBindViewHolder read it, so it must be set
        // before the adapter is attached.
        this.permissionList = permissionList;
    }



    public PermissionAdapter(Context context) {

    }


    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        Map<String, Object> item = permissionList.get(position);
        holder.bottomHintText.setVisibility(View.GONE);
        // Only the last row shows the bottom hint; the hint is hidden first because holders are
        // reused for other positions.
        if (permissionList.size()-1 == position){
            holder.bottomHintText.setVisibility(View.VISIBLE);
        }
        boolean checked = !uncheckedPositions.contains(position);
        // The tag "1" or "0" mirrors the set so the click handler can read the current state
        // straight from the holder.
        holder.checkBox.setTag(checked ? "1" : "0");
        holder.checkBox.setImageResource(checked ? R.mipmap.contacts_btn_checkbos_selected : R.mipmap.contacts_btn_checkbos_no_select);
        holder.itemLayout.setBackgroundResource(checked ? R.drawable.wpl_blue_border : R.drawable.wpl_gray_border);
        if (null != item) {
            Object icon = item.get("icon");
            try {
                // A missing icon falls back to the default icon; if parsing throws
                // NumberFormatException, it is printed and no icon is set on this bind.
                holder.icon.setImageResource((null != icon) ? NumberUtil.parseInt(icon.toString()) : R.mipmap.permissions_icon);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Object name = item.get("name");
            // A missing name or hint shows an empty string rather than the previous row's text.
            holder.nameText.setText((null != name) ? name.toString() : "");
            Object hint = item.get("hint");
            holder.hintText.setText((null != hint) ? hint.toString() : "");
        }
    }

    /**
     * 创建 ViewHolder
     */
    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wpl_permission_item, parent, false);
        PermissionViewHolder holder = new PermissionViewHolder(view);
        /**
         * 默认所有的都选中
         */
        holder.checkBox.setTag("1");
        // 添加点击事件监听
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured at creation, because one holder
            // serves many positions over time.
            int position = holder.getAdapterPosition();
            if ("1".equals(holder.checkBox.getTag())) {
                // Example: tapping a checked row at position 2 adds 2 to the set, greys its border
                // and calls onItemChecked(2, false).
                holder.checkBox.setTag("0");
                uncheckedPositions.add(position);
                holder.checkBox.setImageResource(R.mipmap.contacts_btn_checkbos_no_select);
                holder.itemLayout.setBackgroundResource(R.drawable.wpl_gray_border);
                if (listener != null) {
                    listener.onItemChecked(position, false);
                }
            } else {
                holder.checkBox.setTag("1");
                uncheckedPositions.remove(position);
                holder.checkBox.setImageResource(R.mipmap.contacts_btn_checkbos_selected);
                holder.itemLayout.setBackgroundResource(R.drawable.wpl_blue_border);
                if (listener != null) {
                    listener.onItemChecked(position, true);
                }
            }

        });
        return holder;
    }


    // 获取数据项数量
    @Override
    public int getItemCount() {
        return permissionList.size();
    }

    // ViewHolder 静态内部类
    public static class PermissionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon, checkBox;
        public TextView nameText, hintText, bottomHintText;
        public RelativeLayout itemLayout;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            // 初始化 ViewHolder 中的控件
            itemLayout = itemView.findViewById(R.id.cl_access2);
            // The check image is R.id.iv_icon and the permission's own icon is R.id.iv_icon2.
            checkBox = itemView.findViewById(R.id.iv_icon);
            icon = itemView.findViewById(R.id.iv_icon2);
            nameText = itemView.findViewById(R.id.tv_name2);
            hintText = itemView.findViewById(R.id.tv_hint2);
            bottomHintText = itemView.findViewById(R.id.tv_hint3);
        }
    }

}
