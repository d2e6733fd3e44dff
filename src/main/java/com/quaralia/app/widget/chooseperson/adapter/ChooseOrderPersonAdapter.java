/*
 * Binds the already-chosen users into rows with a name, an optional unit name, an avatar and a
 * delete button, and removes a user from the shared dataList when that button is tapped.
 * onCreateViewHolder inflates each row and wires its delete click once, and onBindViewHolder fills
 * the row from the UserBean at its position. The avatar goes through AvatarLoader: the plain
 * photo-or-placeholder path when the bean has neither src nor backgroundcolor, and the fallback
 * path otherwise. dataList, context and onItemRemoveListener are used here but not declared here,
 * so they come from ChooseOrderBaseAdapter.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.cache.AvatarLoader;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import app.service.ServiceRegistry;

/**
 * 已选择人员列表的Adapter
 */
public class ChooseOrderPersonAdapter extends ChooseOrderBaseAdapter<UserBean> {
    public ChooseOrderPersonAdapter(Context context, List<UserBean> users) {
        super(context, users);
    }

    /**
     * Wraps AvatarLoader's photo-or-placeholder loader, which shows the photo or falls back to
     * headText with the display name; onBindViewHolder uses it only for beans without src and
     * backgroundcolor.
     */
    public void showHead(String photoUrl, String displayName, Boolean isPhotoExist, ImageView headImage,
            TextView headText) {
        AvatarLoader.loadImageOrPlaceholder(headImage, headText, displayName, photoUrl, isPhotoExist);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserBean bean = dataList.get(position);
        OrderPersonViewHolder vh = (OrderPersonViewHolder) holder;
        // An empty displayname falls back to username, so displayname "" with username "li" shows
        // "li"; the same value is passed on as the avatar's display name.
        String username = TextUtils.isEmpty(bean.displayname) ? bean.username : bean.displayname;
        vh.nameText.setText(username);
        // Both branches set visibility because holders are recycled, and a row last bound to a
        // bean with an ouname would otherwise keep showing it.
        if (TextUtils.isEmpty(bean.ouname)) {
            vh.titleText.setVisibility(View.GONE);
        } else {
            vh.titleText.setVisibility(View.VISIBLE);
            vh.titleText.setText(bean.ouname);
        }
        // A bean with canSelect false gets no delete button, so that user cannot be removed from
        // this list.
        if (!bean.canSelect) {
            vh.deleteButton.setVisibility(View.GONE);
        } else {
            vh.deleteButton.setVisibility(View.VISIBLE);
        }

        // 头像
        ICommonInfoProvider infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // photourl is turned into an absolute URL by the common info provider before either avatar
        // loader gets it.
        String photoUrl = infoProvider.toAbsoluteUrl(bean.photourl);
        if (TextUtils.isEmpty(bean.backgroundcolor) && TextUtils.isEmpty(bean.src)) {
            showHead(photoUrl, username, bean.photoexist, vh.headImage, vh.headText);
        } else {
            AvatarLoader.loadImageWithFallback(vh.headImage, vh.headText, username, bean.src, bean.backgroundcolor,
                    photoUrl, bean.photoexist);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_order_adapter, parent, false);
        OrderPersonViewHolder holder = new OrderPersonViewHolder(view);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用 ViewHolder 的 getLayoutPosition() 方法获取最新的位置
                int adapterPosition = holder.getLayoutPosition();
                // The position is read when the click happens, not when the holder is created,
                // because one holder serves different positions over time. The bean is removed
                // first and the whole list is then refreshed. The listener gets the old position,
                // which no longer indexes the removed bean in dataList.
                dataList.remove(adapterPosition);
                notifyDataSetChanged();
                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemDelete(holder, adapterPosition);
                }
            }
        });
        return holder;
    }

    /**
     * 人员ViewHolder.
     */
    public static class OrderPersonViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public TextView titleText;

        public TextView headText;

        public RoundedImageView headImage;

        public Button deleteButton;

        /**
         * Looks up every child view once, so binding does no further findViewById calls.
         */
        public OrderPersonViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.choose_person_name_tv);
            titleText = itemView.findViewById(R.id.choose_person_title_tv);
            headText = itemView.findViewById(R.id.choose_head_tv);
            headImage = itemView.findViewById(R.id.choose_head_iv);
            deleteButton = itemView.findViewById(R.id.choose_person_delete_btn);
        }
    }
}
