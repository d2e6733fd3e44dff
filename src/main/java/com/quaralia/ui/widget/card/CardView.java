/*
 * Builds a card in code as one vertical column: a fixed-height header row, a content FrameLayout
 * that subclasses fill, and a footer that starts hidden. Every constructor ends in init, which
 * creates the three parts in that order and then calls initContentView. The header and footer
 * views live in two holder classes, reached through the getters. The header setters hide an icon
 * or button when given an empty value.
 */
package com.quaralia.ui.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.media.DensityUtil;

/**
 * 首页卡片：头部（左图标、左标题按钮、右标题按钮、右图标）、内容区 container、底部栏（默认隐藏）
 */
public class CardView extends androidx.cardview.widget.CardView {
    /**
     * 头部高度，单位 dp
     */
    public static final int HEADER_HEIGHT = 44;

    /**
     * Only the (Context, int) constructor changes this field. It sets it before calling init, so
     * init and initContentView already see the given value.
     */
    public int cardType = 1;
    public LinearLayout cardRoot;
    public FrameLayout container;
    public HeaderViewHolder headerViewHolder;
    public FooterViewHolder footerViewHolder;

    public CardView(Context context) {
        super(context);
        init(context, null);
    }

    public CardView(Context context, int cardType) {
        super(context);
        this.cardType = cardType;
        init(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public static int getHeaderHeight() {
        // The value is in dp, not pixels.
        return HEADER_HEIGHT;
    }

    public void init(Context context, AttributeSet attrs) {
        setCardElevation(0);
        cardRoot = new LinearLayout(context);
        cardRoot.setOrientation(LinearLayout.VERTICAL);
        addView(cardRoot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        headerViewHolder = new HeaderViewHolder(context);
        // The header row is always HEADER_HEIGHT dp tall, converted to pixels, whatever it
        // contains.
        cardRoot.addView(headerViewHolder.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, HEADER_HEIGHT)));

        // Its height wraps its content until setCardContentHeight fixes it.
        container = new FrameLayout(context);
        cardRoot.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        footerViewHolder = new FooterViewHolder(context);
        cardRoot.addView(footerViewHolder.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden with GONE, so the footer takes no space until a caller shows it.
        footerViewHolder.setFooterVisibility(View.GONE);

        // This runs from the constructor, so a subclass override runs before that subclass's own
        // field initializers. It sees those fields unset, and any it assigns that have
        // initializers are overwritten afterwards.
        initContentView(context);
    }

    /**
     * 子类在此向 container 添加内容
     */
    public void initContentView(Context context) {
    }

    public HeaderViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    public FooterViewHolder getFooterViewHolder() {
        return footerViewHolder;
    }

    public void setHeadLeft1Icon(String url) {
        loadIcon(headerViewHolder.leftIconView, url);
    }

    public void setHeadBtnLeft2Text(String text) {
        setButtonText(headerViewHolder.leftTitleBtn, text);
    }

    public void setHeadRight1Icon(String url) {
        loadIcon(headerViewHolder.rightIconView, url);
    }

    public void setHeadBtnRight2Text(String text) {
        setButtonText(headerViewHolder.rightTitleBtn, text);
    }

    public void loadIcon(ImageView imageView, String url) {
        // A null or empty URL hides the icon with GONE so the row closes the gap. Any other URL
        // shows the icon and loads it with Glide.
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(imageView).load(url).into(imageView);
        }
    }

    public void setButtonText(TextView button, String text) {
        // Same rule as loadIcon: null or empty text removes the button from the row.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
        }
    }

    /**
     * 内容区高度，单位 px
     */
    public void setCardContentHeight(int height) {
        // container was added with LinearLayout params in init, so params are present. The height
        // is in pixels and replaces the wrap-content default.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = height;
        container.setLayoutParams(params);
    }

    /**
     * 卡片外边距，单位 px；父布局的 LayoutParams 需支持外边距
     */
    public void setCardMargins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Does nothing when the card has no layout params yet or when its parent's params carry no
        // margins.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            setLayoutParams(params);
        }
    }

    public void setCardRadius(int radius) {
        // The radius is in pixels and is passed unchanged as the corner radius.
        setRadius(radius);
    }

    public void setOnClickRightBtnListener(OnClickListener listener) {
        // Only the right title button and right icon have click setters. The left pair are reached
        // through getHeaderViewHolder.
        headerViewHolder.rightTitleBtn.setOnClickListener(listener);
    }

    public void setOnClickRightIvListener(OnClickListener listener) {
        headerViewHolder.rightIconView.setOnClickListener(listener);
    }

    public static class HeaderViewHolder {
        public LinearLayout root;
        public ImageView leftIconView;
        public QMUIRoundButton leftTitleBtn;
        public QMUIRoundButton rightTitleBtn;
        public ImageView rightIconView;

        public HeaderViewHolder(Context context) {
            int padding = DensityUtil.dp2px(context, 12);
            int iconSize = DensityUtil.dp2px(context, 20);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, 0, padding, 0);
            leftIconView = new ImageView(context);
            root.addView(leftIconView, new LinearLayout.LayoutParams(iconSize, iconSize));
            leftTitleBtn = new QMUIRoundButton(context);
            leftTitleBtn.setBackground(null);
            // Width 0 with weight 1: the left title takes whatever width the other three views
            // leave, which pushes the right button and icon to the end.
            root.addView(leftTitleBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            rightTitleBtn = new QMUIRoundButton(context);
            rightTitleBtn.setBackground(null);
            root.addView(rightTitleBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rightIconView = new ImageView(context);
            root.addView(rightIconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        }

        /**
         * Hides or shows the whole header row. With GONE, the card starts at the content area.
         */
        public void setVisibility(int visibility) {
            root.setVisibility(visibility);
        }
    }

    public static class FooterViewHolder {
        public LinearLayout root;
        public ImageView iconView;
        public TextView titleView;
        public TextView moreView;
        public ImageView arrowView;
        /**
         * 底部的自定义内容，可向其中添加视图
         */
        public FrameLayout contentLayout;

        public FooterViewHolder(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // The footer stacks this one-line bar above contentLayout.
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            iconView = new ImageView(context);
            bar.addView(iconView);
            titleView = new TextView(context);
            // The title is weighted to fill the bar, so moreView and arrowView sit at its right
            // end.
            bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            moreView = new TextView(context);
            bar.addView(moreView);
            arrowView = new ImageView(context);
            bar.addView(arrowView);
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentLayout = new FrameLayout(context);
            root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Toggles the whole footer, bar and contentLayout together.
         */
        public void setFooterVisibility(int visibility) {
            root.setVisibility(visibility);
        }
    }
}
