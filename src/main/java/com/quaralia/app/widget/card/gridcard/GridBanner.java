/*
 * Paged banner whose data is a list of pages, each page a list of card items. For each page,
 * BaseBanner calls onCreateItemView, which builds a RecyclerView grid of spanCount columns. Each
 * cell shows the item's image, loaded with Glide, above a one-line title. A tap on a cell goes to
 * onClickGridItem when it is set. spanCount is read only when a page view is created, so set it
 * before the banner builds its pages.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;

import java.util.List;

import app.card.CardItem;
import app.media.DensityUtil;

/**
 * 分页宫格轮播：每页是一组数据，按 spanCount 列排成宫格，每格显示图标和标题
 */
public class GridBanner<T extends CardItem> extends BaseBanner<List<T>, GridBanner<T>> {
    /**
     * Columns per page grid. A page of 6 items with 4 columns gives two rows, of 4 and 2 cells; a
     * change affects only pages built after it.
     */
    public int spanCount = 4;
    /**
     * While null, taps on cells do nothing. It is read at tap time, so it can be set after the
     * pages are bound.
     */
    public OnGridItemClickListener<T> onClickGridItem;

    public interface OnGridItemClickListener<T> {
        void onItemClick(T item);
    }

    /**
     * @param infiniteLoop 初始是否无限循环
     */
    public GridBanner(Context context, boolean infiniteLoop) {
        // The gravity given to BaseBanner is CENTER, and the loop flag is applied right after
        // construction.
        super(context, Gravity.CENTER);
        setInfiniteLoopEnable(infiniteLoop);
    }

    /**
     * 高度随当前页内容自适应
     */
    public void setAutoHeight(boolean autoHeight) {
        // Writes the flag straight onto BaseBanner's viewPager, so it takes effect on that pager's
        // next layout.
        viewPager.autoHeight = autoHeight;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setOnClickGridItem(OnGridItemClickListener<T> onClickGridItem) {
        this.onClickGridItem = onClickGridItem;
    }

    @Override
    public View onCreateItemView(int position) {
        // The page's list is captured by the adapter below, so this grid keeps showing this same
        // list object.
        final List<T> items = list.get(position);
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LinearLayout cell = new LinearLayout(parent.getContext());
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                // Sizes are given in dp and converted to pixels: 8dp of vertical padding and a
                // 40dp square icon.
                int padding = DensityUtil.dp2px(parent.getContext(), 8);
                cell.setPadding(0, padding, 0, padding);
                int iconSize = DensityUtil.dp2px(parent.getContext(), 40);
                // The icon must be child 0 and the title child 1, because onBindViewHolder finds
                // them by these indices.
                cell.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(iconSize, iconSize));
                TextView title = new TextView(parent.getContext());
                title.setTextSize(12);
                title.setSingleLine(true);
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setGravity(Gravity.CENTER);
                cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                T item = items.get(i);
                LinearLayout cell = (LinearLayout) holder.itemView;
                ImageView icon = (ImageView) cell.getChildAt(0);
                Glide.with(icon).load(item.getImageUrl()).into(icon);
                ((TextView) cell.getChildAt(1)).setText(item.getTitle());
                // The listener is set again on every bind, so a reused cell reports the item it
                // currently shows.
                cell.setOnClickListener(v -> {
                    if (onClickGridItem != null) {
                        onClickGridItem.onItemClick(item);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The cell count is the page's own list size, so an empty page shows an empty
                // grid.
                return items.size();
            }
        });
        return recyclerView;
    }
}
