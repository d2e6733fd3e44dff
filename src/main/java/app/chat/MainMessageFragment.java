/*
 * Shows the message tab: a grid of top items, a main message list, status rows for IM login and
 * desktop login, and a drop-down panel that filters the list by message type. onActivityCreated
 * registers for EventBus, inflates the binding, builds the presenter, runs initView, then calls
 * presenter.start; initView depends on that order because it uses both the binding and the
 * presenter. The presenter pushes data back through the HomeContentView callbacks such as
 * showItems, showBanner, addItem and showUserInfo. EventBus results arrive in onReceiveMsg and are
 * routed by their code. The selected filter lives in messageAdapter's filter mode, and tagView and
 * typeAdapter both reflect it.
 */
package app.chat;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.result.ApiResult;
import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import com.app.base.common.util.NumberUtil;
import app.media.DensityUtil;
import app.mvp.contract.DrawerHostView;
import app.mvp.contract.HomeContentView;
import app.ui.binding.MessageFragmentBinding;
import app.factory.pool.PoolRegistry;
import app.navigation.UserSession;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.ContentStateView;
import app.page.base.Page;
import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;
import app.ui.recycler.PageScrollListener;
import app.core.ui.view.ViewUtils;

import com.quaralia.app.R;
import com.quaralia.app.adapter.BaseMainMessageAdapter;
import com.quaralia.app.adapter.MainMessageAdapter;
import com.quaralia.app.adapter.MainMessageTopAdapter;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/mainmessage")
// 消息模块
public class MainMessageFragment extends BaseMainFragment implements HomeContentView {

    /**
     * Stays null until onActivityCreated inflates it, so any view method called before that point
     * would fail.
     */
    public MessageFragmentBinding binding;
    /**
     * Built by createPresenter before initView runs, because initView, addTagView and the refresh
     * listener all call into it.
     */
    public IMainMessage.IPresenter presenter;
    public MainMessageTopAdapter topAdapter;
    public MainMessageAdapter messageAdapter;
    /**
     * Loaded in initView, started on the IM status icon while logging in, and cleared by
     * showLoginError.
     */
    public Animation loadingAnimation;
    /**
     * Stays null until the first showMessageTypes call builds it; later calls reuse that instance.
     */
    public RecyclerView.Adapter<MessageTypeViewHolder> typeAdapter;
    /**
     * Label next to the title that names the current filter; it is hidden while filter mode 0 is
     * selected.
     */
    public TextView tagView;
    /**
     * Keys read both from EventBus data for code 3001 and from the JsonObject in showUserInfo; a
     * state value of "1" shows the desktop row.
     */
    public String stateKey = "state", deviceKey = "devicestring", notifyKey = "mutmobilenoti";
    /**
     * Lets refreshMessages skip updateIMMsg on its first call only.
     */
    public boolean firstLoad = true;

    /**
     * initAdapters must run before addTagView, because addTagView reads messageAdapter's filter
     * mode to label the tag.
     */
    @Override
    public void initView() {
        super.initView();
        bindHeadInfo();
        setTitle(getString(R.string.tab_message));
        // Installed as the page header bar; showBanner later shows or hides the empty state
        // through pageControl.getHeaderBar().
        ContentStateView contentState = new ContentStateView(pageControl, binding.flStatus,
                binding.wplMessageList.rootView);
        pageControl.setHeaderBar(contentState);

        // The panel root can only be tapped while it is visible, so this tap closes the panel with
        // the animation.
        binding.wplMessageTypeDialog.root.setOnClickListener(v -> toggleTypeFilter());
        initAdapters();
        addTagView();

        binding.customRefreshLayout.setBackgroundColor(ContextCompat.getColor(ApplicationHolder.requireApplication(),
                R.color.main_fragment_grey_background));
        // Pull-to-refresh asks for the head photo with true, whereas onResume passes false;
        // showEmpty is where the shown code ends the refresh.
        binding.customRefreshLayout.setOnRefreshListener(layout -> {
            presenter.updateTipMsg();
            presenter.updateHeadPhoto(true);
        });
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.frm_loading_animation);

        bindDrawerToggle();
        bindActions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // greenrobot EventBus throws if the same subscriber registers twice, so the guard covers
        // repeated calls.
        if (!EventBus.getDefault().isRegistered(this)){
            // 获取EventBus实例并注册该实例为订阅者
            EventBus.getDefault().register(this);
        }

        // Inflated without a parent; setLayout attaches the root to the page.
        binding = MessageFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        presenter = createPresenter();
        initView();
        // Started only once the views and adapters exist, so presenter callbacks find their
        // targets.
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 于场合结束时，取消事件订阅者
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and dispatches on response.code; any code not matched below goes to
     * presenter.dealReceivedMessage.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult response) {
        super.onReceiveMsg(response);
        int type = response.code;
        if (4097 == type) {
            // A 4097 event without data is ignored.
            if (response.data == null) {
                return;
            }

            // 主模块页面时设置状态栏字体颜色，否则收起类型面板
            if (TextUtils.equals(String.valueOf(response.data.get("android")), "/fragment/mainmodule")) {
                // Any nonzero "bartxtcolor" value gives true; a missing or unparsable value falls
                // back to 0 and gives false.
                boolean bool = NumberUtil.parseInt(response.data.get("bartxtcolor"), 0) != 0;
                pageControl.setStatusBarMode(bool);
            }
            else if (binding.wplMessageTypeDialog.root != null
                    && binding.wplMessageTypeDialog.root.getVisibility() == View.VISIBLE) {
                hideQuickPanel(false);
            }
        }
        else if (16642 == type) {
            View view = getView();
            if (view != null) {
                // Posted so the presenter runs after the current work on the UI thread; skipped
                // when the view no longer exists.
                view.post(() -> presenter.updateAppQuickStart());
            }
        }
        else if (24577 == type) {
            presenter.onImAuthChange();
        }
        else if (3001 == type) {
            // If data is missing or the state is not "1", the desktop row is hidden.
            if (response.data == null || !TextUtils.equals(String.valueOf(response.data.get(stateKey)), "1")) {
                hidePcLoginStatus();
                return;
            }
            // With state "1", the device and notify entries must be present, because toString is
            // called on them directly.
            String type2 = response.data.get(deviceKey).toString();
            String loginStatus = getString(R.string.ccim_login_pc);

            // A notify value of "0" adds a comma and the mobile-notify text; any other value adds
            // nothing.
            String notifyStatus = "0".equals(response.data.get(notifyKey).toString())
                    ? "," + getString(R.string.ccim_mobile_notify) : "";
            showPcLoginStatus(type2, loginStatus, notifyStatus);
        }
        else if (3002 == type) {
            // Does the same as resetPage.
            hidePcStatus();
            presenter.getPCStatus();
        }
        else if (3003 == type) {
            showLoginError();
        }
        else {
            presenter.dealReceivedMessage(response);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 页面显示时更新 小红点 & 消息
        refreshMessages();
    }

    public void bindActions() {
        // Tapping the IM row retries the login, and tapping the desktop row starts the desktop
        // logout.
        binding.wplMessageStatus.llImState.setOnClickListener(v -> reloginIM());
        binding.wplMessageStatus.llPcState.setOnClickListener(v -> logoutPc());
    }

    /**
     * Only does anything while IM is authorised; it asks the IM plugin's provider to open its
     * "goLogoutPC" page, and this method ignores both callbacks.
     */
    public void logoutPc() {
        if (UserSession.getInstance().isIMAuth()) {
            // Capacity 1 because the map only holds the method entry.
            Map<String, String> map = new HashMap<>(1);
            map.put("method", "goLogoutPC");
            PluginRouter.getInstance().invoke(getContext(), UserSession.getInstance().getPluginName(),
                    "provider", "openNewPage",
                    map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                }
            });
        }
    }

    @Override
    public void resetPage() {
        hidePcStatus();
        presenter.getPCStatus();
    }

    @Override
    public void setTitle(String title) {
        // Writes into the title view of the page's own view holder, not into a view of this
        // fragment's layout.
        setTitleText(pageControl.getPage().getViewHolder().titleText, title);
    }

    /**
     * The presenter gets pageControl and this fragment as its view.
     */
    public IMainMessage.IPresenter createPresenter() {
        return new MainMessagePresenter(pageControl, this);
    }

    /**
     * Fills the top grid; the null check covers calls that arrive before initAdapters has run.
     */
    @Override
    public void showItems(List<Map<String, Object>> list) {
        if (topAdapter != null) {
            updateTopVisibility(list.size());
            topAdapter.setMessages(list, false);
            topAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only ends the pull-to-refresh; the empty picture is shown by showBanner when it gets an
     * empty list.
     */
    @Override
    public void showEmpty() {
        CustomRefreshLayout refreshLayout = binding.customRefreshLayout;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Fills the main list, or shows the empty state when the list is empty.
     */
    @Override
    public void showBanner(List<Map<String, Object>> list) {
        if (messageAdapter != null) {
            if (list.isEmpty()) {
                ViewGroup.LayoutParams layoutParams = binding.flStatus.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) layoutParams;
                    // Pushes the status view below the status block; getHeight returns 0 if that
                    // block has not been laid out yet.
                    params.topMargin = binding.wplMessageStatus.rootLayout.getHeight();
                }
                pageControl.getHeaderBar().showStatus(R.mipmap.img_msg_none_bg,
                        ApplicationHolder.requireApplication().getString(R.string.msg_empty));
            } else {
                pageControl.getHeaderBar().hideStatus();
                messageAdapter.updateItems(list);
                messageAdapter.notifyDataSetChanged();
            }
            // The unread count is recomputed and sent to the drawer host in both branches.
            updateTips(presenter.getTips());
        }
    }

    @Override
    public void addItem(Map<String, Object> message) {
        if (messageAdapter != null) {
            messageAdapter.refreshMessage(message);
            updateTips(presenter.getTips());
        }
    }

    @Override
    public void removeItem(Map<String, Object> item) {
        if (messageAdapter != null) {
            messageAdapter.removeMessage(item);
            updateTips(presenter.getTips());
        }
    }

    @Override
    public void setItemVisible(Map<String, Object> message, boolean remove) {
        if (topAdapter != null) {
            topAdapter.updateMessage(message, remove);
            updateTopVisibility(topAdapter.getItems().size());
        }
    }

    @Override
    public void onRefreshDone() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearAll() {
        showLoginError();
    }

    /**
     * Shows the spinner first so the row updates before the presenter begins the login.
     */
    public void reloginIM() {
        showReloggingIn();
        presenter.loginIM();
    }

    /**
     * The first call (the first resume) skips updateIMMsg, and every later call includes it;
     * updateTipMsg and updateHeadPhoto(false) run every time.
     */
    public void refreshMessages() {
        presenter.updateTipMsg();
        if (!firstLoad) {
            presenter.updateIMMsg();
        }
        firstLoad = false;
        presenter.updateHeadPhoto(false);
    }

    /**
     * The top tip is always hidden; the grid shows only for a positive count, so count 0 hides
     * both views.
     */
    public void updateTopVisibility(int count) {
        binding.wplMessageList.tvTopTip.setVisibility(View.GONE);

        if (count == 0) {
            binding.wplMessageList.rvTop.setVisibility(View.GONE);
        }
        else {
            binding.wplMessageList.rvTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same rule as event 3001 but reads a JsonObject; all three keys must exist, or
     * getAsString fails on the missing member.
     */
    @Override
    public void showUserInfo(JsonObject user) {
        String loginStatus = getString(R.string.ccim_login_pc);
        String log = user.get(stateKey).getAsString();
        String type = user.get(deviceKey).getAsString();
        String name = TextUtils.equals(user.get(notifyKey).getAsString(), "0")
                ? "," + getString(R.string.ccim_mobile_notify) : "";

        if (TextUtils.equals(log, "1")) {
            showPcLoginStatus(type, loginStatus, name);
        }
        else {
            hidePcLoginStatus();
        }
    }

    @Override
    public void showQuickStarts(List<QuickBean> starts) {
        // A null list is ignored; an empty list still reaches bindQuickEnterIcons.
        if(starts == null) {
            return;
        }
        bindQuickEnterIcons(starts);
    }

    /**
     * Same as showLoggingIn except for the text.
     */
    public void showReloggingIn() {
        binding.wplMessageStatus.ivImState.startAnimation(loadingAnimation);
        binding.wplMessageStatus.ivImState.setImageResource(R.mipmap.img_loading_footer);
        binding.wplMessageStatus.ivImState.setColorFilter(Color.GRAY);
        binding.wplMessageStatus.tvImState.setText(R.string.ccim_relogin);
        binding.wplMessageStatus.llImState.setVisibility(View.VISIBLE);
        binding.wplMessageStatus.lineImState.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoggingIn() {
        binding.wplMessageStatus.ivImState.startAnimation(loadingAnimation);
        binding.wplMessageStatus.ivImState.setImageResource(R.mipmap.img_loading_footer);
        binding.wplMessageStatus.ivImState.setColorFilter(Color.GRAY);
        binding.wplMessageStatus.tvImState.setText(R.string.ccim_login);
        binding.wplMessageStatus.llImState.setVisibility(View.VISIBLE);
        binding.wplMessageStatus.lineImState.setVisibility(View.VISIBLE);
    }

    public void showLoginError() {
        // Stops the spin and removes the grey filter so the error icon keeps its own colours.
        binding.wplMessageStatus.ivImState.clearAnimation();
        binding.wplMessageStatus.ivImState.setImageResource(R.mipmap.img_im_status_error);
        binding.wplMessageStatus.ivImState.clearColorFilter();
        binding.wplMessageStatus.tvImState.setText(R.string.ccim_login_error);
        binding.wplMessageStatus.llImState.setVisibility(View.VISIBLE);
        binding.wplMessageStatus.lineImState.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the IM row and its divider, not the desktop row, and then asks the presenter to reload
     * IM messages.
     */
    public void hidePcStatus() {
        binding.wplMessageStatus.llImState.setVisibility(View.GONE);
        binding.wplMessageStatus.lineImState.setVisibility(View.GONE);
        presenter.updateIMMsg();
    }

    public void hidePcLoginStatus() {
        binding.wplMessageStatus.llPcState.setVisibility(View.GONE);
        binding.wplMessageStatus.linePcState.setVisibility(View.GONE);
    }

    /**
     * Maps the device codes "mac", "web" and "pc" to display names and shows any other value as it
     * is. Example: ("web", login, "") gives "Web " + login + " ", with a trailing space.
     */
    public void showPcLoginStatus(String type, String loginStatus, String name) {
        if ("mac".equals(type)) {
            type = "Mac";
        }
        if ("web".equals(type)) {
            type = "Web";
        }
        if ("pc".equals(type)) {
            type = "电脑端";
        }
        binding.wplMessageStatus.tvPcState.setText(type + " " + loginStatus + " " + name);
        binding.wplMessageStatus.llPcState.setVisibility(View.VISIBLE);
        binding.wplMessageStatus.linePcState.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the type adapter only once, then opens or closes the panel on every call.
     */
    public void showMessageTypes() {
        if (typeAdapter == null) {
            typeAdapter = new RecyclerView.Adapter<MessageTypeViewHolder>() {
                @Override
                public void onBindViewHolder(@NonNull MessageTypeViewHolder holder, int position) {
                    // The type list is fetched again on every bind, and getItemCount reads it too,
                    // so the panel follows whatever the presenter currently returns.
                    List<Pair<Integer, String>> messageTypes = presenter.getMessageTypes();
                    holder.tagButton.setText(messageTypes.get(position).second);

                    // The selected type gets blue text and background; every other type gets grey.
                    if (messageTypes.get(position).first ==
                            messageAdapter.getFilterMode()) {
                        holder.tagButton.setTextColor(ContextCompat
                                .getColor(ApplicationHolder.requireApplication(), R.color.message_tag_type_text));
                        ViewUtils.setBackgroundColor(holder.tagButton, ContextCompat
                                .getColor(ApplicationHolder.requireApplication(), R.color.message_tag_type_blue_bg)
                        );
                    } else {
                        holder.tagButton.setTextColor(ContextCompat
                                .getColor(ApplicationHolder.requireApplication(), R.color.message_tag_type_grey_text));
                        ViewUtils.setBackgroundColor(holder.tagButton, ContextCompat
                                .getColor(ApplicationHolder.requireApplication(), R.color.message_tag_type_grey_bg)
                        );
                    }
                    holder.tagButton.setTextSize(14);
                    // Captures the position at bind time; notifyDataSetChanged in
                    // onMessageTypeSelected rebinds every row.
                    holder.tagButton.setOnClickListener(v ->
                            onMessageTypeSelected(messageTypes.get(position))
                    );
                }

                @NonNull
                @Override
                public MessageTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                int viewType) {
                    Context context = parent.getContext();
                    View view = LayoutInflater.from(context).inflate(
                            R.layout.wpl_message_tag,
                            parent, false);

                    // dp15px holds 24dp in pixels and is used both as the tag's height and as its
                    // corner radius.
                    int dp15px = DensityUtil.dp2px(24);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            DensityUtil.dp2px(73),
                            dp15px);
                    params.gravity = Gravity.CENTER;
                    // The inflated tag is wrapped in a full-width container with 15.5dp top
                    // padding and centred at 73dp by 24dp.
                    FrameLayout honorLayout = new FrmFrameLayout(context);
                    honorLayout.setPadding(0, DensityUtil.dp2px(15.5f), 0, 0);
                    honorLayout.addView(view, params);
                    honorLayout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // The holder looks up qbtn_tag inside the wrapper, so the inflated layout must
                    // contain that id.
                    MessageTypeViewHolder holder = new MessageTypeViewHolder(honorLayout);
                    GradientDrawable drawable = ViewUtils.getBackgroundDrawable(holder.tagButton);
                    if (drawable != null) {
                        drawable.setCornerRadius(dp15px);
                    }
                    return holder;
                }

                @Override
                public int getItemCount() {
                    return presenter.getMessageTypes().size();
                }
            };

            binding.wplMessageTypeDialog.rvMessageType.setAdapter(typeAdapter);
        }
        toggleTypeFilter();
    }

    /**
     * Opening sets the root visible, turns the arrow 180 degrees, and over 200ms fades the card
     * through alpha 0, 0.7 and 1 while sliding it from -100 to 0 pixels.
     */
    public void toggleTypeFilter() {
        if (binding.wplMessageTypeDialog.root.getVisibility() == View.VISIBLE) {
            hideQuickPanel(true);
        } else {
            ImageView dropdownButton = getNbViewHolder().titleArrow;
            binding.wplMessageTypeDialog.root.setVisibility(View.VISIBLE);
            dropdownButton.setRotation(180);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(binding.wplMessageTypeDialog.cvMessageType, "alpha",
                            0.0f, 0.7f, 1.0f),
                    ObjectAnimator.ofFloat(binding.wplMessageTypeDialog.cvMessageType, "translationY",
                            -100, 0)
            );
            set.setDuration(200).start();
        }
    }

    /**
     * Both paths reset the arrow at once; only the root's visibility waits for the animation.
     */
    public void hideQuickPanel(boolean animation) {
        if (animation) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(binding.wplMessageTypeDialog.cvMessageType, "alpha",
                            1.0f, 0.7f, 0.0f),
                    ObjectAnimator.ofFloat(binding.wplMessageTypeDialog.cvMessageType, "translationY",
                            0, -100)
            );
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The root becomes invisible only after the animation ends, so the fade-out
                    // stays visible while it plays.
                    binding.wplMessageTypeDialog.root.setVisibility(View.INVISIBLE);
                }
            });
            set.setDuration(200).start();
        }
        else {
            binding.wplMessageTypeDialog.root.setVisibility(View.INVISIBLE);
            // Alpha is set to 0 because this path skips the fade-out.
            binding.wplMessageTypeDialog.cvMessageType.setAlpha(0);
        }
        getNbViewHolder().titleArrow.setRotation(0);
    }

    public void onMessageTypeSelected(Pair<Integer, String> pair) {
        // The call comes from a button inside the open panel, so this toggle closes it.
        toggleTypeFilter();
        // Choosing the type already in use only closes the panel.
        if (messageAdapter.getFilterMode() == pair.first) {
            return;
        }
        int filterMode = pair.first;
        String tag = pair.second;
        tagView.setText(tag);
        if (pair.first == 0) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
        }
        // Rebinding moves the blue highlight to the new type before the main list refilters.
        typeAdapter.notifyDataSetChanged();
        messageAdapter.setFilterMode(filterMode);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before the presenter exists, and drops the count when the host activity does
     * not implement DrawerHostView.
     */
    public void updateTips(int tips) {
        if (presenter == null) {
            return;
        }
        if (getActivity() instanceof DrawerHostView) {
            ((DrawerHostView) getActivity()).setTips(this, tips);
        }
    }

    public void initAdapters() {
        // Shared by both lists; the item is resolved from the clicked adapter, and taps with no
        // item are ignored.
        ItemClickListener listener = (adapter, view, position) -> {
            Map<String, Object> item = null;
            if (adapter instanceof BaseMainMessageAdapter) {
                item = ((BaseMainMessageAdapter) adapter).getItem(position);
            }
            if (item != null) {
                presenter.onClickMessageItem(item);
            }
        };
        // Only the main list gets this listener.
        ItemLongClickListener longClickListener = (adapter, view, position) -> {
            Map<String, Object> item = null;
            if (adapter instanceof BaseMainMessageAdapter) {
                item = ((MainMessageAdapter) adapter).getItem(position);
            }
            if (item != null) {
                presenter.onLongClickMessageItem(item);
            }
        };
        // The same list instance is passed to both pool create calls.
        List items = new ArrayList<>();

        // The pool's result is cast, so the "MainMessageTopAdapter" key must produce a
        // MainMessageTopAdapter.
        topAdapter = (MainMessageTopAdapter) PoolRegistry.adapterPool.create(
                "MainMessageTopAdapter", items);
        // The top count of 5 matches the 5-column grid set below.
        topAdapter.setTopCount(5);
        topAdapter.setItemClickListener(listener);
        binding.wplMessageList.rvTop.setAdapter(topAdapter);
        binding.wplMessageList.rvTop.setLayoutManager(new GridLayoutManager(getContext(), 5));
        binding.wplMessageList.rvTop.setHasFixedSize(true);
        binding.wplMessageList.rvTop.setNestedScrollingEnabled(false);

        messageAdapter = (MainMessageAdapter) PoolRegistry.adapterPool.create(
                "MainMessageAdapter", items);
        messageAdapter.setItemClickListener(listener);
        messageAdapter.setItemLongClickListener(longClickListener);
        binding.wplMessageList.rvModule.setAdapter(messageAdapter);
        binding.wplMessageList.rvModule.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.wplMessageList.rvModule.setHasFixedSize(true);
        binding.wplMessageList.rvModule.setNestedScrollingEnabled(false);

        // Zero durations and no change animations mean that notifyDataSetChanged swaps items with
        // no visible animation.
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setAddDuration(0L);
        animator.setRemoveDuration(0L);
        animator.setMoveDuration(0L);
        binding.wplMessageList.rvTop.setItemAnimator(animator);

        binding.wplMessageList.rvTop.addOnScrollListener(new PageScrollListener());

        // A separate animator instance is created for the main list.
        animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setAddDuration(0L);
        animator.setRemoveDuration(0L);
        animator.setMoveDuration(0L);
        binding.wplMessageList.rvModule.setItemAnimator(animator);

        binding.wplMessageList.rvModule.addOnScrollListener(new PageScrollListener());
    }

    /**
     * Needs the presenter and messageAdapter, because the tag starts with the label for the
     * current filter mode.
     */
    public void addTagView() {
        Page.PageViews viewHolder = getNbViewHolder();
        Pair<Integer, String> typePair = presenter.getTypePair(messageAdapter.getFilterMode());
        tagView = new TextView(getContext());
        tagView.setId(R.id.qbtn_tag);
        tagView.setText(typePair.second);
        tagView.setTextSize(12f);
        tagView.setVisibility(View.GONE);
        tagView.setGravity(Gravity.CENTER);
        tagView.setBackgroundResource(R.mipmap.contacts_bg_group_type);
        tagView.setTextColor(ContextCompat.getColor(ApplicationHolder.requireApplication(),
                R.color.message_tag_blue_text));

        // If the container's first child is a RelativeLayout, the tag goes into that child
        // instead.
        if (viewHolder.titleContainer instanceof ViewParent) {
            RelativeLayout titleView = (RelativeLayout) viewHolder.titleContainer;
            if (titleView.getChildCount() >= 1 && titleView.getChildAt(0) instanceof RelativeLayout) {
                titleView = (RelativeLayout) titleView.getChildAt(0);
            }

            int id = viewHolder.titleText.getId();

            // margin is 10dp; the tag measures 4 by 2 margins, placed right of the title text with
            // a left margin of one. Example at density 3: 30px, giving a 120 by 60 pixel tag.
            int margin = DensityUtil.dp2px(titleView.getContext(), 10);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(margin * 4, margin * 2);
            param.addRule(RelativeLayout.RIGHT_OF, id);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            param.leftMargin = margin;

            titleView.addView(tagView, param);
        }

        // Uses the id qbtn_tag set above, which is also the id the type holders look up in their
        // own layout.
        alignPulldownIcon(tagView.getId());
        viewHolder.titleArrow.setContentDescription(getString(R.string.msg_type_filter));

        // The tag, the arrow and the title all open the type panel.
        tagView.setOnClickListener(v -> showMessageTypes());
        viewHolder.titleArrow.setOnClickListener(v -> showMessageTypes());
        viewHolder.titleText.setOnClickListener(v -> showMessageTypes());
    }

    /**
     * The item view must contain a QMUIRoundButton with id qbtn_tag, or the cast in the
     * constructor fails.
     */
    public static class MessageTypeViewHolder extends RecyclerView.ViewHolder {

        public QMUIRoundButton tagButton;

        public MessageTypeViewHolder(View itemView) {
            super(itemView);
            tagButton = (QMUIRoundButton) itemView.findViewById(R.id.qbtn_tag);
        }
    }
}
