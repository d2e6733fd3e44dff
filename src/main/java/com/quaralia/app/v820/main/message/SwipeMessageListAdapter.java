package com.quaralia.app.v820.main.message;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.ui.binding.MessageAdapterBinding;
import app.net.OkHttpUtil;
import app.base.ApplicationHolder;
import app.media.DensityUtil;
import app.util.cache.AvatarLoader;
import app.navigation.UserSession;
import com.quaralia.plugin.router.PluginRouter;
import app.core.callback.ResponseCallback;

import com.quaralia.app.R;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil;
import com.quaralia.app.v820.main.message.swiperecyclerview.BaseSwipeAdapter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Swipeable message list. items holds every message and messages holds the filtered subset; every
 * position passed to this adapter indexes messages.
 */
public class SwipeMessageListAdapter extends BaseSwipeAdapter<SwipeMessageListAdapter.SwipeMessageViewHolder> {


    public static class SwipeMessageViewHolder extends BaseSwipeAdapter.BaseSwipeViewHolder {
        public MessageAdapterBinding binding;

        public SwipeMessageViewHolder(MessageAdapterBinding _v) {
            super(_v.getRoot());
            binding = _v;
        }
    }

    /**
     * 0 shows all, 1 types 1 and 7, 2 type 2, 3 items with unread messages, 4 non-IM items.
     * applyFilter resets any other value to 0.
     */
    public int filterMode = 0;
    /**
     * Caps the text at the parent width minus 40dp. For example, with a 300px parent at density 2,
     * the cap is 300 - 80 = 220px. It runs in post() so the parent has been laid out and its width
     * is set.
     */
    public void limitTextWidth(TextView textView) {
        textView.post(() -> {
            // 获取 ViewGroup 宽度
            int h = DensityUtil.dp2px(context,40.0F);
            int w = ((ViewGroup) textView.getParent()).getWidth()-h;
            Paint paint = textView.getPaint();
            String str = textView.getText().toString();
            float textWidth = paint.measureText(str);
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            if(params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
            // Above the cap the width is fixed. Otherwise WRAP_CONTENT undoes a width squeezed on
            // an earlier bind of this recycled view.
            if (textWidth > w) {
                params.width = w;
            } else {
                // 设置成 WRAP_CONTENT 是为了去掉, 之前已经被挤压而压缩的宽度
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            textView.setLayoutParams(params);
        });

    }
    // 更新某个的状态
    public void updateItem(Map<String, Object> item) {
        // The item is found with equals on the map. An item not in messages gives position -1.
        int position = messages.indexOf(item);
        notifyItemChanged(position);
    }
    public void removeItem(Map<String, Object> item) {
        // The item must be in messages, or remove(-1) throws. With filterMode 0, messages and
        // items are the same list, so this also shrinks items.
        int index = messages.indexOf(item);
        messages.remove(index);
        notifyDataSetChanged();
    }

    public SwipeMessageListAdapter(List<Map<String, Object>> items) {
        super(items);
    }

    @Override
    public SwipeMessageViewHolder createContentHolder(ViewGroup parent, int position) {
        MessageAdapterBinding view = MessageAdapterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        view.getRoot().setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this, v, position);
            }
        });
        view.getRoot().setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(this, v, position);
            }
            // 这里一定要消费掉
            return true;
        });
        return new SwipeMessageViewHolder(view);
    }

    /**
     * Fetches the group name (type 2) or room name (type 3) from the IM provider. It is skipped
     * when the provider name is empty or "ccim". On success it sets the holder's title and stores
     * it under "title" in itemData.
     */
    public void loadGroupOrRoomTitle(Map<String, Object> itemData, SwipeMessageViewHolder holder) {
        int im_type = MainMessagePresenter.MessageDataUtil.getChatType(itemData);
        String oid = MainMessagePresenter.MessageDataUtil.getChatId(itemData);
        String orgname = UserSession.getInstance().getPluginName();
        if(!TextUtils.isEmpty(orgname)&&!TextUtils.equals("ccim",orgname)) {
            // Capacity 2 fits the method plus one id. Only types 2 and 3 add entries;
            // bindContentView calls this only for those types.
            Map<String, String> params = new HashMap<>(2);
            if (im_type == 2) {
                params.put("method", "getGroupInfo");
                params.put("groupid", oid);
            } else if (im_type == 3) {
                params.put("method", "getRoomInfo");
                params.put("roomid", oid);
            }
            PluginRouter.getInstance().invoke(context, orgname, "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (jsonObject != null) {
                        // 解析标题
                        if (im_type == 2) {
                            if (jsonObject.has("groupname")) {
                                holder.binding.tvTitle.setText(jsonObject.get("groupname").getAsString());
                                itemData.put("title", jsonObject.get("groupname").getAsString());
                            }
                        } else {
                            if (jsonObject.has("roomname")) {
                                holder.binding.tvTitle.setText(jsonObject.get("roomname").getAsString());
                                itemData.put("title", jsonObject.get("roomname").getAsString());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int i, String s, JsonObject jsonObject) {

                }
            });
        }

    }
    @Override
    public void bindMenu(SwipeMessageViewHolder holder, int position, LinearLayout contentView) {
        Map<String, Object> itemData = getMessages().get(position);
        String title = MainMessagePresenter.MessageDataUtil.getTypeName(itemData);
        int im_type = MainMessagePresenter.MessageDataUtil.getChatType(itemData);
        // Untitled groups and rooms get their title fetched. The empty title set below stays until
        // the response arrives.
        if(TextUtils.isEmpty(title)&&(im_type==2 || im_type==3)){
           // 解析标题
           loadGroupOrRoomTitle(itemData,holder);
        }
        String avatar = MainMessagePresenter.MessageDataUtil.getIconUrl(itemData);
        holder.binding.tvTitle.setText(title);
        holder.binding.tvContent.setText(Html.fromHtml(MainMessagePresenter.MessageDataUtil.getContent(itemData)));
        boolean haveAvatar = MainMessagePresenter.MessageDataUtil.isImType(itemData);
        holder.binding.ivHead.setOval(haveAvatar);
        holder.binding.ivHead.mutateBackground(haveAvatar);
        if (im_type == 1) {
            // Type 1 avatars that are local file URIs go through loadImageWithOptions; all others
            // use loadImage.
            if (!TextUtils.isEmpty(avatar) && avatar.startsWith("file:///")) {
                AvatarLoader.loadImageWithOptions(holder.binding.ivHead,holder.binding.tvHead,title,avatar,null);
            } else {
                AvatarLoader.loadImageOrPlaceholder(holder.binding.ivHead,holder.binding.tvHead,title,avatar,null);
            }
        } else {
            holder.binding.tvHead.setVisibility(View.GONE);
            holder.binding.ivHead.setBackground(null);
            if (!haveAvatar) {
                if (!TextUtils.isEmpty(avatar)) {
                    // Remote avatars are requested with the Authorization header from OkHttpUtil.
                    // If loading fails, the callback sets the item's default icon.
                    LazyHeaders.Builder builder = new LazyHeaders.Builder();
                    builder.addHeader("Authorization", OkHttpUtil.getAuthorization());
                    LazyHeaders build = builder.build();
                    Glide.with(holder.binding.ivHead).load(new GlideUrl(avatar, build)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.binding.ivHead.setImageResource(MainMessagePresenter.MessageDataUtil.getDefaultHeadRes(itemData));
                            return true;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.binding.ivHead);
                } else {
                    Glide.with(holder.binding.ivHead).clear(holder.binding.ivHead);
                    holder.binding.ivHead.setImageResource(MainMessagePresenter.MessageDataUtil.getDefaultHeadRes(itemData));
                }
            } else {
                AvatarLoader.loadImageWithOptions(holder.binding.ivHead,holder.binding.tvHead,title,avatar,new com.bumptech.glide.request.RequestOptions().placeholder(MainMessagePresenter.MessageDataUtil.getDefaultHeadRes(itemData)));
            }
        }

        holder.binding.tvDatetime.setText(MainMessagePresenter.MessageDataUtil.getSendTimeText(itemData));
        final boolean enabled = MainMessagePresenter.MessageDataUtil.isEnable(itemData);
        final int readNum = MainMessagePresenter.MessageDataUtil.getTipCount(itemData);
        // The no-disturb icon shows exactly when notifications are disabled for the item.
        if (!enabled) {
            holder.binding.ivNodisturb.setVisibility(View.VISIBLE);
        } else {
            holder.binding.ivNodisturb.setVisibility(View.GONE);
        }
        // A count below 1 hides the badge and the dot. Otherwise the text is capped, for example 5
        // shows "5" and 150 shows "99+".
        if (readNum < 1) {
            holder.binding.tvTips.setVisibility(View.INVISIBLE);
            holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
        } else {
            if (readNum > 99) {
                holder.binding.tvTips.setText("99+");
            } else {
                holder.binding.tvTips.setText(String.valueOf(readNum));
            }

            // 标签展示状态 2种状态：数字角标 ； 未读数红色小圆点
            if (enabled) {
                holder.binding.tvTips.applyPrimaryStyle();
                holder.binding.tvTips.setVisibility(View.VISIBLE);
                holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
            } else if (selectMode) {
                holder.binding.tvTips.setVisibility(View.INVISIBLE);
                holder.binding.tvTipReddot.setVisibility(View.VISIBLE);
            } else {
                holder.binding.tvTips.applySecondaryStyle();
                holder.binding.tvTips.setVisibility(View.VISIBLE);
                holder.binding.tvTipReddot.setVisibility(View.INVISIBLE);
            }
        }
        // 设置背景
        holder.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
        // The group tag shows only for items with an avatar and type 2. The title width is still
        // limited for type 2 or avatar-less items, to keep room beside it.
        if(im_type==2 || !haveAvatar) {
            holder.binding.tvTag.setVisibility(View.VISIBLE);
            if(haveAvatar){
                holder.binding.tvTag.setBackgroundResource(R.mipmap.contacts_bg_group_type);
                holder.binding.tvTag.setBackgroundTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(context,R.color.message_tag_blue_bg)));
                holder.binding.tvTag.setTextColor(androidx.core.content.ContextCompat.getColor(ApplicationHolder.requireApplication(),R.color.message_tag_blue_text));
                holder.binding.tvTag.setText("群组");
            }else{
                holder.binding.tvTag.setVisibility(View.GONE);
            }
            limitTextWidth(holder.binding.tvTitle);
        }else {
            holder.binding.tvTag.setVisibility(View.GONE);
        }
    }

    public List<Map<String, Object>> getMessages() {
        return messages;
    }

    /**
     * Rebuilds messages from items. An unknown mode falls back to 0, which shares the items list
     * itself.
     */
    public void applyFilter() {

        switch (filterMode) {
            case 1:
                messages = kotlin.collections.CollectionsKt.filter(items, item -> {
                    int type = MessageDataUtil.getChatType(item);
                    return type == 1 || type == 7;
                });
                break;
            case 2:
                messages = kotlin.collections.CollectionsKt.filter(items, item -> MessageDataUtil.getChatType(item) == 2);
                break;
            case 3:
                messages = kotlin.collections.CollectionsKt.filter(items, item -> MessageDataUtil.getTipCount(item) > 0);
                break;
            case 4:
                messages = kotlin.collections.CollectionsKt.filter(items, item -> !MessageDataUtil.isImType(item));
                break;
            default:
                filterMode = 0;
                messages = items;
        }
    }

    public List<Map<String, Object>> messages;


    @Override
    public Map<String, Object> getItem(int position) {
        return messages.get(position);
    }

    /**
     * Order matters: applyFilter reads items, so the base class must store the new list first.
     */
    @Override
    public void updateItems(List<Map<String, Object>> items) {
        super.updateItems(items);
        applyFilter();
    }

    // 获取数量
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * IM items get remove and top, plus mark-read when unread. Other items get remove, top and a
     * notification toggle. The top text reflects the current pin state.
     */
    @Override
    public List<View> getMenuViews(int position) {
        Map<String, Object> item = getItem(position);
        boolean top = MessageDataUtil.isTop(item);
        String[] texts;
        if (item != null && MessageDataUtil.isImType(item)) {
            int num = MessageDataUtil.getTipCount(item);
            if (num == 0) {
                texts = new String[2];
                texts[0] = context.getString(R.string.msg_remove);
                texts[1] = top ? context.getString(R.string.msg_cancel_top) : context.getString(R.string.msg_top);
            } else {
                texts = new String[3];
                texts[0] = context.getString(R.string.msg_remove);
                texts[1] = top ? context.getString(R.string.msg_cancel_top) : context.getString(R.string.msg_top);
                texts[2] = context.getString(R.string.msg_readed);
            }
        } else {
            boolean enable = MessageDataUtil.isEnable(item);
            texts = new String[3];
            texts[0] = context.getString(R.string.msg_remove);
            texts[1] = top ? context.getString(R.string.msg_cancel_top) : context.getString(R.string.msg_top);
            texts[2] = enable ? context.getString(R.string.msg_notification_close) : context.getString(R.string.msg_notification_open);
        }

        List<View> menuItems = new LinkedList<>();

        // Built in reverse, so the last text is first in the returned list.
        for (int i = texts.length - 1; i >= 0; i--) {
            String menuText = texts[i];
            TextView menuItem = new TextView(context);
            menuItem.setGravity(Gravity.CENTER);
            menuItem.setText(menuText);
            menuItem.setTextColor(Color.WHITE);
            // Tags mark the action kind: 0 for notification, read or ignore, 1 for top, 2 for
            // remove. Matching is on the displayed string, so these strings must differ from one
            // another.
            if (TextUtils.equals(menuText, context.getString(R.string.msg_notification_close)) || TextUtils.equals(menuText, context.getString(R.string.msg_notification_open)) || TextUtils.equals(menuText, context.getString(R.string.msg_ingnore)) || TextUtils.equals(menuText, context.getString(R.string.msg_readed))) {
                menuItem.setBackgroundColor(Color.parseColor("#36B389"));
                menuItem.setTag(0);
            } else if (TextUtils.equals(menuText, context.getString(R.string.msg_top)) || TextUtils.equals(menuText, context.getString(R.string.msg_cancel_top))) {
                menuItem.setBackgroundColor(Color.parseColor("#2E6BE5"));
                menuItem.setTag(1);
            } else if (TextUtils.equals(menuText, context.getString(R.string.msg_remove))) {
                menuItem.setBackgroundColor(Color.parseColor("#E03F3F"));
                menuItem.setTag(2);
            } else {
                menuItem.setBackgroundColor(Color.GRAY);

            }
            menuItem.setPadding(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 10), 0, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 10), 0);
            menuItems.add(menuItem);
        }
        return menuItems;

    }
}
