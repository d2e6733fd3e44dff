/*
 * Bottom-anchored dialog that shows an applet's icon and name above a paged grid of actions, eight
 * per page in four columns. loadActions runs from onCreateView after the superclass creates the
 * view. It fills actions from the registry (filtered, type 0 before type 1) and sizes gridAdapters
 * to the page count. initView binds the views, attaches the pager and starts observeSelectedState.
 * Each page's ActionGridAdapter is stored in gridAdapters only when the pager creates that page,
 * and observeSelectedState and markActionAdded refresh pages through those slots. Action taps go
 * to onActionClickListener and title taps go to addClickListener.
 */
package app.about.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.ApplicationHolder;
import app.media.DensityUtil;
import com.app.base.common.util.ToastUtil2;
import floatwindow.applet.AboutActionRegistry;
import h5.applets.page.AppletsPage;
import app.logging.Logger;
import app.page.fragment.IntroduceDialogFragment;

import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsAboutActivity;
import com.quaralia.ui.widget.NbImageView;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public class AboutActionDialog extends IntroduceDialogFragment {

    public QMUIRadiusImageView iconView;
    public TextView titleText;
    public NbImageView moreIconView;
    public View titleLayout;
    public TextView cancelView;
    public QMUIRoundLinearLayout rightTipLayout;
    public ViewPager actionPager;

    /**
     * Holds the subscription made by observeSelectedState; initView creates it only when it is
     * still null.
     */
    public io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Applet being described; newInstance copies it from the presenter, loadActions replaces a
     * null value with an empty bean, and it is passed to the registry, the filter and the about
     * activity.
     */
    public Epth5Bean epth5Bean;
    /**
     * Extra JSON handed to the action filter; markActionAdded writes an added property into it.
     */
    public JsonObject params;
    /**
     * Run when the title row is tapped; initView installs a default here, replacing any listener
     * set before initView ran.
     */
    public View.OnClickListener addClickListener;

    /**
     * Flat, ordered action list; page p shows indices p*8 through p*8+7.
     */
    public ArrayList<AboutActionBean> actions = new ArrayList<>();

    public ActionPagerAdapter pagerAdapter;
    public AppletsPage presenter;

    @Override
    public void initLayout() {
        layoutId = R.layout.epth5_about_dialog2;
    }

    @Override
    public void initView(View view) {
        // Pins the window to the bottom centre with the bottom-sheet animation; this is skipped
        // when the dialog has no window.
        Window window = getBaseDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(params);
        }
        bindViews(view);
        actionPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter reads actions and gridAdapters when it is asked, so the page count follows
        // whatever loadActions last produced.
        pagerAdapter = new ActionPagerAdapter();
        actionPager.setAdapter(pagerAdapter);

        com.bumptech.glide.Glide.with(this).load(R.drawable.img_arrows_btn).into(moreIconView);

        // Only a detail of type Epth5DetailBean supplies the icon and name; otherwise a load-error
        // toast is shown and the header stays unfilled.
        if (epth5Bean != null && epth5Bean.epth5Detail instanceof Epth5DetailBean) {
            Epth5DetailBean epth5Detail = (Epth5DetailBean) epth5Bean.epth5Detail;

            com.bumptech.glide.Glide.with(this).load(epth5Detail.getIcon()).into(iconView);
            titleText.setText(epth5Detail.getName());
        } else {
            ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.epth5_load_bean_error));
        }

        hideRightTip();

        // Default title action: open the about page for this applet when the bean is known, then
        // dismiss in either case.
        setAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (epth5Bean != null) {
                    Epth5AppletsAboutActivity.go(getActivity(), epth5Bean);
                }
                dismissDialog();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSelf();
            }
        });

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addClickListener != null) {
                    addClickListener.onClick(v);
                }
            }
        });

        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        // Called after the pager is attached, because its result handler refreshes adapters held
        // in gridAdapters.
        observeSelectedState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Rebuilds actions and reallocates gridAdapters on every view creation.
        loadActions();

        return view;
    }

    @SuppressLint("AutoDispose")
    public void observeSelectedState() {
        if (presenter != null) {
            io.reactivex.disposables.Disposable disposable = presenter.getUpdater().updateFromServer(false, epth5Bean)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(selected -> {
                        AboutActionBean updateAction = null;
                        try {
                            // Kotlin's first throws when no element matches; the catch leaves
                            // updateAction null, so a dialog without the check-update action skips
                            // the update.
                            updateAction = CollectionsKt.first(actions, t -> t.getId() == R.id.epth5_setting_action_check_update);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (updateAction != null) {
                            updateAction.setSelected(selected);
                            int index = actions.indexOf(updateAction);
                            // 每页8个操作
                            int pageIndex = index / 8;

                            BaseAdapter gridAdapter = gridAdapters[pageIndex];
                            if (gridAdapter != null) {
                                gridAdapter.notifyDataSetChanged();
                            }
                        }
                    }, throwable -> Logger.logInfo(() -> throwable));

            if (disposables != null) {
                disposables.add(disposable);
            }
        }
    }


    /**
     * One slot per page, filled by ActionPagerAdapter.instantiateItem; a slot stays null until its
     * page is created.
     */
    public ActionGridAdapter[] gridAdapters;

    /**
     * Reads presenter.applets, so presenter must be non-null; params may be null, and then the
     * filter receives null and markActionAdded stores nothing.
     */
    public static AboutActionDialog newInstance(AppletsPage presenter, JsonObject params) {
        AboutActionDialog dialog = new AboutActionDialog();
        dialog.presenter = presenter;
        dialog.epth5Bean = presenter.applets;
        dialog.params = params;

        return dialog;
    }

    public void dismissSelf() {
        dismissDialog();
    }

    /**
     * Clears and refills actions from the registry for the current bean, applying the registry's
     * filter when one is set. It then appends type 0 actions before type 1 actions, so actions of
     * any other type are not shown. gridAdapters is reallocated to the new page count, which drops
     * references to adapters of pages already created.
     */
    public void loadActions() {
        if (epth5Bean == null) {
            epth5Bean = new Epth5Bean();
        }

        actions.clear();
        List<AboutActionBean> originalActions = AboutActionRegistry.getActions(epth5Bean);
        AboutActionRegistry.ActionFilter actionFilter = AboutActionRegistry.getActionFilter();
        List<AboutActionBean> acceptActions = originalActions;
        if (actionFilter != null) {//过滤
            acceptActions = CollectionsKt.filter(acceptActions, actionBean -> actionFilter.accept(epth5Bean, actionBean, params));
        }
        //先添加type为0的操作按钮
        actions.addAll(CollectionsKt.filter(acceptActions, item -> item.getType() == 0));
        actions.addAll(CollectionsKt.filter(acceptActions, item -> item.getType() == 1));//再添加type为1的操作按钮

        gridAdapters = new ActionGridAdapter[getPageCount()];
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public OnActionClickListener onActionClickListener;

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    public interface OnActionClickListener {
        void onActionClick(AboutActionBean action);
    }

    //修改指定操作的“已添加”状态，并刷新第一页界面
    public void markActionAdded(String added) {
        if (TextUtils.isEmpty(added)) {
            return;
        }
        if (gridAdapters.length > 0) {
            AboutActionBean usualAction = null;
            try {
                // As in observeSelectedState, a missing add-to-usual action makes first throw and
                // leaves usualAction null, so params is not touched.
                usualAction = CollectionsKt.first(actions, t -> t.getId() == R.id.epth5_user_action_addusual);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (usualAction != null && params != null) {
                params.addProperty("added", added);//保存添加状态
                AboutActionRegistry.ActionFilter actionFilter = AboutActionRegistry.getActionFilter();
                if (actionFilter != null) {
                    actionFilter.accept(epth5Bean, usualAction, params);
                }
            }
            gridAdapters[0].notifyDataSetChanged();
        }
    }

    /**
     * Must run before initView uses actionPager, cancelView, titleLayout or rightTipLayout.
     */
    public void bindViews(View view) {
        iconView = view.findViewById(R.id.iv_icon);
        titleText = view.findViewById(R.id.tv_title);
        moreIconView = view.findViewById(R.id.iv_title_more);
        titleLayout = view.findViewById(R.id.v_title);
        View lineTitle = view.findViewById(R.id.v_line_title);
        cancelView = view.findViewById(R.id.tv_cancel);
        rightTipLayout = view.findViewById(R.id.qll_right_tip);
        ImageView rightTipIcon = view.findViewById(R.id.iv_right);
        TextView rightTipContent = view.findViewById(R.id.tv_right_tip);
        actionPager = view.findViewById(R.id.vp_actions);
    }

    /**
     * Ceiling division by eight: 16 actions give 2 pages, 17 give 3, and an empty list gives 0
     * pages.
     */
    public int getPageCount() {
        int pageCount = actions.size() / 8;
        if (actions.size() % 8 != 0) {
            pageCount += 1;
        }
        return pageCount;
    }

    public void hideRightTip() {
        // INVISIBLE keeps the tip's space in the layout rather than collapsing it.
        rightTipLayout.setVisibility(View.INVISIBLE);
    }


    //---------------viewpager--------------
    public class ActionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the GridView itself, so identity comparison matches a page
            // to its view.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = new GridView(container.getContext());
            int hPadding = DensityUtil.dp2px(20f);
            gridView.setPadding(hPadding, 0, hPadding, 0);
            gridView.setNumColumns(4);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            int grap = DensityUtil.dp2px(12f);
            gridView.setVerticalSpacing(grap);
            gridView.setHorizontalSpacing(grap);
            ActionGridAdapter gridAdapter = new ActionGridAdapter(position);
            // Overwrites the slot when a destroyed page is created again, so the slot holds the
            // adapter of the most recent view for that page.
            gridAdapters[position] = gridAdapter;
            gridView.setAdapter(gridAdapter);

            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * Shows one page's slice of actions; the field position is the page index, while method
     * parameters named position are indices within the page.
     */
    public class ActionGridAdapter extends android.widget.BaseAdapter {

        public final int position;

        public ActionGridAdapter(int position) {
            this.position = position;
        }

        @Override
        public int getCount() {
            // Example: with 19 actions, pages 0 and 1 each show 8 and page 2 shows 19 - 16 = 3.
            int myCount = AboutActionDialog.this.actions.size() - position * 8; //差值
            if (myCount >= 8) {
                myCount = 8;
            }
            return myCount;
        }

        @Override
        public Object getItem(int position) {
            // Maps an index within the page to the flat list: item 3 on page 1 is actions[11].
            return AboutActionDialog.this.actions.get(this.position * 8 + position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the tag; a view whose tag is not a holder gets a new
            // holder on each bind.
            ActionViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epth5_item_about_action2, parent, false);
                holder = new ActionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                Object tag = convertView.getTag();
                if (tag instanceof ActionViewHolder) {
                    holder = (ActionViewHolder) tag;
                } else {
                    holder = new ActionViewHolder(convertView);
                }
            }

            final AboutActionBean action = AboutActionDialog.this.actions.get(this.position * 8 + position);
            // A non-empty icon URI takes precedence over the resource id, and Glide accepts either
            // one as the load model.
            Object loadUrl = TextUtils.isEmpty(action.getShowIconUri()) ? action.getShowIconResid() : action.getShowIconUri();
            com.bumptech.glide.Glide.with(holder.view).load(loadUrl).into(holder.iconView);
            // Only the check-update action drives the red dot, using the selected flag set by
            // observeSelectedState.
            if (action.getId() == R.id.epth5_setting_action_check_update) {
                if (action.isSelected()) {
                    holder.redDotView.setVisibility(View.VISIBLE);
                } else {
                    holder.redDotView.setVisibility(View.INVISIBLE);
                }
            }
            holder.titleText.setText(action.getShowTitle());

            // The listener is set again on every bind, so a recycled view reports the action it
            // now shows.
            convertView.setOnClickListener(v -> {
                if (onActionClickListener != null) {
                    onActionClickListener.onActionClick(action);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the item's child views so that getView does not look them up again for reused views.
     */
    public static class ActionViewHolder {
        public View view;
        public NbImageView iconView;
        public QMUIRoundFrameLayout redDotView;
        public TextView titleText;

        public ActionViewHolder(View view) {
            this.view = view;
            QMUIRoundRelativeLayout actionContainer = view.findViewById(R.id.qfl_container);
            iconView = view.findViewById(R.id.iv_action_icon);
            redDotView = view.findViewById(R.id.qfl_red_dot);
            titleText = view.findViewById(R.id.tv_action_title);
        }
    }
}
