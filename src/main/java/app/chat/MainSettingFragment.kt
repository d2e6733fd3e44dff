/*
 * Builds a drawer page showing the signed-in user's name, org unit and avatar, a list of setting
 * entries, a switchable org-unit dropdown and an optional logout button. onActivityCreated
 * inflates the binding, registers with EventBus, reads the show_logout argument, creates the
 * presenter and calls initView before presenter.start, so the presenter's callbacks
 * saveCredentials and saveHistory find views in place. Header views, setting rows and logout go
 * through onClick, which dispatches on view id, while org-unit rows call the presenter directly.
 * Main-thread EventBus messages refresh the status bar mode, avatar, name and org unit.
 */
package app.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.UserSession
import app.mvp.contract.CredentialStore
import app.ui.binding.MineFragmentBinding
import app.ui.binding.MineItemOuBinding
import app.factory.pool.PoolRegistry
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
import floatwindow.applet.ToastUtil
import app.result.ApiResult
import app.core.callback.ResponseCallback
import app.base.ApplicationHolder
import app.util.cache.AvatarLoader
import com.app.base.common.util.NumberUtil
import com.quaralia.ui.widget.dialog.DialogUtil
import app.ui.recycler.ItemClickListener
import app.service.ServiceRegistry
import com.quaralia.plugin.router.PluginRouter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

@Route(path = "/fragment/mainsetting")
open class MainSettingFragment : BaseMainFragment(), CredentialStore {

    companion object {
        /**
         * Built once, on first access, and shared by every instance, so the auth check below runs
         * only then and later auth changes do not alter the list. Each entry's id is the same id
         * onClick matches, in the order file, device (optional), safe, feedback, about, setting.
         */
        val settingItems: List<SettingItemBean> by lazy {
            ArrayList<SettingItemBean>().apply {
                add(SettingItemBean(R.id.setting_item_file, R.mipmap.my_icon_mobilefile, ApplicationHolder.requireApplication().getString(R.string.phone_file)))
                // The device entry is added only if either auth flag is true at that first access.
                if (UserSession.getInstance().isCCIMAuth || UserSession.getInstance().isRongYAuth) {
                    add(SettingItemBean(R.id.setting_item_device, R.mipmap.personal_btn_device, ApplicationHolder.requireApplication().getString(R.string.org_mypc)))
                }
                add(SettingItemBean(R.id.setting_item_safe, R.mipmap.personal_btn_safe, ApplicationHolder.requireApplication().getString(R.string.set_account_save)))
                add(SettingItemBean(R.id.setting_item_feedback, R.mipmap.personal_btn_help, ApplicationHolder.requireApplication().getString(R.string.feedback_title)))
                add(SettingItemBean(R.id.setting_item_about, R.mipmap.my_icon_about, ApplicationHolder.requireApplication().getString(R.string.about_title)))
                add(SettingItemBean(R.id.setting_item_setting, R.mipmap.personal_btn_setting, ApplicationHolder.requireApplication().getString(R.string.system_setting)))
            }
        }
    }

    /**
     * Null until onActivityCreated inflates it; the methods that use it return early or do nothing
     * while it is null.
     */
    var binding: MineFragmentBinding? = null
    var presenter: IMainMine.IPresenter? = null
    /**
     * Resolved when the fragment is constructed; supplies photoUrl, userJson and feature flags
     * used by the event and logout handling.
     */
    private val commonService = ServiceRegistry.requireService(ICommonInfoProvider::class.java)
    /**
     * Stays false unless the show_logout argument says otherwise; it decides the logout button's
     * visibility and is forwarded to the system settings page.
     */
    private var showLogout = false

    /**
     * Fills the header with name, org unit and avatar; a call that arrives before the view is
     * inflated is dropped.
     */
    override fun saveCredentials(displayName: String?, ou: String?, iu: String?, ic: String?) {
        val binding = this.binding ?: return
        binding.tvDisplayname.text = displayName
        binding.tvOu.text = ou
        AvatarLoader.loadImageDeprecated(binding.ivHead, binding.tvHead, displayName, iu)
    }


    /**
     * Rebuilds the org-unit dropdown from the given list and always starts with it hidden.
     */
    override fun saveHistory(ous: List<Map<String, String>>?) {
        val binding = this.binding ?: return
        binding.flOuList.visibility = View.INVISIBLE
        // Null, empty or single-entry lists hide the arrow and make the org-unit text unclickable;
        // two or more entries make the unit switchable.
        if (ous == null || ous.size < 2) {
            //不足两个部门时不可切换
            binding.ivShowOus.visibility = View.INVISIBLE
            binding.tvOu.isClickable = false
            return
        }

        binding.ivShowOus.visibility = View.VISIBLE
        // Setting a click listener also makes tvOu clickable again after an earlier call turned
        // that off.
        binding.ivShowOus.setOnClickListener(::onClick)
        binding.tvOu.setOnClickListener(::onClick)

        binding.rvOus.run {
            layoutManager = LinearLayoutManager(this@MainSettingFragment.context)

            // A new adapter is built on each call, reading the list captured here, so later calls
            // replace the rows.
            adapter = object : RecyclerView.Adapter<OuViewHolder>() {
                override fun onBindViewHolder(holder: OuViewHolder, position: Int) {
                    val ou = ous[position]
                    holder.binding.run {
                        tvOuname.text = ou["fullouname"]
                        // The row whose "isLogin" is "1" gets the highlight color and check mark;
                        // a missing key compares unequal and the row is shown as not current.
                        if (TextUtils.equals(ou["isLogin"], "1")) {
                            tvOuname.setTextColor(Color.parseColor("#1C58E6"))
                            ivCheck.visibility = View.VISIBLE
                        } else {
                            tvOuname.setTextColor(ContextCompat.getColor(tvOuname.context, R.color.grey_2E3034))
                            ivCheck.visibility = View.INVISIBLE
                        }
                    }
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OuViewHolder {
                    // The listener is attached once per holder and reads layoutPosition at click
                    // time, so it picks the row currently shown; it asks the presenter to switch
                    // to that row's "ouguid" and then collapses the open dropdown.
                    val holder = OuViewHolder(MineItemOuBinding.inflate(layoutInflater, parent, false))
                    holder.itemView.setOnClickListener {
                        val position = holder.layoutPosition
                        val ou = ous[position]
                        presenter?.changeOU(ou["ouguid"])
                        toggleOuList()
                    }
                    return holder
                }

                override fun getItemCount(): Int {
                    return ous.size
                }

                // Every position gets its own view type, so a holder is only reused for the same
                // row.
                override fun getItemViewType(position: Int): Int {
                    return position
                }
            }
        }
    }

    /**
     * Relies on the binding already being set; called before it, the body is skipped.
     */
    override fun initView() {
        pageControl?.page?.reset()
        binding?.run {
            tvHead.setOnClickListener(::onClick)
            ivHead.setOnClickListener(::onClick)
            tvDisplayname.setOnClickListener(::onClick)
            ivCard.setOnClickListener(::onClick)
            flOuList.setOnClickListener(::onClick)

            if (showLogout) {
                btnLogout.visibility = View.VISIBLE
                btnLogout.setOnClickListener(::onClick)
            } else {
                btnLogout.visibility = View.GONE
            }

            rvSettingItem.layoutManager = LinearLayoutManager(context)
            // The adapter is created by name from the pool over the shared settingItems; row
            // clicks hand the clicked view to onClick, so dispatch depends only on that view's id.
            val adapter: MineModuleAdapter = PoolRegistry.adapterPool.create("MineModuleAdapter", settingItems)
            rvSettingItem.adapter = adapter
            adapter.listener = (object : ItemClickListener {
                override fun onItemClick(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?, v: View?, position: Int) {
                    // A null view is ignored and the position is not used.
                    v?.let { onClick(it) }
                }
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The layout is inflated here rather than in onCreateView and passed to setLayout.
        val binding = MineFragmentBinding.inflate(layoutInflater)
        setLayout(binding.root)
        this.binding = binding
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        (arguments?.get("show_logout") as Boolean?)?.let {
            showLogout = it
        }
        // initView runs before presenter.start so the views, listeners and logout state are set up
        // before the presenter begins reporting data.
        presenter = createPresenter()
        initView()
        presenter?.start()
    }

    /**
     * Navigation branches close the drawer afterwards when there is a drawer activity; the
     * org-unit branch only toggles the dropdown, and logout asks for confirmation first.
     */
    open fun onClick(v: View) {
        when (v.id) {
            R.id.tv_head,
            R.id.iv_head,
            R.id.tv_displayname -> {
                PageRouter.getsInstance().build("/activity/personalinfo")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation(activity)
                getDrawerActivity()?.closeDrawer()
            }
            R.id.iv_card -> {
                ToastUtil.openPage(pageControl.context, pageControl.activity.getString(R.string.mini_mycard), false)
                getDrawerActivity()?.closeDrawer()
            }
            R.id.setting_item_file -> {
                FileManageActivity.go(pageControl.context)
                getDrawerActivity()?.closeDrawer()
            }
            R.id.setting_item_device -> {
                ChatDeviceFragment.openDeviceChat(pageControl)
                getDrawerActivity()?.closeDrawer()
            }
            R.id.setting_item_safe -> {
                PageRouter.getsInstance().build("/activity/securitysetting").navigation(pageControl.context)
                getDrawerActivity()?.closeDrawer()
            }
            R.id.setting_item_setting -> {
                PageRouter.getsInstance().build("/activity/systemsetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).withBoolean("show_logout", showLogout).navigation(activity)
                getDrawerActivity()?.closeDrawer()
            }
            R.id.setting_item_feedback -> {
                ToastUtil.openPage(pageControl.context, pageControl.activity.getString(R.string.mini_feedback), false)
                getDrawerActivity()?.closeDrawer()
            }

            R.id.setting_item_about -> {
                PageRouter.getsInstance().build("/activity/aboutActivity").navigation()
                getDrawerActivity()?.closeDrawer()
            }
            R.id.iv_show_ous,
            R.id.tv_ou,
            R.id.fl_ou_list -> {
                toggleOuList()
            }
            R.id.btn_logout -> {
                // Only the confirm action is handled; the cancel callback is null.
                DialogUtil.showConfirmDialog(pageControl.context, pageControl.context.getString(R.string.prompt), pageControl.context.getString(R.string.user_quit), { dialog, which ->
                    if (commonService.isFeatureEnabled("push")) {
                        val hashMap = HashMap<String, String>()
                        hashMap["method"] = "unRegisterPush"
                        PluginRouter.getInstance().invoke(pageControl.context, "epointpush.provider.operation", hashMap, object : ResponseCallback<JsonObject> {
                            override fun onResponse(entity: JsonObject?) {
                                EpointAppManager.getInstance().exitApp()
                            }

                            override fun onFailure(errorCode: Int, errorMsg: String?, element: JsonObject?) {
                                EpointAppManager.getInstance().exitApp()
                            }
                        })
                    } else {
                        EpointAppManager.getInstance().exitApp()
                    }
                }, null)
            }
        }
    }

    /**
     * Unregisters from EventBus, clears pageControl and lets the presenter release its resources.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        pageControl = null
        presenter?.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(apiResult: ApiResult) {
        when (apiResult.code) {
            4097 -> {
                apiResult.data?.run {
                    // A missing "android" entry becomes the text "null" and does not match this
                    // route.
                    if (TextUtils.equals(get("android").toString(), "/fragment/mainsetting")) {
                        // A "bartxtcolor" of 0 or a value that cannot be parsed (default 0) gives
                        // false; any other number, such as "1", gives true.
                        if (NumberUtil.parseInt(apiResult.data["bartxtcolor"], 0) == 0) {
                            pageControl.setStatusBarMode(false)
                        } else {
                            pageControl.setStatusBarMode(true)
                        }
                    }

                    // An open dropdown is collapsed on this message whichever route it names.
                    if (binding?.flOuList?.visibility == View.VISIBLE) {
                        toggleOuList()
                    }
                }
            }

            // Both codes refresh the header from the common info provider.
            4098,
            28673 -> {
                val binding = this.binding
                if (binding != null) {
                    // The avatar view's tag holds the photo URL used for the current image. The image
                    // is reloaded only when the provider's photo URL differs from it.
                    val photoUrl = binding.ivHead.tag.toString()
                    val newPhotoUrl = commonService.photoUrl
                    if (!TextUtils.equals(photoUrl, newPhotoUrl)) {
                        AvatarLoader.loadImageDeprecated(binding.ivHead, binding.tvHead, binding.tvDisplayname.text.toString(), newPhotoUrl)
                    }

                    // The display name is always overwritten, while the org unit below changes
                    // only on a real difference.
                    binding.tvDisplayname.text = commonService.userJson.optString("displayname")
                    val ouname = commonService.userJson.optString("ouname")
                    // Example: shown "A" and provider "B" sets "B" and notifies the presenter;
                    // equal texts do nothing, so the presenter is not told twice.
                    if (!TextUtils.equals(binding.tvOu.text.toString(), ouname)) {
                        binding.tvOu.text = ouname
                        presenter?.ouChangedSuccess()
                    }
                }
            }
            4113 -> {
                // Refreshes the org-unit label and rows without rebuilding the list.
                refreshOuName()
            }
        }
    }

    /**
     * Created by name from the pool with pageControl and this fragment; an object of another type
     * makes the cast throw.
     */
    open fun createPresenter(): IMainMine.IPresenter {
        return PoolRegistry.presenterPool.create("MainMinePresenter", pageControl, this) as IMainMine.IPresenter
    }

    /**
     * Decides the direction by flOuList's visibility; both directions animate rvOus for 200 ms.
     */
    open fun toggleOuList() {
        val binding = this.binding
        if (binding != null) {
            // Hiding fades alpha 1 → 0.7 → 0 and slides up from 0 to -100 px; the container stays
            // visible until the animation ends, so a toggle during those 200 ms starts another
            // hide rather than a show.
            if (binding.flOuList.visibility == View.VISIBLE) {
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(ObjectAnimator.ofFloat(binding.rvOus, "alpha", 1f, 0.7f, 0f), ObjectAnimator.ofFloat(binding.rvOus, "translationY", 0f, -100f))
                animatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Uses the binding captured when the toggle started.
                        binding.flOuList.visibility = View.INVISIBLE
                    }
                })
                animatorSet.duration = 200
                animatorSet.start()
                binding.ivShowOus.rotation = 0f
            } else {
                // Showing makes the container visible first and flips the arrow, then fades rvOus
                // in from alpha 0 while sliding down from -100 px to 0.
                binding.flOuList.visibility = View.VISIBLE
                binding.ivShowOus.rotation = 180f
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(ObjectAnimator.ofFloat(binding.rvOus, "alpha", 0f, 0.7f, 1f), ObjectAnimator.ofFloat(binding.rvOus, "translationY", -100f, 0f))
                animatorSet.duration = 200
                animatorSet.start()
            }
        }
    }

    /**
     * Keeps the row binding so onBindViewHolder can reach the row's views.
     */
    open class OuViewHolder(val binding: MineItemOuBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Updates the label from userJson and rebinds the rows from the list captured by the last
     * saveHistory call; it does not fetch a new list.
     */
    open fun refreshOuName(){
        val ouname = commonService.userJson.optString("ouname")
        binding?.tvOu?.text = ouname

        binding?.rvOus?.adapter?.notifyDataSetChanged()
    }
}
