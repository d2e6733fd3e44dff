/*
 * Shows the details of one user given by the userguid extra, with optional sequenceid and
 * isOffline extras. After the views are set up, the pooled presenter is created and started. It
 * fills the page through the ScrollableView callbacks: scrollToTop adds the user info and
 * refreshPage adds the shortcut menu. An EventBus event with code 24577 rebuilds the menu, and
 * both system back and navigation back go through presenter.finishPage.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import app.ui.binding.ContactDetailBinding;
import app.factory.pool.PoolRegistry;
import app.mvp.contract.ScrollableView;
import app.result.ApiResult;
import app.page.ui.ColorDrawableCompat;
import app.photopreview.PhotoPager;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/ContactDetailActivity")
public class ContactDetailActivity extends FrmBaseActivity implements ScrollableView {
    public IContactDetail.IPresenter presenter;
    public ContactDetailBinding binding;

    /**
     * The overloads chain down, with sequenceid defaulting to null and isOffline to 0.
     */
    public static void go(Context context, String userguid) {
        go(context, userguid, null);
    }

    public static void go(Context context, String userguid, String sequenceid) {
        go(context, userguid, sequenceid, 0);
    }

    public static void go(Context context, String userguid, String sequenceid, int isOffline) {
        PageRouter.getsInstance().build("/activity/ContactDetailActivity")
                .withString("userguid", userguid).withString("sequenceid", sequenceid).withInt("isOffline", isOffline)
                .navigation(context);
    }

    @Override
    public void scrollToTop() {
        // Used here to fill the name, job, avatar, head text and info container through the
        // presenter, rather than to scroll.
        presenter.addUserInfo(binding.nameText, binding.jobText, binding.avatar, binding.headText,
                binding.infoContainer);
    }

    @Override
    public void refreshPage() {
        // Rebuilds the shortcut menu inside menuContainer.
        presenter.addShortcutMenu(binding.menuContainer);
    }

    /**
     * 创建presenter
     */
    public IContactDetail.IPresenter createPresenter() {
        // Looks up the presenter by name in the pool with the page control and this view.
        return (IContactDetail.IPresenter) PoolRegistry.presenterPool.create("ContactDetailPresenter", pageControl, this);
    }

    public void initView() {
        // Turns the first right image slot into a back-home button that routes to the main
        // activity with a slide transition.
        final NbImageView btn = (NbImageView) (pageControl.getPage().getViewHolder().rightImages[0]);
        com.bumptech.glide.Glide.with(this).asBitmap().apply(RequestOptions.centerCropTransform())
                .load(R.mipmap.contacts_nav_btn_backhome).into(btn);
        btn.clearColorFilter();
        btn.setContentDescription(getString(R.string.back_home));
        btn.setOnClickListener(v -> PageRouter.getsInstance().build("/activity/mainActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation(getActivity()));

        btn.setVisibility(View.VISIBLE);
        pageControl.getPage().hideLine();
        ColorDrawableCompat dw = new ColorDrawableCompat(getContext(), "");
        binding.infoWater.setBackground(dw);
        initAvatarClick();
    }

    public void initAvatarClick() {
        binding.avatar.setOnClickListener(v -> {
            // The presenter is read only when the avatar is clicked, so it exists by then; a null
            // or empty head URL does nothing.
            String headUrl = presenter.getHeadUrl();
            if (TextUtils.isEmpty(headUrl)) {
                return;
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add(headUrl);
            // Opens a one-photo pager at index 0, and the pending transition applies the same fade
            // animations when it opens.
            Intent intent = PhotoPager.builder()
                    .setPhotos(paths)
                    .setExitAnimation(R.anim.wpl_fade_in, R.anim.wpl_fade_out)
                    .setCurrentItem(0).build(pageControl.getActivity());
            pageControl.getContext().startActivity(intent);
            pageControl.getActivity().overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
        });
    }

    @Override
    public void onBackPressed() {
        // System back goes to onNbBack, so both back paths end in presenter.finishPage.
        onNbBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContactDetailBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Registration happens before the presenter starts, so no 24577 event after start is
        // missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // The presenter is created and started only after initView, once the binding and
        // navigation views are in place.
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class destroy, then unregisters from EventBus.
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNbBack() {
        presenter.finishPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult result) {
        // Only code 24577 is handled, and it rebuilds the shortcut menu.
        if (24577 == result.code) {
            refreshPage();
        }
    }

}
