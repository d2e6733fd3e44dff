/*
 * Lists what the user can do instead, chosen by the ways extra, and can dial the administrator.
 * loadArguments reads ways (default 1) and takes the administrator login id and phone from
 * ConfigStore. initView then builds one item view per entry. An entry equal to the marker "phone"
 * shows the administrator contact instead of a text and an icon. Both exit controls return 101,
 * and results 100 and 101 that come back under request 1001 are passed up.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.WplLoginWaysTipActivityBinding;
import app.ui.phone.SimCallHelper;
import app.base.ConfigStore;

import com.quaralia.app.R;
import com.quaralia.app.widget.view.OtherLoginWayTipItemView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

//loginWaysTip
@Route(path = "/activity/loginwaystip")
public class LoginWaysTipActivity extends FrmBaseActivity {
    /**
     * Chooses the title and entries in initView. 2, 3, 4 and 5 have their own lists, and any other
     * value gets the three-entry default.
     */
    public int ways = 1;
    public String adminLoginId = "";
    public String adminPhone = "";

    public WplLoginWaysTipActivityBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WplLoginWaysTipActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);

        loadArguments();
        initView();
        bindListeners();
    }

    public void loadArguments() {
        if (pageControl.getActivity().getIntent() != null) {
            ways = pageControl.getActivity().getIntent().getIntExtra("ways", 1);
            pageControl.getActivity().getIntent().getStringExtra("loginid");
            // The administrator contact comes from stored config, not from the intent. For ways 4
            // and 5, either value being non-empty adds the contact entry.
            adminLoginId = ConfigStore.INSTANCE.getString("admin");
            adminPhone = ConfigStore.INSTANCE.getString("adminphone");
        }
    }

    public void initView() {
        pageControl.getPage().hideBackButton();
        pageControl.getPage().getViewHolder().leftImage.setVisibility(View.VISIBLE);
        pageControl.getPage().getViewHolder().leftImage.setImageResource(R.mipmap.img_exit_nav_btn);
        pageControl.getPage().getViewHolder().leftImage.setOnClickListener(v -> {
            setResult(101);
            finish();
        });

        // Each branch below adds at most three entries, so index i stays inside these three icons.
        int[] resIds = new int[]{R.mipmap.login_ways_tip_icon_one, R.mipmap.login_ways_tips_icon_two, R.mipmap.login_ways_tips_icon_three};
        List<String> sources = new ArrayList<>();
        if (ways == 3) {
            binding.tvTipTitle.setText(getString(R.string.phone_unbind));
            sources.add(getString(R.string.check_phone));
            sources.add(getString(R.string.change_other_login_way));
        } else if (ways == 4) {
            binding.tvTipTitle.setText(getString(R.string.choose_deal_ways));
            sources.add(getString(R.string.change_pwd_by_admin));
            // The contact entry is added when either the id or the phone is known, so it can
            // appear with an empty phone, and then it has no call button.
            if (!TextUtils.isEmpty(adminLoginId) || !TextUtils.isEmpty(adminPhone)) {
                sources.add("phone");
            }
        } else if (ways == 5) {
            binding.tvTipTitle.setText(getString(R.string.choose_deal_ways_findpwd));
            sources.add(getString(R.string.change_pwd_by_admin));
            if (!TextUtils.isEmpty(adminLoginId) || !TextUtils.isEmpty(adminPhone)) {
                sources.add("phone");
            }
        } else {
            // Value 2 keeps two entries under its own title. Value 1 and any unknown value also
            // offer the administrator route and keep the layout's title.
            if (ways == 2) {
                binding.tvTipTitle.setText(R.string.login_no_face_tip);
                sources.add(getString(R.string.change_other_login_way));
                sources.add(getString(R.string.retry_after_edit_personal_info));
            } else {
                sources.add(getString(R.string.change_other_login_way));
                sources.add(getString(R.string.retry_after_edit_personal_info));
                sources.add(getString(R.string.change_pwd_by_admin));
            }
        }

        for (int i = 0; i < sources.size(); i++) {
            OtherLoginWayTipItemView itemView = new OtherLoginWayTipItemView(this);
            // the "phone" entry shows the administrator's contact
            if (TextUtils.equals(sources.get(i), "phone")) {
                // Shows the login id as plain text, followed by +86 and the phone in a colour.
                // fromHtml turns the font tag into spans.
                Spanned adminText = Html.fromHtml(adminLoginId + " <font color='#2463E0'>+86 " + adminPhone + "</font>");
                itemView.setTipText(adminText);
                itemView.hideIcon();
                // Without a phone number no call icon is set, so the entry cannot dial.
                if (!TextUtils.isEmpty(adminPhone)) {
                    itemView.setRightIconRes(R.mipmap.search_btn_phone);
                    itemView.setRightIconClick(v -> {
                        SimCallHelper.callPhone(pageControl.getContext(), adminPhone);
                    });
                }
            } else {
                itemView.setTipText(sources.get(i));
                // The icon follows the entry's position, so the third entry of the default list
                // gets the third icon.
                itemView.setIconRes(resIds[i]);
            }
            binding.llOtherWaysContainer.addView(itemView);
        }
    }

    public void bindListeners() {
        binding.btnOut.setOnClickListener(v -> {
            setResult(101);
            finish();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1001 is handled. 100 is passed up with its data and 101 without it, and each closes
        // this page.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
                finish();
            } else if (resultCode == 101) {
                setResult(resultCode);
                finish();
            }
        }
    }

}
