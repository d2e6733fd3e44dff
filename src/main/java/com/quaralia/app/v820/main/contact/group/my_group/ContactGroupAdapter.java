/*
 * Shows one row per group map from a list held by reference: each row gets an avatar built from
 * the group name, the group name and a member-count label. Row taps are reported through a
 * listener set with setOnItemClickListener. The owner fills the list and calls
 * notifyDataSetChanged. The adapter reads the list but never alters it.
 */
package com.quaralia.app.v820.main.contact.group.my_group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.cache.AvatarLoader;

import com.quaralia.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

public class ContactGroupAdapter extends RecyclerView.Adapter<ContactGroupAdapter.ContactGroupViewHolder> {

    /**
     * Stored as passed, not copied; getItemCount and onBindViewHolder read it on each pass, so the
     * owner's in-place changes appear after a notify call.
     */
    public final List<Map<String, String>> groups;
    public final Context context;

    public ContactGroupAdapter(Context context, List<Map<String, String>> groups) {
        this.groups = groups;
        this.context = context;
    }

    @NonNull
    @Override
    public ContactGroupAdapter.ContactGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_contact_my_group_item, parent, false);
        return new ContactGroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public static class ContactGroupViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout personLayout;
        public RoundedImageView avatar;
        public TextView groupName;
        public TextView personName;
        public TextView groupNum;
        public View divider;

        public ContactGroupViewHolder(View view) {
            super(view);
            personLayout = view.findViewById(R.id.lin_person);
            avatar = view.findViewById(R.id.iv_person);
            personName = view.findViewById(R.id.tv_person);
            groupName = view.findViewById(R.id.tv_group_name);
            groupNum = view.findViewById(R.id.tv_group_num);
            divider = view.findViewById(R.id.line);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ContactGroupAdapter.ContactGroupViewHolder holder, int position) {
        // For a null entry nothing is bound, so a recycled holder keeps whatever it showed for its
        // previous position.
        Map<String, String> map = groups.get(position);
        if (map != null) {
            // The group id rides on the row view's tag, so code holding only the view can recover
            // which group it shows.
            holder.itemView.setTag(map.get("groupguid"));
            holder.divider.setVisibility(View.GONE);
            holder.personLayout.setVisibility(View.VISIBLE);
            // The avatar is derived from the group name with an empty second argument, and
            // personName is the text view it fills.
            AvatarLoader.loadImageDeprecated(holder.avatar, holder.personName, map.get("groupname"), "");
            String groupName = map.get("groupname") == null ? "" : map.get("groupname");
            holder.groupName.setText(groupName);
            // A missing count gives the label with nothing between its fixed prefix and suffix
            // instead of the text "null".
            String groupNumStr = "共" + (map.get("addresscount") != null ? map.get("addresscount") : "") + "人";
            holder.groupNum.setText(groupNumStr);

            // The listener field is read at click time, so a listener set after binding still
            // receives taps; position and map are the values captured at bind time.
            holder.personLayout.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, map);
                }
            });
        }
    }

    /**
     * Null until setOnItemClickListener is called; until then row taps do nothing.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Map<String, String> groupInfo);
    }
}
