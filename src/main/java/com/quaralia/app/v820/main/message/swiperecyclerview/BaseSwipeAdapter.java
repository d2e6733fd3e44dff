/*
 * Base adapter that wraps each row built by a subclass in a shared swipe layout, with a content
 * frame and a menu strip beside it. onCreateViewHolder inflates the wrapper, asks the subclass for
 * a content holder and places that holder's view inside the content frame. onBindViewHolder finds
 * the menu strip by walking up from the content view. It then lets the subclass bind, rebuilds the
 * strip from getMenuViews and fixes the strip's width to its measured total. Taps on menu items go
 * to clickListener with the row's position and the menu index.
 */
package com.quaralia.app.v820.main.message.swiperecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ApplicationHolder;
import app.contact.listener.OnViewActionListener;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.quaralia.app.R;
import com.quaralia.app.adapter.BaseMainMessageAdapter;

import java.util.List;
import java.util.Map;

/**
 * 描述：侧滑实现扩展。
 */
public abstract class BaseSwipeAdapter<VH extends BaseSwipeAdapter.BaseSwipeViewHolder> extends BaseMainMessageAdapter<BaseSwipeAdapter.SwipeWrapperViewHolder> {

    public OnViewActionListener clickListener;
    /**
     * Computed once per adapter from the application's screen width, for example 1080 px / 5 = 216
     * px. Menu items narrower than this are widened to it.
     */
    public final int minMenuWidth = QMUIDisplayHelper.getScreenWidth(ApplicationHolder.requireApplication()) / 5;
    /**
     * Overwritten on every bind, so it holds only the list for the most recently bound row.
     */
    public List<View> menuViews;

    public BaseSwipeAdapter(List<Map<String, Object>> list) {
        super(list);
    }

    public abstract VH createContentHolder(ViewGroup parent, int viewType);

    public abstract List<View> getMenuViews(int position);

    public abstract void bindMenu(VH holder, int position, LinearLayout menuLayout);

    @NonNull
    @Override
    public SwipeWrapperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fills the inherited context field, which the inflation below reads.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.swiprv_item_layout, parent, false);
        FrameLayout contentLayout = view.findViewById(R.id.fl_content_layout);
        // The subclass's holder is built against the content frame as parent, but it is attached
        // by hand just below, so its view must not already have a parent.
        VH contentHolder = createContentHolder(contentLayout, viewType);
        contentLayout.addView(contentHolder.itemView);
        // The wrapper's itemView is the inflated swipe layout, and content keeps the subclass
        // holder for binding and for findMenuLayout.
        SwipeWrapperViewHolder<VH> holder = new SwipeWrapperViewHolder<>(view);
        holder.setContent(contentHolder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull SwipeWrapperViewHolder holder, int position) {
        // The cast is unchecked because the wrapper type is raw in the superclass signature.
        // content is always the VH created in onCreateViewHolder.
        LinearLayout menuLayout = findMenuLayout((VH) holder.content);
        if (menuLayout != null) {
            bindMenu((VH) holder.content, position, menuLayout);
            menuViews = this.getMenuViews(position);
            //动态添加菜单
            menuLayout.removeAllViews();
            if (menuViews != null && !menuViews.isEmpty()) {
                for (int i = 0; i < menuViews.size(); i++) {
                    final int mposition = i;
                    View itemView = menuViews.get(i);
                    // An UNSPECIFIED spec lets each item report its natural width before the
                    // minimum is applied.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    itemView.measure(widthSpec, heightSpec);
                    int menuWidth = itemView.getMeasuredWidth();
                    // For example, a natural width of 150 becomes 216 with the 216 px minimum,
                    // while 300 stays 300.
                    if (minMenuWidth > menuWidth) {
                        menuWidth = minMenuWidth;
                    }
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Reports the row's current adapter position and i as the menu index.
                    itemView.setOnClickListener(v -> {
                        // Reads the position at tap time rather than the bind position, so rows
                        // moved after binding report correctly. Taps are dropped while the row has
                        // no position, such as during removal.
                        int currentPosition = holder.getAdapterPosition();
                        if (clickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                            clickListener.onViewAction(v, currentPosition, mposition);
                        }
                    });
                    menuLayout.addView(itemView);
                }
            }
            // Measured after the items are added, so the width is the sum of their widths (for
            // example 216 + 300 = 516) plus any padding. With no items it is only the padding.
            // SwipeRecyclerView reads this width as the swipe distance, and only starts a swipe
            // when it is above 0.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            menuLayout.measure(widthSpec, heightSpec);
            int menuWidth = menuLayout.getMeasuredWidth();
            ViewGroup.LayoutParams params = menuLayout.getLayoutParams();
            params.width = menuWidth;
            menuLayout.setLayoutParams(params);
        }
    }

    /**
     * Common base type for content holders, so the wrapper can be generic over them.
     */
    public static abstract class BaseSwipeViewHolder extends RecyclerView.ViewHolder {
        public BaseSwipeViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    public static class SwipeWrapperViewHolder<VH extends BaseSwipeViewHolder> extends BaseSwipeViewHolder {
        public VH content;

        public SwipeWrapperViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setContent(VH content) {
            this.content = content;
        }
    }

    public LinearLayout findMenuLayout(VH holder) {
        // The parent is the content frame only after onCreateViewHolder has added the view, and
        // its parent must be a LinearLayout or the cast throws. Returns null while either parent
        // is missing.
        FrameLayout parentView = (FrameLayout) holder.itemView.getParent();
        if (parentView != null) {
            LinearLayout itemLayout = (LinearLayout) parentView.getParent();
            if (itemLayout != null) {
                return itemLayout.findViewById(R.id.ll_menu_layout);
            }

        }
        return null;
    }

    /**
     * May be null, in which case menu taps are ignored.
     */
    public void setClickListener(OnViewActionListener clickListener) {
        this.clickListener = clickListener;
    }
}
