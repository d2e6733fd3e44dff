/*
 * Shows a user-center screen with a header holding the signed-in user's name, avatar and ou text,
 * a list of setting items, an optional logout button and a drop-down list of ous to switch to.
 * onCreateView inflates the binding and registers with EventBus. onViewCreated reads the
 * arguments, creates the presenter from the pool, builds the views and the setting list, then
 * starts the presenter. saveCredentials and saveHistory are the CredentialStore callbacks that
 * fill the header and the ou list, and onReceiveMsg refreshes the header from EventBus messages.
 * Every click is routed by view id through onClick, and toggleOuList animates the ou panel open
 * and shut.
 */
package app.ui.listeners

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ApplicationHolder
import app.chat.ChatDeviceFragment
import app.chat.BaseMainFragment
import app.factory.pool.PoolRegistry
import app.media.DensityUtil
import app.mvp.contract.CredentialStore
import app.navigation.VersionUtils
import app.core.callback.ResponseCallback
import com.quaralia.plugin.router.PluginRouter
import app.result.ApiResult
import app.service.ServiceRegistry
import app.ui.binding.UserCenterFragmentBinding
import app.ui.binding.UserCenterItemOuBinding
import app.ui.recycler.ItemClickListener
import app.util.cache.AvatarLoader
import app.util.cache.parseBoolean
import com.app.base.common.util.NumberUtil
import com.quaralia.ui.widget.dialog.DialogUtil
import floatwindow.applet.ToastUtil
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.impl.IMainMine
import com.quaralia.app.view.FileManageActivity
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import java.util.HashMap
import java.util.LinkedList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/fragment/usercenter")
open class UserCenterFragment : BaseMainFragment(), CredentialStore {
    /**
     * Set in onCreateView and null before it, so most methods run their view work inside
     * binding?.apply and do nothing when there is no view yet.
     */
    var binding: UserCenterFragmentBinding? = null
    /**
     * Read from the "show_logout" argument. It decides whether btnLogout is shown and is forwarded
     * to the system settings page.
     */
    private var showLogout = false
    /**
     * Read from the "is_drawer" argument. When true, initView pins the edit and card icons to the
     * top of the header.
     */
    private var isDrawer = false
    var presenter: IMainMine.IPresenter? = null
    private var adapter: MineModuleAdapter? = null
    /**
     * True only after saveHistory received two or more ous. It is forwarded as "part_time" when
     * the system settings page opens.
     */
    private var isPartTime = false
    private val infoProvider: ICommonInfoProvider =
        ServiceRegistry.requireService(ICommonInfoProvider::class.java)
    /**
     * Stays 1.0 when there are no arguments, and initView then skips margin scaling. With
     * arguments it becomes width_rate times 0.8, so a missing width_rate still gives 0.8.
     */
    private var widthRate = 1.0
    /**
     * The same list instance is handed to the adapter pool in initView, before initSettingItems
     * fills it.
     */
    private val settingItems = LinkedList<SettingItemBean>()
    /**
     * The last ou text written by refreshTitle, saveCredentials or onReceiveMsg. The 4098 and
     * 28673 events compare against it, so a repeated ou name does not notify the presenter again.
     */
    private var shownOuName: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The base class's view is returned. The binding's root is handed to setLayout instead of
        // being returned directly.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val viewBinding = UserCenterFragmentBinding.inflate(layoutInflater)
        setLayout(viewBinding.root)
        binding = viewBinding
        // EventBus throws when the same subscriber registers twice, so the check keeps a second
        // onCreateView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here pairs with the register in onCreateView, so no events reach the
        // fragment while it has no view.
        EventBus.getDefault().unregister(this)
        pageControl = null
        // The presenter is destroyed after pageControl is cleared, and any later presenter?. call
        // only runs if onViewCreated builds a new one.
        presenter?.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(apiResult: ApiResult) {
        // Codes 4097, 4098, 28673 and 4113 are handled. Any other code is ignored.
        if (4097 == apiResult.code) {
            // status bar text color for a route, carried in the data map
            val dataMap = apiResult.data
            if (dataMap != null) {
                // When the "android" key is missing, toString() on null gives "null", so the route
                // does not match and the status bar is left alone.
                if (TextUtils.equals(dataMap["android"].toString(), "/fragment/usercenter")) {
                    //如果为0则显示白色，1位灰色
                    val textColor = NumberUtil.parseInt(dataMap["bartxtcolor"], 0)
                    // Worked through: "bartxtcolor" of "1" passes true and "0" passes false. A
                    // missing value, with 0 as the fallback given to parseInt, also passes false.
                    pageControl.setStatusBarMode(textColor != 0)
                }

                // Any 4097 message with data closes the ou panel if it is open, even when the
                // route did not match.
                binding?.apply {
                    if (flOuList != null && flOuList.visibility == View.VISIBLE) {
                        toggleOuList()
                    }
                }
            }
        } else if ((4098 == apiResult.code || 28673 == apiResult.code)) {
            // user info changed: refresh name, avatar and unit
            binding?.apply {
                // The user JSON is read fresh on each event, so the header shows the provider's
                // current values and not values cached here.
                val userJson = infoProvider.userJson
                // The name is set before the avatar load because the loader receives the displayed
                // name text.
                tvDisplayname.text = userJson.optString("displayname")
                //设置头像和背景
                AvatarLoader.loadImageWithFallback(
                    ivHead,
                    tvHead,
                    tvDisplayname.text.toString(),
                    userJson.optString("src"),
                    userJson.optString("backgroundcolor"),
                    infoProvider.photoUrl,
                    parseBoolean(
                        userJson.optString(
                            "photoexist"
                        )
                    )
                )
                val ouName = userJson.optString("ouname")
                // The presenter is told about a unit change only when the unit name differs from
                // the one last reported here. Repeated events for the same unit do not trigger
                // ouChangedSuccess again.
                if (!TextUtils.equals(shownOuName, ouName)) {
                    shownOuName = ouName
                    tvOu.text = ouName
                    presenter?.ouChangedSuccess()
                }

            }
        } else if (4113 == apiResult.code) {
            // Code 4113 rebuilds the ou text including the title, which the 4098 path does not do.
            refreshTitle()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments are read before initView, because initView uses widthRate, showLogout and
        // isDrawer.
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            showLogout = requireArguments().getBoolean("show_logout")
            // Example: a width_rate of 0.9 gives 0.72, so a 20px margin becomes 14px in initView.
            widthRate = requireArguments().getDouble("width_rate", 1.0) * 0.8
            isDrawer = requireArguments().getBoolean("is_drawer")
        }
        // The presenter is created by name from the pool, with this fragment as its
        // CredentialStore. A null result leaves presenter null, and every presenter?. call then
        // does nothing. A non-null object of another type throws ClassCastException at the cast.
        presenter = PoolRegistry.presenterPool.create(
            "MainMinePresenter",
            pageControl,
            this
        ) as IMainMine.IPresenter?
        initView()
        // The setting list is filled only after initView has given the adapter the same list.
        initSettingItems()
        // The presenter is started last, once the views and the adapter exist for its callbacks to
        // fill.
        presenter?.start()
    }


    override fun initView() {
        // Asks the page control's page to hide. If pageControl or its page is null, the call is
        // skipped.
        pageControl?.getPage()?.hide()
        binding?.apply {
            // Margins are scaled only for a rate strictly between 0 and 1, so a rate of 1.0 leaves
            // the layout untouched.
            if (widthRate > 0 && widthRate < 1) {
                val tempView = arrayOf(ivHead, ivCard, ivEdit)
                for (view in tempView) {
                    val layoutParams = view.layoutParams
                    // Views whose layout params carry no margins are left as they are.
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                        // Example: marginEnd 25px at rate 0.8 becomes 20px. toInt truncates, so
                        // 0.8 times 13 gives 10.
                        lp.marginEnd = (lp.marginEnd * widthRate).toInt()
                        lp.marginStart = (lp.marginStart * widthRate).toInt()
                    }
                }
            }
            // All header views share one click handler, which switches on the view id.
            ivEdit.setOnClickListener(this@UserCenterFragment::onClick)
            tvHead.setOnClickListener(this@UserCenterFragment::onClick)
            ivHead.setOnClickListener(this@UserCenterFragment::onClick)
            tvDisplayname.setOnClickListener(this@UserCenterFragment::onClick)
            ivCard.setOnClickListener(this@UserCenterFragment::onClick)

            if (showLogout) {
                btnLogout.visibility = View.VISIBLE
                btnLogout.setOnClickListener(this@UserCenterFragment::onClick)
            } else {
                btnLogout.visibility = View.GONE
            }

            val layoutManager = LinearLayoutManager(context)
            rvSettingItem.layoutManager = layoutManager
            // The adapter comes from a pool by name. A null result leaves the list without an
            // adapter, and the listener assignment below is skipped.
            adapter = PoolRegistry.adapterPool.create("MineModuleAdapter", settingItems) as MineModuleAdapter?
            rvSettingItem.adapter = adapter
            adapter?.listener = (object : ItemClickListener {
                override fun onItemClick(
                    adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    // The clicked item view goes to onClick, so routing depends on the ids the
                    // adapter gives its item views.
                    view?.let { onClick(it) }
                }
            })
            // In drawer mode the edit and card icons hang 30dp below the header's top instead of
            // being tied to its bottom.
            if (isDrawer) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding?.clMainHeader)
                constraintSet.connect(
                    R.id.iv_edit,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    DensityUtil.dp2px(30f)
                )
                // The bottom constraint is cleared so that only the top anchor positions the icon.
                constraintSet.clear(R.id.iv_edit, ConstraintSet.BOTTOM)

                constraintSet.connect(
                    R.id.iv_card,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    DensityUtil.dp2px(30f)
                )
                constraintSet.clear(R.id.iv_card, ConstraintSet.BOTTOM)

                // Clearing the name's end constraint lets it size freely once the icons have
                // moved.
                constraintSet.clear(R.id.tv_displayname, ConstraintSet.END)
                constraintSet.applyTo(binding?.clMainHeader)
            }
            // The ou text is trimmed to the default two lines. The !! is inside apply, where
            // binding is already known to be non-null.
            ellipsizeText(binding!!.tvOu)
        }
    }

    /**
     * Shortens the text to [maxLines] lines by keeping its start and end around "...".
     */
    open fun ellipsizeText(tv: TextView, maxLines: Int = 2) {
        // The marker that joins the kept start and end of the text.
        val ending = "..."
        // The number of characters taken off the line-end offset before splitting it into two
        // halves.
        val fivDot = 4
        // The observer is captured once. The listener checks that it is still alive before
        // touching the view.
        val viewTreeObserver = tv.viewTreeObserver

        // The listener stays registered, so it runs on every later layout pass. It shortens the
        // text again whenever the text goes past maxLines.
        viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {


            override fun onGlobalLayout() {

                // The layout is read only when the view has more lines than allowed. Once the text
                // fits, each later pass does nothing.
                if (viewTreeObserver.isAlive && tv.lineCount > maxLines) {
                    val lastCharShown: Int
                    val lineEndIndex = tv.layout.getLineEnd(maxLines)

                    lastCharShown = lineEndIndex - fivDot

                    // Worked through: a line-end offset of 60 gives lastCharShown 56 and
                    // charsEachSide 28.
                    val charsEachSide = lastCharShown / 2

                    val text = tv.text
                    // With charsEachSide 28, the start keeps characters 0 to 24, which is 25
                    // characters.
                    val start = text.subSequence(0, charsEachSide - 3).toString()
                    // The end also keeps 25 characters, from length minus 25 up to length.
                    val end =
                        text.subSequence(text.length - charsEachSide + 3, text.length).toString()
                    // Continuing the example, the new text is 25 + 3 + 25 = 53 characters. Setting
                    // it triggers another layout pass, which is checked again.
                    tv.text = "$start$ending$end"

                }
            }
        })
    }

    override fun saveCredentials(
        displayName: String?,
        sex: String?,
        ouGuid: String?,
        ouTitle: String?
    ) {
        // The ou text is sex alone when ouTitle is null or empty. Otherwise it is both joined by a
        // hyphen, for example "X-Y".
        binding?.apply {
            if (TextUtils.isEmpty(ouTitle)) {
                tvOu.text = sex
            } else {
                tvOu.text = "$sex-$ouTitle"
            }
            // Only sex is stored, not the joined text, because onReceiveMsg compares shownOuName
            // with the bare "ouname" value. A null sex is stored as "".
            shownOuName = sex ?: ""
            tvDisplayname.text = displayName

            val userJson = infoProvider.userJson
            // The avatar load uses the given name and ouGuid. The image source, colour and photo
            // flag still come from the provider's user JSON.
            AvatarLoader.loadImageWithFallback(
                ivHead,
                tvHead,
                displayName ?: "",
                userJson.optString("src"),
                userJson.optString("backgroundcolor"),
                ouGuid,
                parseBoolean(userJson.optString("photoexist"))
            )
        }
    }

    open fun initSettingItems() {
        // Clearing first makes repeated calls rebuild the list instead of adding duplicates.
        settingItems.clear()
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_file,
                R.mipmap.mine_icon_offlinedocument,
                ApplicationHolder.requireApplication().getString(R.string.offline_file),
                true
            )
        )
        // The user-center version decides the middle entries. One branch adds a help item and an
        // office item, the other adds only a help item with the feedback title. Both use
        // setting_item_helper, and onClick again picks the page by version.
        if (VersionUtils.isUserCenterV8()) {
            settingItems.add(
                SettingItemBean(
                    R.id.setting_item_helper,
                    R.mipmap.all_btn_help,
                    ApplicationHolder.requireApplication().getString(R.string.help_center)
                )
            )
            settingItems.add(
                SettingItemBean(
                    R.id.setting_item_office,
                    R.mipmap.mine_btn_officesetup,
                    ApplicationHolder.requireApplication().getString(R.string.setting_office)
                )
            )
        } else {
            settingItems.add(
                SettingItemBean(
                    R.id.setting_item_helper,
                    R.mipmap.all_btn_help,
                    ApplicationHolder.requireApplication().getString(R.string.feedback_title)
                )
            )
        }

        // The system setting item is always last, whichever branch ran.
        settingItems.add(
            SettingItemBean(
                R.id.setting_item_setting,
                R.mipmap.mine_btn_systemsetup,
                ApplicationHolder.requireApplication().getString(R.string.system_setting)
            )
        )

    }

    open fun refreshTitle() {
        // Both values are read fresh from the provider on each call.
        val ouName = infoProvider.userJson.optString("ouname")
        val title = infoProvider.userJson.optString("title")
        // shownOuName keeps the bare ou name, not the joined title, matching the comparison in
        // onReceiveMsg.
        shownOuName = ouName
        if (TextUtils.isEmpty(title)) {
            binding?.tvOu?.text = ouName
        } else {
            binding?.tvOu?.text = "$ouName-$title"
        }
        // The rows are rebound from the list captured in saveHistory. The call is skipped if no ou
        // adapter has been set.
        binding?.rvOus?.adapter?.notifyDataSetChanged()
    }

    /**
     * Holds one ou row's binding so that bind and click code can reach its views.
     */
    class OuViewHolder(val binding: UserCenterItemOuBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun saveHistory(ouList: List<Map<String, String>>?) {

        binding?.apply {
            // The panel starts closed on each call. INVISIBLE keeps its layout space, unlike GONE.
            flOuList.visibility = View.INVISIBLE
            // With null or a single ou there is nothing to switch to. Example: a one-element list
            // hides the arrow, makes tvOu unclickable and clears isPartTime.
            if (ouList == null || ouList.size < 2) {
                ivShowOus.visibility = View.INVISIBLE
                tvOu.isClickable = false
                isPartTime = false
                return
            }
            // From here on the list has at least two entries, so the arrow and the ou text open
            // the panel.
            isPartTime = true
            ivShowOus.visibility = View.VISIBLE
            ivShowOus.setOnClickListener(this@UserCenterFragment::onClick)
            tvOu.setOnClickListener(this@UserCenterFragment::onClick)


            rvOus.layoutManager = LinearLayoutManager(context)
            // Each call installs a new adapter that captures this call's ouList. Later rebinds, as
            // from refreshTitle, read that same list.
            rvOus.adapter = object : RecyclerView.Adapter<OuViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OuViewHolder {
                    val itemOuBinding =
                        UserCenterItemOuBinding.inflate(layoutInflater, parent, false)
                    val holder = OuViewHolder(itemOuBinding)
                    // The position is read at click time via layoutPosition, so the click follows
                    // the row's current place and not the one it had when the holder was created.
                    itemOuBinding.root.setOnClickListener {
                        val map = ouList[holder.layoutPosition]
                        // The presenter is asked to switch to the clicked row's "ouguid". The
                        // panel is then closed, since it is open while a row can be clicked.
                        presenter?.changeOU(map["ouguid"])
                        toggleOuList()
                    }
                    return holder
                }

                override fun onBindViewHolder(holder: OuViewHolder, position: Int) {
                    val map = ouList[position]
                    with(holder.binding) {
                        tvOuname.text = map["fullouname"]
                        // Only the entry whose "isLogin" equals "1" is drawn in blue with a check
                        // mark. Every other entry is grey without one.
                        if (TextUtils.equals(map["isLogin"], "1")) {
                            tvOuname.setTextColor(
                                ContextCompat.getColor(
                                    tvOuname.context,
                                    R.color.blue_1C58E6
                                )
                            )
                            ivCheck.visibility = View.VISIBLE
                        } else {
                            tvOuname.setTextColor(
                                ContextCompat.getColor(
                                    tvOuname.context,
                                    R.color.grey_2E3034
                                )
                            )
                            ivCheck.visibility = View.INVISIBLE
                        }
                        // A null or empty title hides the title row, so the row takes no space.
                        if (TextUtils.isEmpty(map["title"])) {
                            tvTitle.visibility = View.GONE
                        } else {
                            tvTitle.visibility = View.VISIBLE
                        }
                        tvTitle.text = map["title"]
                    }
                }

                override fun getItemCount(): Int {
                    return ouList.size
                }

                override fun getItemViewType(position: Int): Int {
                    // Returning the position makes each row its own view type, so RecyclerView
                    // never reuses a holder across positions.
                    return position
                }
            }
        }
    }

    open fun onClick(view: View) {
        // Ids that match no branch do nothing. Most branches close the drawer first, which is
        // skipped when there is no drawer activity.
        when (view.id) {
            R.id.iv_edit -> {
                getDrawerActivity()?.closeDrawer()
                // Version 8 opens the edit screen through a page name held in resources. Otherwise
                // it routes to the personal info activity with slide animations.
                if (VersionUtils.isUserCenterV8()) {
                    ToastUtil.openPage(
                        pageControl.getContext(),
                        pageControl.getContext().getString(R.string.mini_perinfoedit),
                        false
                    )
                } else {
                    PageRouter.getsInstance().build("/activity/personalinfo")
                        .withTransition(
                            R.anim.frm_slide_in_from_right,
                            R.anim.frm_slide_out_to_right
                        )
                        .navigation(activity)
                }
            }

            R.id.iv_card -> {
                getDrawerActivity()?.closeDrawer()
                ToastUtil.openPage(
                    pageControl.getContext(),
                    pageControl.getContext().getString(R.string.mini_mycard),
                    false
                )
            }

            R.id.setting_item_file -> {
                getDrawerActivity()?.closeDrawer()
                FileManageActivity.go(pageControl.getContext())
            }

            R.id.setting_item_device -> {
                getDrawerActivity()?.closeDrawer()
                ChatDeviceFragment.openDeviceChat(pageControl)
            }

            R.id.setting_item_safe -> {
                getDrawerActivity()?.closeDrawer()
                PageRouter.getsInstance().build("/activity/securitysetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .navigation(activity)
            }

            R.id.setting_item_setting -> {
                getDrawerActivity()?.closeDrawer()
                PageRouter.getsInstance().build("/activity/systemsetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .withBoolean("show_logout", showLogout)
                    .withBoolean("part_time", isPartTime)
                    .navigation(activity)
            }

            R.id.setting_item_feedback -> {
                getDrawerActivity()?.closeDrawer()
                ToastUtil.openPage(
                    pageControl.getContext(),
                    pageControl.getContext().getString(R.string.mini_feedback),
                    false
                )
            }

            R.id.setting_item_helper -> {
                getDrawerActivity()?.closeDrawer()
                ToastUtil.openPage(
                    pageControl.getContext(),
                    pageControl.getContext().getString(
                        if (VersionUtils.isUserCenterV8()) {
                            R.string.mini_helpcenter
                        } else {
                            R.string.mini_feedback
                        }
                    ),
                    false
                )
            }

            R.id.setting_item_about -> {
                getDrawerActivity()?.closeDrawer()
                PageRouter.getsInstance().build("/activity/aboutActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .navigation(activity)
            }

            R.id.setting_item_office -> {
                getDrawerActivity()?.closeDrawer()
                ToastUtil.openPage(
                    pageControl.getContext(),
                    pageControl.getContext().getString(R.string.mini_officesetting),
                    false
                )
            }

            R.id.setting_item_login -> {
                getDrawerActivity()?.closeDrawer()
                PageRouter.getsInstance().build("/activity/loginSettingActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .navigation(activity)
            }

            // The arrow, the ou text and the panel background all toggle the panel. A click on the
            // open panel's background therefore closes it.
            R.id.iv_show_ous, R.id.tv_ou, R.id.fl_ou_list -> {
                toggleOuList()
            }

            R.id.btn_logout -> {
                val dialog = pageControl.getContext().getString(R.string.user_quit)
                val title = pageControl.getContext().getString(R.string.prompt)
                // Nothing happens until the confirm action of the dialog. Then the app exits,
                // either directly or after the push plugin call.
                DialogUtil.showConfirmDialog(pageControl.getContext(), title, dialog, { dialog1, which ->
                    if (infoProvider.isFeatureEnabled("epointpush")) {
                        val map = HashMap<String, String>()
                        map["method"] = "unRegisterPush"
                        PluginRouter.getInstance().invoke(
                            pageControl.getContext(),
                            "epointpush.provider.operation",
                            map,
                            object : ResponseCallback<JsonObject> {
                                override fun onFailure(
                                    errorCode: Int,
                                    errorMsg: String?,
                                    data: JsonObject?
                                ) {
                                    EpointAppManager.getInstance().exitApp()
                                }

                                override fun onResponse(response: JsonObject?) {
                                    EpointAppManager.getInstance().exitApp()
                                }
                            }
                        )
                    } else {
                        EpointAppManager.getInstance().exitApp()
                    }

                }, null)
            }


        }
    }

    open fun toggleOuList() {
        binding?.apply {
            // The panel's current visibility decides the direction, so each call flips the state.
            if (flOuList.visibility == View.VISIBLE) {
                val rvOusHideAnimatorSet = AnimatorSet()
                // Hiding fades the list to 0 while sliding it up 100px, over 200ms.
                val animator1 = ObjectAnimator.ofFloat(rvOus, "alpha", 1f, 0.7f, 0f)
                val animator2 = ObjectAnimator.ofFloat(rvOus, "translationY", 0f, -100f)
                rvOusHideAnimatorSet.playTogether(animator1, animator2)
                rvOusHideAnimatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The panel is made INVISIBLE only when the animation ends, so the fade
                        // stays visible. Until then the panel counts as visible.
                        flOuList.visibility = View.INVISIBLE
                    }
                })
                rvOusHideAnimatorSet.duration = 200
                rvOusHideAnimatorSet.start()
                // The arrow turns back at once instead of animating.
                ivShowOus.rotation = 0f
            } else {
                // The panel is made visible before the animation starts, so the list can fade in
                // from alpha 0 and slide down from -100px to 0.
                flOuList.visibility = View.VISIBLE
                ivShowOus.rotation = 180f
                val rvOusShowAnimatorSet = AnimatorSet()
                val animator1 = ObjectAnimator.ofFloat(rvOus, "alpha", 0f, 0.7f, 1f)
                val animator2 = ObjectAnimator.ofFloat(rvOus, "translationY", -100f, 0f)
                rvOusShowAnimatorSet.playTogether(animator1, animator2)
                rvOusShowAnimatorSet.duration = 200
                rvOusShowAnimatorSet.start()
            }
        }


    }
}
