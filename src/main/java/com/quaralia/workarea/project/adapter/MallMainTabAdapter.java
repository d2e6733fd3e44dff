/*
 * Builds the bottom tab bar and updates its selected state. addBottomTab inflates one view per tab
 * into ll_tab. It keeps a ViewHolder as each view's tag and the tab index as the title's tag, so a
 * click reports that index to the listener. setSelection later reads those holders by position and
 * swaps icons and title colours, using the colours from the matching records in mainTabList.
 * addBottomTab must run first, because it assigns llTab, which getCount, getItem and setSelection
 * all read.
 */
package com.quaralia.workarea.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.service.ServiceRegistry;

import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.workarea.sc.bj.R;

import java.util.List;

/**
 * 底部菜单栏适配器
 */
public
class MallMainTabAdapter extends MainTabAdapter {
    public
    MallMainTabAdapter(Context context) {
        super(context);
    }

    @Override
    public void addBottomTab(LinearLayout parentView, List<TabsBean> tabList, OnClickTabListener listener) {
        // parentView and llTab are assigned before the single-tab check, so later calls find llTab
        // even when no tab views are added.
        this.parentView = parentView;
        llTab = parentView.findViewById(R.id.ll_tab);
        if (tabList.size() == 1) {//只有一个tab时不添加底部菜单
            return;
        }
        for (int index = 0; index < tabList.size(); index++) {
            TabsBean bean = tabList.get(index);
            View view = View.inflate(context, R.layout.wpl_maintab_adapter, null);
            ViewHolder holder = new ViewHolder();
            holder.ivSelected = view.findViewById(R.id.iv_selected);
            holder.ivUnselected = view.findViewById(R.id.iv_unselected);
            holder.tvTitle = view.findViewById(R.id.tv_tab);
            // The click handler reads this index back to know which tab was pressed.
            holder.tvTitle.setTag(index);
            holder.tips = view.findViewById(R.id.tips);
            holder.tvTips = view.findViewById(R.id.tv_tips);
            //tab超过4个时缩小角标字号
            if (tabList.size() > 4 && ServiceRegistry.requireService(ICommonInfoProvider.class)
                    .isLogin()) {
                // Both conditions must hold: more than four tabs and a logged-in user.
                // setTextSize(float) takes sp units.
                holder.tvTips.setTextSize(10);
            }
            // Badges start hidden and are shown later, for example through setTips on the main
            // view.
            holder.tvTips.setVisibility(View.INVISIBLE);
            holder.tips.setVisibility(View.INVISIBLE);
            holder.tvTitle.setText(bean.name);
            // Icons are chosen by position, not by tab data. A tab at index 5 or later keeps
            // whatever its layout defines, with no icon set here.
            switch (index) {
                case 0:
                    holder.ivSelected.setImageResource(R.mipmap.mall_home_clicked_tab);
                    holder.ivUnselected.setImageResource(R.mipmap.mall_home_unclicked_tab);
                    break;
                case 1:
                    holder.ivSelected.setImageResource(R.mipmap.mall_apply_clicked_tab);
                    holder.ivUnselected.setImageResource(R.mipmap.mall_apply_unclicked_tab);
                    break;
                case 2:
                    holder.ivSelected.setImageResource(R.mipmap.mall_mine_clicked_tab);
                    holder.ivUnselected.setImageResource(R.mipmap.mall_mine_unclicked_tab);
                    break;
                case 3:
                    holder.ivSelected.setImageResource(R.mipmap.mall_shopping_clicked_tab);
                    holder.ivUnselected.setImageResource(R.mipmap.mall_shopping_unclicked_tab);
                    break;
                case 4:
                    holder.ivSelected.setImageResource(R.mipmap.mall_notice_clicked_tab);
                    holder.ivUnselected.setImageResource(R.mipmap.mall_notice_unclicked_tab);
                    break;
            }
            // Weight 1 on every tab view makes the tabs share the bar width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             ViewGroup.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(params);
            view.setTag(holder);
            llTab.addView(view);
            // The index is read from the view's title tag at click time instead of from the loop
            // variable. A null listener simply ignores clicks.
            view.setOnClickListener(arg0 -> {
                int tag = (int) arg0.findViewById(R.id.tv_tab)
                        .getTag();
                if (listener != null) {
                    listener.onTabClick(tag);
                }
            });
        }
    }

    @Override
    public int getCount() {
        // The count is the number of child views in llTab, not the size of the tab list.
        return llTab.getChildCount();
    }

    @Override
    public void setSelection(int position) {
        // isVisible comes from the base adapter; when it is false, no tab changes state.
        if (!isVisible()) {
            return;
        }
        for (int i = 0; i < getCount(); i++) {
            // When the user is logged out, index 3 is skipped entirely. For example, with position
            // 3 and no login, no tab shows as selected and the others are set to unselected.
            // mainTabList must line up with the views, and the colour strings must be parseable,
            // because Color.parseColor throws IllegalArgumentException otherwise.
            if (ServiceRegistry
                    .requireService(ICommonInfoProvider.class)
                    .isLogin() || i != 3) {
                ViewHolder holder = getItem(i);
                if (i == position) {
                    holder.ivUnselected.setVisibility(View.GONE);
                    holder.ivSelected.setVisibility(View.VISIBLE);
                    holder.tvTitle.setTextColor(Color.parseColor(mainTabList.get(i).selecttextcolor));
                }
                else {
                    holder.ivUnselected.setVisibility(View.VISIBLE);
                    holder.ivSelected.setVisibility(View.GONE);
                    holder.tvTitle.setTextColor(Color.parseColor(mainTabList.get(i).unselecttextcolor));
                }
            }
        }
    }

    @Override
    public ViewHolder getItem(int position) {
        // getChildAt returns null outside 0 to getCount()-1, so position must stay in that range.
        Object tag = llTab.getChildAt(position)
                .getTag();
        if (tag != null) {
            return (ViewHolder) tag;
        }
        else {
            return null;
        }
    }

    /**
     * Holds the per-tab views that addBottomTab stores as the tab view's tag; tips and tvTips are
     * the badge views.
     */
    public static
    class ViewHolder extends MainTabAdapter.ViewHolder {
        public ImageView ivSelected;
        public ImageView ivUnselected;
        public View tips;
        public BadgeView tvTips;
        public TextView tvTitle;
    }
}
