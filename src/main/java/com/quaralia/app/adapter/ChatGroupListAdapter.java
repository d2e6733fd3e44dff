/*
 * Shows a flat RecyclerView list of group entries from string maps; each row has a title, an
 * optional introduction and an avatar. listType 1 takes titles from "roomname" and, without
 * permission, uses a different default avatar; any other value takes "groupname". A tap anywhere
 * on the row's root layout is passed to the click listener with the row's position.
 */
package com.quaralia.app.adapter;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import app.navigation.UserSession;
import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

/**
 * 讨论组适配器
 */
public class ChatGroupListAdapter extends RecyclerView.Adapter<ChatGroupListAdapter.ViewHolder> {
    public final Context context;

    public List<Map<String, String>> items;

    public ItemClickListener clickListener;

    /**
     * Read once in the constructor from the user session, so a later change is seen only by a new
     * adapter.
     */
    public boolean hasPermission;

    /**
     * 1 selects "roomname" titles and the permission-dependent avatar; any other value selects
     * "groupname".
     */
    public int listType;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param listType 类型
     * @param items    子项列表
     */
    public ChatGroupListAdapter(Context context, int listType, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
        this.listType = listType;
        this.hasPermission = UserSession.getInstance().isCCIMAuth() || UserSession.getInstance().isRongYAuth();
    }

    /**
     * 绑定数据
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both views are hidden on every bind, so a recycled holder never shows them.
        holder.tvDatetime.setVisibility(View.GONE);
        holder.tvTips.setVisibility(View.GONE);

        Map<String, String> map = items.get(position);
        String title = map.get(listType == 1 ? "roomname" : "groupname");
        title = title == null ? "" : title;
        String content = map.get("introduction");
        content = content == null ? "" : content;
        String icon = map.get("photourl");

        holder.tvTitle.setText(title);
        holder.tvContent.setText(content);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.tvTitle.getLayoutParams();
        // With no introduction, the content line is hidden and the title is centred with bias 0.5.
        // With one, bias 0 pins the title to the top. setLayoutParams applies the change.
        if (TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(View.GONE);
            layoutParams.verticalBias = 0.5f;
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            layoutParams.verticalBias = 0.f;
        }
        holder.tvTitle.setLayoutParams(layoutParams);
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));

        // Example: listType 1 and no permission gives img_group_head_bg; listType 0, or 1 with
        // permission, gives img_flock_head_bg. When a URL is present, that image is also the
        // placeholder and the error image.
        int resId = listType == 1 && !hasPermission ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        if (TextUtils.isEmpty(icon)) {
            holder.ivHead.setImageResource(resId);
        } else {
            RequestOptions options = new RequestOptions().placeholder(resId).error(resId);
            com.bumptech.glide.Glide.with(context).load(icon).apply(options).into(holder.ivHead);
        }

        // A new listener is attached on each bind and captures this bind's position. clickListener
        // is read at tap time, so a listener set after binding still receives the tap.
        holder.layRoot.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(ChatGroupListAdapter.this, view, position);
            }
        });
    }

    /**
     * 创建响应的ViewHolder
     *
     * @param parent   根布局
     * @param viewType int
     * @return holder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);

        return new ChatGroupListAdapter.ViewHolder(view);
    }

    /**
     * 获取数据数量
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置点击监听
     *
     * @param listener 监听
     */
    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Caches the row views that onBindViewHolder fills; tvTips is a BadgeView from the project's
     * widget package.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView ivHead;

        public TextView tvContent;

        public TextView tvDatetime;

        public TextView tvTitle;

        public BadgeView tvTips;

        public ConstraintLayout layRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            CheckBox chooseBox = itemView.findViewById(R.id.choose_person_group_cb);
            this.ivHead = itemView.findViewById(R.id.iv_head);
            TextView tvHead;
            tvHead = itemView.findViewById(R.id.tv_head);
            this.tvContent = itemView.findViewById(R.id.tv_content);
            this.tvDatetime = itemView.findViewById(R.id.tv_datetime);
            this.tvTitle = itemView.findViewById(R.id.tv_title);
            this.tvTips = itemView.findViewById(R.id.tv_tips);
            this.layRoot = itemView.findViewById(R.id.lay_root);
        }
    }
}
