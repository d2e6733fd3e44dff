/*
 * Renders the trail of parent units leading to the current one: every row but the first has a left
 * arrow, and the last row, the current unit, is grey and cannot be clicked. At bind time each
 * row's position is stored as the name view's tag. The click listener, set once per holder, reads
 * the tag back and passes the position to the ItemClickListener. Names come from ouname, or from
 * title when ouname is empty.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.OUBean;

import java.util.List;

import app.ui.recycler.ItemClickListener;

/**
 * 父单位的Adapter
 */
public class ParentOuAdapter extends RecyclerView.Adapter<ParentOuAdapter.ParentOuViewHolder> {

    public final Context context;

    /**
     * Receives taps on any unit except the last one; a null listener ignores taps.
     */
    public ItemClickListener listener;

    public final List<OUBean> ouList;

    /**
     * 构造函数
     */
    public ParentOuAdapter(Context context, List<OUBean> ouList) {
        this.context = context;
        this.ouList = ouList;
    }

    /**
     * 获取Listener
     */
    public static ItemClickListener getListener(ParentOuAdapter adapter) {
        return adapter.listener;
    }

    /**
     * 获取相关单位
     */
    public OUBean getOu(int position) {
        // Returns null when no list was given; otherwise List.get bounds rules apply.
        if (ouList != null) {
            return ouList.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ParentOuViewHolder holder, int position) {
        // The position is saved on the name view, so the shared click listener reports the row's
        // current position rather than one captured when the holder was created.
        int adapterPosition = holder.getAdapterPosition();
        holder.nameText.setTag(adapterPosition);
        OUBean ouBean = getOu(adapterPosition);
        // Label is ouname, or title when ouname is empty, or "" when both are empty.
        String ouName = "";
        if (!TextUtils.isEmpty(ouBean.ouname)) {
            ouName = String.valueOf(ouBean.ouname);
        } else if (!TextUtils.isEmpty(ouBean.title)) {
            ouName = String.valueOf(ouBean.title);
        }
        // 第一个单位去除左边箭头
        if (adapterPosition == 0) {
            holder.leftIcon.setVisibility(View.GONE);
        }
        // 当前单位变灰
        if (adapterPosition == getItemCount() - 1) {
            // Only the last unit is grey; all earlier units use the accent blue that marks them as
            // clickable.
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.message_tag_type_grey_text));
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.login_accent_blue));
        }
        // Sets the arrow in both directions on every bind, so a recycled holder cannot keep
        // another row's arrow. With 3 units, position 0 has no arrow and positions 1 and 2 have
        // one.
        if (adapterPosition > 0 && getItemCount() > 1) {
            holder.leftIcon.setVisibility(View.VISIBLE);
        } else {
            holder.leftIcon.setVisibility(View.GONE);
        }
        // A unit with neither ouname nor title gets its name view hidden instead of showing an
        // empty label.
        if (!TextUtils.equals(ouName, "")) {
            holder.nameText.setText(ouName);
        } else {
            holder.nameText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ouList.size();
    }

    @NonNull
    @Override
    public ParentOuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_parent_ou_adapter, parent, false);
        ParentOuViewHolder holder = new ParentOuViewHolder(view);
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are dropped before the tag is read.
                if (listener == null) {
                    return;
                }
                // 当前单位不能点
                int position = (int) v.getTag();
                // With 3 units, a tap on tag 2 (the current unit) is ignored, and taps on tags 0
                // and 1 are reported.
                if (position == getItemCount() - 1) {
                    return;
                }
                listener.onItemClick(ParentOuAdapter.this, v, position);
            }
        });
        return holder;
    }

    /**
     * 设置点击监听事件
     */
    public void setListener(ItemClickListener listener) {
        // Can be set after the holders exist, because the click handler reads listener at click
        // time.
        this.listener = listener;
    }

    /**
     * 父单位ViewHolder
     */
    public static class ParentOuViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public ImageView leftIcon;

        /**
         * Both views are looked up once; onBindViewHolder sets their colour, visibility and tag.
         */
        public ParentOuViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_text);
            leftIcon = itemView.findViewById(R.id.iv_left);
        }
    }
}
