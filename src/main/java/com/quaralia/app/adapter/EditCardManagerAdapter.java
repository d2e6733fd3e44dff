/*
 * Lists cards for an editing screen, one row per ICardBean with its title, a checkbox and a drag
 * handle. The selectable flag applies to all rows at once: checked with the handle shown, or
 * unchecked with it hidden. A tap on a row's button area goes to the click listener with the
 * holder's current position, and the last row swaps its divider for a different one.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;
import com.quaralia.app.bean.ICardBean;

import java.util.List;

/**
 * 管理图标 adapter
 */
public class EditCardManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public ItemClickListener clickListener;
    /**
     * One mode for every row. It is stored as llBtn's tag on each bind, so code given that view
     * can read the mode.
     */
    public boolean selectable;
    public List<? extends ICardBean> cards;

    /**
     *
     * @param context  上下文
     * @param cards    集合
     * @param selectable 可选
     */
    public EditCardManagerAdapter(Context context, List<? extends ICardBean> cards, boolean selectable) {
        this.cards = cards;
        this.context = context;
        this.selectable = selectable;
    }

    /**
     * 设置item点击
     *
     * @param clickListener item事件监听
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The listener below reads the holder's adapter position when the row is tapped, as a drag
        // moves rows without rebinding them.
        final int pos = holder.getAdapterPosition();
        CardViewHolder cardHolder = (CardViewHolder) holder;
        // The icon is hidden and the title shown on every bind, so a reused holder always starts
        // from this state.
        cardHolder.ivIcon.setVisibility(View.GONE);
        cardHolder.tvTitle.setVisibility(View.VISIBLE);
        cardHolder.llBtn.setTag(selectable);
        if (selectable) {
            cardHolder.checkBox.setChecked(true);
            cardHolder.ivDrag.setVisibility(View.VISIBLE);
        } else {
            cardHolder.checkBox.setChecked(false);
            cardHolder.ivDrag.setVisibility(View.GONE);
        }

        cardHolder.llBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(EditCardManagerAdapter.this, view, holder.getAdapterPosition());
                }
            }
        });

        ICardBean card = cards.get(pos);
        cardHolder.tvTitle.setText(card.getTitle());
        // The card id goes on the drag area's tag, so code given that view can tell which card it
        // belongs to.
        cardHolder.llDrag.setTag(card.getId());
        // Example: with 4 cards, position 3 shows llLastLine and positions 0 to 2 show llLine.
        // Both branches set both views, since a recycled holder may have been the last row before.
        if (pos==getItemCount()-1){
            cardHolder.llLine.setVisibility(View.GONE);
            cardHolder.llLastLine.setVisibility(View.VISIBLE);
        }else {
            cardHolder.llLine.setVisibility(View.VISIBLE);
            cardHolder.llLastLine.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.wpl_edit_card_adapter, parent, false);
        return new EditCardManagerAdapter.CardViewHolder(v);
    }

    /**
     * Caches a card row's views once, so onBindViewHolder can fill a recycled row without
     * searching the layout again.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivIcon;

        public ImageView ivDrag;

        public CheckBox checkBox;

        public TextView tvTitle;

        public LinearLayout llDrag;

        public View llLine;

        public View llLastLine;

        public View llBtn;



        public CardViewHolder(View itemView) {
            super(itemView);
            this.ivIcon = itemView.findViewById(R.id.iv_icon);
            this.checkBox = itemView.findViewById(R.id.cb);
            this.ivDrag = itemView.findViewById(R.id.iv_drag);
            this.tvTitle = itemView.findViewById(R.id.tv_title);
            this.llDrag = itemView.findViewById(R.id.ll_drag);
            this.llLine=itemView.findViewById(R.id.ll_line);
            this.llLastLine=itemView.findViewById(R.id.ll_lastline);
            this.llBtn=itemView.findViewById(R.id.ll_btn);
        }
    }
}
