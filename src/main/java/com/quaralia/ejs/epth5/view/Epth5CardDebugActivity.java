/*
 * Renders a single web card for debugging, built from the EJSBean passed in the launching Intent
 * under the "bean" extra. Two inputs let the user change the card's side margin and height in dp.
 * onCreate checks the extra, then initView wires the update button and pull-to-refresh and builds
 * the first card at 350 dp with no margin. The button resizes the current card in place, while
 * pull-to-refresh discards it and rebuilds it with addCard, which reloads the page. Both paths
 * parse the inputs with the same defaults and reject negative values.
 */
package com.quaralia.ejs.epth5.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.base.common.util.NumberUtil;
import app.ejs2.EjsWebFragment;
import app.media.DensityUtil;
import app.media.DeviceUtil;
import app.page.base.Page;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import java.io.Serializable;

/**
 * 描述：卡片调试页面
 */
public class Epth5CardDebugActivity extends FrmBaseActivity {

    /**
     * Set in onCreate, and the activity finishes when it is missing, so later methods can treat it
     * as non-null.
     */
    public EJSBean ejsBean;
    public FrameLayout cardContainer;
    public CustomRefreshLayout refreshLayout;
    public EditText marginInput;
    public EditText heightInput;
    public Button updateButton;
    public TextView paramsText;

    /**
     * Replaced on each rebuild; margin and height changes act on whichever card is current.
     */
    public WebCardView cardView;

    /**
     * Shows the page bar with a white background and black title, and turns the first right image
     * slot into a close button that finishes the activity.
     */
    public void setupTitleBar() {
        Page bar = pageControl.getPage();
        bar.show();
        bar.setTitle("调试模式");
        bar.setBackground(Color.WHITE);
        bar.setTitleColor(Color.BLACK);
        NbImageView imgView = getNbViewHolder().rightImages[0];
        imgView.setVisibility(View.VISIBLE);
        imgView.setImageResource(R.mipmap.img_epth5_close);
        imgView.setContentDescription(getString(R.string.close));
        imgView.setOnClickListener(v -> finish());
    }

    public void initView() {
        cardContainer = findViewById(R.id.fl_card_container);
        refreshLayout = findViewById(R.id.customRefreshLayout);
        marginInput = findViewById(R.id.et_margin);
        heightInput = findViewById(R.id.et_height);
        updateButton = findViewById(R.id.btn_update);
        paramsText = findViewById(R.id.tv_card_params);

        updateButton.setOnClickListener(v -> applyDebugParams());
        refreshLayout.setOnRefreshListener(refreshlayout -> onRefresh());

        // The inputs are seeded with the same values as the first card, so an update or refresh
        // with no edits keeps a margin of 0 and a height of 350 dp.
        marginInput.setText("0");
        heightInput.setText("350");
        addCard(350, 0);
    }

    /**
     * The dp height is converted to px once and used for both loadPage and the layout height; -1
     * is MATCH_PARENT width, and 8 is View.GONE, which hides the card header.
     */
    public void addCard(int heightDp, int margin) {
        cardView = new WebCardView(getContext());
        cardView.getHeaderViewHolder().setVisibility(8);
        int heightPx = DensityUtil.dp2px(this, heightDp);
        cardView.loadPage(getSupportFragmentManager(), ejsBean, heightPx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, heightPx);
        cardContainer.addView(cardView, params);
        params.gravity = Gravity.CENTER;
        applyCardMargin(margin);
        showParamsTip(margin, heightDp);
    }

    /**
     * A refresh while the card is still loading skips the rebuild, but finishRefresh(600) is
     * called either way so the indicator ends.
     */
    public void onRefresh() {
        // 卡片加载中时不重建，只结束刷新
        if (!cardView.isLoading()) {
            // Unparsable text falls back to a margin of 0 and a height of 350.
            int margin = NumberUtil.parseInt(marginInput.getText(), 0);
            int height = NumberUtil.parseInt(heightInput.getText(), 350);
            if (margin < 0 || height < 0) {
                toast("参数错误");
            } else {
                // Clearing the container first keeps exactly one card in it after addCard.
                cardContainer.removeAllViews();
                addCard(height, margin);
            }
        }

        if (refreshLayout != null) {
            refreshLayout.finishRefresh(600);
        }
    }

    /**
     * Grows the container to the card height plus its vertical padding. For example, 350 dp at
     * density 2 gives 700 px; with 16 px of padding top and bottom, the container becomes 732 px.
     * The web fragment gets that px height minus CardView.getHeaderHeight().
     */
    public void applyCardHeight(int heightDp) {
        if (cardView == null) {
            return;
        }
        int heightPx = DensityUtil.dp2px(this, heightDp);
        int padding = cardContainer.getPaddingTop() + cardContainer.getPaddingBottom();
        ViewGroup.LayoutParams containerParams = cardContainer.getLayoutParams();
        containerParams.height = heightPx + padding;
        cardContainer.setLayoutParams(containerParams);

        ViewGroup.LayoutParams cardParams = cardView.getLayoutParams();
        if (cardParams == null) {
            cardParams = new FrameLayout.LayoutParams(-1, heightPx);
        }
        cardParams.height = heightPx;
        cardView.setLayoutParams(cardParams);
        EjsWebFragment webFragment = cardView.getEjsFragment();
        if (webFragment != null) {
            // 网页区域高度需扣除卡片头部高度
            int fragmentHeight = heightPx - CardView.getHeaderHeight();
            webFragment.setFixedHeight(fragmentHeight);
        }
    }

    /**
     * Applies the same px margin on the left and right and zero on the top and bottom. For
     * example, 8 dp at density 3 gives 24 px on each side.
     */
    public void applyCardMargin(int marginDp) {
        if (cardView == null) {
            return;
        }
        int margin = DensityUtil.dp2px(marginDp);

        cardView.setCardMargins(margin, 0, margin, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupTitleBar and initView, since both look up views in
        // it.
        setLayout(R.layout.epth5_card_debug);
        pageControl.setSlideCloseEnabled(false);
        setupTitleBar();
        Intent intent = getIntent();
        if (intent.hasExtra("bean")) {
            Serializable object = intent.getSerializableExtra("bean");
            // An extra of any other type is treated as missing and leads to the error toast.
            if (object instanceof EJSBean) {
                ejsBean = (EJSBean) object;
            }
        }
        if (ejsBean == null) {
            toast("参数异常");
            finish();
            return;
        }
        initView();
    }

    /**
     * Updates the current card without reloading it. Negative input shows an error toast and
     * changes nothing; otherwise the margin is applied, then the height, then the tip text.
     */
    public void applyDebugParams() {
        DeviceUtil.hideKeyboard(this);
        int margin = NumberUtil.parseInt(marginInput.getText(), 0);
        int height = NumberUtil.parseInt(heightInput.getText(), 350);
        if (margin < 0 || height < 0) {
            toast("参数错误");
            return;
        }

        applyCardMargin(margin);
        applyCardHeight(height);
        showParamsTip(margin, height);
        toast("卡片参数调整成功");
    }

    public void showParamsTip(int margin, int height) {
        // The tip string is formatted with the margin first and the height second.
        paramsText.setText(getString(R.string.card_debug_params_tip, margin, height));
    }

}
