/*
 * Feeds an ExpandableListView with a header row per group and a row per child, both built from
 * string maps. A header shows the group map's "title", its child count, and a left arrow turned 90
 * degrees while expanded. A child row shows a name, an optional introduction and an avatar loaded
 * with Glide. Group index 1 differs: its children are titled by "roomname", and when hasPermission
 * is false they fall back to a different default avatar. Both view methods recycle convertView
 * through a holder kept in its tag.
 */
package com.quaralia.app.adapter;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.RequestOptions;
import app.navigation.UserSession;

import com.quaralia.app.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

/**
 * 讨论组扩展列表适配器
 */
public class ChatGroupExpandableAdapter extends BaseExpandableListAdapter {
    public final List<Map<String, String>> groups;
    public List<List<Map<String, String>>> children;
    public final Context context;
    /**
     * Computed once in the constructor from the user session, so a later change is seen only by a
     * newly built adapter.
     */
    public boolean hasPermission;

    /**
     * 构造
     *
     * @param context  上下文
     * @param groups   分组列表
     * @param children 列表
     */
    public ChatGroupExpandableAdapter(Context context, List<Map<String, String>> groups,
            List<List<Map<String, String>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.hasPermission = UserSession.getInstance().isCCIMAuth() || UserSession.getInstance().isRongYAuth();
    }

    /**
     * 获取子项
     *
     * @param groupPosition 组位置
     * @param childPosition 子项位置
     * @return 子项数据集合
     */
    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // A null children list yields null here and zero from getChildrenCount, so an expanded
        // group shows no child rows.
        if (this.children == null) {
            return null;
        }

        return this.children.get(groupPosition).get(childPosition);
    }

    /**
     * 获取子项id
     *
     * @param groupPosition 组位置
     * @param childPosition 子项位置
     * @return id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions, unique within one group. hasStableIds returns false, so
        // the list does not rely on them.
        return childPosition;
    }

    /**
     * 获取子项视图
     *
     * @param groupPosition 组位置
     * @param childPosition 子项位置
     * @param isLastChild   是否是最后一项
     * @param convertView   子项视图
     * @param parent        父布局
     * @return 子项视图
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, final boolean isLastChild,
            View convertView, ViewGroup parent) {
        MemberViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            viewHolder = new MemberViewHolder(convertView);
            // Date and tips views are hidden once at inflation; no later bind in this adapter
            // shows them again.
            viewHolder.tvDatetime.setVisibility(View.GONE);
            viewHolder.tvTips.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }

        Map<String, String> map = getChild(groupPosition, childPosition);
        // Children of group 1 are titled by "roomname" and all other groups by "groupname". A
        // missing title or introduction becomes an empty string.
        String title = map.get(groupPosition == 1 ? "roomname" : "groupname");
        title = title == null ? "" : title;
        String content = map.get("introduction");
        content = content == null ? "" : content;
        String icon = map.get("photourl");

        viewHolder.tvTitle.setText(title);
        viewHolder.tvContent.setText(content);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.tvTitle.getLayoutParams();
        // With no introduction, the content line is hidden and the title's vertical bias is 0.5,
        // centring it within its constraints. Otherwise bias 0 pins it to the top. setLayoutParams
        // is what applies the changed bias.
        if (TextUtils.isEmpty(content)) {
            viewHolder.tvContent.setVisibility(View.GONE);
            layoutParams.verticalBias = 0.5f;
        } else {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            layoutParams.verticalBias = 0.f;
        }
        viewHolder.tvTitle.setLayoutParams(layoutParams);
        viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));

        // Example: group 1 without permission gets img_group_head_bg, while group 0, or group 1
        // with permission, gets img_flock_head_bg. When an icon URL exists, the same image serves
        // as placeholder and error image.
        int resId = groupPosition == 1 && !hasPermission ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        if (TextUtils.isEmpty(icon)) {
            // Clearing cancels any Glide load still pending on this recycled image view, so that
            // load cannot later replace the default image set next.
            com.bumptech.glide.Glide.with(context).clear(viewHolder.ivHead);
            viewHolder.ivHead.setImageResource(resId);
        } else {
            RequestOptions options = new RequestOptions().placeholder(resId).error(resId);
            com.bumptech.glide.Glide.with(context).load(icon).apply(options).into(viewHolder.ivHead);
        }

        return convertView;
    }

    /**
     * 获取子项数量
     *
     * @param groupPosition 组的位置
     * @return count
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (this.children == null) {
            return 0;
        }

        return this.children.get(groupPosition).size();
    }

    /**
     * 获取组项列表
     *
     * @param groupPosition 组位置
     * @return 组项数据集合
     */
    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    /**
     * 获取组是数量
     *
     * @return count
     */
    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    /**
     * 获取组项id
     *
     * @param groupPosition 组位置
     * @return id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取分组视图
     *
     * @param groupPosition 组位置
     * @param isExpanded    是否展开
     * @param convertView   分组视图
     * @param parent        视图的父布局
     * @return 分组视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChatGroupExpandableAdapter.GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            viewHolder = new ChatGroupExpandableAdapter.GroupViewHolder(convertView);
            viewHolder.ivLeft.setVisibility(View.VISIBLE);
            viewHolder.ivRight.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatGroupExpandableAdapter.GroupViewHolder) convertView.getTag();
        }

        // The tip shows this group's child count, for example "3". It goes through getChildrenCount,
        // so a null list shows 0.
        viewHolder.tvTips.setText(getChildrenCount(groupPosition) + "");
        viewHolder.tvText.setText(groups.get(groupPosition).get("title"));

        // The angle is set on every bind, both ways, because a recycled header may still carry
        // another group's rotation.
        ViewHelper.setRotation(viewHolder.ivLeft, isExpanded ? 90 : 0);

        return convertView;
    }

    /**
     * 判断组是否有稳定的id
     *
     * @return boolean
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 判断子项是否可以选择（点击）
     *
     * @param groupPosition 组位置
     * @param childPosition 子项位置
     * @return boolean
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView deliver clicks on child rows.
        return true;
    }

    /**
     * Caches the header views. getGroupView shows the left icon and hides the right one once, at
     * inflation.
     */
    public static class GroupViewHolder {

        public TextView tvText;

        public ImageView ivLeft;

        public ImageView ivRight;

        public TextView tvTips;

        public GroupViewHolder(View itemView) {
            tvText = itemView.findViewById(R.id.tv_text);
            ivLeft = itemView.findViewById(R.id.iv_left);
            ivRight = itemView.findViewById(R.id.iv_right);
            tvTips = itemView.findViewById(R.id.tv_tips);
        }
    }

    /**
     * Looks up a child row's views once, so getChildView can rebind a recycled row from the tag
     * without searching the layout again.
     */
    public static class MemberViewHolder {

        public CheckBox chooseBox;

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
            chooseBox = itemView.findViewById(R.id.choose_person_group_cb);
        }

        public RoundedImageView ivHead;

        public TextView tvTitle;

        public TextView tvContent;

        public TextView tvDatetime;

        public TextView tvTips;

    }
}
