/*
 * Shows a contact's work tab: a responsibility text that collapses to three lines with an expand
 * toggle, and a list of work records. onActivityCreated inflates the layout and calls initView,
 * which binds the text, builds the list adapter over workInfos and sizes the text to its collapsed
 * height. setContact later rebinds the text and refills workInfos in place before notifying the
 * adapter. ExpandClickListener animates the text height and rotates the arrow icon between the
 * collapsed and full states.
 */
package app.contact.personnel.workdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.factory.pool.PoolRegistry;
import app.ui.binding.WplPersonWorkDetailFragmentBinding;
import app.page.BaseFragment;
import app.util.cache.ViewBackgroundUtil;

import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.app.v820.main.contact.personnel_details.job_information.PersonWorkDetailAdapter;
import com.quaralia.pagerouter.annotation.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：联系人详情人员工作信息tab
 */


@Route(path = "/fragment/personWorkDetailFragment")
public class PersonWorkDetailFragment extends BaseFragment {
    /**
     * Created in onActivityCreated; setContact and refreshView read it, so they must run after
     * that.
     */
    public WplPersonWorkDetailFragmentBinding binding;

    public PersonWorkDetailAdapter adapter;

    /**
     * Empty placeholder until setContact is called; it must stay non-null, because
     * bindResponsibility reads it unchecked.
     */
    public ContactPeopleDetailBean contact = new ContactPeopleDetailBean();

    /**
     * refreshView refills this list in place rather than replacing it, then notifies the adapter
     * built from it.
     */
    public List<ContactPeopleDetailBean.WorkInfo> workInfos = new ArrayList<>();

    public void setContact(ContactPeopleDetailBean contact) {
        this.contact = contact;
        refreshView();
    }

    public void bindResponsibility() {
        String responsibility = contact.getResponsibilitiy();
        // An empty or null text hides both the title and the body.
        if (TextUtils.isEmpty(responsibility)) {
            binding.tvWorkDuty.setVisibility(View.GONE);
            binding.tvWorkDutyContent.setVisibility(View.GONE);
        } else {
            binding.tvWorkDuty.setVisibility(View.VISIBLE);
            binding.tvWorkDutyContent.setVisibility(View.VISIBLE);
            binding.tvWorkDutyContent.setText(responsibility);
        }
    }

    public void refreshView() {
        bindResponsibility();
        // Before initView the adapter is null, so only the text is rebound; a null work list keeps
        // the current entries.
        if (adapter != null) {
            if (contact.getWorkinfos() != null) {
                workInfos.clear();
                workInfos.addAll(contact.getWorkinfos());
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void initView() {
        pageControl.getPage().hide();

        ViewBackgroundUtil.clearBackground(binding.flWatermark);

        if (contact != null) {
            bindResponsibility();
            if (workInfos != null) {
                // Taken from the shared adapter pool by name, so the pool must return this adapter
                // type for that key.
                adapter = (PersonWorkDetailAdapter) PoolRegistry.adapterPool.create("PersonWorkDetailAdapter", getContext(), workInfos);
                binding.rvWorkDetail.setLayoutManager(new LinearLayoutManager(getContext()));
                binding.rvWorkDetail.setAdapter(adapter);
            }
        }

        final TextView workDutyContent = binding.tvWorkDutyContent;
        final ImageView turnOverIcon = binding.ivTurnOverIcon;
        // The collapsed height is three line heights; for example, 40 px lines give 120 px.
        int maxHeight = workDutyContent.getLineHeight() * 3;
        workDutyContent.setHeight(maxHeight);
        // Only offer expanding when the text fills the collapsed three lines
        workDutyContent.post(() -> turnOverIcon.setVisibility(workDutyContent.getLineCount() >= 3 ? View.VISIBLE : View.GONE));
        // A single listener instance holds the expanded flag for the fragment's whole lifetime.
        turnOverIcon.setOnClickListener(new ExpandClickListener());
    }

    public class ExpandClickListener implements View.OnClickListener {
        /**
         * Records the state the latest click produced; it starts false to match the collapsed
         * height set in initView.
         */
        public boolean expanded = false;

        @Override
        public void onClick(View view) {
            expanded = !expanded;

            WplPersonWorkDetailFragmentBinding binding = PersonWorkDetailFragment.this.binding;

            final TextView workDutyContent = binding.tvWorkDutyContent;
            final ImageView turnOverIcon = binding.ivTurnOverIcon;
            // Stopping any running height animation first makes the start height the current
            // height, which may be partway through a transition.
            workDutyContent.clearAnimation();
            int startHeight = workDutyContent.getHeight();

            int endHeight;
            final RotateAnimation rotateAnimation;
            if (expanded) {
                // The full height is every line at the line height; for example, 5 lines of 40 px
                // give 200 px.
                endHeight = workDutyContent.getLineHeight() * workDutyContent.getLineCount();
                rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                endHeight = workDutyContent.getLineHeight() * 3;
                rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            rotateAnimation.setDuration(200);
            // The arrow turns about its centre to 180 degrees on expand and back to 0 on collapse;
            // fillAfter keeps the final angle after it ends.
            rotateAnimation.setFillAfter(true);
            turnOverIcon.startAnimation(rotateAnimation);

            final int finalEndHeight = endHeight;
            Animation animation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // Linear blend on each frame: going from 120 to 200 px, an interpolatedTime of
                    // 0.5 sets 160 px.
                    int newHeight = (int) (startHeight + (finalEndHeight - startHeight) * interpolatedTime);
                    workDutyContent.setHeight(newHeight);
                }
            };
            animation.setDuration(200);
            // Both animations last 200 ms, so the arrow and the text finish together.
            workDutyContent.startAnimation(animation);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated without a parent and handed to the base class as its layout before initView
        // reads it.
        binding = WplPersonWorkDetailFragmentBinding.inflate(LayoutInflater.from(getContext()), null, false);
        setLayout(binding.getRoot());
        initView();
    }

    @Override
    public void onDestroy() {
        // Drops the page control and detaches the adapter from its context before the base class
        // teardown.
        if (null != pageControl) {
            pageControl = null;
        }

        if (adapter != null) {
            adapter.detachContext();
            adapter = null;
        }

        super.onDestroy();
    }
}
