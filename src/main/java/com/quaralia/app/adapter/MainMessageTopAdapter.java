/*
 * Shows the pinned subset of message maps as a compact strip of rows that can collapse behind a
 * toggle row. setMessages keeps only the maps flagged by MessageDataUtil.isTop. getItemCount and
 * getItemViewType then map adapter positions to list indices, packing the index and a row kind
 * into the view type as index*10+kind, where kind 1 is a message and kind 2 is the toggle.
 * onCreateViewHolder decodes that view type to wire clicks, and onBindViewHolder decodes it to
 * draw either a message avatar with its badge or the toggle with a summed badge. updateMessage
 * inserts or removes single maps and picks the matching change notification, while the expanded
 * flag, flipped by the toggle row, drives every one of these paths.
 */
package com.quaralia.app.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import app.ui.binding.MessageTopItemBinding;
import app.util.cache.AvatarLoader;
import app.net.OkHttpUtil;
import app.core.ui.view.ViewUtils;

import com.quaralia.app.R;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainMessageTopAdapter extends BaseMainMessageAdapter<MainMessageTopAdapter.ViewHolder> {

    /**
     * Number of rows shown while collapsed, toggle included: with more than topCount messages only
     * topCount-1 messages plus the toggle are shown, and with topCount or fewer all are shown and
     * no toggle appears.
     */
    public int     topCount = 5;
    public boolean showBadge;
    /**
     * Whether the messages past the toggle are listed; only a click on the toggle row flips it
     * here.
     */
    public boolean expanded;

    public MainMessageTopAdapter(List<Map<String, Object>> items) {
        super(items);
    }

    @Override
    public void updateItems(List<Map<String, Object>> data) {
        // Always filters, so only pinned messages ever reach this adapter through updateItems.
        setMessages(data,true);
    }

    @Override
    public int getItemCount() {
        // Example with topCount 5 and 8 messages: collapsed gives 5 rows (4 messages and the
        // toggle), expanded gives 9 rows, the extra one being the toggle that stays at position 4.
        int total = super.getItemCount();
        if (total > topCount && !expanded) {
            return topCount;
        }
        if (expanded && total > topCount) {
            return total + 1;
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int total = super.getItemCount();
        int type  = 1;
        // The toggle sits at position topCount-1 whenever there are more messages than topCount,
        // whether expanded or not.
        if (total > topCount && position == topCount - 1) {
            type = 2;
        }
        // Positions past the toggle shift down by one to reach the message index: with topCount 5,
        // position 5 maps to index 4 and position 8 to index 7.
        if (position >= topCount) {
            position--;
        }
        // Each row gets its own view type, so RecyclerView only reuses a holder for the same row.
        // Kinds must stay below 10 for getMessageIndex and getViewKind to split the value back
        // apart.
        return position * 10 + type;
    }

    /**
     * Inserts before the first item whose send-time string is less than or equal to the new one,
     * compared lexicographically, so a list kept in descending order stays descending. If none
     * qualifies, the map is appended. For times "c","a" and a new "b", the loop stops at index 1
     * and the list becomes c,b,a. Returns the list index used.
     */
    public int insertSorted(Map<String, Object> message) {
        int c = items.size();
        for (int i = 0; i < items.size(); i++) {
            String guid = MessageDataUtil.getSendTime(items.get(i), false);
            String dstr = MessageDataUtil.getSendTime(message, false);
            if (dstr.compareTo(guid) >= 0) {
                c = i;
                break;
            }
        }
        items.add(c, message);
        return c;
    }

    public int getMessageIndex(int position) {
        return position / 10;
    }

    public int getViewKind(int position) {
        return position % 10;
    }

    /**
     * With top true, adds the map if absent and returns its list index; with top false, removes it
     * if present and returns its former index. -1 means nothing changed, and membership uses the
     * maps' equals.
     */
    public int updateMessage(Map<String, Object> message, boolean top) {
        int position = -1;
        if (top) {
            if (!items.contains(message)) {
                position = insertSorted(message);
                if (!expanded) {
                    notifyDataSetChanged();
                } else {
                    // When expanded, an index past the toggle sits one adapter position further
                    // down, hence position + 1; other cases move the toggle or change the visible
                    // set, so the whole list is refreshed.
                    if (position >= topCount && items.size() > topCount + 1) {
                        notifyItemInserted(position + 1);
                    } else {
                        notifyDataSetChanged();
                    }
                }
            }
        } else {
            position = items.indexOf(message);
            if (position >= 0) {
                items.remove(position);
                if (!expanded) {
                    notifyDataSetChanged();
                } else {
                    if (position >= topCount) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            }
        }
        return position;
    }

    public void refreshIfPresent(Map<String, Object> message) {
        if (items.contains(message)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int positionForViewType) {
        // The argument is an adapter position, so the view type is recomputed here to decode the
        // row kind and message index.
        int viewType = getItemViewType(positionForViewType);
        int kind     = getViewKind(viewType);

        // Reset each time because the toggle holder is re-bound when expanded flips, and only the
        // expanded branch rotates it.
        holder.binding.ivHead.setRotation(0);
        if (kind == 2) {
            Glide.with(context).load(R.mipmap.img_contacts_btn_top_down).into(holder.binding.ivHead);
            // Expanded turns the arrow 180 degrees with the label "收起"; collapsed keeps it upright
            // with "展开".
            if (expanded) {
                holder.binding.ivHead.setRotation(180);
                holder.binding.tvName.setText("收起");
            } else {
                holder.binding.tvName.setText("展开");
            }
            holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.message_tag_type_grey_text));
            ViewUtils.setBackgroundColor(holder.binding.ivHead, ContextCompat.getColor(context, R.color.main_fragment_grey_background));
            holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
            // The collapsed badge sums tip counts of the messages hidden behind the toggle, from
            // index topCount-1 to the end, counting only those for which isEnable is true. The
            // label caps at "99+", so 60 plus 50 shows "99+".
            if (showBadge && !expanded) {
                int allTips = 0;
                for (int i = topCount - 1; i < items.size(); i++) {
                    Map<String, Object> messageMap = items.get(i);
                    if (MessageDataUtil.isEnable(messageMap)) {
                        allTips += MessageDataUtil.getTipCount(messageMap);
                    }
                    if (allTips < 1) {
                        holder.binding.tvTips.setVisibility(View.INVISIBLE);
                    } else {
                        holder.binding.tvTips.setVisibility(View.VISIBLE);
                        if (allTips > 99) {
                            holder.binding.tvTips.setText("99+");
                        } else {
                            holder.binding.tvTips.setText(String.valueOf(allTips));
                        }
                    }
                }
            } else {
                holder.binding.tvTips.setVisibility(View.INVISIBLE);
            }
            return;
        }
        int                position = getMessageIndex(viewType);
        Map<String, Object> item     = items.get(position);
        String             title    = MessageDataUtil.getTypeName(item);
        String             photourl = MessageDataUtil.getIconUrl(item);
        holder.binding.tvName.setText(title);
        boolean isCCInterior = MessageDataUtil.isImType(item);
        holder.binding.ivHead.setOval(isCCInterior);
        holder.binding.ivHead.mutateBackground(isCCInterior);
        if (MessageDataUtil.getChatType(item) == 1) {
            if (!TextUtils.isEmpty(photourl) && photourl.startsWith("file:///")) {
                AvatarLoader.loadImageWithOptions(holder.binding.ivHead, holder.binding.tvHead, title, photourl, null);
            }else{
                AvatarLoader.loadImageOrPlaceholder(holder.binding.ivHead, holder.binding.tvHead, title, photourl, null);
            }
        } else {
            holder.binding.tvHead.setVisibility(View.GONE);
            holder.binding.ivHead.setBackground(null);
            if (!isCCInterior) {
                if (!TextUtils.isEmpty(photourl)) {
                    // Remote icons are requested with the Authorization header from OkHttpUtil
                    // attached to the Glide URL.
                    LazyHeaders.Builder builder = new LazyHeaders.Builder();
                    builder.addHeader("Authorization", OkHttpUtil.getAuthorization());
                    LazyHeaders lazyHeaders = builder.build();
                    Glide.with(holder.binding.ivHead)
                            .load(new GlideUrl(photourl, lazyHeaders))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    holder.binding.ivHead.setImageResource(MessageDataUtil.getDefaultHeadRes(item));
                                    // Returning true tells Glide the failure is handled, so the
                                    // default head image set here is what stays shown.
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide place the loaded drawable into
                                    // the view as usual.
                                    return false;
                                }
                            })
                            .into(holder.binding.ivHead);
                } else {
                    // Cancels any request left from an earlier bind of this view, so a late result
                    // cannot overwrite the default image.
                    Glide.with(holder.binding.ivHead).clear(holder.binding.ivHead);
                    holder.binding.ivHead
                            .setImageResource(MessageDataUtil.getDefaultHeadRes(item));
                }
            } else {
                AvatarLoader.loadImageWithOptions(holder.binding.ivHead, holder.binding.tvHead, title, photourl,new RequestOptions().placeholder(MessageDataUtil.getDefaultHeadRes(item)));
            }
        }
        if (showBadge) {
            // isEnable picks the style: true shows the count in the primary style, false shows it
            // in the secondary style, or only the red dot while selectMode is on. Counts below 1
            // hide both views, and counts above 99 read "99+".
            boolean noDisturb   = MessageDataUtil.isEnable(item);
            int     messageCount = MessageDataUtil.getTipCount(item);
            if (messageCount < 1) {
                holder.binding.tvTips.setVisibility(View.INVISIBLE);
                holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
            } else {
                if (messageCount > 99) {
                    holder.binding.tvTips.setText("99+");
                } else {
                    holder.binding.tvTips.setText(String.valueOf(messageCount));
                }
                if (noDisturb) {
                    holder.binding.tvTips.applyPrimaryStyle();
                    holder.binding.tvTips.setVisibility(View.VISIBLE);
                    holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
                } else {
                    if (selectMode) {
                        holder.binding.tvTips.setVisibility(View.INVISIBLE);
                        holder.binding.tvTipReddot.setVisibility(View.VISIBLE);
                    } else {
                        holder.binding.tvTips.applySecondaryStyle();
                        holder.binding.tvTips.setVisibility(View.VISIBLE);
                        holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            holder.binding.tvTips.setVisibility(View.INVISIBLE);
            holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
        }
        if (holder.itemView.getVisibility() != View.VISIBLE) {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which needs it for Glide and color lookups.
        context = parent.getContext();

        MessageTopItemBinding topItemBinding = MessageTopItemBinding.inflate(LayoutInflater.from(context),
                parent, false);
        // viewType is fixed per row, so the message index captured in these listeners stays
        // correct for every later bind of this holder.
        int kind = getViewKind(viewType);
        if (kind == 1) {
            topItemBinding.getRoot().setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(MainMessageTopAdapter.this, v, getMessageIndex(viewType));
                }
            });
            topItemBinding.getRoot().setOnLongClickListener(v -> {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(MainMessageTopAdapter.this, v, getMessageIndex(viewType));
                }
                // Returns false, so the long press is not reported as consumed.
                return false;
            });
        } else {
            topItemBinding.getRoot().setOnClickListener(v -> {
                // Flipping expanded changes getItemCount and the toggle's look, so the whole list
                // is refreshed.
                expanded = !expanded;
                notifyDataSetChanged();
            });
        }
        return new ViewHolder(topItemBinding);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MessageTopItemBinding binding;

        public ViewHolder(MessageTopItemBinding messageTopItemBinding) {
            super(messageTopItemBinding.getRoot());
            binding = messageTopItemBinding;
        }
    }


    /**
     * With top true, only maps flagged by isTop are passed on, in their original order; otherwise
     * the list goes to the base class as given.
     */
    public void setMessages(List<Map<String, Object>> messages, boolean top) {
        if (top) {
            ArrayList<Map<String, Object>> topMessages = new ArrayList<>();
            for (Map<String, Object> map : messages) {
                if (MessageDataUtil.isTop(map)) {
                    topMessages.add(map);
                }
            }
            super.updateItems(topMessages);
        } else {
            super.updateItems(messages);
        }
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }


}
