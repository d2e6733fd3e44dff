/*
 * Shows the new contacts list: entry rows for device chat, my groups and external contacts,
 * followed by one collapsible section per dimension, each with its own RecyclerView of
 * organisation units. onActivityCreated inflates the binding, wires the views, then creates the
 * presenter and asks it to load contacts. Dimension data arrives through setDimensions, which
 * rebuilds the sections. Tapping a section header toggles its list, rotating its arrow and sliding
 * the sections below it. Tapping a unit opens the next department page with a two-entry
 * breadcrumb. refreshHandler re-enables header clicks after the slide and is cleared along with
 * the presenter in onDestroy.
 */
package app.contact.main.addressbook;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.factory.pool.PoolRegistry;
import app.navigation.UserSession;
import app.ui.binding.DimensionBinding;
import app.ui.binding.NewContactFragmentBinding;
import app.util.cache.ViewAnimationUtil;
import app.util.cache.ViewBackgroundUtil;
import app.popup.ViewMeasureUtil;

import app.page.BaseFragment;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.address_book.address_book.DimensionAdapter;
import com.quaralia.app.v820.main.contact.address_book.address_book.NewContactPresenter;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.v820.main.contact.bean.OuClickBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名称 NewContactFragment
 * @类描述 新通讯录列表界面
 *
 */
@Route(path = "/fragment/newContactFragment")
public class NewContactFragment extends BaseFragment implements View.OnClickListener {

    public NewContactFragmentBinding binding;

    public NewContactPresenter presenter;

    /**
     * Created lazily on the main looper by expandItem. Its only posted task re-enables a header,
     * and onDestroy removes any pending one.
     */
    public Handler refreshHandler;

    /**
     * 设置维度数据
     *
     * @param dimensionList 维度列表
     */
    public void setDimensions(List<DimensionBean> dimensionList) {
        // Delegates to renderDimensions, which replaces every existing section.
        renderDimensions(dimensionList);
    }

    /**
     * 渲染维度数据
     *
     * @param dimensionList 维度列表
     */
    public void renderDimensions(List<DimensionBean> dimensionList) {
        Context context = getContext();
        LinearLayout container = binding.llDimension;

        // Previous sections are removed first, so repeated loads do not stack. dimensionList must
        // be non-null; an empty list leaves the container empty.
        if (container != null) {
            container.removeAllViews();

            int dimensionListSize = dimensionList.size();
            for (int i = 0; i < dimensionListSize; i++) {
                // Copied into a local for the lambdas. Sections are appended in list order after
                // removeAllViews, so this index equals the section's child index in llDimension.
                // expandItem and collapseItems rely on that to find the sections below it.
                int itemIndex = i;
                DimensionBean bean = dimensionList.get(itemIndex);

                DimensionBinding dimensionBinding = DimensionBinding.inflate(LayoutInflater.from(context), null, false);

                //布局
                dimensionBinding.tvDimensionName.setText(bean.getTitle());
                // The arrow starts from this image and is turned 90 degrees right. Each rotation
                // works on the bitmap currently shown, so expanding turns it -90 back to the
                // original orientation and collapsing turns it +90 again.
                dimensionBinding.dimensionIcon.setImageResource(R.mipmap.msg_btn_shrink);

                //图标变换和列表的显示和隐藏
                rotateIconRight(dimensionBinding.dimensionIcon);
                // The visibility of the section's list decides the direction: GONE expands it, and
                // any other state collapses it.
                dimensionBinding.contactDimensionLayout.setOnClickListener(view -> {
                    if (dimensionBinding.dimensionList.getVisibility() == View.GONE) {
                        expandItem(dimensionBinding, itemIndex);
                        rotateIconLeft(dimensionBinding.dimensionIcon);
                    } else {
                        collapseItems(dimensionBinding.dimensionList, itemIndex);
                        rotateIconRight(dimensionBinding.dimensionIcon);
                    }
                });

                // The pooled adapter, created by name, gets this section's ou list. The click
                // handler below indexes that same list by position.
                DimensionAdapter itemAdapter = (DimensionAdapter) PoolRegistry.adapterPool.create("DimensionAdapter", context, bean.getOulists());
                dimensionBinding.dimensionList.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
                dimensionBinding.dimensionList.setAdapter(itemAdapter);

                dimensionBinding.dimensionList.setHasFixedSize(true);
                itemAdapter.setItemClickListener((adapter, view, position) -> {

                    // Builds a two-entry breadcrumb: first the dimension itself with an empty
                    // ouGuid, then the tapped unit, both with clicking disabled. A null entry at
                    // that position opens nothing.
                    ArrayList<OuClickBean> mClickList1 = new ArrayList<>();
                    OuClickBean mClickBean1 = new OuClickBean();
                    mClickBean1.setEnableClick(false);
                    mClickBean1.setOuName(bean.getTitle());
                    mClickBean1.setOuGuid("");
                    mClickBean1.setDimensionguid(bean.getDimensiongguid());
                    mClickList1.add(mClickBean1);

                    OuClickBean mClickBean = new OuClickBean();
                    mClickBean.setEnableClick(false);
                    DimensionBean.ouList ouList = bean.getOulists().get(position);
                    if (ouList != null) {
                        mClickBean.setOuName(ouList.getOuname());
                        mClickBean.setOuGuid(ouList.getOuguid());
                        mClickBean.setDimensionguid(bean.getDimensiongguid());
                        mClickList1.add(mClickBean);
                        PageRouter.getsInstance().build("/activity/nextDepartmentActivity")
                                .withParcelableArrayList("mClickList", mClickList1)
                                .withString("ouGuid", ouList.getOuguid())
                                .withString("dimensionguid", bean.getDimensiongguid())
                                .withString("title", ouList.getOuname())
                                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                                .navigation(getContext());
                    }
                });
                // binding.llDimension is the same layout as container above.
                binding.llDimension.addView(dimensionBinding.getRoot());
            }
        }
    }

    /**
     * 折叠维度内部员工列表
     *
     * @param dimensionItemList recycleview
     * @param position          当前维度区域在列表当中位置
     */
    public void collapseItems(RecyclerView dimensionItemList, int position) {
        // 清除后续item的动画
        for (int j = position + 1; j < binding.llDimension.getChildCount(); j++) {
            // Only clears any leftover slide animation on the sections below. The list itself is
            // hidden at once, with no animation of its own.
            View child = binding.llDimension.getChildAt(j);
            if (child != null) {
                child.clearAnimation();
            }
        }

        dimensionItemList.setVisibility(View.GONE);
    }

    /**
     * 创建presenter
     *
     * @return NewContactPresenter
     */
    public NewContactPresenter createPresenter() {
        // The pool builds the presenter by name, passing the page control and this fragment.
        return (NewContactPresenter) PoolRegistry.presenterPool.create("NewContactPresenter", pageControl, this);
    }

    /**
     * 初期化视图
     */
    public void initView() {
        pageControl.getPage().hide();
        ViewBackgroundUtil.clearText(pageControl);

        //是否显示对外联系人
        if ("1".equals(getString(R.string.contact_showoutcontact))) {
            // Made visible only when the string resource is exactly "1"; otherwise the row keeps
            // its layout default.
            binding.clContactExternal.setVisibility(View.VISIBLE);
        }

        //根据是否登录设置显示与隐藏
        if (!UserSession.getInstance().isCCIMAuth()) {
            // Device chat and my groups are shown only for an authenticated session, and their
            // visibility is set explicitly either way.
            binding.clContactDevice.setVisibility(View.GONE);
            binding.clContactMyGroup.setVisibility(View.GONE);
        } else {
            binding.clContactDevice.setVisibility(View.VISIBLE);
            binding.clContactMyGroup.setVisibility(View.VISIBLE);
        }


        binding.customRefreshLayout.setEnableRefresh(true);
        // Pulling down reloads through the presenter. The field is read at refresh time, by which
        // point onActivityCreated has set it.
        binding.customRefreshLayout.setOnRefreshListener(refreshLayout -> presenter.loadContacts());

        binding.clContactMyGroup.setOnClickListener(this);
        binding.clContactDevice.setOnClickListener(this);
        binding.clContactExternal.setOnClickListener(this);
    }

    /**
     * 使图标向左旋转
     *
     * @param dimensionIcon 维度图标
     */
    public void rotateIconLeft(ImageView dimensionIcon) {
        // Casts the current drawable to BitmapDrawable. After the first rotation it is one,
        // because the result is set back with setImageBitmap.
        Bitmap sourceBitmap = ((BitmapDrawable) dimensionIcon.getDrawable()).getBitmap();
        Bitmap rotatedBitmap = ViewAnimationUtil.rotateBitmap(-90, sourceBitmap);
        dimensionIcon.setImageBitmap(rotatedBitmap);
    }

    /**
     * 使图标向右旋转
     *
     * @param dimensionIcon 维度图标
     */
    public void rotateIconRight(ImageView dimensionIcon) {
        // Turns by +90 degrees. It is called once when a section is built and again on each
        // collapse.
        Bitmap sourceBitmap = ((BitmapDrawable) dimensionIcon.getDrawable()).getBitmap();
        Bitmap rotatedBitmap = ViewAnimationUtil.rotateBitmap(90, sourceBitmap);
        dimensionIcon.setImageBitmap(rotatedBitmap);
    }

    /**
     * 展开维度内员工列表
     *
     * @param dimensionBinding item布局
     * @param position         当前维度区域在列表当中位置
     */
    public void expandItem(DimensionBinding dimensionBinding, int position) {
        RecyclerView dimensionRecyclerView = dimensionBinding.dimensionList;
        dimensionRecyclerView.clearAnimation();
        dimensionRecyclerView.setVisibility(View.VISIBLE);
        // The header stays unclickable during the slide, so a second tap cannot collapse the list
        // mid-animation. It is re-enabled 300 ms later, matching the slide duration below.
        dimensionBinding.contactDimensionLayout.setClickable(false);

        // 测量内容的实际高度
        int contentHeight = ViewMeasureUtil.measureViewHeight(dimensionRecyclerView);

        // 内容fade_in动画
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.wpl_fade_in);
        // Items fade in one after another, each starting 0.1 of the animation length after the
        // previous one.
        LayoutAnimationController controller = new LayoutAnimationController(fadeIn);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.1f);
        dimensionRecyclerView.setLayoutAnimation(controller);

        // 所有item一起下移
        for (int j = position + 1; j < binding.llDimension.getChildCount(); j++) {
            View child = binding.llDimension.getChildAt(j);
            if (child != null) {
                child.clearAnimation();
                // Each later section starts contentHeight pixels higher and slides down to its
                // resting place in 300 ms, so it appears pushed down by the opened list. For
                // example, with contentHeight 240 it moves from -240 to 0.
                ObjectAnimator translation = ObjectAnimator.ofFloat(child, "translationY", -contentHeight, 0f);
                translation.setInterpolator(new LinearInterpolator());
                translation.setDuration(300);
                translation.start();
            }
        }

        // 动画时长过后恢复点击
        if (refreshHandler == null) {
            // Bound to the main looper so the re-enable runs on the UI thread.
            refreshHandler = new Handler(Looper.getMainLooper());
        }

        refreshHandler.postDelayed(() -> dimensionBinding.contactDimensionLayout.setClickable(true), 300);
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        // Ends the pull-to-refresh indicator started by the listener set in initView. A null
        // layout is skipped.
        CustomRefreshLayout refreshLayout = binding.customRefreshLayout;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 初期化一些资源
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is built here and handed to the base page with setLayout. initView needs
        // binding, and the presenter is created only after the views are wired.
        binding = NewContactFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        initView();

        presenter = createPresenter();
        presenter.loadContacts();
    }

    /**
     * 按钮点击事件
     *
     * @param v View
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only these two ids reach the presenter; a click from any other view registered with this
        // listener does nothing here.
        if (id == R.id.cl_contact_device) {
            presenter.startChat();
        } else if (id == R.id.cl_contact_my_group) {
            presenter.checkLoginState();
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pageControl != null) {
            pageControl = null;
        }
        // Pending header re-enables are removed so they cannot run after destruction. The
        // presenter is then detached before its reference is dropped.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
