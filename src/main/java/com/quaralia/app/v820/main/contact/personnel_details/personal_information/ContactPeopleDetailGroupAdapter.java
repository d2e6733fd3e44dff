/*
 * RecyclerView adapter that lists a person's group names, which it takes from one comma-separated
 * string in a GroupList. setGroupList refills a single LinkedList in place, both at construction
 * and when called later. Each row reuses a simple text layout, with its content margins zeroed and
 * its right-hand area hidden.
 */
package com.quaralia.app.v820.main.contact.personnel_details.personal_information;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ContactPeopleDetailGroupAdapter extends RecyclerView.Adapter<ContactPeopleDetailGroupAdapter.ContactPeopleDetailGroupViewHolder> {

    public Context context;
    public final List<String> groups;

    public ContactPeopleDetailGroupAdapter(Context context, ContactPeopleDetailBean.GroupList groupList) {
        this.context = context;
        // The list must exist before setGroupList runs, because that method clears and fills it in
        // place.
        groups = new LinkedList<>();
        setGroupList(groupList);
    }

    @NonNull
    @Override
    public ContactPeopleDetailGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
        return new ContactPeopleDetailGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactPeopleDetailGroupViewHolder holder, int position) {
        // The cast requires the content layout's params to be RelativeLayout.LayoutParams; the
        // margins are reset on every bind so that a recycled row never keeps other margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        holder.contentLayout.setLayoutParams(layoutParams);
        holder.nameText.setText(groups.get(position));
        holder.rightLayout.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void detachContext() {
        if(context != null){
            context = null;
        }
    }

    /**
     * Example: "A,B" becomes rows A and B, and ",A" becomes an empty row followed by A, while a
     * trailing comma adds no row. A null or empty string clears the list, and a null groupList
     * leaves it unchanged. The adapter is not notified here, so the caller must do it.
     */
    public void setGroupList(ContactPeopleDetailBean.GroupList groupList) {
        if (groupList != null) {
            String groupNames = groupList.getGroupnames();
            if (!TextUtils.isEmpty(groupNames)) {
                String[] groupNameArray = groupNames.split(",");
                if (groups != null) {
                    groups.clear();
                    groups.addAll(Arrays.asList(groupNameArray));
                }
            }else{
                if (groups != null) {
                    groups.clear();
                }
            }
        }
    }

    public static class ContactPeopleDetailGroupViewHolder extends RecyclerView.ViewHolder{

        public TextView nameText;
        public LinearLayout contentLayout;
        public LinearLayout rightLayout;

        public ContactPeopleDetailGroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_text);
            contentLayout = itemView.findViewById(R.id.ll_context);
            rightLayout = itemView.findViewById(R.id.ll_right);
        }
    }
}
