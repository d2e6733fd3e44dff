/*
 * Feeds an expandable list from string maps. Each group row shows a name and a count, and each
 * child row shows a member name, an optional subtitle and an avatar. groups and children are
 * parallel: children.get(i) holds the members of group i, and a null children list yields groups
 * with no members. Both row kinds store their group and child positions under tag1 and tag2, with
 * -1 as the child position on group rows, so click handlers can read them from the view.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.util.cache.AvatarLoader;
import app.service.ServiceRegistry;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

public class GroupExpandableAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List<Map<String, String>> groups;
    public final List<List<Map<String, String>>> children;
    /**
     * When false, the last child of each group gets blue text and a fixed image instead of an
     * avatar.
     */
    public final boolean checkable;

    public GroupExpandableAdapter(Context context,
                                  List<Map<String, String>> groups,
                                  List<List<Map<String, String>>> children,
                                  boolean checkable) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.checkable = checkable;
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // A null children list means no group has members. getChildrenCount returns 0 in the same
        // case, so normal binding does not reach this.
        if (children == null) {
            return null;
        }
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids carry no meaning across
        // data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        // A fresh row hides the date and tips views once. Recycled rows keep them hidden and reuse
        // the holder stored in the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new MemberViewHolder(convertView);
            holder.datetimeText.setVisibility(View.GONE);
            holder.tipsText.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row may have shown another position.
        convertView.setTag(R.id.tag1, groupPosition);
        convertView.setTag(R.id.tag2, childPosition);

        // 绑定数据
        Map<String, String> itemMap = getChild(groupPosition, childPosition);
        // 标题
        holder.titleText.setText(itemMap.get("objectname"));
        // 详情
        holder.contentText.setText(itemMap.get("title") == null ? "" : itemMap.get("title"));
        // A missing title shows as empty text, which hides the subtitle and centers the title with
        // vertical bias 0.5. Otherwise the title sits at the top with bias 0.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.titleText.getLayoutParams();
        if (TextUtils.isEmpty(holder.contentText.getText())) {
            holder.contentText.setVisibility(View.GONE);
            layoutParams.verticalBias = 0.5f;
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            layoutParams.verticalBias = 0f;
        }
        // The changed params must be set back for the layout to apply the new bias.
        holder.titleText.setLayoutParams(layoutParams);

        // Text color is set in both branches because a recycled row may still carry the other
        // color.
        if (isLastChild && !checkable) {
            // 最后一项
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
            holder.headImage.setImageResource(R.mipmap.img_im_addperson_bg);
        } else {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
            // 人头像
            String photoUrl = itemMap.get("photourl");
            // The stored photourl goes through the provider's toAbsoluteUrl before loading, and
            // objectname is passed along with it to the avatar loader.
            ICommonInfoProvider service = ServiceRegistry.requireService(ICommonInfoProvider.class);
            String headUrl = service.toAbsoluteUrl(photoUrl);
            String userName = itemMap.get("objectname");
            AvatarLoader.loadImageDeprecated(holder.headImage, holder.headText, userName, headUrl);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (children == null) {
            return 0;
        }
        return children.get(groupPosition).size();
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new GroupViewHolder(convertView);
            // Group rows always show the left arrow and hide the right icon.
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        convertView.setTag(R.id.tag1, groupPosition);
        convertView.setTag(R.id.tag2, -1);
        // addresscount and groupname are shown as stored strings; a missing key gives empty text.
        holder.tipsText.setText(groups.get(groupPosition).get("addresscount"));
        holder.titleText.setText(groups.get(groupPosition).get("groupname"));

        // The arrow is turned 90 degrees for an expanded group and back to 0 when collapsed. It is
        // set on each bind so recycled rows show the right angle.
        if (isExpanded) {
            ViewHelper.setRotation(holder.leftIcon, 90);
        } else {
            ViewHelper.setRotation(holder.leftIcon, 0);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be clicked, including the fixed last entry.
        return true;
    }


    public static class GroupViewHolder {
        public TextView titleText;

        public ImageView leftIcon;
        public ImageView rightIcon;
        public TextView tipsText;

        public GroupViewHolder(View itemView) {
            titleText = (TextView) itemView.findViewById(R.id.tv_text);
            leftIcon = (ImageView) itemView.findViewById(R.id.iv_left);
            rightIcon = (ImageView) itemView.findViewById(R.id.iv_right);
            tipsText = (TextView) itemView.findViewById(R.id.tv_tips);
        }
    }

    public static class MemberViewHolder {
        public RoundedImageView headImage;
        public TextView titleText;
        public TextView contentText;
        public TextView datetimeText;
        public TextView headText;
        public TextView tipsText;

        public MemberViewHolder(View itemView) {
            ConstraintLayout root = (ConstraintLayout) itemView.findViewById(R.id.lay_root);
            headImage = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            datetimeText = (TextView) itemView.findViewById(R.id.tv_datetime);
            headText = (TextView) itemView.findViewById(R.id.tv_head);
            tipsText = (TextView) itemView.findViewById(R.id.tv_tips);
        }
    }

}
