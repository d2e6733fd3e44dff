/*
 * Binds a drawer menu made of QMUI sticky sections, each with a header bean and item beans. The
 * expanded flag drives the layout. When it is false, headers shrink to zero size and items use a
 * smaller start margin; when it is true, headers are 55dp tall and items are indented further.
 * setExpanded only stores the flag, so rows change when they are next bound. Header arrows come
 * from the fold and unfold icons on the header bean, and selected items get a visible right icon
 * and the selected text color.
 */
package com.quaralia.app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.ui.binding.MainDrawerItemBinding;
import app.ui.binding.MainDrawerItemHeaderBinding;
import app.base.ApplicationHolder;
import app.media.DensityUtil;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

import com.quaralia.app.R;
import com.quaralia.app.bean.MainDrawerHeaderBean;
import com.quaralia.app.bean.MainDrawerItemBean;

public class MainDrawerItemAdapter extends QMUIStickySectionAdapter<MainDrawerHeaderBean, MainDrawerItemBean, QMUIStickySectionAdapter.ViewHolder> {

    public boolean expanded;

    /**
     * Resolved once, when the adapter is created, from the application, so the application must
     * already be available at that point.
     */
    public int selectedColor = ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.text_blue);

    public int normalColor = Color.BLACK;

    @Override
    public ItemViewHolder onCreateSectionItemViewHolder(ViewGroup parent) {
        MainDrawerItemBinding binding = MainDrawerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ItemViewHolder holder = new ItemViewHolder(binding);
        // Marks item holders; header holders get true.
        holder.isHeader = false;
        return holder;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void bindItemIcon(MainDrawerItemBean item, ItemViewHolder holder) {
        // The right icon is loaded on every bind, and only its visibility depends on selection.
        // INVISIBLE keeps its space, so titles line up on selected and unselected rows.
        Glide.with(holder.itemView).load(item.getRightIcon()).into(holder.binding.ivRightIcon);
        if (item.isSelected()) {
            holder.binding.ivRightIcon.setVisibility(View.VISIBLE);
            holder.binding.tvText.setTextColor(selectedColor);
        } else {
            holder.binding.ivRightIcon.setVisibility(View.INVISIBLE);
            holder.binding.tvText.setTextColor(normalColor);
        }
    }

    public void bindHeaderIcon(QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> groupItem,
                                            HeaderViewHolder headerViewHolder) {
        if (groupItem == null || headerViewHolder == null) {
            return;
        }
        // Which icon loads and how it is turned depends on which of the two icons the header bean
        // provides. With neither, the image view is left unchanged.
        Object foldIcon = groupItem.getHeader().getFoldIcon();
        Object unfoldIcon = groupItem.getHeader().getUnfoldIcon();
        boolean expand = !groupItem.isFold();

        // With both icons, the chosen image already shows the state, so rotation is reset to 0. An
        // expanded section loads foldIcon and a folded one loads unfoldIcon.
        if (foldIcon != null && unfoldIcon != null) {
            // 不需要根据展开折叠状态动画旋转，根据展开折叠状态加载icon
            Object icon = expand ? foldIcon : unfoldIcon;
            // The arrow drawable shows as a placeholder until the icon loads, and no Glide
            // transformation is applied.
            Glide.with(headerViewHolder.itemView).load(icon).apply(RequestOptions.noTransformation().placeholder(R.drawable.img_arrows_btn))
                    .into(headerViewHolder.binding.ivIcon);
            headerViewHolder.binding.ivIcon.setRotation(0);
        } else if (foldIcon == null && unfoldIcon != null) {
            Glide.with(headerViewHolder.itemView).load(unfoldIcon).apply(RequestOptions.noTransformation().placeholder(R.drawable.img_arrows_btn))
                    .into(headerViewHolder.binding.ivIcon);
            if (expand) {
                // 根据展开折叠状态角度
                headerViewHolder.binding.ivIcon.setRotation(-90);
            } else {
                headerViewHolder.binding.ivIcon.setRotation(0);
            }
        } else if (unfoldIcon == null && foldIcon != null) {
            Glide.with(headerViewHolder.itemView).load(foldIcon).apply(RequestOptions.noTransformation().placeholder(R.drawable.img_arrows_btn))
                    .into(headerViewHolder.binding.ivIcon);
            if (expand) {
                headerViewHolder.binding.ivIcon.setRotation(0);
            } else {
                headerViewHolder.binding.ivIcon.setRotation(90);
            }
        }
    }

    @Override
    public HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        MainDrawerItemHeaderBinding binding = MainDrawerItemHeaderBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(binding);
        holder.isHeader = true;
        return holder;
    }

    @Override
    public void onBindSectionHeader(QMUIStickySectionAdapter.ViewHolder expandableHolder, int flatPosition, QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> groupItem) {
        // The base class binds first, and then only holders made by
        // onCreateSectionHeaderViewHolder are filled.
        super.onBindSectionHeader(expandableHolder, flatPosition, groupItem);
        if (expandableHolder instanceof HeaderViewHolder) {
            MainDrawerHeaderBean bean = groupItem.getHeader();
            HeaderViewHolder holder = (HeaderViewHolder) expandableHolder;
            if (!expanded) {
                // Zero-size params hide the header in the collapsed drawer while keeping it in the
                // list. The expanded height is 55dp passed through DensityUtil.dp2px.
                holder.binding.rootAlias.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            } else {
                holder.binding.rootAlias.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(55.0F)));
            }
            bindHeaderIcon(groupItem, holder);
            holder.binding.tvText.setText(bean.getTitle());
        }
    }

    /**
     * desc : 绑定item
     */
    @Override
    public void onBindSectionItem(QMUIStickySectionAdapter.ViewHolder expandableHolder, int flatPosition, QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> groupItem, int childIndex) {
        super.onBindSectionItem(expandableHolder, flatPosition, groupItem, childIndex);
        if (expandableHolder instanceof ItemViewHolder) {
            MainDrawerItemBean bean = groupItem.getItemAt(childIndex);
            ItemViewHolder holder = (ItemViewHolder) expandableHolder;

            String url = bean.getLeftIconUrl();
            holder.binding.ivIcon.setVisibility(View.VISIBLE);
            // An empty or null URL falls back to the default tag icon.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(holder.itemView.getContext()).load(url)
                        .apply(RequestOptions.noTransformation().placeholder(R.mipmap.apply_common_tag))
                        .into(holder.binding.ivIcon);
            } else {
                // Clearing first cancels any Glide request left from a recycled row, so a late
                // load cannot replace the default icon.
                Glide.with(holder.itemView.getContext()).clear(holder.binding.ivIcon);
                holder.binding.ivIcon.setImageResource(R.mipmap.apply_common_tag);
            }
            // 调整子条目的左边距
            ViewGroup.LayoutParams params = holder.binding.ivIcon.getLayoutParams();
            // Views without params get wrap-content margin params so the start margin can still be
            // set.
            if (params == null) {
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                // Example: expanded items start 60dp in and collapsed ones 22dp, each passed
                // through DensityUtil.dp2px.
                if (expanded) {
                    ((ViewGroup.MarginLayoutParams) params).setMarginStart(DensityUtil.dp2px(60.0F));
                } else {
                    ((ViewGroup.MarginLayoutParams) params).setMarginStart(DensityUtil.dp2px(22.0F));
                }
            }
            holder.binding.ivIcon.setLayoutParams(params);

            holder.binding.tvText.setText(bean.getTitle());

            // Runs last, so the selection state sets the text color after the title is bound.
            bindItemIcon(bean, holder);
        }
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionLoadingViewHolder(ViewGroup parent) {
        // Loading and custom view types get an empty plain View.
        return new QMUIStickySectionAdapter.ViewHolder(new View(parent.getContext()));
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateCustomItemViewHolder(ViewGroup parent, int viewType) {
        return new QMUIStickySectionAdapter.ViewHolder(new View(parent.getContext()));
    }

    public static class HeaderViewHolder extends QMUIStickySectionAdapter.ViewHolder {
        public MainDrawerItemHeaderBinding binding;
        public boolean isHeader;

        public HeaderViewHolder(MainDrawerItemHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public static class ItemViewHolder extends QMUIStickySectionAdapter.ViewHolder {
        public MainDrawerItemBinding binding;
        public boolean isHeader;

        public ItemViewHolder(MainDrawerItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
