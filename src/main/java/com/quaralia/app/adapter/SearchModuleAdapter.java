/*
 * Shows the names of a list of ModuleBean items, one text row each, and forwards taps and long
 * presses on a title to listeners with the item's position. The position travels in the title
 * view's tag, written on each bind and read by handlers created once per holder.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;

import java.util.List;

public class SearchModuleAdapter extends RecyclerView.Adapter<SearchModuleAdapter.MsgViewHolder> {

    public final Context context;
    public final List<ModuleBean> modules;

    public SearchModuleAdapter(Context context, List<ModuleBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public void onBindViewHolder(@NonNull MsgViewHolder holder, int position) {

        // The tag carries the current position to the click handlers, which are created once per
        // holder and cannot capture it themselves.
        holder.titleText.setTag(Integer.valueOf(position));
        ModuleBean moduleBean = modules.get(position);

        holder.titleText.setText(moduleBean.getModulename());

        // The divider is hidden on every third item, positions 2, 5, 8 and so on, e.g. position 2
        // gives (2 + 1) % 3 == 0.
        if ((position + 1) % 3 == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return modules.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The last item gets type 1 and the rest type 0; onCreateViewHolder inflates the same
        // layout for both.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public MsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(this.context).inflate(R.layout.wpl_searchmodule_adapter, parent, false);
        MsgViewHolder holder = new MsgViewHolder(v);
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Relies on onBindViewHolder having stored an Integer tag before any tap.
                    itemClickListener.onItemClick(SearchModuleAdapter.this, v, (Integer) v.getTag());
                }
            }
        });
        // The long-press handler is attached only if a listener is already set when the holder is
        // created, so one assigned later reaches only holders created after it; the handler
        // returns true to consume the press.
        if (itemLongClickListener != null) {
            holder.titleText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(SearchModuleAdapter.this, v, (Integer) v.getTag());
                    return true;
                }
            });
        }
        return holder;
    }

    public ItemClickListener itemClickListener;

    public ItemLongClickListener itemLongClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class MsgViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView divider;

        public MsgViewHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            ImageView headerImg = (ImageView) itemView.findViewById(R.id.iv_head);
            titleText = (TextView) itemView.findViewById(R.id.tv_content);
            divider = (TextView) itemView.findViewById(R.id.line);
        }
    }
}
