/*
 * A RecyclerView adapter that shows FloatBean entries as rows with a title, an icon and a close
 * button. The left and right subclasses differ only in the layout they inflate. Because
 * getItemViewType returns the position, each position gets its own holder, and the click handlers
 * made in createHolder report that fixed position to closeListener or itemListener.
 * onBindViewHolder fills a row and hides the close button on the home entry.
 */
package floatwindow.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;

import com.quaralia.ejs.R;
import com.quaralia.ejs.h5applets.bean.FloatBean;

import java.util.List;

public abstract class FloatListAdapter extends RecyclerView.Adapter<FloatListAdapter.FloatItemHolder> {
    /**
     * The list passed in is kept as given, so getItemCount and binding read its current contents.
     */
    public List<FloatBean> beans;
    public Context context;
    public ItemClickListener closeListener;
    public ItemClickListener itemListener;

    public static class LeftFloatListAdapter extends FloatListAdapter {
        public LeftFloatListAdapter(Context context, List<FloatBean> list) {
            super(context, list);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.widget_float_window_left;
        }

        @Override
        public FloatItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return super.createHolder(viewGroup, i);
        }

    }

    public static class RightFloatListAdapter extends FloatListAdapter {
        public RightFloatListAdapter(Context context, List<FloatBean> list) {
            super(context, list);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.widget_float_window_right;
        }

        @Override
        public FloatItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return super.createHolder(viewGroup, i);
        }
    }

    public FloatListAdapter(Context context, List<FloatBean> list) {
        this.beans = list;
        this.context = context;
    }

    public abstract int getLayoutResId();



    /**
     * i is the view type, which equals the position. Both click handlers capture it, so a holder
     * always reports the position it was built for. Listeners set later still take effect, because
     * the handlers read the fields at click time.
     */
    public FloatItemHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), viewGroup, false);
        final FloatItemHolder holder =  new FloatItemHolder(view);
        // The view type is the position, so this is the first item: no top margin.
        if(i == 0){
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if(layoutParams == null){
                // When the inflated view has no params yet, it gets wrap-content width and the
                // item height dimension, so the zero top margin has params to go on.
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)context.getResources().getDimension(R.dimen.float_list_item_height));
            }
            if(layoutParams instanceof  ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                view.setLayoutParams(layoutParams);
            }
        }

        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onItemClick(FloatListAdapter.this, v, i);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(FloatListAdapter.this, v, i);
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemViewType(int i) {
        // Giving each position its own view type stops holders from being reused across positions,
        // which keeps each captured index correct.
        return i;
    }

    public void onBindViewHolder(FloatItemHolder floatItemHolder, int position) {
        FloatBean floatBean = beans.get(position);

        floatItemHolder.titleView.setText(floatBean.getText());
        com.bumptech.glide.Glide.with(context).load(floatBean.getIcon()).into(floatItemHolder.iconView);
        if (FloatBean.APP_BASE_BEAN.equals(floatBean)) {
            // INVISIBLE keeps the close button's space so that the home row lines up with the
            // others, and an invisible view receives no clicks.
            floatItemHolder.closeView.setVisibility(View.INVISIBLE);
        } else {
            floatItemHolder.closeView.setVisibility(View.VISIBLE);
        }

    }


    public int getItemCount() {
        return beans.size();
    }

    public void setCloseListener(ItemClickListener listener) {
        this.closeListener = listener;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }


    /**
     * Looks up the title, icon and close views once per holder, so both layouts must contain
     * back_item, icon and close_item of these view types.
     */
    public static class FloatItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public FrameLayout closeView;

        public FloatItemHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.back_item);
            this.iconView = (ImageView) view.findViewById(R.id.icon);
            this.closeView = (FrameLayout) view.findViewById(R.id.close_item);
        }
    }
}
