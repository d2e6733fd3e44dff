/*
 * Backs a plain list with one of several inner lists of group entries, chosen by groupType. Each
 * row shows a title, an optional introduction and an avatar. getCount and getView both use
 * groupType as the outer index, so changing it switches which inner list is counted and drawn.
 * groupType 1 reads "roomname" titles and, without permission, falls back to a different default
 * avatar; other values read "groupname".
 */
package com.quaralia.app.adapter;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.RequestOptions;
import app.navigation.UserSession;

import com.quaralia.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

/**
 * 通讯录群组列表适配器
 */
public class ContactGroupListAdapter extends BaseAdapter {
    public final Context context;

    public List<List<Map<String, String>>> groups;

    /**
     * Outer index into groups; it starts at 0. After it changes, the list redraws only once
     * notifyDataSetChanged is called.
     */
    public int groupType;

    /**
     * Read once in the constructor from the user session, so later changes need a new adapter.
     */
    public boolean hasPermission;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param groups  分组
     */
    public ContactGroupListAdapter(Context context, List<List<Map<String, String>>> groups) {
        this.context = context;
        this.groups = groups;
        this.hasPermission = UserSession.getInstance().isCCIMAuth() || UserSession.getInstance().isRongYAuth();
    }

    /**
     * 子项
     *
     * @param groupPosition 组位置
     * @param childPosition 子项位置
     * @return 子项数据
     */
    public Map<String, String> getMember(int groupPosition, int childPosition) {
        // Returns null only when groups is null; an index outside either list throws from
        // List.get.
        if (this.groups == null) {
            return null;
        }

        return this.groups.get(groupPosition).get(childPosition);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // Example: groups holding inner lists of 3 and 5 entries, with groupType 1, gives 5 rows.
        return groups.get(groupType).size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactGroupListAdapter.MemberViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            viewHolder = new ContactGroupListAdapter.MemberViewHolder(convertView);
            // Hidden once at inflation; no bind here shows them again.
            viewHolder.tvDatetime.setVisibility(View.GONE);
            viewHolder.tvTips.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactGroupListAdapter.MemberViewHolder) convertView.getTag();
        }

        Map<String, String> map = getMember(groupType, position);
        // Entries of type 1 use "roomname"; others use "groupname". A missing value becomes an
        // empty string.
        String title = map.get(groupType == 1 ? "roomname" : "groupname");
        title = title == null ? "" : title;
        String content = map.get("introduction");
        content = content == null ? "" : content;
        String icon = map.get("photourl");

        viewHolder.tvTitle.setText(title);
        viewHolder.tvContent.setText(content);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.tvTitle.getLayoutParams();
        // An empty introduction hides the content line and centres the title with bias 0.5;
        // otherwise bias 0 pins it to the top.
        if (TextUtils.isEmpty(content)) {
            viewHolder.tvContent.setVisibility(View.GONE);
            layoutParams.verticalBias = 0.5f;
        } else {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            layoutParams.verticalBias = 0.f;
        }
        viewHolder.tvTitle.setLayoutParams(layoutParams);
        viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));

        // Example: groupType 1 without permission gives img_group_head_bg; otherwise
        // img_flock_head_bg. That image is also the Glide placeholder and error image.
        int resId = groupType == 1 && !hasPermission ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        if (TextUtils.isEmpty(icon)) {
            viewHolder.ivHead.setImageResource(resId);
        } else {
            RequestOptions options = new RequestOptions().placeholder(resId).error(resId);
            com.bumptech.glide.Glide.with(context).load(icon).apply(options).into(viewHolder.ivHead);
        }

        return convertView;
    }

    /**
     * Looks up a row's views once, so getView can rebind a recycled row from its tag.
     */
    public static class MemberViewHolder {

        public RoundedImageView ivHead;

        public TextView tvTitle;

        public TextView tvContent;

        public TextView tvDatetime;

        public TextView tvTips;

        /**
         * 视图初始化
         *
         * @param itemView 根布局
         */
        public MemberViewHolder(View itemView) {
            ConstraintLayout rootLayout = itemView.findViewById(R.id.lay_root);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvDatetime = itemView.findViewById(R.id.tv_datetime);
            tvTips = itemView.findViewById(R.id.tv_tips);
            CheckBox chooseBox = itemView.findViewById(R.id.choose_person_group_cb);
        }
    }
}
