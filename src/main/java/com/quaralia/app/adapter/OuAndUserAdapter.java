/*
 * Shows a mixed list of department and person maps in one RecyclerView. getItemViewType picks the
 * layout from whether the map has a "userguid" key, and onBindViewHolder then picks the binding by
 * the holder's class, so the two always agree. Departments show ouname with a right arrow; persons
 * show displayname, a subtitle and an avatar. Clicks and long clicks pass the row's layout
 * position to listeners read at click time, and the caller resolves that position to a map through
 * getItem.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;
import app.util.cache.AvatarLoader;

import com.app.base.common.util.AppConfig;
import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

/**
 * 部门与人员列表：带 "userguid" 的项是人员（view type 1），其余是部门（view type 0）。
 */
public class OuAndUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<Map<String, String>> allItems;
    public ItemClickListener clickListener;
    public ItemLongClickListener longClickListener;

    public OuAndUserAdapter(Context context, List<Map<String, String>> allItems) {
        // Without a click listener, clicks do nothing until setClickListener is called.
        this(context, allItems, null);
    }

    public OuAndUserAdapter(Context context, List<Map<String, String>> allItems, ItemClickListener clickListener) {
        this.context = context;
        this.allItems = allItems;
        this.clickListener = clickListener;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public Map<String, String> getItem(int position) {
        return allItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the key's presence counts, so a map holding "userguid" with a null or empty value
        // is still shown as a person.
        return getItem(position).containsKey("userguid") ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return allItems == null ? 0 : allItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        final RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            holder = new OuViewHolder(v);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new UserViewHolder(v);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time, so it matches the row's current place in
                    // allItems.
                    clickListener.onItemClick(OuAndUserAdapter.this, view, holder.getLayoutPosition());
                }
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClickListener != null) {
                    // A long press is consumed only when a listener handles it; with no listener,
                    // returning false leaves the view's default handling in place.
                    longClickListener.onItemLongClick(OuAndUserAdapter.this, view, holder.getLayoutPosition());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, String> item = getItem(position);
        if (holder instanceof OuViewHolder) {
            OuViewHolder ouHolder = (OuViewHolder) holder;
            ouHolder.nameText.setText(item.get("ouname"));
            ouHolder.rightIcon.setImageResource(R.drawable.icon_right);
        } else {
            UserViewHolder userHolder = (UserViewHolder) holder;
            String name = item.get("displayname");
            userHolder.nameText.setText(name);
            // 副标题：职务，没有时为部门
            String sub = TextUtils.isEmpty(item.get("title")) ? item.get("ouname") : item.get("title");
            userHolder.contentText.setText(sub);
            userHolder.contentText.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
            // photourl is passed through AppConfig.toAbsoluteUrl before it is loaded.
            String photoUrl = AppConfig.getInstance().toAbsoluteUrl(item.get("photourl"));
            // The photo counts as present unless photoexist is "0" or "false", so a missing key
            // means true; headText and the display name go to AvatarLoader along with the image
            // view.
            AvatarLoader.loadImageOrPlaceholder(userHolder.headImage, userHolder.headText, name, photoUrl,
                    !"0".equals(item.get("photoexist")) && !"false".equals(item.get("photoexist")));
        }
    }

    public static class OuViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView rightIcon;

        public OuViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_text);
            rightIcon = itemView.findViewById(R.id.iv_right);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView headText;
        public TextView nameText;
        public TextView contentText;

        public UserViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_head);
            headText = itemView.findViewById(R.id.tv_head);
            nameText = itemView.findViewById(R.id.tv_title);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }
}
