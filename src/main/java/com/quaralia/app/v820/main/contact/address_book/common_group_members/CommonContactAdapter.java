/*
 * Binds UsualFixBean entries into contact rows that show an avatar or initials, the name, a line
 * that joins the base unit name and the title, and chat and call icons shown according to each
 * entry. Each row has three tap targets: the row itself, the chat icon and the call icon. Each has
 * its own listener, and each listener gets the position that onBindViewHolder stored in that
 * view's tag. The listeners are set through setters and read when a tap happens, so setting one
 * later also works for rows already created.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.cache.AvatarLoader;
import app.navigation.UserSession;
import app.service.ServiceRegistry;
import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 常用联系人适配器
 */
public class CommonContactAdapter extends RecyclerView.Adapter<CommonContactAdapter.ContactViewHolder> {

    /**
     * Held as passed in; getItemCount and onBindViewHolder read from it directly.
     */
    public final List<UsualFixBean> items;
    public final Context context;
    /**
     * The click lambdas call these three listeners without a null check, so each one must be set
     * before its view can be tapped.
     */
    public ItemClickListener personClickListener;
    public ItemClickListener chatClickListener;
    public ItemClickListener callClickListener;

    public CommonContactAdapter(Context context, List<UsualFixBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout personLayout;
        public RoundedImageView avatarView;
        public TextView initialsView;
        public TextView nameView;
        public TextView ouNameView;
        public ImageView chatIcon;
        public ImageView callIcon;
        public View lineView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            personLayout = (LinearLayout) itemView.findViewById(R.id.lin_person);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_person);
            initialsView = (TextView) itemView.findViewById(R.id.tv_person);
            nameView = (TextView) itemView.findViewById(R.id.tv_person_name);
            ouNameView = (TextView) itemView.findViewById(R.id.tv_ou_name);
            chatIcon = (ImageView) itemView.findViewById(R.id.iv_chat);
            callIcon = (ImageView) itemView.findViewById(R.id.iv_call);
            lineView = itemView.findViewById(R.id.line);
        }
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // All three tap targets get the position, and it is rewritten on every bind because
        // holders are reused for other rows.
        holder.personLayout.setTag(position);
        holder.callIcon.setTag(position);
        holder.chatIcon.setTag(position);

        // In this adapter the line view is always hidden and the person row is always visible.
        holder.lineView.setVisibility(View.GONE);
        holder.personLayout.setVisibility(View.VISIBLE);

        UsualFixBean user = items.get(position);

        // 显示用户信息
        String name = user.getDisplayname();
        // The photo URL is made absolute through the info provider, and the result goes to the
        // avatar loader along with the other avatar fields.
        ICommonInfoProvider infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // The provider is looked up on every bind.
        String photoUrl = infoProvider.toAbsoluteUrl(user.getPhotourl());
        
        // 加载头像
        String backgroundColor = user.getBackgroundcolor();
        // Both the image view and the initials view are passed in, so the loader can fill either
        // one from the name, source, background colour, URL and photo-exists value.
        AvatarLoader.loadImageWithFallback(
            holder.avatarView,
            holder.initialsView,
            name,
            user.getSrc(),
            backgroundColor,
            photoUrl,
            user.getPhotoexist()
        );
        
        holder.nameView.setText(user.getDisplayname());

        // 显示部门和职位信息
        String[] infoArray = new String[]{user.getBaseouname(), user.getTitle()};
        
        // 使用 StringBuilder 拼接非空字符串
        StringBuilder sb = new StringBuilder();
        // Empty entries are skipped, and a space follows every entry except the last. "Sales" and
        // "Manager" give "Sales Manager". Only "Manager" gives "Manager". Only "Sales" gives
        // "Sales " with a trailing space. Two empty entries give an empty builder.
        for (int i = 0; i < infoArray.length; i++) {
            String item = infoArray[i];
            if (!TextUtils.isEmpty(item)) {
                if (i == infoArray.length - 1) {
                    sb.append(item);
                } else {
                    sb.append(item).append(" ");
                }
            }
        }

        // TextUtils.isEmpty takes any CharSequence, so the builder is tested directly. An empty
        // result hides the label with GONE instead of leaving a blank line.
        if (TextUtils.isEmpty(sb)) {
            holder.ouNameView.setVisibility(View.GONE);
        } else {
            holder.ouNameView.setVisibility(View.VISIBLE);
            holder.ouNameView.setText(sb);
        }

        // 显示聊天和电话图标
        if (TextUtils.isEmpty(user.getCcworksequenceid()) || TextUtils.isEmpty(UserSession.getInstance().getPluginName())) {
            holder.chatIcon.setVisibility(View.GONE);
        } else {
            holder.chatIcon.setVisibility(View.VISIBLE);
        }

        // The call icon is hidden when the mobile number is empty or contains any "*", as in
        // "123****789".
        if (TextUtils.isEmpty(user.getMobile()) || user.getMobile().contains("*")) {
            holder.callIcon.setVisibility(View.GONE);
        } else {
            holder.callIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_contact_common_item, parent, false);
        ContactViewHolder holder = new ContactViewHolder(itemView);

        // Each lambda reads its listener field when tapped, not when created, so later setter
        // calls take effect.
        holder.personLayout.setOnClickListener(v -> personClickListener.onItemClick(CommonContactAdapter.this, v, (int) v.getTag()));

        holder.chatIcon.setOnClickListener(v -> chatClickListener.onItemClick(CommonContactAdapter.this, v, (int) v.getTag()));

        holder.callIcon.setOnClickListener(v -> callClickListener.onItemClick(CommonContactAdapter.this, v, (int) v.getTag()));

        return holder;
    }

    /**
     * Replaces the listener for call icon taps; the new value is used on the next tap.
     */
    public void setCallClickListener(ItemClickListener callClickListener) {
        this.callClickListener = callClickListener;
    }

    public void setChatClickListener(ItemClickListener chatClickListener) {
        this.chatClickListener = chatClickListener;
    }

    public void setPersonClickListener(ItemClickListener personClickListener) {
        this.personClickListener = personClickListener;
    }
}
