/*
 * Builds the bottom tab bar by inflating one view per TabsBean into the ll_tab container and keeps
 * no separate list of views. A tab's index is its child position in llTab, and each child's tag
 * holds its ViewHolder, which getItem reads back. initColor stores mainTabList and fills in
 * missing colours; setSelection parses those colour strings, so it needs initColor to have run on
 * the same list first. A click reports the index stored in the title's tag to OnClickTabListener.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;

import java.util.List;

/**
 * 主页底部页签：每个页签一个视图（选中/未选中图标、标题、角标），点击回调页签序号
 */
public class MainTabAdapter {
    public Context context;
    public LinearLayout parentView;
    public LinearLayout llTab;
    public List<TabsBean> mainTabList;

    public MainTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * 记录页签列表，未配置标题颜色的页签使用默认的选中/未选中颜色
     */
    public void initColor(List<TabsBean> tabList) {
        this.mainTabList = tabList;
        // Masking with 0xFFFFFF drops the alpha byte, so a resource colour of 0xFF1E88E5 becomes
        // "#1E88E5", which Color.parseColor in setSelection reads back as opaque.
        String selectColor = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.main_tab_select_text));
        String unselectColor = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.main_tab_unselect_text));
        for (TabsBean bean : tabList) {
            if (TextUtils.isEmpty(bean.selecttextcolor)) {
                bean.selecttextcolor = selectColor;
            }
            if (TextUtils.isEmpty(bean.unselecttextcolor)) {
                bean.unselecttextcolor = unselectColor;
            }
        }
    }

    public void addBottomTab(LinearLayout parentView, List<TabsBean> tabList, OnClickTabListener listener) {
        this.parentView = parentView;
        // llTab is looked up before the single-tab return, so getCount still works and reports 0
        // when no tab views are added.
        llTab = parentView.findViewById(R.id.ll_tab);
        // 只有一个页签时不显示底部菜单
        if (tabList.size() == 1) {
            return;
        }
        // Views are appended to ll_tab and not replaced, so the child index equals the list index
        // only when this runs once on an empty container.
        for (int index = 0; index < tabList.size(); index++) {
            TabsBean bean = tabList.get(index);
            View view = View.inflate(context, R.layout.wpl_maintab_adapter, null);
            ViewHolder holder = new ViewHolder();
            holder.ivSelected = view.findViewById(R.id.iv_selected);
            holder.ivUnselected = view.findViewById(R.id.iv_unselected);
            holder.tvTitle = view.findViewById(R.id.tv_tab);
            // The click handler reads the tab index back from this tag on the clicked view.
            holder.tvTitle.setTag(index);
            holder.tips = view.findViewById(R.id.tips);
            holder.tvTips = view.findViewById(R.id.tv_tips);
            holder.tvTips.setVisibility(View.INVISIBLE);
            holder.tips.setVisibility(View.INVISIBLE);
            holder.tvTitle.setText(bean.name);
            // Every tab gets weight 1, so the tabs share ll_tab's space equally.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view.setTag(holder);
            llTab.addView(view);
            view.setOnClickListener(v -> {
                int tag = (int) v.findViewById(R.id.tv_tab).getTag();
                if (listener != null) {
                    listener.onTabClick(tag);
                }
            });
        }
    }

    public void setSelection(int position) {
        // Nothing changes while the bar is hidden or before addBottomTab has set parentView.
        if (!isVisible()) {
            return;
        }
        for (int i = 0; i < getCount(); i++) {
            ViewHolder holder = getItem(i);
            // A position outside 0..count-1 matches no tab, so every tab is drawn unselected.
            if (i == position) {
                holder.ivUnselected.setVisibility(View.GONE);
                holder.ivSelected.setVisibility(View.VISIBLE);
                holder.tvTitle.setTextColor(Color.parseColor(mainTabList.get(i).selecttextcolor));
            } else {
                holder.ivUnselected.setVisibility(View.VISIBLE);
                holder.ivSelected.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(Color.parseColor(mainTabList.get(i).unselecttextcolor));
            }
        }
    }

    /**
     * 设置页签角标：count 大于 0 时显示数字，否则隐藏；index 不在页签范围内时不处理
     */
    public void setTips(int index, int count) {
        if (index < 0 || index >= getCount()) {
            return;
        }
        // The child at index is that tab's view because addBottomTab adds the views in list order.
        TextView tvTips = llTab.getChildAt(index).findViewById(R.id.tv_tips);
        if (count > 0) {
            tvTips.setText(String.valueOf(count));
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.INVISIBLE);
        }
    }

    public int getCount() {
        // This is 0 before addBottomTab and also when there is a single tab, because no views are
        // added then; setTips and setSelection do nothing in that case.
        return llTab == null ? 0 : llTab.getChildCount();
    }

    public ViewHolder getItem(int position) {
        Object tag = llTab.getChildAt(position).getTag();
        // This returns null for a child whose tag is not a ViewHolder.
        return tag instanceof ViewHolder ? (ViewHolder) tag : null;
    }

    public boolean isVisible() {
        return parentView != null && parentView.getVisibility() == View.VISIBLE;
    }

    public interface OnClickTabListener {
        void onTabClick(int position);
    }

    public static class ViewHolder {
        public ImageView ivSelected;
        public ImageView ivUnselected;
        public View tips;
        public TextView tvTips;
        public TextView tvTitle;
    }
}
