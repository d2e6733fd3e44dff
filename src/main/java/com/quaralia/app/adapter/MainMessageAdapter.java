package com.quaralia.app.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import app.ui.binding.MessageAdapterBinding;
import app.navigation.UserSession;
import app.util.cache.AvatarLoader;
import app.net.OkHttpUtil;
import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import app.media.DensityUtil;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.R;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/**
 * List adapter over message maps. Every position is an index into messages, the filtered view of
 * items chosen by filterMode, not into items itself.
 */
public class MainMessageAdapter extends BaseMainMessageAdapter<MainMessageAdapter.ViewHolder> {
    /**
     * 会话过滤显示模式 0 默认模式 1 单聊 2 群聊 3 有小标的 4 通知
     */
    public int           filterMode = 0;
    /**
     * In mode 0 this is the same list object as items. In the other modes it is a new list from
     * CollectionsKt.filter, so later changes to items are not seen until applyFilter runs again.
     */
    public List<Map<String,Object>> messages;

    public MainMessageAdapter(List<Map<String, Object>> items) {
        super(items);
    }

    @Override
    public Map<String, Object> getItem(int position) {
        // The position counts rows of the filtered list. The same index in items may hold a
        // different message.
        return messages.get(position);
    }

    @Override
    public void updateItems(List<Map<String, Object>> data) {
        // applyFilter reads items, so it has to run after the base update has taken the new data.
        super.updateItems(data);
        applyFilter();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public int getFilterMode(){
        return filterMode;
    }


    /**
     * Posted so it runs after layout, when the parent's width is known. It caps the title at the
     * parent width minus 40dp so the tag beside it stays visible. For example, a 360px parent at
     * density 3 gives 360 - 120 = 240px. Shorter text keeps WRAP_CONTENT.
     */
    public void adjustTextWidth(TextView titleTextView) {
        titleTextView.post(() -> {
            final ViewGroup viewGroup = (ViewGroup) titleTextView.getParent();
            int maxWidth = viewGroup.getWidth() - DensityUtil.dp2px(context, 40.0F);
            float textWidth = titleTextView.getPaint().measureText(titleTextView.getText().toString());

            ViewGroup.LayoutParams params = titleTextView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (textWidth > maxWidth) {
                params.width = maxWidth;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            titleTextView.setLayoutParams(params);

        });
    }

    public void refreshMessage(Map<String, Object> data) {
        // The lookup uses Map equality inside the filtered list, so the data must be an element of
        // messages.
        notifyItemChanged(messages.indexOf(data));
    }

    public void removeMessage(Map<String, Object> data) {
        // This removes from messages only. In mode 0 that is also items. In a filtered mode items
        // keeps the entry, and the next applyFilter brings it back.
        final int indexToRemove = messages.indexOf(data);
        messages.remove(indexToRemove);
        notifyItemRemoved(indexToRemove);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Map<String, Object> item         = messages.get(position);
        String                    title        = MainMessagePresenter.MessageDataUtil.getTypeName(item);
        String                    photourl     = MainMessagePresenter.MessageDataUtil.getIconUrl(item);
        final int                 messageType  = MainMessagePresenter.MessageDataUtil.getChatType(item);
        boolean                   isCCInterior = MainMessagePresenter.MessageDataUtil.isImType(item);

        // Group (2) and room (3) chats with no title fetch their name asynchronously. The empty
        // title is shown until the response arrives.
        if (TextUtils.isEmpty(title) && (messageType == 2 || messageType == 3)) {
            loadGroupTitle(item, holder);
        }
        holder.binding.tvTitle.setText(title);
        holder.binding.tvContent
                .setText(Html.fromHtml(MainMessagePresenter.MessageDataUtil.getContent(item)));
        // IM items get a round avatar with a border. Other items get the plain shape.
        holder.binding.ivHead.setOval(isCCInterior);
        holder.binding.ivHead.mutateBackground(isCCInterior);

        if (messageType == 1) {
            if (!TextUtils.isEmpty(photourl) && photourl.startsWith("file:///")) {
                AvatarLoader.loadImageWithOptions(holder.binding.ivHead,holder.binding.tvHead, title, photourl, null);
            }else{
                AvatarLoader.loadImageOrPlaceholder(holder.binding.ivHead,holder.binding.tvHead, title, photourl, null);
            }
        } else {
            holder.binding.tvHead.setVisibility(View.GONE);
            holder.binding.ivHead.setBackground(null);

            if (!isCCInterior) {
                if (!TextUtils.isEmpty(photourl)) {
                    // Remote icons for non-IM items need the current token in the Authorization
                    // header. On failure the listener sets the item's default icon and returns
                    // true, so Glide does not apply its own failure handling to the view. A
                    // successful load returns false, so Glide sets the drawable.
                    LazyHeaders.Builder builder = new LazyHeaders.Builder();
                    builder.addHeader("Authorization", OkHttpUtil.getAuthorization());
                    LazyHeaders lazyHeaders = builder.build();
                    Glide.with(holder.binding.ivHead)
                            .load(new GlideUrl(photourl, lazyHeaders))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    holder.binding.ivHead.setImageResource(MainMessagePresenter.MessageDataUtil.getDefaultHeadRes(item));
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(holder.binding.ivHead);
                } else {
                    Glide.with(holder.binding.ivHead).clear(holder.binding.ivHead);
                    holder.binding.ivHead
                            .setImageResource(MainMessagePresenter.MessageDataUtil.getDefaultHeadRes(item));
                }
            } else {
                AvatarLoader.loadImageWithOptions(holder.binding.ivHead, holder.binding.tvHead, title, photourl,new RequestOptions().placeholder(MainMessagePresenter.MessageDataUtil.getDefaultHeadRes(item)));
            }
        }
        holder.binding.tvDatetime
                .setText(MainMessagePresenter.MessageDataUtil.getSendTimeText(item));

        // The no-disturb icon shows only when isRemind is false and nothing is unread. A count of
        // 1 or more shows a badge capped at "99+", so 150 shows as "99+". The badge uses primary
        // style when isRemind is true. Otherwise it uses secondary style, or just a red dot in
        // selectMode.
        boolean noDisturb   = MainMessagePresenter.MessageDataUtil.isEnable(item);
        int     messageCount = MainMessagePresenter.MessageDataUtil.getTipCount(item);
        if (!noDisturb && messageCount < 1) {
            holder.binding.ivNodisturb.setVisibility(View.VISIBLE);
        } else {
            holder.binding.ivNodisturb.setVisibility(View.GONE);
        }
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
        if (!MainMessagePresenter.MessageDataUtil.isTop(item)) {
            holder.itemView.setBackgroundResource(R.drawable.wpl_message_top_item);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
        }
        // The tag appears for non-IM items and for type 2 chats. The non-IM check wins, so a
        // non-IM type 2 item shows the yellow "通知" tag, not "群组".
        if(messageType == 2 || !isCCInterior){
            holder.binding.tvTag.setVisibility(View.VISIBLE);
            if(!isCCInterior){
                holder.binding.tvTag.setBackgroundResource(R.mipmap.contacts_bg_group_type);
                holder.binding.tvTag.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.message_tag_yellow_bg)));
                holder.binding.tvTag.setTextColor(ContextCompat.getColor(ApplicationHolder.requireApplication(),R.color.message_tag_yellow_text));
                holder.binding.tvTag.setText("通知");
            }else{
                holder.binding.tvTag.setBackgroundResource(R.mipmap.contacts_bg_group_type);
                holder.binding.tvTag.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.message_tag_blue_bg)));
                holder.binding.tvTag.setTextColor(ContextCompat.getColor(ApplicationHolder.requireApplication(),R.color.message_tag_blue_text));
                holder.binding.tvTag.setText("群组");
            }
            // The title is narrowed only when the tag shares its row.
            adjustTextWidth(holder.binding.tvTitle);
        }else {
            holder.binding.tvTag.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept here for use in binding and in adjustTextWidth.
        context = parent.getContext();

        MessageAdapterBinding messageAdapterBinding = MessageAdapterBinding.inflate(LayoutInflater.from(context),
                parent, false);
        messageAdapterBinding.getRoot().setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The listener receives the viewType captured when the holder was created, not the
                // bound position.
                itemClickListener.onItemClick(MainMessageAdapter.this, v, viewType);
            }
        });
        messageAdapterBinding.getRoot().setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(MainMessageAdapter.this, v, viewType);
            }
            // The long press is always consumed, so releasing it does not also fire the click
            // listener.
            return true;
        });
        return new ViewHolder(messageAdapterBinding);
    }

    /**
     * 加载群名称
     */
    public void loadGroupTitle(Map<String, Object> item, ViewHolder holder){
        // Returns with no request when the user code is empty or "ccim". A fetched name is written
        // into item as "title", so later binds of the same map skip the fetch.
        final int    chatType    = MainMessagePresenter.MessageDataUtil.getChatType(item);
        final String receiveguid = MainMessagePresenter.MessageDataUtil.getChatId(item);
        final String usercode  = UserSession.getInstance().getPluginName();
        if (TextUtils.isEmpty(usercode)) {
            return;
        }
        if ("ccim".equals(usercode)) {
            return;
        }
        Map<String, String> values = new HashMap<>(2);

        if (chatType == 2) {
            values.put("method", "getGroupInfo");
            values.put("groupid", receiveguid);
        } else if (chatType == 3) {
            values.put("method", "getRoomInfo");
            values.put("roomid", receiveguid);
        }

        // The response updates the holder captured at bind time.
        PluginRouter.getInstance().invoke(context, usercode, "provider", "serverOperation", values, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (null != response) {
                    if (chatType == 2) {
                        if (response.has("groupname")) {
                            holder.binding.tvTitle.setText(response.get("groupname").getAsString());
                            item.put("title", response.get("groupname").getAsString());
                        }
                    } else if (response.has("roomname")) {
                        holder.binding.tvTitle.setText(response.get("roomname").getAsString());
                        item.put("title", response.get("roomname").getAsString());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, JsonObject data) {

            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MessageAdapterBinding binding;

        public ViewHolder(MessageAdapterBinding messageAdapterBinding) {
            super(messageAdapterBinding.getRoot());
            binding = messageAdapterBinding;
        }
    }

    /**
     * This re-filters but sends no notify. The caller must refresh the list.
     */
    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
        applyFilter();
    }

    /**
     * Mode 1 keeps chat types 1 and 7. Mode 2 keeps type 2. Mode 3 keeps items with unread
     * messages. Mode 4 keeps non-IM items. Any other value resets filterMode to 0 and shows items
     * unfiltered.
     */
    public void applyFilter(){
        switch (filterMode) {
            case 1:
                messages = CollectionsKt.filter(items, map -> {
                    int chatType = MainMessagePresenter.MessageDataUtil.getChatType(map);
                    return chatType == 1 || chatType == 7;
                });
                break;
            case 2:
                messages = CollectionsKt.filter(items, map -> MainMessagePresenter.MessageDataUtil.getChatType(map) == 2);
                break;
            case 3:
                messages = CollectionsKt.filter(items, map -> MainMessagePresenter.MessageDataUtil.getTipCount(map) > 0);
                break;
            case 4:
                messages = CollectionsKt.filter(items, map ->!MainMessagePresenter.MessageDataUtil.isImType(map));
                break;
            default:
                filterMode = 0;
                messages = items;
                break;
        }
    }
}
