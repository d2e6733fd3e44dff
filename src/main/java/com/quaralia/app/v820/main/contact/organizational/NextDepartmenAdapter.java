/*
 * Binds one department level into a single RecyclerView list: the member rows come first, then one
 * header row with the sub-department count, then one row per sub-department. Every item uses the
 * same inflated layout. onBindViewHolder shows the person block, the count header or the
 * department block depending on the position. Row positions are turned into list indexes in two
 * places: the department click listener and the department branch of bind. getItemCount must match
 * the same layout. The adapter reads the OrganizationBean passed to the constructor on every bind,
 * so the owner can refill that bean's lists and call notifyDataSetChanged instead of building a
 * new adapter.
 */
package com.quaralia.app.v820.main.contact.organizational;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.ApplicationHolder;
import app.util.cache.AvatarLoader;
import app.service.ServiceRegistry;
import app.ui.recycler.ItemClickListener;
import app.media.DensityUtil;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.quaralia.app.v820.widget.view.head.HeadImageView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

public class NextDepartmenAdapter extends RecyclerView.Adapter<NextDepartmenAdapter.ItemViewHolder> {
    /**
     * Kept by reference and never replaced, so whatever lists the owner sets on this bean are the
     * rows shown.
     */
    public final OrganizationBean organization;
    public Context context;
    public ItemClickListener ouClickListener;
    public ItemClickListener personClickListener;
    /**
     * Read once from the user JSON field "ouname" at construction; a department row whose name
     * equals it gets the "我的部门" label.
     */
    public final String myOuName;

    public NextDepartmenAdapter(Context context, OrganizationBean organization) {
        this.organization = organization;
        this.context = context;
        myOuName = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("ouname");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_next_department_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        // Click listeners are attached once per holder and read the row position from the view tag
        // set in onBindViewHolder, so a recycled holder always reports the row it currently shows.
        holder.ouLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the header and the member rows to get the oulist index: with 3 members,
                // position 5 gives 5 - 1 - 3 = 1, the second department.
                ouClickListener.onItemClick(NextDepartmenAdapter.this, view, (Integer) view.getTag() - 1 - organization.getUserlist().size());
            }
        });
        holder.personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Member rows start at position 0, so the position is already the userlist index;
                // both listener fields are called without a null check, so their setters must run
                // before rows can be tapped.
                personClickListener.onItemClick(NextDepartmenAdapter.this, view, (Integer) view.getTag());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.ouLayout.setTag(position);
        holder.personLayout.setTag(position);
        if (organization != null) {
            // Positions below the member count are person rows, the position equal to it is the
            // count header, and anything larger is a department.
            if (position < organization.getUserlist().size()) {
                holder.personLayout.setVisibility(View.VISIBLE);
                holder.ouLayout.setVisibility(View.GONE);
                holder.ouCountText.setVisibility(View.GONE);
                if (organization.getUserlist() != null) {
                    OrganizationBean.UserlistBean bean = organization.getUserlist().get(position);
                    if (bean != null) {
                        String displayname = bean.getDisplayname();
                        String headUrl = ServiceRegistry.requireService(ICommonInfoProvider.class).toAbsoluteUrl(bean.getPhotourl());
                        AvatarLoader.loadHeadImageWithFallback(holder.headImage, displayname, bean.getSrc(),
                                bean.getBackgroundcolor(), headUrl, bean.getPhotoexist());
                        holder.nameText.setText(displayname);
                        // The second line is hidden when both title and base department are empty;
                        // otherwise it shows the base department, plus the title in full-width
                        // parentheses when there is one, e.g. "Sales（Manager）".
                        if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getBaseouname())) {
                            holder.ouNameText.setVisibility(View.GONE);
                        } else {
                            holder.ouNameText.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(bean.getTitle())) {
                                holder.ouNameText.setText(bean.getBaseouname());
                            } else {
                                holder.ouNameText.setText(bean.getBaseouname() + "（" + bean.getTitle() + "）");
                            }
                        }
                    }
                    // The first member row gets 13dp top padding instead of 10dp, so the list
                    // starts with a little extra space.
                    if (position == 0) {
                        holder.personLayout.setPadding(0, DensityUtil.dp2px(ApplicationHolder.requireApplication(), 13), 0, DensityUtil.dp2px(ApplicationHolder.requireApplication(), 10));
                    } else {
                        holder.personLayout.setPadding(0, DensityUtil.dp2px(ApplicationHolder.requireApplication(), 10), 0, DensityUtil.dp2px(ApplicationHolder.requireApplication(), 10));
                    }
                }
            } else if (position == organization.getUserlist().size()) {
                holder.personLayout.setVisibility(View.GONE);
                holder.ouLayout.setVisibility(View.GONE);
                holder.ouCountText.setVisibility(View.VISIBLE);
                holder.ouCountText.setText("下设部门（" + organization.getOulist().size() + "）");
            } else {

                holder.personLayout.setVisibility(View.GONE);
                holder.ouLayout.setVisibility(View.VISIBLE);
                holder.ouCountText.setVisibility(View.GONE);
                // Same index arithmetic as the department click listener: position minus one
                // header minus the member count.
                holder.ouNextText.setText(organization.getOulist().get(position - 1 - organization.getUserlist().size()).getOuname());
                holder.ouUserCountText.setText(organization.getOulist().get(position - 1 - organization.getUserlist().size()).getUsercount() + "人");
                String ouName = organization.getOulist().get(position - organization.getUserlist().size() - 1).getOuname();
                if (!TextUtils.isEmpty(ouName)) {
                    if (ouName.equals(myOuName)) {
                        holder.myDepartmentText.setVisibility(View.VISIBLE);
                        holder.myDepartmentText.setText("我的部门");
                    } else {
                        holder.myDepartmentText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Missing lists count as zero.
        int ouSize = 0;
        int userSize = 0;
        if (organization != null) {
            if (organization.getOulist() != null) {
                ouSize = organization.getOulist().size();
            }
            if (organization.getUserlist() != null) {
                userSize = organization.getUserlist().size();
            }
        }
        // Without departments the header is dropped and only members are counted; with 3 members
        // and 2 departments the count is 1 + 3 + 2 = 6.
        if (ouSize == 0) {
            return userSize;
        }
        return 1 + userSize + ouSize;
    }


    /**
     * Holds both the person block and the department block of the shared layout; bind switches
     * visibility rather than using separate view types.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout personLayout;
        public HeadImageView headImage;
        public TextView nameText, ouNameText, ouCountText, ouNextText, ouUserCountText, myDepartmentText;
        public LinearLayout ouLayout;

        public ItemViewHolder(View view) {
            super(view);
            personLayout = view.findViewById(R.id.lin_person);
            headImage = view.findViewById(R.id.hiv_person);
            nameText = view.findViewById(R.id.tv_person_name);
            ouNameText = view.findViewById(R.id.tv_ou_name);
            ouCountText = view.findViewById(R.id.tv_ou_num);
            ouLayout = view.findViewById(R.id.lin_ou_next);
            ouNextText = view.findViewById(R.id.tv_ou_next);
            ouUserCountText = view.findViewById(R.id.tv_num_ou);
            myDepartmentText = view.findViewById(R.id.tv_my_mydepartment);
        }
    }

    public void setOuClickListener(ItemClickListener ouClickListener) {
        this.ouClickListener = ouClickListener;
    }

    public void setPersonClickListener(ItemClickListener personClickListener) {
        this.personClickListener = personClickListener;
    }

    /**
     * 释放资源
     */
    public void release() {
        // After this, onCreateViewHolder can no longer inflate rows from the context, so it is
        // only called once the list is being torn down, as the activity does in onDestroy.
        if (context != null) {
            context = null;
        }
    }
}
