/*
 * Runs a picker screen for people, departments and chat groups, plus the ChooseBuilder that
 * configures and launches it. A caller fills a ChooseBuilder, whose start() normalizes it and
 * sends it as the serializable extra "builder" to the "/activity/chooseperson" route. On arrival,
 * parseIntent() rebuilds the options from that extra, from string extras when "from" is "ejs", or
 * from defaults. onCreate then gets a presenter from the pool, lets it analyse the options and
 * shows a first fragment. The presenter owns the selection and fragment instances, fragmentStack
 * records which fragment is in front, and the bottom bar mirrors the selected counts. Search and
 * order results are merged back through the presenter, and submitResult() validates the counts
 * before handing the result to the presenter and finishing.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import lib.core.app.widget.chooseperson.contract.ChooseFragmentType;
import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import lib.core.app.widget.chooseperson.contract.ChooseMainHost;
import lib.core.app.widget.chooseperson.contract.ChoosePersonView;
import app.choose.fragment.ChooseBaseFragment;
import app.choosePerson.bar.ChoosePersonBar;
import app.choosePerson.bar.ChoosePersonBarBase;
import app.ui.binding.ChoosePersonActivityNewBinding;
import app.navigation.VersionUtils;
import app.navigation.SearchBarStyle;
import app.factory.pool.PoolRegistry;
import app.util.cache.ViewBackgroundUtil;
import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import com.app.base.common.util.NumberUtil;
import com.app.base.common.util.StringCheckUtil;
import com.app.base.common.util.ToastUtil2;
import app.media.DensityUtil;
import app.service.ServiceRegistry;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson$IPresenter;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseOrderDialogFragment;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Stack;

@Route(path = "/activity/chooseperson")
public class ChoosePersonActivity extends FrmBaseActivity implements ChoosePersonView, ChooseMainHost, ChoosePersonBarBase.Callback2 {
    /**
     * Navigation history of picker pages; the top element is the page in front and is the one told
     * about data changes. loadFirstFragment pushes the root, and showFragmentWithAnimation pushes
     * only fragments not already present, so revisiting a page never duplicates it.
     */
    public final Stack<ChooseBaseFragment> fragmentStack = new Stack<>();
    /**
     * Used only to delay finish() after a successful submit; onDestroy clears its queue and sets
     * it to null.
     */
    public Handler handler = new Handler();
    /**
     * 页面数据对象
     */
    public ChooseConfig options;
    /**
     * Holds all selection state; most getters below simply forward to it. Created in onCreate and
     * released and nulled in onDestroy.
     */
    public IChoosePerson$IPresenter presenter;
    /**
     * 全选按钮是否可用
     */
    public boolean checkAllEnabled = true;

    /**
     * Attaches the fragment to fl_container without touching fragmentStack or hiding other pages.
     * commitAllowingStateLoss lets this run even after the activity state was saved, at the cost
     * of the change possibly not being restored.
     */
    @Override
    public void addFragment(ChooseBaseFragment fragment) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fl_container, fragment);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * 已选项发生变化的时候,调用此方法,并进行UI更新
     */
    @Override
    public void refreshBottomActionBar() {
        // Index meanings of the count array are fixed by submitResult: 1 is children, 2 groups, 3
        // users.
        int[] selectedCount = getChoosedCount();
        boolean hasChoosed = presenter.hasChoosed();
        bottomActionBar.updateSelected(selectedCount, hasChoosed);
    }

    /**
     * Pushes an edited selection into the presenter and then tells only the visible page to
     * redraw; with an empty stack only the presenter is updated.
     */
    public void syncOrderResult(ArrayList<OUBean> choosedOuData, ArrayList<UserBean> choosedUserData, ArrayList<ChatGroupBean> chatGroupBeans) {
        presenter.syncOrderResultData(choosedOuData, choosedUserData, chatGroupBeans);
        if (!fragmentStack.isEmpty()) {
            ChooseBaseFragment fragment = fragmentStack.peek();
            fragment.onDataChanged();
        }
    }

    public int[] getChoosedCount() {
        return presenter.getChoosedCount();
    }

    /////////////////////////////////////// parseIntent: 初始化Intent数据到本地变量
    public static class ChooseBuilder implements ChooseConfig {
        /**
         * 单选 默认:否
         */
        public boolean singleSelect = false;

        /**
         * 只选择部门
         */
        public Boolean ouOnly = false;
        /**
         * 是否选择群组
         */
        public boolean groupEnable = false;
        /**
         * 是否可以全选
         */
        public boolean checkAllEnabled = false;

        /**
         * 最大选择数
         */
        public int maxCount = -1;

        /**
         * 预选人数据
         */
        public String userGuids = "";

        /**
         * 预选部门数据
         */
        public String selectedOus = "";
        /**
         * 无效选人
         */
        public String unableUsers = "";
        /**
         * 下一层是否显示部门信息
         */
        public boolean showOu = true;
        /**
         * 自定义可选范围
         */
        public String custom = "";
        /**
         * 是否msgonly
         */
        public boolean msgOnly = false;

        /**
         * When true, normalize() also forces singleSelect, initView hides the bottom bar, and a
         * returned search result is submitted at once instead of refreshing the page.
         */
        public boolean hideCheckBox = false;

        /**
         * Passed to the router's navigation call; stays 0 when start() is used directly instead of
         * startForResult().
         */
        public int requestCode = 0;

        @Override
        public boolean isSingleSelect() {
            return singleSelect;
        }

        @Override
        public String getCustom() {
            return custom;
        }

        @Override
        public boolean isOuOnly() {
            return ouOnly;
        }

        @Override
        public String getSelectedOus() {
            return selectedOus;
        }

        @Override
        public boolean isGroupEnable() {
            return groupEnable;
        }

        @Override
        public boolean isHideCheckBox() {
            return hideCheckBox;
        }

        @Override
        public boolean isShowOu() {
            return showOu;
        }

        @Override
        public String getUserGuids() {
            return userGuids;
        }

        @Override
        public boolean isMsgOnly() {
            return msgOnly;
        }

        @Override
        public int getMaxCount() {
            return maxCount;
        }

        @Override
        public boolean isCheckAllEnabled() {
            return checkAllEnabled;
        }

        @Override
        public String getUnableUsers() {
            return unableUsers;
        }

        /**
         * 数据已加载,页面不再首次请求
         */
        public boolean loaded = false;

        /**
         * 每次进入部门都重新请求
         */
        public boolean alwaysLoad = false;

        /**
         * 每次进入分组都重新请求组员
         */
        public boolean resetPerson = false;

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public boolean isAlwaysLoad() {
            return alwaysLoad;
        }

        @Override
        public boolean isResetPerson() {
            return resetPerson;
        }

        /**
         * Launch hosts are transient, so they are not written when the builder is serialized into
         * the intent and are null in the receiving activity. Each constructor sets at most one of
         * them.
         */
        public transient Activity activity;

        public transient Fragment fragment;
        public transient androidx.fragment.app.Fragment supportFragment;

        /**
         * A null argument leaves all hosts null, and then start() navigates nowhere.
         */
        public ChooseBuilder(Activity activity) {
            if (activity != null) {
                this.activity = activity;
            }
        }

        public ChooseBuilder(Fragment fragment) {
            if (fragment != null) {
                this.fragment = fragment;
            }
        }

        public ChooseBuilder(androidx.fragment.app.Fragment fragment) {
            if (fragment != null) {
                this.supportFragment = fragment;
            }
        }

        public static ChooseBuilder create(Activity activity) {
            return new ChooseBuilder(activity);
        }

        public static ChooseBuilder createFromFragment(Fragment fragment) {
            return new ChooseBuilder(fragment);
        }

        public static ChooseBuilder createFromSupportFragment(androidx.fragment.app.Fragment fragment) {
            return new ChooseBuilder(fragment);
        }

        /**
         * Empty or null input keeps the current value, so an earlier non-empty call is never
         * cleared by a later empty one.
         */
        public ChooseBuilder setUserGuids(String userGuids) {
            if (!TextUtils.isEmpty(userGuids)) {
                this.userGuids = userGuids;
            }
            return this;
        }

        public ChooseBuilder setSingleSelect(boolean singleSelect) {
            this.singleSelect = singleSelect;
            return this;
        }

        public ChooseBuilder setUnableUsers(String unableUsers) {
            if (!TextUtils.isEmpty(unableUsers)) {
                this.unableUsers = unableUsers;
            }
            return this;
        }

        /**
         * Resolves option combinations that depend on each other, so it must run after all
         * setters; start() and parseIntent both call it. Example: hideCheckBox=true, ouOnly=false,
         * maxCount=-1 first takes maxCount from the resource, then singleSelect becomes true and
         * maxCount is overwritten to 1.
         */
        public ChooseBuilder normalize() {
            // 初始化最大可选人数
            if (this.maxCount <= 0) {
                // Only reached when no positive limit was set; a non-numeric resource string
                // leaves maxCount at its current value, possibly -1.
                Context context = ApplicationHolder.requireApplication();
                String maxSelect = context.getString(R.string.contact_select_maxcount);
                if (StringCheckUtil.isNumeric(maxSelect)) {
                    // The second argument is the fallback used if parsing fails.
                    this.maxCount = NumberUtil.parseInt(maxSelect, 500);
                }
            }

            // Placed before the single-select rule so that hidden check boxes also end with
            // maxCount 1.
            if (this.hideCheckBox) {
                this.singleSelect = true;
            }

            // 单选的时候,maxCount==1
            if (this.singleSelect && !this.ouOnly) {
                this.maxCount = 1;
            }

            // 自定义可选范围
            if (!TextUtils.isEmpty(this.custom)) {
                this.checkAllEnabled = false;
                this.showOu = false;
            }

            // 非只选择部门,不设置部门.因为setOuOnly可能在setSelectedOus之后调用.
            if (!this.ouOnly && TextUtils.isEmpty(custom)) {
                this.selectedOus = "";
            }

            return this;
        }

        /**
         * Stores the code and launches; the result goes back to whichever host start() chooses.
         */
        public void startForResult(int requestCode) {
            this.requestCode = requestCode;

            start();
        }

        /**
         * Host precedence is activity, then support fragment, then platform fragment. The builder
         * itself is the payload, and the slide-in animation is applied on the host's activity.
         */
        public void start() {
            normalize();

            if (this.activity != null) {
                PageRouter.getsInstance().build("/activity/chooseperson").withSerializable("builder", this).navigation(this.activity, this.requestCode);
                this.activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            } else if (this.supportFragment != null) {
                PageRouter.getsInstance().build("/activity/chooseperson").withSerializable("builder", this).navigation(this.supportFragment, this.requestCode);
                this.supportFragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            } else if (this.fragment != null) {
                PageRouter.getsInstance().build("/activity/chooseperson").withSerializable("builder", this).navigation(this.fragment, this.requestCode);
                this.fragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            }
        }

        public ChooseBuilder setGroupEnable(boolean groupEnable) {
            this.groupEnable = groupEnable;

            return this;
        }

        /**
         * Null or non-numeric input leaves maxCount unchanged, so normalize() can still fill the
         * default.
         */
        public ChooseBuilder setMaxCount(String count) {
            if (count != null && StringCheckUtil.isNumeric(count)) {
                this.maxCount = NumberUtil.parseInt(count);
            }

            return this;
        }

        public ChooseBuilder setMsgOnly(boolean msgOnly) {
            this.msgOnly = msgOnly;
            return this;
        }

        public ChooseBuilder setOuOnly(boolean ouOnly) {
            this.ouOnly = ouOnly;
            return this;
        }

        public ChooseBuilder setCustom(String custom) {
            if (!TextUtils.isEmpty(custom)) {
                this.custom = custom;
            }

            return this;
        }

        public ChooseBuilder setSelectedOus(String selectedOus) {
            if (!TextUtils.isEmpty(selectedOus)) {
                this.selectedOus = selectedOus;
            }
            return this;
        }

        public ChooseBuilder setHideCheckBox(boolean hideCheckBox) {
            this.hideCheckBox = hideCheckBox;
            return this;
        }

        public ChooseBuilder setShowOu(boolean showOu) {
            this.showOu = showOu;
            return this;
        }

        /**
         * The send-to page offers the user's own computer as a target.
         */
        public boolean showMyComputer = false;

        /**
         * Opened by the send-to page.
         */
        public boolean fromSendTo = false;

        /**
         * Only stored and serialized here; no code in this class reads it.
         */
        public ChooseBuilder setShowMyComputer(boolean showMyComputer) {
            this.showMyComputer = showMyComputer;
            return this;
        }

        public ChooseBuilder setFromSendTo(boolean fromSendTo) {
            this.fromSendTo = fromSendTo;
            return this;
        }
    }

    /**
     * Picks exactly one source for options. The "from" extra takes priority over any serialized
     * builder, then a ChooseBuilder extra, and otherwise a default builder.
     */
    public void parseIntent() {
        Intent intent = getIntent();
        Serializable optionsSerializable = intent.getSerializableExtra("builder");
        String from = intent.getStringExtra("from");
        // In this branch every flag arrives as a string. Only "1" counts as true, and isOuOnly is
        // parsed as an integer, with 0 when missing or unparsable.
        if (TextUtils.equals(from, "ejs")) {
            //第三方ejs的接口调用转换
            String userguids = intent.getStringExtra("userguids");
            String selectedUsers = intent.getStringExtra("selectedUsers");
            String groupEnable = intent.getStringExtra("groupEnable");
            String singleSelect = intent.getStringExtra("singleSelect");
            String isHideCheckBox = intent.getStringExtra("isHideCheckBox");
            String selectedOus = intent.getStringExtra("selectedOus");
            String unableSelectUsers = intent.getStringExtra("unableSelectUsers");
            String custom = intent.getStringExtra("custom");
            String isOUonly = intent.getStringExtra("isOuOnly");
            String maxChooseCount = intent.getStringExtra("maxChooseCount");
            String ismsgonly = intent.getStringExtra("ismsgonly");

            // The builder is created with this activity only to satisfy the constructor; start()
            // is never called on it.
            ChooseBuilder firstBuilder = ChooseBuilder.create(this);
            firstBuilder.setGroupEnable(TextUtils.equals("1", groupEnable));
            firstBuilder.setSingleSelect(TextUtils.equals("1", singleSelect));
            firstBuilder.setHideCheckBox(TextUtils.equals("1", isHideCheckBox));
            firstBuilder.setOuOnly(NumberUtil.parseInt(isOUonly, 0) == 1);
            firstBuilder.setMaxCount(maxChooseCount);
            // userguids takes precedence, and selectedUsers is used only when userguids is empty.
            firstBuilder.setUserGuids(TextUtils.isEmpty(userguids) ? selectedUsers : userguids);
            firstBuilder.setSelectedOus(selectedOus);
            firstBuilder.setUnableUsers(unableSelectUsers);
            firstBuilder.setCustom(custom);
            firstBuilder.setMsgOnly(TextUtils.equals("1", ismsgonly));
            // This path bypasses start(), so normalization must be done here explicitly.
            firstBuilder.normalize();

            options = firstBuilder;
        } else if (optionsSerializable instanceof ChooseBuilder) {
            // A builder launched through start() was already normalized before serialization.
            options = (ChooseBuilder) optionsSerializable;
        } else {
            options = new ChooseBuilder(this).normalize();
        }
    }
    /////////////////////////////////////// parseIntent end

    public DimensionBean dimension;
    public ChoosePersonActivityNewBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding and layout come first because initView looks up views such as bottom_action_bar.
        binding = ChoosePersonActivityNewBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Looked up by name and cast; a null result makes onCreate finish the activity.
        presenter = (IChoosePerson$IPresenter) PoolRegistry.presenterPool.create("ChoosePersonPresenter", this, pageControl);

        // 解析传参
        parseIntent();
        initView();

        if (presenter != null) {
            // Both callbacks continue to loadFirstFragment, so a failed analysis only shows its
            // message and the page still opens.
            showLoading();

            presenter.start();
            presenter.analysisBuilder(new ResponseCallback() {
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                    ToastUtil2.show(errorMsg);
                    loadFirstFragment();
                }

                @Override
                public void onResponse(Object o) {
                    loadFirstFragment();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Chooses the root page. A custom range gives Range with search hidden; ouOnly gives Dimension
     * when the contact version equals 8, otherwise Organization; anything else gives Main.
     */
    public void loadFirstFragment() {
        ChooseBaseFragment fragment;
        if (!TextUtils.isEmpty(options.getCustom())) {
            // 自定义可选范围: 只显示一个页面,并隐藏搜索
            fragment = presenter.getFragment(ChooseFragmentType.Range);
            binding.searchInclude.llSearch.setVisibility(View.GONE);
        } else {
            if (options.isOuOnly()) {
                // 只能选择部门: 维度/组织页面
                ChooseFragmentType fragmentType = VersionUtils.getContactVersion() == 8 ? ChooseFragmentType.Dimension : ChooseFragmentType.Organization;
                fragment = presenter.getFragment(fragmentType);
            } else {
                // 默认可以选人 进入主页面即可
                fragment = presenter.getFragment(ChooseFragmentType.Main);
            }
        }
        // Pushed before showing; showFragment's contains check then skips a second push.
        fragmentStack.push(fragment);
        showFragment(fragment);
    }

    /**
     * At the root (stack size 1 or less) it leaves the screen, asking for confirmation first if
     * anything is selected. Deeper in, it pops only when the top page's canSelectAll() returns
     * false, then shows the new top with the backward slide.
     */
    @Override
    public void onNbBack() {
        boolean isTopFragment = fragmentStack.size() <= 1;
        if (isTopFragment) {
            boolean hasChoosed = presenter.hasChoosed();
            if (hasChoosed) {
                DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.choose_person_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Qualified super call, so the confirmation button runs the base back
                        // behaviour rather than this override again.
                        ChoosePersonActivity.super.onNbBack();
                    }
                }, null);
            } else {
                super.onNbBack();
            }
            return;
        } else {
            // 不是顶部的fragment,就可以返回
            boolean isTop = fragmentStack.peek().canSelectAll();
            if (!isTop) {
                fragmentStack.pop();
                showFragmentWithAnimation(fragmentStack.peek(), true);
            }
        }
    }

    /**
     * Delegates to onNbBack only when the stack is empty or the top page's isAllSelected() is
     * false; otherwise the press is consumed with no action. super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        boolean isRootFragment = fragmentStack.isEmpty() || !fragmentStack.peek().isAllSelected();
        if (isRootFragment) {
            onNbBack();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the same bottom slide pair that start() uses on entry.
        overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    /**
     * Clearing the handler first keeps a pending delayed finish from running on a destroyed
     * activity; collaborators are nulled before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * Depends on pageControl, binding and options already being set, which onCreate ensures.
     */
    public void initView() {

        // Must be created before listeners and visibility are set on it further down.
        bottomActionBar = new ChoosePersonBar(pageControl, findViewById(R.id.bottom_action_bar), this);

        pageControl.getPage().hide();

        binding.searchInclude.ivRight.setVisibility(View.GONE);


        // 搜索框
        SearchBarStyle.setViewCornerBackground(binding.searchInclude.etKeyWord, R.color.main_fragment_grey_background, 15.5f);
        ViewGroup.LayoutParams lp = binding.searchInclude.etKeyWord.getLayoutParams();
        // The extra right margin is applied only when the parent gives LinearLayout params; other
        // params are left as they are.
        if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).rightMargin = DensityUtil.dp2px(10f);
            binding.searchInclude.etKeyWord.setLayoutParams(lp);
        }
        // Voice search is shown only when the common info provider enables "speech"; it opens the
        // same search screen as the text box, passing "1" instead of "0".
        if (ServiceRegistry.requireService(ICommonInfoProvider.class).isFeatureEnabled("speech")) {
            binding.searchInclude.ivVoice.setVisibility(View.VISIBLE);
            binding.searchInclude.ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChoosePersonSearchActivity.open(ChoosePersonActivity.this, options, getChoosedUser(), getUnableUserGuids(), REQUEST_CODE_SEARCH, "1");
                }
            });
        } else {
            binding.searchInclude.ivVoice.setVisibility(View.GONE);
        }
        // 搜索框触屏编辑监听
        binding.searchInclude.etKeyWord.setCursorVisible(false);
        binding.searchInclude.etKeyWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionType = event.getAction();
                if (actionType == MotionEvent.ACTION_UP) {//在松开操作时执行
                    ChoosePersonSearchActivity.open(ChoosePersonActivity.this, options, getChoosedUser(), getUnableUserGuids(), REQUEST_CODE_SEARCH, "0");
                    return true;
                }
                return false;
            }
        });

        // 底部bar
        bottomActionBar.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order dialog works on the current selection through this activity;
                // syncOrderResult is how edits come back.
                new ChooseOrderDialogFragment().show(getSupportFragmentManager(), "choose_order");
            }
        });
        bottomActionBar.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });

        // Without check boxes there is nothing to confirm, so the whole bar is hidden.
        if (options.isHideCheckBox()) {
            bottomActionBar.rootView.setVisibility(View.GONE);
        }
        if (options.isOuOnly()) {
            binding.searchInclude.llSearch.setVisibility(View.GONE);
        }
        ViewBackgroundUtil.clearText(pageControl);
    }

    /**
     * Request codes used to route onActivityResult; REQUEST_CODE_SEARCH is passed to the search
     * activity.
     */
    private static final int REQUEST_CODE_ORDER = 11522;
    private static final int REQUEST_CODE_SEARCH = 11523;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ORDER) {
                try {
                    ArrayList<OUBean> choosedOuData = (ArrayList<OUBean>) data.getSerializableExtra("choosedOu");
                    ArrayList<UserBean> choosedUserData = (ArrayList<UserBean>) data.getSerializableExtra("choosedUser");
                    ArrayList<ChatGroupBean> chatGroupBeans = (ArrayList<ChatGroupBean>) data.getSerializableExtra("choosedCHatGroup");

                    // Same merge as syncOrderResult, but the top page is peeked without an empty
                    // check.
                    presenter.syncOrderResultData(choosedOuData, choosedUserData, chatGroupBeans);
                    fragmentStack.peek().onDataChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show(e.getMessage());
                }
            } else if (requestCode == REQUEST_CODE_SEARCH) {
                try {
                    LinkedHashSet<UserBean> choosedUserData = (LinkedHashSet<UserBean>) data.getSerializableExtra("choosedUser");
                    // The set returned by getChoosedUser is cleared and refilled, so the search
                    // result replaces rather than adds to the user selection.
                    LinkedHashSet<UserBean> userBeans = getChoosedUser();
                    userBeans.clear();
                    userBeans.addAll(choosedUserData);
                    // 如果是最后一个页面,直接提交结果;否则刷新页面
                    // 单选情况下,直接提交
                    if (this.options.isHideCheckBox()) {
                        submitResult();
                    } else {
                        fragmentStack.peek().onDataChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show(e.getMessage());
                }
            }
        }
    }

    // ----------------------------------------------------------------------------------------

    public ChoosePersonBar bottomActionBar;

    @Override
    public ChooseConfig getOptions() {
        return options;
    }

    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        return presenter.getChoosedChatGroup();
    }

    @Override
    public LinkedHashSet<OUBean> getChoosedOuBean() {
        return presenter.getChoosedOuBean();
    }

    @Override
    public LinkedHashSet<UserBean> getChoosedUser() {
        return presenter.getChoosedUser();
    }

    @Override
    public ChoosePersonBar getBottomActionBar() {
        return bottomActionBar;
    }

    @Override
    public ArrayList<String> getUnableUserGuids() {
        return presenter.getUnableUserGuids();
    }

    /**
     * The page comes from the presenter; showFragment pushes it onto the stack if it is new.
     */
    @Override
    public void openFragment(ChooseFragmentType fragmentType) {
        ChooseBaseFragment fragment = presenter.getFragment(fragmentType);
        showFragment(fragment);
    }

    /**
     * Checks the counts before any work. Example: counts {x, 0, 0, 2} with maxCount 1 gives a
     * total of 2, which passes the empty check but fails the limit check, so a toast is shown and
     * nothing is submitted.
     */
    @Override
    public void submitResult() {
        // 逻辑验证
        int[] counts = getChoosedCount();
        // A short array returns silently, with no message.
        if (counts.length < 4) {
            return;
        }
        int childCount = counts[1];
        int groupCount = counts[2];
        int userCount = counts[3];
        if (userCount + groupCount + childCount < 1) {
            toast(getContext().getString(R.string.choose_person_empty));
            return;
        }
        if (userCount > this.options.getMaxCount()) {
            toast(getContext().getString(R.string.choose_person_more_than_max));
            return;
        }
        showLoading();
        // Both loaders are hidden in each path; on success, finish is delayed 400 ms through
        // handler instead of being called at once.
        presenter.setBackResultData(this, new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                pageControl.hideLoading();
                hideLoading();
                toast(errorMsg);
            }

            @Override
            public void onResponse(Object o) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageControl.hideLoading();
                        hideLoading();
                        finish();
                    }
                }, 400);
            }
        });
    }

    /**
     * Non-animated-direction variant; forward=false gives the slide-in-from-right used for going
     * deeper.
     */
    public void showFragment(ChooseBaseFragment fragment) {
        showFragmentWithAnimation(fragment, false);
    }

    /**
     * forward=true is used by onNbBack and slides in from the left. Every fragment the presenter
     * knows is hidden first, so exactly the target ends up visible, assuming it was already added
     * to the manager. Uses commit(), not the state-loss variant.
     */
    public void showFragmentWithAnimation(ChooseBaseFragment fragment, boolean forward) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (forward) {
            transaction.setCustomAnimations(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right);
        } else {
            transaction.setCustomAnimations(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        }
        // 隐藏已经出现的fragment
        for (ChooseBaseFragment searchFragment : presenter.getFragments().values()) {
            transaction.hide(searchFragment);
        }
        // 向右边隐藏之后,再回来的时候,也不再加入到fragmentStack中
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.push(fragment);
        }
        updateCheckAllState(fragment);
        transaction.show(fragment);
        transaction.commit();
        setTitle(getString(R.string.choose_person_title));
    }

    /**
     * Select-all is enabled only when the page has finished loading and single select is off; the
     * bottom bar is refreshed either way.
     */
    public void updateCheckAllState(ChooseBaseFragment fragment) {
        if (fragment.isLoadDone()) {
            checkAllEnabled = true;
            if (options.isSingleSelect()) {
                checkAllEnabled = false;
            }
        } else {
            checkAllEnabled = false;
        }
        refreshBottomActionBar();
    }
}
