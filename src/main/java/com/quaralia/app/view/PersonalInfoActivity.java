/*
 * Shows the user's profile and lets them change the avatar or edit single fields. The presenter
 * fills the page through showItems and showSelection. Tapping the avatar opens an action sheet
 * that starts capture with request code 0 or album picking with code 1, and choosing a field opens
 * the edit page with code 2. onActivityResult routes each code: photos are compressed
 * asynchronously and their path returns through onResult to the presenter, while edit results go
 * to presenter.updateInfo.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.PersonalInfoActivityBinding;
import app.factory.pool.PoolRegistry;
import app.mvp.contract.SelectionView;
import app.util.cache.AvatarLoader;
import app.util.cache.ViewTextUtil;
import com.app.base.common.util.ToastUtil2;
import app.media.CameraCapture;
import app.widget.actionsheet.ActionSheetBuilder;
import app.service.ServiceRegistry;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.Map;

/**
 * 个人信息页面
 */

@Route(path = "/activity/personalinfo")
public class PersonalInfoActivity extends FrmBaseActivity implements SelectionView, CameraCapture.PathCallback {

    public IPersonalInfo.IPresenter presenter;

    public PersonalInfoActivityBinding binding;

    public ActionSheetBuilder actionSheet;

    public CameraCapture photoHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // Compression runs asynchronously and ends in onResult. showLoading is called only
                // on this camera path.
                photoHelper.compressCaptureAsync(this);
                showLoading();
            } else if (requestCode == 1) {
                // 选择照片
                photoHelper.compressPickedAsync(pageControl.getContext(), data, this);
            } else if (requestCode == 2) {
                // The edit page returns the field key and its new text, which the presenter
                // applies to the rows under llParent.
                String key = data.getStringExtra("key");
                String text = data.getStringExtra("text");
                presenter.updateInfo(binding.llParent, key, text);
            }
        }
    }

    public void showHeadChangeDialog() {
        // The sheet is built once and reused. Item positions 0 and 1 launch with request codes 0
        // and 1, which onActivityResult expects.
        if (actionSheet == null) {
            actionSheet = new ActionSheetBuilder(getActivity());
            actionSheet.setTitle(getString(R.string.user_change_head));
            actionSheet.addItems(getString(R.string.take_photo), getString(R.string.album));
            actionSheet.setOnItemClickListener(new ActionSheetBuilder.ActionSheetItemListener() {

                @Override
                public void onItemClick(int position, View converView) {
                    if (position == 0) {
                        // 拍照

                        photoHelper.captureImage(pageControl.getActivity(), 0);
                    } else if (position == 1) {
                        // 选择照片
                        try{
                            // Any exception from starting the picker becomes a toast instead of
                            // propagating.
                            photoHelper.pickImage(pageControl.getActivity(), 1);
                        }catch (Exception e){
                            ToastUtil2.show(getString(R.string.toast_no_album));
                        }

                    }
                }
            });
        }
        actionSheet.show();
    }

    public void initView() {
        // photoHelper must exist before the avatar row becomes clickable, because the sheet items
        // and onActivityResult use it.
        photoHelper = new CameraCapture();
        photoHelper.setMaxSize(360);
        binding.rlHead.setOnClickListener(v -> showHeadChangeDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PersonalInfoActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.user_title));
        initView();
        presenter = (IPersonalInfo.IPresenter) PoolRegistry.presenterPool.create("PersonalInfoPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionSheet != null) {
            // Only the reference is cleared; the sheet itself is not dismissed here.
            actionSheet = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onResult(String path) {
        presenter.updatePhoto(path);
    }

    /**
     * Static accessor that lets other code reach this page's CameraCapture instance.
     */
    public static CameraCapture getPhotoHelper(PersonalInfoActivity personalInfoActivity) {
        return personalInfoActivity.photoHelper;
    }

    @Override
    public void showSelectedItem(Map<String, String> selectedItem, String value) {
        String title = selectedItem.get("KEY_TITLE");
        String tag = selectedItem.get("KEY_TAG");
        PersonalInfoEditActivity.go(pageControl.getActivity(), title, tag, value, 2);

    }

    @Override
    public void showItems(Map<String, String> userInfo) {
        // tvSex shows the map's "title" entry, or a fixed placeholder when that entry is empty,
        // and tvPrompt shows the "sex" entry.
        binding.tvSex.setText(TextUtils.isEmpty(userInfo.get("title")) ? "未添加" : userInfo.get("title"));
        binding.tvPrompt.setText(userInfo.get("sex"));
        // The phone view keeps the raw number through setRealText while displaying the presenter's
        // getEntryptInfo form of it.
        binding.tvPhone.setRealText(userInfo.get("mobile"));
        binding.tvPhone.setText(presenter.getEntryptInfo(userInfo.get("mobile")));
        presenter.addUserInfo(binding.llParent,userInfo);
    }

    @Override
    public void showSelection(String headImage, String displayname, String unitName) {
        // The avatar is loaded only when a head image is given. The photoexist flag from the user
        // JSON is parsed to a boolean and passed to the loader.
        if (!TextUtils.isEmpty(headImage)) {
            AvatarLoader.loadImageOrPlaceholder(binding.ivHead, binding.textTitle,displayname,headImage, ViewTextUtil.parseBoolean(ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("photoexist")));
        }
        binding.tvDept.setText(displayname);
        binding.textDept.setText(unitName);
        presenter.addUserInfo(binding.llParent,null);
    }
}
