/*
 * Lets the user pick or enter a platform name, URL and key, and passes the URL and key to a
 * presenter that switches to that environment. Setup inflates the binding and wires the click
 * handlers. initView then starts the presenter and loads two lists: recommended environments from
 * config, with a local copy as fallback, and the user's own saved environments. A list popup, a
 * scan result or a presenter callback fills the three text fields. Save validates the fields and
 * calls the presenter, which then calls onLoginClick to store the environment and close the page,
 * or showLoginError to offer a retry.
 */
package com.quaralia.app.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import app.base.ConfigStore
import com.app.base.common.util.ToastUtil2
import app.mvp.contract.LoginActions
import app.ui.binding.ChangeEnvironmentBinding
import app.factory.pool.PoolRegistry
import app.util.cache.JsonCacheUtil
import app.util.cache.isNotEmpty
import com.quaralia.ui.widget.dialog.DialogUtil
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.quaralia.app.R
import com.quaralia.app.bean.PlatformBean
import com.quaralia.app.impl.IChangeEnv
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.component.scan.ScanCaptureActivity
import com.google.gson.Gson

@Route(path = "/activity/changeenv")
open class ChangeEnvironmentActivity : FrmBaseActivity(), LoginActions {

    /**
     * Null before setupBinding runs and again after onDestroy.
     */
    private var binding: ChangeEnvironmentBinding? = null
    private var presenter: IChangeEnv.IPresenter? = null
    /**
     * Recommended environments; their names can never be saved as custom ones (see
     * isNameAvailable).
     */
    private var recommendList: List<PlatformBean>? = null
    /**
     * Custom environments kept as JSON under "platform-environment-myself"; saveMyselfEnv replaces
     * this list.
     */
    private var myselfList: List<PlatformBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBinding()
        initView()
    }

    open fun setupBinding() {
        binding = ChangeEnvironmentBinding.inflate(layoutInflater)
        setContentView(requireBinding().rootView)

        requireBinding().btnSave.setOnClickListener(::saveEnv)
        requireBinding().tvReset.setOnClickListener(::reSet)
        requireBinding().ivScan1.setOnClickListener(::scan)
        requireBinding().ivScan2.setOnClickListener(::scan)
        requireBinding().tvRecommendEnv.setOnClickListener(::showRecommendPop)
        requireBinding().tvMyselfEnv.setOnClickListener(::showMyselfPop)
        requireBinding().ivBack.setOnClickListener { onBackPressed() }
    }

    fun requireBinding(): ChangeEnvironmentBinding {
        // Throws NullPointerException if called before setupBinding or after onDestroy, so
        // handlers must not run outside that window.
        return binding!!
    }

    open fun initView() {
        pageControl.page.reset()
        // The presenter is looked up by its string name in the pool and cast, so a name that maps
        // to another type fails here with ClassCastException.
        val changeEnvPresenter = PoolRegistry.presenterPool.create("ChangeEnvPresenter", pageControl, this) as IChangeEnv.IPresenter
        changeEnvPresenter.start()
        presenter = changeEnvPresenter
        recommendList = loadPlatformEnvList()
        myselfList = loadMyselfEnvList()
        // The two shortcut buttons are made visible only when their list has at least one entry.
        if (recommendList?.isNotEmpty() == true) {
            requireBinding().tvRecommendEnv.visibility = View.VISIBLE
        }
        if (myselfList?.isNotEmpty() == true) {
            requireBinding().tvMyselfEnv.visibility = View.VISIBLE
        }
    }

    open fun reSet(view: View) {
        // The presenter's reset runs only after the user confirms the dialog.
        DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.change_env_reset_tip), true, DialogInterface.OnClickListener { _, _ ->
            getPresenter()?.clickReset()
        })
    }

    open fun saveEnv(view: View) {
        val name = requireBinding().etPlatformName.text.toString().trim()
        val platformUrl = requireBinding().etPlatformUrl.text.toString().trim()
        val platformKey = requireBinding().etPlatformKey.text.toString().trim()
        // Fields are checked in order (name, URL, key), and checking stops at the first empty one,
        // so at most one toast appears.
        if (checkAll(
                arrayOf(
                    Pair(name, getString(R.string.change_platform_name)),
                    Pair(platformUrl, getString(R.string.change_platform_url)),
                    Pair(platformKey, getString(R.string.change_platform_appKey))
                )
            )) {
            // The name is not sent; onLoginClick reads it from the field again.
            presenter?.clickSave(platformUrl, platformKey)
        }
    }

    open fun scan(view: View) {
        val intent = Intent(activity, ScanCaptureActivity::class.java)
        // Request codes 1 and 2 tell onActivityResult whether the result goes into the URL field
        // or the key field.
        when (view) {
            requireBinding().ivScan1 -> {
                startActivityForResult(intent, 1)
            }
            requireBinding().ivScan2 -> {
                startActivityForResult(intent, 2)
            }
        }
    }

    open fun showPopup(v: View, data: List<String>) {
        // Declared before the listener so the click lambda can dismiss the popup; it is assigned
        // only after show().
        var popup: QMUIPopup? = null
        val listAdapter: ArrayAdapter<String?> =
            ArrayAdapter<String?>(context, R.layout.layout_simple_list, data)
        // 根据弹出位置从推荐环境或自定义环境中取出所选平台
        val listener: AdapterView.OnItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            var platformBean: PlatformBean
            if (v == requireBinding().tvRecommendEnv) {
                // An out-of-range position yields an all-empty bean, and fillFields then leaves
                // every field as it was.
                if (position < 0 || getRecommendList()!!.size <= position) {
                    platformBean = PlatformBean("", "", "")
                } else {
                    platformBean = getRecommendList()!![position]
                }
            } else {
                if (position < 0 || getMyselfList()!!.size <= position) {
                    platformBean = PlatformBean("", "", "")
                } else {
                    platformBean = getMyselfList()!![position]
                }
            }
            val (name, url, key) = platformBean
            fillFields(name, url, key)
            popup?.dismiss()
        }
        // The popup is 250 dp wide and 60% of the screen tall; for example, a 2000 px screen gives
        // 1200 px.
        val listPopup = QMUIPopups.listPopup(
            context, QMUIDisplayHelper.dp2px(context, 250), (QMUIDisplayHelper.getScreenHeight(context) *
                    0.6f).toInt(), listAdapter, listener
        )
        listPopup.animStyle(QMUIPopup.ANIM_AUTO)
        listPopup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
        listPopup.dimAmount(0.3f)
        listPopup.show(v)
        popup = listPopup
    }

    open fun fillFields(name: String?, url: String?, key: String?) {
        // Only values that pass isNotEmpty overwrite a field, so partial data keeps what the user
        // already typed.
        if (isNotEmpty(name)) {
            fillText(requireBinding().etPlatformName, name!!)
        }
        if (isNotEmpty(url)) {
            fillText(requireBinding().etPlatformUrl, url!!)
        }
        if (isNotEmpty(key)) {
            fillText(requireBinding().etPlatformKey, key!!)
        }
        // Moves the cursor to the end of the name field after filling.
        requireBinding().etPlatformName.setSelection(requireBinding().etPlatformName.text.length)
    }

    open fun fillText(textView: TextView, value: String) {
        textView.text = value
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra(ScanCaptureActivity.SCAN_RESULT)
            // 1：扫描平台地址，2：扫描平台 key
            when (requestCode) {
                1 -> {
                    requireBinding().etPlatformUrl.setText(result)
                }
                2 -> {
                    requireBinding().etPlatformKey.setText(result)
                }
            }
        }
    }

    override fun onDestroy() {
        // The presenter is released before the base class tears down; the binding is cleared last,
        // so requireBinding throws after this.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
        binding = null
    }

    override fun showLoginError(msg: String?) {
        hideLoading()
        // Shows the message, or a default text when the message is empty; the one listener given
        // finishes the page, and the other button gets none, so it leaves the user here to retry.
        DialogUtil.showConfirmDialog(this, getString(R.string.prompt), if (TextUtils.isEmpty(msg)) getString(R.string.change_env_failed) else msg, true, getString(R.string.change_env_back_login), getString(R.string.change_env_rechange), DialogInterface.OnClickListener { dialog, which -> finish() }, null)
    }

    override fun login(userName: String?, sys: String?, system: String?) {
        // Maps the interface parameters onto the fields in order: userName to name, sys to URL,
        // system to key.
        fillFields(userName, sys, system)
    }

    override fun saveAccount(username: String?, pwd: String?) {
        // Keeps the current environment name and puts the two values into the URL and key fields.
        fillFields(currentEnvName(), username, pwd)
    }

    override fun onLoginClick() {
        val name = requireBinding().etPlatformName.text.toString().trim()
        val platformUrl = requireBinding().etPlatformUrl.text.toString().trim()
        val platformKey = requireBinding().etPlatformKey.text.toString().trim()
        // 不在推荐环境中的名称才保存为自定义环境
        if (isNameAvailable(name)) {
            // Saving as custom replaces any entry with the same name.
            saveMyselfEnv(name, platformUrl, platformKey)
        }
        // Records the chosen name; currentEnvName reads this key to label the environment later.
        JsonCacheUtil.putString("current-env-app-name", name)
        hideLoading()
        ToastUtil2.show(getString(R.string.change_env_success))
        finish()
    }

    open fun checkAll(checkInfoArray: Array<Pair<String, String>>): Boolean {
        for (pair in checkInfoArray) {
            if (!checkInfo(pair)) {
                return false
            }
        }
        return true
    }

    open fun checkInfo(info: Pair<String, String>): Boolean {
        var result = false
        // Returns false and shows the pair's second value as a toast when the first is empty.
        if (isNotEmpty(info.first)) {
            result = true
        } else {
            ToastUtil2.show(info.second)
        }
        return result
    }

    open fun isNameAvailable(envName: String): Boolean {
        recommendList?.let {
            for (platform in it) {
                // Exact, case-sensitive match against recommended names only; the custom list is
                // not checked here.
                if (platform.name == envName) {
                    return false
                }
            }
        }
        return true
    }

    open fun loadPlatformEnvList(): List<PlatformBean> {
        var xmlStr: String? = null
        var result: List<PlatformBean>?
        var netStr = ConfigStore.getString("platform-environment-list")
        // A non-empty remote list is copied to "platform-environment-local" before parsing, so a
        // later empty remote value can fall back to it.
        if (isNotEmpty(netStr)) {
            xmlStr = netStr
        }
        if (xmlStr != null) {//列表数据不为空，缓存本地
            JsonCacheUtil.putString("platform-environment-local", xmlStr)
            try {
                // A parse failure gives an empty list, and that list is returned, so the local
                // copy is read only when the remote string is empty.
                result = parseList(xmlStr)
            } catch (e: Exception) {
                result = ArrayList<PlatformBean>()
            }
            if (null != result) {
                return result
            }
        }
        xmlStr = null
        netStr = ConfigStore.getString("platform-environment-local")
        if (isNotEmpty(netStr)) {
            xmlStr = netStr
        }
        if (xmlStr != null) {//本地数据不为空
            try {
                result = parseList(xmlStr)
            } catch (e: Exception) {
                result = ArrayList<PlatformBean>()
            }
            if (null != result) {
                return result
            }
        }
        // With neither a remote nor a local list, the result is an empty list, never null.
        result = ArrayList<PlatformBean>()
        return result
    }

    open fun loadMyselfEnvList(): List<PlatformBean> {
        val xmlStr = ConfigStore.getString("platform-environment-myself")
        var result: List<PlatformBean>
        try {
            // Malformed or empty stored JSON gives an empty list, so myselfList is non-null after
            // initView.
            result = parseList(xmlStr)
        } catch (e: Exception) {
            result = ArrayList<PlatformBean>()
        }
        return result
    }

    open fun saveMyselfEnv(name: String, platformUrl: String, platformKey: String) {
        // If myselfList is still null, nothing is saved and it stays null.
        myselfList = myselfList?.let {
            val newList = ArrayList<PlatformBean>()
            for (platform in it) {
                // Dropping the old entry and appending the new one moves an updated environment to
                // the end; for example, [A, B] saved with A gives [B, A'].
                if (platform.name == name) {
                    continue
                }
                newList.add(platform)
            }
            newList.add(PlatformBean(name, platformUrl, platformKey))
            // The whole list is serialized and stored again on each save.
            val xmlStr = Gson().toJson(newList)
            JsonCacheUtil.putString("platform-environment-myself", xmlStr)
            newList
        }
    }

    fun getPresenter(): IChangeEnv.IPresenter? {
        return presenter
    }

    fun getRecommendList(): List<PlatformBean>? {
        return recommendList
    }

    fun getMyselfList(): List<PlatformBean>? {
        return myselfList
    }

    open fun showRecommendPop(view: View) {
        showPopup(view, getNames(getRecommendList()))
    }

    open fun showMyselfPop(view: View) {
        showPopup(view, getNames(getMyselfList()))
    }

    open fun getNames(list: List<PlatformBean>?): ArrayList<String> {
        val arrNames: ArrayList<String> = ArrayList<String>()
        if (null != list) {
            for (platform in list) {
                arrNames.add(platform.name)
            }
        }
        return arrNames
    }

    open fun parseList(str: String): List<PlatformBean> {
        // Gson returns null for empty input, and the elvis turns that into an empty list;
        // malformed JSON still throws to the caller.
        return Gson().fromJson<List<PlatformBean>?>(str, PlatformListType().type) ?: return ArrayList<PlatformBean>()
    }

    open fun currentEnvName(): String {
        // Falls back to the app name when no environment name has been stored.
        var appName: String = ConfigStore.getString("current-env-app-name")
        if (TextUtils.isEmpty(appName)) {
            appName = getString(R.string.app_name)
        }
        return appName
    }
}
