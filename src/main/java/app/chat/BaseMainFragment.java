/*
 * Base for main-page fragments that set up the shared navigation bar held in getNbViewHolder():
 * its title, the user's avatar, a pull-down arrow and the row of right-hand quick-entry icons.
 * bindHeadInfo turns the avatar and title into the current user's picture and name from
 * infoProvider, and onReceiveMsg reloads them when certain result codes arrive.
 * bindQuickEnterIcons fills the right-hand icons from a list, moving overflow entries into a popup
 * built by createQuickPopup, and routes taps through PageNavigator. bindDrawerToggle makes the
 * same avatar and title open or close the host's drawer. Because bindHeadInfo clears both click
 * listeners, bindDrawerToggle has to run after it.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.base.ApplicationHolder;
import app.media.DensityUtil;
import app.mvp.contract.DrawerControl;
import app.navigation.LayoutUtils;
import app.navigation.PageNavigator;
import app.navigation.UserSession;
import app.page.BaseFragment;
import app.page.base.Page;
import app.result.ApiResult;
import app.service.ServiceRegistry;
import app.util.cache.AvatarLoader;
import app.util.cache.ViewTextUtil;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 主页Fragment基类，提供通用的导航栏、快捷入口、用户头像等能力
 */
public abstract class BaseMainFragment extends BaseFragment {

    /**
     * Resolved once, when the fragment is constructed. bindHeadInfo and onReceiveMsg both read the
     * user's photo and JSON from it.
     */
    public final ICommonInfoProvider infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    /**
     * 将下拉箭头对齐到指定视图的右侧
     */
    public void alignPulldownIcon(int targetViewId) {
        // The arrow is only repositioned when it sits in a RelativeLayout. Otherwise it is still
        // shown, but keeps its old placement.
        Page.PageViews bar = getNbViewHolder();
        
        // 将下拉箭头定位到目标视图的右侧
        NbImageView pulldown = bar.titleArrow;
        pulldown.setImageResource(R.mipmap.img_nav_pulldown);
        pulldown.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = pulldown.getLayoutParams();
        if(params instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)params;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // With WRAP_CONTENT width and MATCH_PARENT height, the 6dp side padding widens the
            // arrow's touch area without changing its drawn size.
            pulldown.setPadding(DensityUtil.dp2px(6.0f),0,DensityUtil.dp2px(6.0f),0);
            // Both margins are zeroed so RIGHT_OF places the arrow directly against the target
            // view.
            layoutParams.leftMargin = 0;
            layoutParams.setMarginStart(0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, targetViewId);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Any tint left from an earlier use is removed, so the mipmap shows its own colours.
            pulldown.clearColorFilter();
            pulldown.setLayoutParams(layoutParams);
        }
        View barContainer = bar.titleContainer;
        // The target is searched only inside titleContainer. If the container is null or the view
        // is not a TextView, the title's height is left unchanged.
        View title = barContainer != null ? barContainer.findViewById(targetViewId) : null;
        if (title instanceof TextView) {
            TextView titleView = (TextView) title;
            ViewGroup.LayoutParams titleParams = titleView.getLayoutParams();
            // Giving the title the full bar height lets it and the vertically centred arrow share
            // one band.
            titleParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            titleView.setLayoutParams(titleParams);
        }
    }
    /**
     * Returns null when the fragment is detached (getActivity() is null) or when the host does not
     * implement DrawerControl.
     */
    public DrawerControl getDrawerActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DrawerControl) {
            return (DrawerControl) activity;
        }
        return null;
    }

    public void initView() {
        // If there is no page, nothing is restyled.
        Page nd = pageControl.getPage();
        if (null != nd) {

            //更换背景颜色

            nd.setBackground(
                    ContextCompat.getColor(
                            ApplicationHolder.requireApplication(), R.color.main_fragment_grey_background)
            );

            //显示标题
            nd.showTitle();

            //显示底部的border线
            nd.showBottomLine();
        }

    }

    /**
     * Returns null when the fragment is detached. The adapter reuses convertView, so each row is
     * inflated only once per recycled view.
     */
    public com.qmuiteam.qmui.widget.popup.QMUIPopup createQuickPopup(List<QuickBean> quickBeans) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        ArrayAdapter<QuickBean> adapter = new ArrayAdapter<QuickBean>(activity, R.layout.wpl_quick_enter_item, quickBeans) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.wpl_quick_enter_item, parent, false);
                }
                ImageView iv = convertView.findViewById(R.id.iv_icon);
                TextView tv = convertView.findViewById(R.id.tv_text);
                QuickBean item = getItem(position);
                if (item != null) {
                    // The item's icon resource stays as a placeholder while Glide loads imgurl.
                    com.bumptech.glide.Glide.with(activity)
                            .load(item.getImgurl())
                            .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(item.getIconRes()))
                            .into(iv);
                    tv.setText(item.getName());
                }
                return convertView;
            }
        };
        // A one-element array lets the click lambda reach the popup being built. pop[0] is
        // assigned before any click can happen.
        final com.qmuiteam.qmui.widget.popup.QMUIPopup[] pop = new com.qmuiteam.qmui.widget.popup.QMUIPopup[1];
        //设置宽、高及点击事件
        pop[0] = com.qmuiteam.qmui.widget.popup.QMUIPopups.listPopup(activity,
                com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(activity, getResources().getInteger(R.integer.base_quick_pop_width)),
                com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(activity, getResources().getInteger(R.integer.base_quick_pop_max_height)),
                adapter,
                (adapter1, view, position, viewType) -> {
                    // Position indexes quickBeans itself, which is also the adapter's backing
                    // list. The entry is opened first, then the popup is dismissed.
                    QuickBean item = quickBeans.get(position);
                    PageNavigator.getInstance().openEntrance(this, activity, item);
                    pop[0].dismiss();
                });
        return pop[0];
    }

    public void setTitleText(TextView tvTitle, String title) {
        tvTitle.setVisibility(View.VISIBLE);

        tvTitle.setText(title);

        // The size is read in sp from an integer resource. The same integer is later converted
        // with dp2px when the text is measured.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.base_title_font_size));

        tvTitle.setTextColor(ContextCompat.getColor(
                ApplicationHolder.requireApplication(), R.color.text_black)
        );

        tvTitle.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);


        NbImageView[] imageViews = getNbViewHolder().rightImages;


        ViewGroup.LayoutParams params = tvTitle.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) params;

            // Walks the icons from the last to the first and uses the first visible one. If none
            // is visible, the title wraps its text (bindHeadInfo gave it the avatar's size). A
            // page's own title stands after the avatar (bindHeadInfo puts the initials on it).
            rp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rp.addRule(RelativeLayout.END_OF, R.id.nbAvatar);
            for (int i = imageViews.length - 1; i >= 0; i--) {
                ImageView imageView = imageViews[i];
                if (imageView.getVisibility() == View.VISIBLE) {

                    //标题最大宽度
                    int maxWidth = imageView.getLeft() - DensityUtil.dp2px(90.0f);

                    Paint paint = new Paint();
                    //设置字体大小
                    paint.setTextSize(DensityUtil.dp2px(getResources().getInteger(R.integer.base_title_font_size)));

                    paint.setColor(ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.white));
                    //测量字符串宽度
                    Rect rect = new Rect();
                    // The whole title is measured, so title must not be null.
                    paint.getTextBounds(title, 0, title.length(), rect);

                    // Example: text 300px plus 20dp (60px at density 3) gives 360, and min(360,
                    // 630) keeps 360. A long title is capped at maxWidth.
                    rp.width = Math.min(rect.width() + DensityUtil.dp2px(20.0f), maxWidth);
                    tvTitle.setLayoutParams(rp);

                    break;
                }
            }
        }

    }

    /**
     * Clears both click listeners. Call bindDrawerToggle afterwards, or its listeners are lost.
     */
    public void bindHeadInfo() {
        //去掉点击事件
        //标题换成人的名字、左边头像
        NbImageView avatar = getNbViewHolder().avatar;
        DrawableText title = getNbViewHolder().titleText;
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutUtils.setSizeDp(
                avatar,
                getResources().getInteger(R.integer.base_head_icon_width),
                getResources().getInteger(R.integer.base_head_icon_height)
        );
        avatar.setVisibility(View.VISIBLE);
        // Round mode together with CENTER_CROP fills the circle with the photo.
        avatar.setRound(true);

        avatar.clearColorFilter();

        avatar.setOnClickListener(null);

        title.setOnClickListener(null);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.base_head_font_size));
        //放到最前
        title.bringToFront();
        ((RelativeLayout.LayoutParams) title.getLayoutParams()).removeRule(RelativeLayout.END_OF);
        LayoutUtils.setSizeDp(
                title,
                getResources().getInteger(R.integer.base_head_icon_width),
                getResources().getInteger(R.integer.base_head_icon_height)
        );

        String photoUrl = infoProvider.getPhotoUrl();
        // 从平台/登录获取当前用户信息 JSON
        JSONObject user = infoProvider.getUserJson();
        // optString returns an empty string for absent keys, so missing user fields reach
        // AvatarLoader as "" rather than null.
        AvatarLoader.loadImageWithFallback(avatar,
                title,
                user.optString("displayname"),
                user.optString("src"),
                user.optString("backgroundcolor"),
                photoUrl,
                ViewTextUtil.parseBoolean(user.optString("photoexist")));

        // Both views get the same 22dp start margin, so the title stays over the avatar.
        applyViewGravity(22);
    }

    /**
     * Despite the name, this only sets a start margin in dp on the avatar and the title.
     */
    public void applyViewGravity(int margin) {
        Page.PageViews bar = getNbViewHolder();
        View[] array = new View[]{
                bar.avatar,
                bar.titleText
        };
        for (View view : array) {
            LayoutUtils.setMarginDp(view, margin, Gravity.START);
        }
    }

    /**
     * The bar is made visible even when there is no drawer. The toggle listeners are attached only
     * when the host implements DrawerControl.
     */
    public void bindDrawerToggle() {
        pageControl.getPage().hideDefaultStyle();
        pageControl.getPage().setVisibility(View.VISIBLE);
        DrawerControl drawerControl = getDrawerActivity();
        if (drawerControl != null) {
            Page.PageViews bar = getNbViewHolder();
            View.OnClickListener listener = view -> {
                if (drawerControl.isOpen()) {
                    drawerControl.closeDrawer();
                } else {
                    drawerControl.openDrawer();
                }
            };
            bar.avatar.setOnClickListener(listener);
            bar.titleText.setOnClickListener(listener);
        }
    }

    /**
     * Mutates the caller's list: it may remove an entry, insert a marker and reverse the front
     * section.
     */
    public void bindQuickEnterIcons(List<QuickBean> quickLinks) {
        // 1.检验是否有创建群组权限，没有则删除该模块
        QuickBean quickBean = null;
        // Only the first create-group entry is considered.
        for (QuickBean quick : quickLinks) {
            if (quick.isCreateGroup()) {
                quickBean = quick;
                break;
            }
        }
        if (null != quickBean) {
            // That entry is dropped when the user lacks IM authorisation.
            if (!UserSession.getInstance().isIMAuth()) {
                quickLinks.remove(quickBean);
            }
        }
        // 2.初始化头部快捷方式
        NbImageView[] quickIcons = getNbViewHolder().rightImages;
        List<QuickBean> moreBeans = new ArrayList<>();
        int quickCount = quickLinks.size();
        // 超过三个时第三个位置显示“更多”，其余放入弹窗
        if (quickCount > 3) {
            quickLinks.add(2, QuickBean.getSHOW_MORE_BEAN());
            for (int i = 3; i < quickLinks.size(); i++) {
                moreBeans.add(quickLinks.get(i));
            }
            quickCount = 3;
        }
        List<QuickBean> visibleQuicks = quickLinks.subList(0, quickCount);
        // subList is a view, so reversing it reorders quickLinks too. rightImages[0] receives the
        // last visible entry (MORE in the example).
        Collections.reverse(visibleQuicks);
        // Stops at the shorter of the entry list and the icon array. Icons past the visible count
        // keep whatever visibility they had.
        for (int i = 0; i < visibleQuicks.size() && i < quickIcons.length; i++) {
            NbImageView icon = quickIcons[i];
            icon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) icon.getLayoutParams();
            // Only the height is set; the icon's width is left as laid out.
            params.height = DensityUtil.dp2px(getResources().getInteger(R.integer.base_quick_icon_height));
            final QuickBean quickBean1 = visibleQuicks.get(i);

            com.bumptech.glide.Glide.with(this)
                    .load(quickBean1.getImgurl())
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(quickBean1.getIconRes()))
                    .into(icon);


            icon.clearColorFilter();
            // The entry's picture shows whole, at an icon's size inside the finger-sized button,
            // which carries the entry's name.
            int inset = DensityUtil.dp2px(12.0f);
            icon.setPadding(inset, inset, inset, inset);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setContentDescription(quickBean1.getName());
            icon.setOnClickListener(v -> {
                // The entry whose rowguid is "show_more" opens the overflow popup. moreBeans was
                // captured when this call ran, so the popup lists that call's extra entries.
                if (TextUtils.equals(quickBean1.getRowguid(), "show_more")) {
                    if (!moreBeans.isEmpty()) {
                        com.qmuiteam.qmui.widget.popup.QMUIPopup popup = createQuickPopup(moreBeans);
                        if (popup != null) {
                            popup.animStyle(3);
                            popup.preferredDirection(1);
                            popup.show(icon);
                        }
                    }
                } else {
                    // The context is checked at tap time, because the fragment may have detached
                    // since binding.
                    Context context = getContext();
                    if (context != null) {
                        PageNavigator.getInstance().openEntrance(this, context, quickBean1);
                    }
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan request is handled. data is read without a null check.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //处理扫描结果
            String scanResult = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            PageNavigator.getInstance().handleQrCodeWithFlag(pageControl.getContext(), scanResult, true);
        }
    }

    public void onReceiveMsg(ApiResult apiResult) {
        // 用户头像通知
        if (4098 == apiResult.code || apiResult.code == 28673) {
            Page.PageViews bar = getNbViewHolder();
            // Unlike bindHeadInfo, the bar and both views are null-checked, so this is skipped
            // before the bar exists.
            if (null != bar) {
                NbImageView avatar = bar.avatar;
                DrawableText title = bar.titleText;
                if (avatar != null && title != null) {
                    // 从平台/登录获取当前用户信息 JSON
                    JSONObject user = infoProvider.getUserJson();
                    // The photo URL and user JSON are read again, so the reload shows the
                    // provider's current values.
                    AvatarLoader.loadImageWithFallback(avatar,
                            title,
                            user.optString("displayname"),
                            user.optString("src"),
                            user.optString("backgroundcolor"),
                            infoProvider.getPhotoUrl(),
                            ViewTextUtil.parseBoolean(user.optString("photoexist")));
                }
            }
        }
    }

}
