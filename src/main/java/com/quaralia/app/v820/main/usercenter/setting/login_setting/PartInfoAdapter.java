/*
 * Lists the units in a LoginSettingBean's oulist as single-choice rows. The row whose
 * isdefaultlogin is "1" is drawn blue with a check mark. Each bound row view carries the unit's
 * ouguid as its tag. A tap rewrites every entry's flag so that only the tapped position holds "1",
 * redraws the list, and then passes the row view to the outside listener, which reads the tag. The
 * bean belongs to the caller and is changed in place.
 */
package com.quaralia.app.v820.main.usercenter.setting.login_setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.UserCenterItemOuBinding;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.quaralia.app.R;

import java.util.List;

/**
 * 默认登录页 Part
 *
 */
public class PartInfoAdapter extends RecyclerView.Adapter<PartInfoAdapter.Holder> {
    public final Context context;
    /**
     * Null until setBean is called; every read path treats a null bean or a null list as zero
     * rows.
     */
    public LoginSettingBean bean;
    /**
     * Written to the tapped entry; onBindViewHolder compares against the literal "1", which is the
     * same value.
     */
    public final String selectedState = "1";
    public View.OnClickListener listener;

    public PartInfoAdapter(Context context, LoginSettingBean bean) {
        this.bean = bean;
        this.context = context;
    }

    public LoginSettingBean getBean() {
        return bean;
    }

    public void setBean(LoginSettingBean bean) {
        this.bean = bean;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserCenterItemOuBinding itemBinding = UserCenterItemOuBinding.inflate(LayoutInflater.from(context), parent, false);
        Holder holder = new Holder(itemBinding);
        // The listener is set once for each holder, so the position is read when the click happens
        // rather than captured when the holder is created.
        holder.itemView.setOnClickListener(view -> {
            // Example: with a list of 3, tapping position 1 sets entries 0 and 2 to "0" and entry
            // 1 to "1", and then all rows rebind.
            int pos = holder.getLayoutPosition();
            if (bean != null) {
                List<LoginSettingBean.OuList> list = bean.getOulist();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        LoginSettingBean.OuList ouList = list.get(i);
                        if (i == pos) {
                            ouList.setIsdefaultlogin(selectedState);
                        }
                        else {
                            ouList.setIsdefaultlogin("0");
                        }
                    }
                    notifyDataSetChanged();

                    // Runs only when the bean and its list exist. The tag read by the listener is
                    // the one set during this row's last bind.
                    if (listener != null) {
                        listener.onClick(holder.itemView);
                    }
                }
            }
        });
        return holder;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(PartInfoAdapter.Holder holder, int position) {
        if (bean != null) {
            List<LoginSettingBean.OuList> list = bean.getOulist();
            // Skips a position past the end of the list, which can happen if the bean changes
            // before the list is notified.
            if (list != null && list.size() > position) {
                LoginSettingBean.OuList item = list.get(position);
                if (item != null) {
                    UserCenterItemOuBinding itemOuBinding = holder.itemOuBinding;
                    ViewGroup root = itemOuBinding.getRoot();
                    ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                    // The height is reset to wrap content on every bind, overriding whatever
                    // height the inflated layout declared.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    root.setLayoutParams(layoutParams);

                    // The separate title view is hidden; a non-empty title is appended to the name
                    // text instead.
                    itemOuBinding.tvTitle.setVisibility(View.GONE);

                    ConstraintLayout.LayoutParams layoutParamsOuBinding = (ConstraintLayout.LayoutParams) itemOuBinding.tvOuname.getLayoutParams();
                    // 20dp margins are converted to pixels for the current screen density.
                    layoutParamsOuBinding.topMargin = QMUIDisplayHelper.dp2px(context, 20);
                    layoutParamsOuBinding.bottomMargin = QMUIDisplayHelper.dp2px(context, 20);
                    layoutParamsOuBinding.leftMargin = QMUIDisplayHelper.dp2px(context, 20);

                    itemOuBinding.tvOuname.setLayoutParams(layoutParamsOuBinding);

                    if (TextUtils.isEmpty(item.getTitle())) {
                        itemOuBinding.tvOuname.setText(item.getFullouname());
                    }
                    else {
                        // Example: fullouname "Sales" with title "Manager" shows "Sales -
                        // Manager"; an empty or null title shows "Sales" alone.
                        itemOuBinding.tvOuname.setText(item.getFullouname() + " - " + item.getTitle());
                    }
                    // Any value other than exactly "1", including null, draws the row as
                    // unselected.
                    if (TextUtils.equals(item.getIsdefaultlogin(), "1")) {
                        itemOuBinding.tvOuname.setTextColor(ContextCompat.getColor(context, R.color.blue_2e6be5));
                        itemOuBinding.ivCheck.setImageResource(R.mipmap.port_selected);
                        itemOuBinding.ivCheck.setVisibility(View.VISIBLE);
                    }
                    else {
                        itemOuBinding.tvOuname.setTextColor(ContextCompat.getColor(context, R.color.black_2e3033));
                        itemOuBinding.ivCheck.setVisibility(View.GONE);
                    }

                    // The tag is set on every bind of a non-null item, because a reused row view
                    // may have carried another unit's id.
                    holder.itemView.setTag(item.getOuguid());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (bean != null) {
            List<LoginSettingBean.OuList> list = bean.getOulist();
            return list != null ? list.size() : 0;
        }
        return 0;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final UserCenterItemOuBinding itemOuBinding;

        public Holder(UserCenterItemOuBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemOuBinding = itemBinding;
        }
    }

}
