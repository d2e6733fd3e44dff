/*
 * Two-level list adapter. groups holds one header map per section, read for its "title". children
 * holds the row maps for each section at the same index. A header shows its title with the
 * section's row count. A row shows a name, a member-count label and an avatar loaded from a URL or
 * replaced by a default image. Section 1 rows read their name from "roomname" and all other
 * sections from "groupname". View holders are kept in each view's tag so recycled views skip the
 * lookups.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navigation.UserSession;
import app.util.cache.AvatarLoader;
import app.util.cache.ViewTextUtil;

import com.quaralia.app.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Map;

public class NewChatGroupExpandableAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List<Map<String, String>> groups;
    /**
     * May be null; getChild and getChildrenCount check for it, while getGroupView indexes it
     * directly.
     */
    public List<List<Map<String, String>>> children;
    /**
     * Read once from the user session at construction; a later auth change is not seen by this
     * adapter.
     */
    public final boolean defaultHeadEnabled;

    public NewChatGroupExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.defaultHeadEnabled = UserSession.getInstance().isIMAuth() || UserSession.getInstance().isRongYAuth();
    }

    /**
     * photoExist arrives as a string and is turned into a boolean before the avatar loader decides
     * between the image and a text placeholder.
     */
    public void loadAvatar(String photoUrl, String text, String photoExist, ImageView imageView, TextView textView) {
        AvatarLoader.loadImageOrPlaceholder(imageView, textView, text, photoUrl, ViewTextUtil.parseBoolean(photoExist));
    }

    @Override
    public Map<String, String> getChild(int i, int i1) {
        // With children present, both indexes must be in range or List.get throws.
        return children == null ? null : children.get(i).get(i1);
    }

    @Override
    public long getChildId(int i, int i1) {
        // The child id is just its position within the group; with hasStableIds false the list
        // does not rely on ids across data changes.
        return i1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            // These views are hidden once at inflation, and recycled rows keep that state because
            // binding never shows them again.
            childViewHolder.datetime.setVisibility(View.GONE);
            childViewHolder.tips.setVisibility(View.GONE);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        Map<String, String> item = getChild(groupPosition, childPosition);
        // Example: a row in section 1 reads "roomname", a row in section 0 or 2 reads "groupname";
        // a missing value gives "".
        String name = item.get(groupPosition == 1 ? "roomname" : "groupname") == null? "" : item.get(groupPosition == 1 ? "roomname" : "groupname");
        String description = item.get("introduction") == null ? "" : item.get("introduction");
        String icon = item.get("photourl");
        String count = item.get("membercount") == null ? "" : item.get("membercount");
        childViewHolder.title.setText(name);
        // The introduction is set here but replaced two lines later by the count label, so the
        // count is what the row shows.
        childViewHolder.content.setText(description);
        childViewHolder.title.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
        childViewHolder.content.setText("共" + count + "人");
        childViewHolder.nextArrow.setVisibility(View.VISIBLE);
        // Example: section 1 with defaultHeadEnabled false uses img_group_head_bg; section 1 with
        // it true, or any other section, uses img_flock_head_bg.
        int defaultIcon = groupPosition == 1 && !defaultHeadEnabled ? R.mipmap.img_group_head_bg : R.mipmap.img_flock_head_bg;
        if (TextUtils.isEmpty(icon)) {
            // Clearing Glide first cancels any load still pending for this recycled image view, so
            // an earlier item's image cannot replace the default icon.
            com.bumptech.glide.Glide.with(context).clear(childViewHolder.avatar);
            childViewHolder.avatar.setImageResource(defaultIcon);
        } else {
            loadAvatar(icon, name, item.get("photoexist"), childViewHolder.avatar, childViewHolder.avatarText);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns 0 when children is null, so groups with no row data show empty.
        return children == null ? 0 : children.get(i).size();
    }

    @Override
    public Map<String, String> getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            // Both icons and the count view are hidden once at inflation; the count text and icon
            // rotation below are still set but stay invisible.
            groupViewHolder.leftIcon.setVisibility(View.GONE);
            groupViewHolder.rightIcon.setVisibility(View.GONE);
            groupViewHolder.countView.setVisibility(View.GONE);
            groupViewHolder.parentLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.base_bg));
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        String count = children.get(groupPosition).size() + "";
        groupViewHolder.countView.setText("" + count);
        // The header text is the section title followed by its row count in parentheses, e.g.
        // three rows give a "(3)" suffix.
        groupViewHolder.text.setText(groups.get(groupPosition).get("title") + "(" + children.get(groupPosition).size() + ")");
        ViewHelper.setRotation(groupViewHolder.leftIcon, isExpanded ? 90 : 0);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Rows must be selectable for the activity's onChildClick to fire.
        return true;
    }

    public static class GroupViewHolder {
        public final ImageView leftIcon, rightIcon;
        public final TextView text, countView;
        public final RelativeLayout parentLayout;

        public GroupViewHolder(View v) {
            text = v.findViewById(R.id.tv_text);
            leftIcon = v.findViewById(R.id.iv_left);
            rightIcon = v.findViewById(R.id.iv_right);
            countView = v.findViewById(R.id.tv_tips);
            parentLayout = v.findViewById(R.id.rl_parent);
        }
    }

    /**
     * Looks up every child-row view once per inflated view so getChildView reuses them.
     */
    public static class ChildViewHolder {
        public final RoundedImageView avatar;
        public final TextView avatarText, title, content, datetime, tips;
        public final ImageView nextArrow;

        public ChildViewHolder(View v) {
            ConstraintLayout layRoot = v.findViewById(R.id.lay_root);
            avatar = v.findViewById(R.id.iv_head);
            title = v.findViewById(R.id.tv_title);
            avatarText = v.findViewById(R.id.tv_head);
            content = v.findViewById(R.id.tv_content);
            datetime = v.findViewById(R.id.tv_datetime);
            tips = v.findViewById(R.id.tv_tips);
            nextArrow = v.findViewById(R.id.iv_next);
            CheckBox choose = v.findViewById(R.id.choose_person_group_cb);
        }
    }
}
