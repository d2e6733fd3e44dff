/*
 * Runs a file manager screen that sorts files into four category tabs, each a page in a pager that
 * cannot be swiped, with a sliding indicator, a search bar, a sort-order dropdown, a per-file
 * action popup and a multi-select delete mode. A presenter taken from the pool does the work: this
 * activity forwards taps to it, and it calls back view methods such as showImages, showProgress,
 * setImageAt and setSelected. State is shared through view tags: tvSelectedCount holds the running
 * selection count, tvSelect holds a 0/1 all-selected flag, and the popup's tvTitle holds the
 * position of the file it acts on. Views are set up before the presenter is created, and files
 * load only once storage permission is present.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.FileSizeUtils;
import app.factory.pool.PoolRegistry;
import app.media.DeviceUtil;
import app.media.PermissionUtils;
import kotlin.Pair;
import app.mvp.contract.ImageGalleryView;
import app.navigation.SearchBarStyle;
import app.navigation.UserSession;
import app.page.base.ContentStateView;
import app.popup.BottomPopup;
import app.service.ServiceRegistry;
import app.ui.binding.FileDownPopupBinding;
import app.ui.binding.FileManageBinding;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;
import app.ui.viewpager.ViewPagerAdapter;

import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.app.adapter.FileManagePagerView;
import com.quaralia.app.adapter.FileOrderAdapter;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面名称：文件管理
 *
 * @Description 文件管理页面
 */

@Route(path = "/activity/filemanage")
public class FileManageActivity extends FrmBaseActivity implements View.OnClickListener,
        ItemLongClickListener, ItemClickListener, ImageGalleryView {

    public FileManageBinding binding;
    /**
     * Built once and reused for every file; its tvTitle tag carries the position that the delete,
     * rename and share rows act on.
     */
    public FileDownPopupBinding popupBinding;
    public BottomPopup popupWindow;
    /**
     * One FileManagePagerView per list given to showImages, indexed by tab position; the casts
     * elsewhere rely on that.
     */
    public List<ViewPagerAdapter.ViewProvider> pagerViews;
    public ViewPagerAdapter pagerAdapter;
    public IFileManage.IPresenter presenter;
    public FileOrderAdapter orderAdapter;

    /**
     * A quarter of the screen width; it is both the indicator's width and the step used for its
     * slide offsets.
     */
    public int itemWidth;

    /**
     * Opens the page with no extras, so isSelect is not set.
     */
    public static void go(Context context) {
        PageRouter.getsInstance().build("/activity/filemanage").navigation(context);
    }

    /**
     * Goes through the four-argument overload with an empty path and title, which also sets
     * isSelect so the caller gets a result for requestCode.
     */
    public static void go(Activity context, int requestCode) {
        go(context, "", "", requestCode);
    }

    public static void go(Fragment context, int requestCode) {
        go(context, "", "", requestCode);
    }

    /**
     * Passes path and title but, unlike the request-code overloads, no isSelect flag.
     */
    public static void go(Context context, String group, String title) {
        PageRouter.getsInstance().build("/activity/filemanage")
                .withString("path", group)
                .withString("title", title)
                .navigation(context);
    }

    /**
     * Sets isSelect to true and delivers the result to the calling activity under requestCode.
     */
    public static void go(Activity context, String group, String title, int requestCode) {
        PageRouter.getsInstance().build("/activity/filemanage")
                .withBoolean("isSelect", true)
                .withString("path", group)
                .withString("title", title)
                .navigation(context, requestCode);
    }

    public static void go(Fragment context, String group, String title, int requestCode) {
        PageRouter.getsInstance().build("/activity/filemanage")
                .withBoolean("isSelect", true)
                .withString("path", group)
                .withString("title", title)
                .navigation(context, requestCode);
    }

    // 更新选中数量的Handler
    public final Handler handler = new Handler() {
        // Each message's arg1 is a change to the selection count, added to the total kept in the
        // tvSelectedCount tag; for example old 3 with arg1 -1 gives 2. This handler is handed to
        // every page in showImages.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast requires an Integer tag, which initView and clearImages always reset to 0.
            final int old = (int) binding.tvSelectedCount.getTag();
            // A negative change means something was deselected, so the select-all box is cleared
            // first, then re-checked below only if the current page still reports every item
            // selected.
            if (msg.arg1 < 0) {
                binding.tvSelect.setTag(0);
                binding.tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
            }
            int count = msg.arg1 + old;
            if (((FileManagePagerView) pagerViews.get(presenter.getPageIndex())).getAdapter().isAllSelected()) {
                binding.tvSelect.setTag(1);
                binding.tvSelect.setDrawable(R.mipmap.img_checked_btn, 2);
            }
            binding.tvSelectedCount.setTag(count);
            binding.tvSelectedCount.setText(getString(R.string.myfile_selected_count, count));
        }
    };

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View v, int pos) {
        presenter.longClickFile(pos);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int pos) {
        // A view tagged "more" routes to clickMore; a null or any other tag is treated as a tap on
        // the file itself.
        Object tag = v.getTag();
        String tagStr = tag == null ? "" : tag.toString();
        if (TextUtils.equals(tagStr, "more")) {
            presenter.clickMore(pos);
        } else {
            presenter.clickFile(pos);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initView and initPopupWindow touch its views; their
        // listeners read the presenter field only when fired, after it is assigned below.
        binding = FileManageBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
        initPopupWindow();
        presenter = (IFileManage.IPresenter) PoolRegistry.presenterPool.create("FileManagePresenter", pageControl, this);
        presenter.start();
        // Without storage permission the file load is deferred to onRequestPermissionsResult.
        if (!PermissionUtils.hasPermission(getContext(), PermissionUtils.STORAGE_PERMISSION)) {
            PermissionUtils.requestPermission(getContext(), PermissionUtils.STORAGE_PERMISSION, PermissionUtils.REQUEST_STORAGE);
        } else {
            presenter.updateFiles();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending message, so handleMessage cannot update views
            // after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void initPopupWindow() {
        popupBinding = FileDownPopupBinding.inflate(getLayoutInflater());
        // The share row is shown only for an IM-authorised session.
        if (UserSession.getInstance().isIMAuth()) {
            popupBinding.rlShare.setVisibility(View.VISIBLE);
        } else {
            popupBinding.rlShare.setVisibility(View.GONE);
        }
        // Delete, rename and share read the file position from the tvTitle tag set in setImageAt;
        // a tag that is not an Integer skips the presenter call but still dismisses the popup.
        popupBinding.rlDel.setOnClickListener(view -> {
            Object tag = popupBinding.tvTitle.getTag();
            if (tag instanceof Integer) {
                Integer file = (Integer) tag;
                presenter.popDel(file);
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        // This row does not delete anything itself; it switches every page into multi-select mode.
        popupBinding.rlDelAll.setOnClickListener(view -> {
            enterSelectMode();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        popupBinding.rlRename.setOnClickListener(view -> {
            Object tag = popupBinding.tvTitle.getTag();
            if (tag instanceof Integer) {
                Integer file = (Integer) tag;
                presenter.clickRename(file);
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        popupBinding.rlShare.setOnClickListener(view -> {
            Object tag = popupBinding.tvTitle.getTag();
            if (tag instanceof Integer) {
                Integer file = (Integer) tag;
                presenter.popShare(file);
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        popupBinding.btCancel.setOnClickListener(view -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        // The popup wraps the binding's root and is shown by setImageAt.
        popupWindow = new BottomPopup(getActivity(), popupBinding.getRoot());
    }

    public void initView() {
        getNbViewHolder().leftText.setText(getString(R.string.cancel));
        // For example, a 1080 px wide screen gives 270 px per tab.
        itemWidth = DeviceUtil.getScreenWidth(this) / 4;
        pageControl.getPage().reset();
        // Pages change only through setCurrentItem in showProgress.
        binding.viewPager.setCanSlide(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.viewSlide.setLayoutParams(lp);

        SearchBarStyle.setViewCornerBackground(binding.searchBar.etKeyWord, R.color.main_fragment_grey_background, 15.5f);
        // With the cursor hidden and ACTION_UP consumed, the field acts as a button that starts a
        // text search (false) instead of taking input; the voice button below asks for a voice
        // search (true).
        binding.searchBar.etKeyWord.setCursorVisible(false);
        binding.searchBar.etKeyWord.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                presenter.searchFile(false);
                return true;
            }
            return false;
        });

        ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        boolean speechEnabled = commonInfoProvider.isFeatureEnabled("speech");
        // The voice search button appears only with the "speech" feature.
        if (!speechEnabled) {
            binding.searchBar.ivVoice.setVisibility(View.GONE);
        } else {
            binding.searchBar.ivVoice.setVisibility(View.VISIBLE);
            binding.searchBar.ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.searchFile(true);
                }
            });
        }

        // Each entry pairs a label with a value: the myfile_order_aesc string with 1 and the
        // myfile_order_desc string with 0.
        List<Pair<String, Integer>> orderList = new LinkedList<>();
        orderList.add(new Pair<>(getString(R.string.myfile_order_aesc), 1));
        orderList.add(new Pair<>(getString(R.string.myfile_order_desc), 0));
        orderAdapter = (FileOrderAdapter) PoolRegistry.adapterPool.create("FileOrderAdapter", this, orderList);
        // Any tap closes the menu; the list is reversed only when the tapped view is GONE, a state
        // the adapter controls.
        orderAdapter.setClickMonitor((view, position) -> {
            toggleOrderMenu();
            if (view.getVisibility() == View.GONE) {
                presenter.reverseList();
            }
            return null;
        });
        binding.rvOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvOrder.setAdapter(orderAdapter);

        // The tab tags 0 to 3 are page indices sent to changeTab; tvSelect's tag is the
        // all-selected flag and tvSelectedCount's tag is the running count.
        binding.tvSelect.setTag(0);
        binding.tvWord.setTag(0);
        binding.tvMedia.setTag(1);
        binding.tvZip.setTag(2);
        binding.tvOther.setTag(3);
        binding.tvSelectedCount.setTag(0);

        binding.tvSelect.setOnClickListener(this);
        binding.btnDel.setOnClickListener(this);
        binding.tvWord.setOnClickListener(this);
        binding.tvMedia.setOnClickListener(this);
        binding.tvZip.setOnClickListener(this);
        binding.tvOther.setOnClickListener(this);
        binding.searchBar.ivRight.setOnClickListener(this);
        binding.searchBar.etKeyWord.setOnClickListener(this);
    }

    @Override
    public void showImages(List<List<File>> images, int index) {
        // Pages are built only on the first call; later calls just refresh the existing adapters
        // and do not hand them the new lists, and they index pagerViews by the positions in
        // images, so images must not grow past its first size.
        if (pagerAdapter == null) {
            pagerViews = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                FileManagePagerView pagerView = new FileManagePagerView(pageControl);
                pagerView.setupAdapter(handler, images.get(i), this, this);
                pagerViews.add(pagerView);
            }
            pagerAdapter = new ViewPagerAdapter(pagerViews);
            // Keeps every page alive off screen; four lists give a limit of 3.
            binding.viewPager.setOffscreenPageLimit(images.size() - 1);
            binding.viewPager.setAdapter(pagerAdapter);
        } else {
            for (int i = 0; i < images.size(); i++) {
                ((FileManagePagerView) pagerViews.get(i)).getAdapter().notifyDataSetChanged();
            }
        }
        // Each page shows the empty-state icon and text when its list is empty, and otherwise
        // hides it.
        for (int i = 0; i < images.size(); i++) {
            ContentStateView statusPresenter = ((FileManagePagerView) pagerViews.get(i)).getPresenter();
            if (images.get(i).isEmpty()) {
                statusPresenter.showStatus(R.mipmap.load_icon_zwsj, getString(R.string.myfile_empty));
            } else {
                statusPresenter.hideStatus();
            }
        }
    }

    @Override
    public void clearImages() {
        getNbViewHolder().leftText.setVisibility(View.GONE);
        pageControl.getPage().showBackButton();
        binding.tvPrompt.setVisibility(View.GONE);
        binding.rlAction.setVisibility(View.GONE);
        for (FileManagePagerView pagerView : (List<FileManagePagerView>) (List) pagerViews) {
            pagerView.getAdapter().setEditMode(false);
            pagerView.getAdapter().selectAll(false);
        }
        binding.tvSelectedCount.setTag(0);
        binding.tvSelectedCount.setText(getString(R.string.myfile_selected_count, 0));
        binding.tvSelect.setTag(0);
        binding.tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
    }

    @Override
    public void showProgress(int position, int pagePos, int lastPage) {
        // distance reduces to toOffset - translationX, so the indicator always ends at pagePos *
        // itemWidth whatever position is; with itemWidth 270, a move from 270 to tab 3 slides by
        // 540 to 810.
        binding.viewSlide.clearAnimation();
        float translationX = binding.viewSlide.getTranslationX();
        int itemWidth = this.itemWidth;
        int fromOffset = position * (itemWidth);
        int toOffset = pagePos * (itemWidth);
        float distance = (fromOffset - translationX) + (toOffset - fromOffset);
        ObjectAnimator slide = ObjectAnimator.ofFloat(binding.viewSlide, "translationX", translationX, translationX + distance);
        slide.setDuration(200);
        slide.start();

        // Every tab is reset to grey, then only the tab for pagePos turns dark; an index outside 0
        // to 3 leaves all of them grey.
        int color = ContextCompat.getColor(pageControl.getContext(), R.color.gray_8a8f99);
        int colorDark = ContextCompat.getColor(pageControl.getContext(), R.color.black_2e3033);
        binding.tvWord.setTextColor(color);
        binding.tvMedia.setTextColor(color);
        binding.tvZip.setTextColor(color);
        binding.tvOther.setTextColor(color);
        switch (pagePos) {
            case 0:
                binding.tvWord.setTextColor(colorDark);
                break;
            case 1:
                binding.tvMedia.setTextColor(colorDark);
                break;
            case 2:
                binding.tvZip.setTextColor(colorDark);
                break;
            case 3:
                binding.tvOther.setTextColor(colorDark);
                break;
            default:
                break;
        }

        // Switches page with no scroll animation.
        binding.viewPager.setCurrentItem(pagePos, false);
        FileManageAdapter adapter = ((FileManagePagerView) pagerViews.get(pagePos)).getAdapter();
        // In edit mode the select-all flag is resynced to the new page, and setSelected reapplies
        // it; if every item on that page is selected, the tag becomes 1 and selectAll(true) runs.
        if (adapter.isEditMode()) {
            binding.tvSelect.setTag(adapter.isAllSelected() ? 1 : 0);
            setSelected((int) binding.tvSelect.getTag() != 0, pagePos);
        }
    }

    @Override
    public void showImageName(String name) {
        // A null or empty name falls back to the offline_file string.
        setTitle(TextUtils.isEmpty(name) ? getString(R.string.offline_file) : name);
    }

    @Override
    public void setImageAt(String file, int pos) {
        // Stores the position for the popup's row handlers, then shows the name and an icon chosen
        // from it before opening the popup at the bottom.
        if (popupBinding != null) {
            popupBinding.tvTitle.setTag(pos);
            popupBinding.tvTitle.setText(file);
            popupBinding.ivTitle.setImageResource(FileSizeUtils.getFileIconRes(file));
        }
        if (popupWindow != null) {
            popupWindow.showAtBottom();
        }
    }

    @Override
    public void setSelected(boolean select, int pagePos) {
        // Changes the box icon and the selection of the page at pagePos only; the tvSelect tag is
        // left to the caller.
        FileManageAdapter adapter = ((FileManagePagerView) pagerViews.get(pagePos)).getAdapter();
        if (!select) {
            binding.tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
            adapter.selectAll(false);
        } else {
            binding.tvSelect.setDrawable(R.mipmap.img_checked_btn, 2);
            adapter.selectAll(true);
        }
    }

    public void enterSelectMode() {
        // The visible cancel text is also the select-mode flag read by onBackPressed; the
        // selection count is not reset here.
        getNbViewHolder().leftText.setVisibility(View.VISIBLE);
        pageControl.getPage().hideBackButton();
        binding.tvPrompt.setVisibility(View.VISIBLE);
        binding.rlAction.setVisibility(View.VISIBLE);
        for (FileManagePagerView pagerView : (List<FileManagePagerView>) (List) pagerViews) {
            pagerView.getAdapter().setEditMode(true);
        }
    }

    @Override
    public void onNbLeft(View v) {
        // In select mode the left text reads cancel, and tapping it leaves select mode.
        super.onNbLeft(v);
        clearImages();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode and closes the screen only when select mode is off.
        if (getNbViewHolder().leftText.getVisibility() == View.VISIBLE) {
            clearImages();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a resultData extra reaches returnSelected, but
        // the file list reloads after every result.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("resultData")) {
                String resultData = data.getStringExtra("resultData");
                presenter.returnSelected(resultData);
            }
        }
        presenter.updateFiles();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If storage is still denied, confirming opens the app settings and closes this screen,
        // while the other button loads files anyway; an IllegalArgumentException from these calls
        // is caught and only printed.
        if (requestCode == PermissionUtils.REQUEST_STORAGE) {
            try {
                if (PermissionUtils.hasPermission(getContext(),
                        PermissionUtils.STORAGE_PERMISSION)) {
                    presenter.updateFiles();
                } else {
                    DialogUtil.showConfirmDialog(getContext(), getString(com.quaralia.ui.R.string.permission_storage), (dialog, which) -> {
                        PermissionUtils.openAppSettings(getActivity());
                        finish();
                    }, (dialog, which) -> {
                        presenter.updateFiles();
                    });
                }
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.tvWord || v == binding.tvMedia || v == binding.tvZip || v == binding.tvOther) {
            // Each tab passes its page index from its tag.
            presenter.changeTab((int) v.getTag());
        } else if (v == binding.btnDel) {
            // Selected files are gathered from all pages, not only the current one; with none
            // selected a toast is shown and nothing is deleted.
            List<File> selectedFiles = new ArrayList<>();
            for (FileManagePagerView pagerView : (List<FileManagePagerView>) (List) pagerViews) {
                selectedFiles.addAll(pagerView.getAdapter().getSelectedFiles());
            }
            if (selectedFiles.isEmpty()) {
                toast(getString(R.string.myfile_delete_empty));
            } else {
                presenter.deleteFiles(selectedFiles);
            }
        } else if (v == binding.tvSelect) {
            // The tag is flipped before the call, and the argument is the new state: tag 0 becomes
            // 1 and selectAll(true) is called.
            int selectTag = (int) binding.tvSelect.getTag();
            binding.tvSelect.setTag(selectTag == 0 ? 1 : 0);
            presenter.selectAll(selectTag == 0);
        } else if (v == binding.searchBar.ivRight) {
             toggleOrderMenu();
        } else if (v == binding.flOrderList) {
            toggleOrderMenu();
        }
    }

    public void toggleOrderMenu() {
        // Hiding fades both views out over 250 ms and sets INVISIBLE and the normal icon only when
        // the animation ends, so a second call during the fade takes this branch again.
        if (binding.flOrderList.getVisibility() == View.VISIBLE) {
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(binding.rvOrder, "alpha", 1.0F, 0.7F, 0F),
                    ObjectAnimator.ofFloat(binding.flOrderList, "alpha", 1.0F, 0.7F, 0F));
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    binding.flOrderList.setVisibility(View.INVISIBLE);
                    binding.searchBar.ivRight.setImageResource(R.mipmap.all_btn_rankdown_normal);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.setDuration(250).start();
        }
        else {
            // Showing makes the list visible at once, fades it in and slides it down from -100
            // over 500 ms, and sets the clicked icon right away.
            binding.flOrderList.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(binding.flOrderList, "alpha", 0F, 0.7F, 1.0F),
                    ObjectAnimator.ofFloat(binding.rvOrder, "alpha", 0F, 0.7F, 1.0F),
                    ObjectAnimator.ofFloat(binding.rvOrder, "translationY", -100F, 0F));
            animatorSet.setDuration(500).start();
            binding.flOrderList.setVisibility(View.VISIBLE);
            binding.searchBar.ivRight.setImageResource(R.mipmap.doc_btn_rankdown_normal_clicked);
        }
    }
}
