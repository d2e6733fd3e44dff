/*
 * RecyclerView adapter that shows one row for each work entry of a person's detail, in list order.
 * Each bind fills the row's company, OU, office phone, fax, office address and duty texts and
 * hides the divider on the first row. The context it holds is used both to inflate rows and to
 * read the "not set" string, and detachContext clears it.
 */
package com.quaralia.app.v820.main.contact.personnel_details.job_information;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;

import java.util.List;

public class PersonWorkDetailAdapter extends RecyclerView.Adapter<PersonWorkDetailAdapter.PersonWorkDetailViewHolder> {

    public Context context;
    /**
     * Stored as passed, not copied, so it must not be null, and changes made by its owner show up
     * on the next bind once the adapter is notified.
     */
    public final List<ContactPeopleDetailBean.WorkInfo> workList;

    public PersonWorkDetailAdapter(Context context, List<ContactPeopleDetailBean.WorkInfo> workList) {
        this.context = context;
        this.workList = workList;
    }

    @NonNull
    @Override
    public PersonWorkDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it to the parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_person_work_detail_item, parent, false);
        return new PersonWorkDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonWorkDetailViewHolder holder, int position) {

        // Dividers separate entries, so the first row has none; both branches set the visibility
        // because a recycled holder may carry the other state.
        if(position == 0){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        ContactPeopleDetailBean.WorkInfo workInfo = workList.get(position);
        // Null fields are shown as empty strings so that a recycled row never keeps text from an
        // earlier entry.
        holder.companyText.setText(workInfo.getOuname() == null ? "" : workInfo.getOuname());
        holder.faxText.setText(workInfo.getFax() == null ? "" : workInfo.getFax());
        holder.officePhoneText.setText(workInfo.getOfficetel() == null ? "" : workInfo.getOfficetel());
        holder.officePlaceText.setText(workInfo.getOfficeaddress() == null ? "" : workInfo.getOfficeaddress());
        holder.ouText.setText(workInfo.getBaseouname() == null ? "" : workInfo.getBaseouname());
        // A title that is null or empty falls back to the not-set string, which needs the context
        // to still be set at bind time.
        holder.dutyText.setText(TextUtils.isEmpty(workInfo.getTitle()) ? context.getResources().getString(R.string.personal_no_set_job) : workInfo.getTitle());
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    /**
     * After this the adapter can neither inflate nor bind rows, because both use the context.
     */
    public void detachContext() {
        if (context != null) {
            context = null;
        }
    }

    public static class PersonWorkDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView companyText;
        public TextView faxText;
        public TextView officePhoneText;
        public TextView officePlaceText;
        public TextView ouText;
        public TextView dutyText;
        public View divider;

        public PersonWorkDetailViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.line);
            // The layout containers are only looked up as locals; the holder keeps just the text
            // views and the divider.
            RelativeLayout companyLayout = itemView.findViewById(R.id.ll_personal_company);
            companyText = itemView.findViewById(R.id.tv_personal_company_content);
            RelativeLayout ouLayout = itemView.findViewById(R.id.ll_personal_ou);
            ouText = itemView.findViewById(R.id.tv_personal_ou_content);
            RelativeLayout officePhoneLayout = itemView.findViewById(R.id.ll_personal_office_phone);
            officePhoneText = itemView.findViewById(R.id.tv_personal_office_phone_content);
            RelativeLayout faxLayout = itemView.findViewById(R.id.ll_personal_fax);
            faxText = itemView.findViewById(R.id.tv_personal_fax_content);
            RelativeLayout officePlaceLayout = itemView.findViewById(R.id.ll_personal_office_place);
            officePlaceText = itemView.findViewById(R.id.tv_personal_office_place_content);
            dutyText = itemView.findViewById(R.id.tv_duty);
        }


    }
}
