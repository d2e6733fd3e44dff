/*
 * System settings screen. onCreate inflates the binding, fills the item list from intent extras,
 * wires the list and logout button, then runs a silent update check. loadSettingItems must run
 * before initView, because the adapter is built over the already filled list. One onClick
 * dispatcher, keyed by view id, serves both list rows and the logout button: it opens pages
 * through PageRouter, opens a mini page, starts a manual update check, or confirms logout. Update
 * results toggle the version item's right icon in place.
 */
package com.quaralia.app.v820.main.usercenter

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ApplicationHolder
import app.factory.pool.PoolRegistry
import app.navigation.UpdateChecker
import app.navigation.VersionUtils
import app.ui.binding.SystemSettingBinding
import app.ui.recycler.ItemClickListener
import app.core.callback.ResponseCallback
import floatwindow.applet.ToastUtil
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.widget.dialog.DialogUtil
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.bean.UpdateBean
import com.quaralia.app.impl.IMainMine
import com.quaralia.core.util.EpointAppManager
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.JsonObject
import java.util.HashMap
import java.util.LinkedList
import app.service.ServiceRegistry

/**
 * 系统设置
 */
@Route(path = "/activity/systemsetting")
open class SystemSettingActivity : FrmBaseActivity() {

    /**
     * Set in onCreate; initView returns early when it is null.
     */
    private var binding: SystemSettingBinding? = null
    private var presenter : IMainMine.IPresenter? = null
    /**
     * Built from the adapter pool by name; the cast may yield null, so every use goes through a
     * null check.
     */
    var moduleAdapter: MineModuleAdapter? = null
    /**
     * Created once, on the first checkUpdateState that finds a non-null pageControl, then reused.
     */
    private var updateChecker: UpdateChecker? = null
    /**
     * The same list object backs the adapter; the update callback mutates the version item's
     * rightIcon in it.
     */
    val settingItems: MutableList<SettingItemBean> = LinkedList()
    /**
     * Read from the intent and forwarded unchanged to the other-settings page.
     */
    private var showLogout = false
    /**
     * Decides whether the login item is added, and is passed inverted as the device item's last
     * argument.
     */
    private var partTime = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = SystemSettingBinding.inflate(layoutInflater)
        setLayout(binding.rootView)
        this.binding = binding
        loadSettingItems()
        initView()
        // Silent mode: no loading dialog and no "no update" tip.
        checkUpdateState(true)
    }

    open fun initView() {
        pageControl?.getPage()?.hide()
        pageControl?.getPage()?.setBackground(R.color.main_fragment_grey_background)
        val binding = binding ?: return
        // Shows the value from VersionUtils prefixed with "V".
        binding.tvVersion.text = "V${VersionUtils.getContextInfo(this)}"
        binding.btnLogout.run {
            visibility = View.VISIBLE
            // The button's id is btn_logout, which onClick handles.
            setOnClickListener(::onClick)
        }
        binding.rvSettingItem.run {
            layoutManager = LinearLayoutManager(this@SystemSettingActivity.context)
            moduleAdapter = PoolRegistry.adapterPool.create("MineModuleAdapter", settingItems) as MineModuleAdapter?
            adapter = moduleAdapter
            // onClick matches on view.id, so a tapped row triggers an action only if the view
            // passed here has one of the setting item ids.
            moduleAdapter?.listener = (object : ItemClickListener {
                override fun onItemClick(
                    relativeAdapter: RecyclerView.Adapter<*>?,
                    view: View?,
                    postion: Int
                ) {
                    view?.let {
                        onClick(it)
                    }
                }
            })
        }
    }

    /**
     * 加载设置项列表
     */
    open fun loadSettingItems() {
        // Both extras default to false when absent.
        showLogout = intent.getBooleanExtra("show_logout", false)
        partTime = intent.getBooleanExtra("part_time", false)
        settingItems.run {
            // 账号安全
            add(SettingItemBean(R.id.setting_item_safe, R.mipmap.all_btn_accountsecurity, ApplicationHolder.requireApplication().getString(R.string.set_account_save)))
            // 设备管理
            add(SettingItemBean(R.id.setting_item_device, R.mipmap.personal_btn_device2, ApplicationHolder.requireApplication().getString(R.string.manager_device), !partTime))
            // part_time 时显示登录设置
            if (partTime) {
                // Order is safe, device, login, other, version, about; without partTime the list
                // has 5 items, with it 6.
                add(SettingItemBean(R.id.setting_item_login, R.mipmap.all_btn_loginsetup, ApplicationHolder.requireApplication().getString(R.string.setting_login), partTime))
            }
            // 其他设置
            add(SettingItemBean(R.id.setting_item_setting, R.mipmap.all_btn_othersettings, ApplicationHolder.requireApplication().getString(R.string.user_center_other_setting), true))
            // 检查更新
            add(SettingItemBean(R.id.setting_item_version, R.mipmap.all_btn_update, ApplicationHolder.requireApplication().getString(R.string.about_text_update)))
            // 关于我们
            add(SettingItemBean(R.id.setting_item_about, R.mipmap.all_btn_aboutus, ApplicationHolder.requireApplication().getString(R.string.about_title)))
        }
    }

    open fun onClick(view: View) {
        // Unmatched ids are ignored.
        when (view.id) {
            // 设备管理
            R.id.setting_item_device -> {
                // Opens the mini page named by the mini_devicelist string.
                ToastUtil.openPage(pageControl!!.getContext(), pageControl!!.getActivity().getString(R.string.mini_devicelist), false)
            }
            // 安全设置
            R.id.setting_item_safe -> {
                PageRouter.getsInstance().build("/activity/securitysetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .navigation(getActivity())
            }
            // 设置其他设置
            R.id.setting_item_setting -> {
                PageRouter.getsInstance().build("/activity/othersetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .withBoolean("show_logout",showLogout)
                    .navigation(getActivity())
            }
            // 更新版本
            R.id.setting_item_version -> {
                // Manual check: shows loading and the "no update" tip.
                checkUpdateState(false)
            }
            // 关于我们
            R.id.setting_item_about -> {
                PageRouter.getsInstance().build("/activity/aboutActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .navigation(getActivity())
            }
            // 登录设置
            R.id.setting_item_login -> {
                PageRouter.getsInstance().build("/activity/loginSettingActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .navigation(getActivity())
            }
            // 退出
            R.id.btn_logout -> {
                // No listener is given for cancel. On confirm, if the push feature is enabled,
                // push is unregistered first and UnregisterPushCallback exits the app on either
                // outcome; otherwise the app exits at once.
                DialogUtil.showConfirmDialog(pageControl!!.getContext(),
                    pageControl!!.getContext().getString(R.string.prompt),
                    pageControl!!.getContext().getString(R.string.user_quit),
                    DialogInterface.OnClickListener { dialog, which ->
                        if (ServiceRegistry.requireService(ICommonInfoProvider::class.java).isFeatureEnabled("epointpush")) {
                            val map = HashMap<String, String>()
                            map["method"] = "unRegisterPush"
                            PluginRouter.getInstance().invoke(pageControl!!.getContext(), "epointpush.provider.operation", map, UnregisterPushCallback())
                        } else {
                            EpointAppManager.getInstance().exitApp()
                        }
                    }
                    , null
                )
            }
        }
    }

    /**
     * 检查更新
     */
    open fun checkUpdateState(silent: Boolean) {
        // Without a pageControl the checker stays null, and the later null-checked calls do
        // nothing.
        if (pageControl != null && updateChecker == null) {
            updateChecker = UpdateChecker(pageControl!!)
            updateChecker?.setSkipCancelCheck(true)
            updateChecker?.setShowProgress(true)
        }
        // Refreshed on every call because the same checker is reused for silent and manual checks.
        updateChecker?.setShowNoUpdateTip(!silent)
        // Returns early while an update is already running, so checks do not overlap.
        if (updateChecker?.isUpdating() == true) {
            return
        }
        if (!silent) {
            showLoading(getString(R.string.about_checkupdate))
        }
        updateChecker?.checkUpdateWithCallback(object : ResponseCallback<UpdateBean> {
            override fun onResponse(data: UpdateBean?) {
                hideLoading()
                val updateChecker = updateChecker ?: return
                // rightIcon -1 means no badge. With a new version, -1 becomes the new icon; with
                // none, a set icon resets to -1. In every other case the loop continues without
                // refreshing, so the adapter is notified only on a change.
                for (item in settingItems) {
                    if (item.viewId != R.id.setting_item_version) {
                        continue
                    }
                    if (item.rightIcon == -1) {
                        if (updateChecker.hasNewVersion()) item.rightIcon = R.mipmap.settings_icon_new else continue
                    } else {
                        if (updateChecker.hasNewVersion()) continue else item.rightIcon = -1
                    }
                    moduleAdapter?.notifyDataSetChanged()
                }
                // The checker's follow-up runs only for manual checks.
                if(!silent)updateChecker.onUpdateChecked()
            }

            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                // Skipped once onDestroy has cleared pageControl, so a late failure shows no UI.
                if (pageControl != null) {
                    hideLoading()
                    pageControl!!.showToast(msg)
                }
            }
        })
    }

    override fun onDestroy() {
        // Cleared so that pending update callbacks see null and skip UI work.
        pageControl?.onDestroy()
        pageControl = null
        presenter?.onDestroy()
        super.onDestroy()
    }

}
