/*
 * Adapts ContactData's list into contact rows. Each row shows the name, an avatar, a line built
 * from ouname and title, and a letter header only on the first row of each letter group. A group
 * starts wherever a row's first letter character differs from the previous row's. Row clicks go to
 * one OnItemClickListener with the bound position.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.common.util.AppConfig;
import app.util.cache.AvatarLoader;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactData;

import java.util.List;

public class OA_ContactSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ContactData data;
    public OnItemClickListener listener;


    public boolean isSameLetterAsPrevious(int position) {
        // Position 0 always starts a group. Example: letters A, A, B give false, true, false for
        // positions 0, 1, 2, so headers appear on rows 0 and 2.
        return position != 0 && getSortLetter(position) == getSortLetter(position - 1);
    }

    /**
     * Returns the letter's first char as an int, or 0 when data, the list, the entry or its letter
     * is null; two rows that both return 0 count as the same group.
     */
    public int getSortLetter(int position) {
        if (data != null) {
            List<ContactData.ListBean> list = data.getList();
            if (list != null) {
                ContactData.ListBean listBean = list.get(position);
                if (listBean != null) {
                    String letter = listBean.getLetter();
                    if (letter != null) {
                        return letter.charAt(0);
                    }
                }
            }
        }

        return 0;
    }

    public OA_ContactSortAdapter(Context mContext, ContactData data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // Null data or a null list both count as zero rows.
        if (data != null) {
            List<ContactData.ListBean> list = data.getList();
            if (list != null) {
                return list.size();
            }
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (data != null && data.getList() != null) {
            final ContactData.ListBean bean = data.getList().get(position);
            // The cast holds because onCreateViewHolder only creates ContactViewHolder instances.
            ContactViewHolder viewHolder = (ContactViewHolder) holder;
            // When both are empty, the line is hidden. When both are present, they are joined by
            // one space, so ouname "Sales" and title "Manager" show "Sales Manager". Otherwise the
            // non-empty one is shown alone.
            if (TextUtils.isEmpty(bean.getOuname()) && TextUtils.isEmpty(bean.getTitle())) {
                viewHolder.phoneText.setVisibility(View.GONE);
            } else {
                viewHolder.phoneText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getOuname()) && !TextUtils.isEmpty(bean.getTitle())) {
                    viewHolder.phoneText.setText(bean.getOuname() + " " + bean.getTitle());
                } else if (!TextUtils.isEmpty(bean.getOuname())) {
                    viewHolder.phoneText.setText(bean.getOuname());
                } else {
                    viewHolder.phoneText.setText(bean.getTitle());
                }
            }

            String objectName = bean.getObjectname();
            viewHolder.nameText.setText(objectName);

            if (!isSameLetterAsPrevious(position)) {
                viewHolder.letterText.setVisibility(View.VISIBLE);
                viewHolder.letterText.setText(bean.getLetter());
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.letterText.setVisibility(View.GONE);
                viewHolder.lineView.setVisibility(View.GONE);
            }

            // The stored photo url is made absolute through AppConfig before it is passed to
            // AvatarLoader along with the name, the head text view and the photoexist flag.
            String photoUrl = AppConfig.getInstance().toAbsoluteUrl(bean.getPhotourl());
            AvatarLoader.loadImageOrPlaceholder(viewHolder.avatar, viewHolder.headText, objectName, photoUrl, bean.getPhotoexist());

            // The listener is set again on every bind so the captured position matches the row's
            // current data.
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout must contain every id that ContactViewHolder looks up.
        View view = View.inflate(parent.getContext(), R.layout.wpl_adapter_sort_item, null);
        return new OA_ContactSortAdapter.ContactViewHolder(view);
    }


    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public View lineView;
        public TextView letterText, nameText, phoneText, headText;
        public ImageView avatar;
        public LinearLayout parentLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.llParent);
            lineView = itemView.findViewById(R.id.line_view);
            letterText = itemView.findViewById(R.id.tv_letter);
            headText = itemView.findViewById(R.id.tv_head);
            nameText = itemView.findViewById(R.id.name);
            phoneText = itemView.findViewById(R.id.phoneNum);
            avatar = itemView.findViewById(R.id.img);
        }
    }
}
