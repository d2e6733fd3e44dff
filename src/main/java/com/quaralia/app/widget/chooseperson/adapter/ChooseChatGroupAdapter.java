package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 选择群聊的Adapter: the chat group list with a checkbox on each row. Section 0 holds the groups
 * (groupid, groupname), section 1 the discussion groups (roomid, roomname).
 */
public class ChooseChatGroupAdapter extends ChatGroupExpandableAdapter {

    /**
     * The chooser's shared set of chosen groups; a row is checked when its group is in it.
     */
    public LinkedHashSet<ChatGroupBean> selectedGroups;

    /**
     * No checkboxes are shown: a tap picks the row and the page submits at once.
     */
    public boolean multiChoose = false;

    /**
     * Only one group may be chosen; the page clears the others when a row is picked.
     */
    public boolean singleSelect = false;

    public OnItemSelectListener onItemSelectListener;

    public ChooseChatGroupAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        super(context, groups, children);
    }

    public void setSelectedGroups(LinkedHashSet<ChatGroupBean> selectedGroups) {
        this.selectedGroups = selectedGroups;
    }

    public void setMultiChoose(boolean multiChoose) {
        this.multiChoose = multiChoose;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * The row as a chosen group bean; equal beans stand for the same group.
     */
    public ChatGroupBean getChatGroupBean(int groupPosition, int childPosition) {
        Map<String, String> map = getChild(groupPosition, childPosition);
        ChatGroupBean bean = new ChatGroupBean();
        // In group mode section 1 holds the groups I joined, whose rows keep their groupid and groupname.
        bean.groupid = map.get("groupid");
        bean.groupname = map.get("groupname");
        if (groupPosition == 1) {
            bean.roomid = map.get("roomid");
            bean.roomname = map.get("roomname");
        }
        return bean;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        final MemberViewHolder viewHolder = (MemberViewHolder) view.getTag();
        final ChatGroupBean bean = getChatGroupBean(groupPosition, childPosition);
        bean.selected = selectedGroups != null && selectedGroups.contains(bean);
        viewHolder.chooseBox.setVisibility(multiChoose ? View.GONE : View.VISIBLE);
        viewHolder.chooseBox.setChecked(bean.selected);
        // Rows are reused for other children, so the listeners are set again on every bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.chooseBox.performClick();
            }
        });
        viewHolder.chooseBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelected(bean, getChild(groupPosition, childPosition), viewHolder.chooseBox.isChecked());
                }
            }
        });
        return view;
    }

    /**
     * Told when the checkbox of a row changes.
     */
    public interface OnItemSelectListener {
        void onItemSelected(ChatGroupBean chatGroupBean, Map<String, String> groupMap, boolean isSelected);
    }
}
