/*
 * Builds the instant-message tab of the message screen. It wraps the list layout in a
 * pull-to-refresh container and runs two status bars inside it: one for the IM login state and one
 * for the desktop login state. showStatus and showDeviceState switch those bars and the parent's
 * tab title, and a tap on the bars retries the login or logs the desktop out. statusBinding and
 * loadingAnimation are assigned in setupContent, so initView and every show/hide method need
 * setupContent to have run first.
 */
package app.message.im

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.main.BaseMainFragment
import app.message.list2.BaseMessageFragment
import app.message.list2.SeparateMessageFragment
import app.navigation.UserSession
import app.ui.binding.ImStateBinding
import app.ui.binding.MessageImBinding
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.widget.refresh.CustomRefreshLayout
import com.google.gson.JsonObject
import app.core.callback.ResponseCallback
import com.quaralia.plugin.router.PluginRouter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.LinkedList
import java.util.concurrent.TimeUnit

@Route(path = "/fragment/refactor_msg_im")
open class ImMessageFragment : BaseMessageFragment() {

    lateinit var refreshLayout: CustomRefreshLayout
    lateinit var statusBinding: ImStateBinding // 与M段消息区Layout一起显示,根据im状态、pc常驻登录状态显示
    private var loadingAnimation: Animation? = null

    override fun getMode(): Int = 1

    override fun setupContent() {
        binding = MessageImBinding.inflate(layoutInflater)
        refreshLayout = CustomRefreshLayout(context).apply {
            setBackgroundResource(R.color.base_bg)
            // -1 is MATCH_PARENT, so the list fills the refresh container in both directions.
            addView(binding.root, ViewGroup.LayoutParams(-1, -1))
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Only the first subscribeOn takes effect, so the map runs on the main thread.
                    // The spinner then stops about 1000 ms later on the main thread, whether or
                    // not the list has reloaded. Errors go to ErrorLogger, and the subscription is
                    // kept in disposables with the fragment's other subscriptions.
                    disposables.add(Observable.just(1)
                        .map {
                            // Only a SeparateMessageFragment parent is asked to refresh. Under any
                            // other parent the map does nothing, but the spinner still stops after
                            // the delay.
                            val parent = parentFragment
                            if (parent is SeparateMessageFragment) {
                                parent.refreshMessageList()
                            }
                        }.subscribeOn(AndroidSchedulers.mainThread())
                        .delay(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { refreshLayout.finishRefresh() }, ErrorLogger.instance))
                }
            })
        }
        // Loaded once here and reused by every later showLoading2 call.
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)
        // Bound to the same root as binding, so both status bars live inside the message layout.
        statusBinding = ImStateBinding.bind(binding.root)
        setLayout(refreshLayout)
    }

    override fun showDeviceState(state: String, device: String, mutmobilenoti: String) {
        // Example: state "1" with mutmobilenoti "0" shows the desktop bar with the login text
        // followed by a comma and the mobile-notify text. Any other state hides the bar.
        if (TextUtils.equals(state, "1")) {
            showPcState(device, getString(R.string.ccim_login_pc), if ("0" == mutmobilenoti) "," + getString(R.string.ccim_mobile_notify) else "")
        } else {
            hidePcState()
        }
    }

    override fun initView() {
        super.initView()
        // The IM bar starts unclickable and becomes clickable only when status 2 arrives. A tap
        // disables it again, so repeated taps can't stack retries before the next error.
        statusBinding.llImState.isClickable = false
        statusBinding.llImState.setOnClickListener {
            statusBinding.llImState.isClickable = false
            retryLogin()
        }
        statusBinding.llPcState.setOnClickListener { logoutPc() }
    }

    /**
     * Any status other than 0, 1 or 2 leaves both the bars and the tab title unchanged.
     */
    override fun showStatus(status: Int, desc: String) {
        when (status) {
            0, 1 -> {
                refreshTabTitle(status)
                hideImState()
            }
            2 -> {
                refreshTabTitle(status)
                statusBinding.llImState.isClickable = true
                showLoginError()
            }
            else -> {
            }
        }
    }

    /**
     * 刷新M段Tab的标题
     * */
    open fun refreshTabTitle(status: Int) {
        // Items that match neither IM title are kept in order, and each IM-title item is replaced
        // by the loading title for status 0 or the plain title otherwise. Example: [A, im_title]
        // with status 0 becomes [A, im_title_loading]. A null tabConfig collects nothing and
        // setTabData receives null.
        var currentFragment = parentFragment
        if(currentFragment is SeparateMessageFragment){
            var tabConfig = (currentFragment as BaseMainFragment).tabConfig
            val items = LinkedList<String>()
            tabConfig?.items?.forEach{
                if(it != getString(R.string.msg_im_title) && it != getString(R.string.msg_im_title_loading)){
                    items.add(it)
                }else if(status == 0){
                    items.add(getString(R.string.msg_im_title_loading))
                }else{
                    items.add(getString(R.string.msg_im_title))
                }
            }
            tabConfig?.items = items
            (currentFragment as BaseMainFragment).binding.tabCustom.setTabData(tabConfig)
        }
    }

    /**
     * 退出PC端
     * */
    open fun logoutPc() {
        // Nothing happens unless isRongYAuth is true. The plugin call's callback ignores its
        // result, so the desktop bar isn't changed here.
        val multiLoginEnable = UserSession.getInstance().isRongYAuth();
        if (multiLoginEnable) {
            val params = mapOf("method" to "goLogoutPC")
            PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "openNewPage", params, MySimpleResponseCallback())
        }
    }

    /**
     * 显示错误状态
     * */
    open fun showLoginError() {
        // Stops the rotation and removes the gray tint that showLoading2 may have applied.
        statusBinding.ivImState.clearAnimation()
        statusBinding.ivImState.setImageResource(R.mipmap.img_im_status_error)
        statusBinding.ivImState.clearColorFilter()
        statusBinding.tvImState.setText(R.string.ccim_login_error)
        statusBinding.llImState.visibility = View.VISIBLE
        statusBinding.lineImState.visibility = View.VISIBLE
    }

    open fun showLoading2() {
        statusBinding.ivImState.startAnimation(loadingAnimation)
        statusBinding.ivImState.setImageResource(R.mipmap.img_loading_footer)
        statusBinding.ivImState.setColorFilter(Color.GRAY)
        statusBinding.tvImState.setText(R.string.ccim_relogin)
        statusBinding.llImState.visibility = View.VISIBLE
        statusBinding.lineImState.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    open fun showPcState(deskdev: String, tvText: String, mobileNotfy: String) {
        // The text joins the fixed prefix, tvText and mobileNotfy with spaces.
        statusBinding.tvPcState.text = "电脑端 $tvText $mobileNotfy"
        statusBinding.llPcState.visibility = View.VISIBLE
        statusBinding.linePcState.visibility = View.VISIBLE
    }

    open fun hideImState() {
        statusBinding.llImState.visibility = View.GONE
        statusBinding.lineImState.visibility = View.GONE
    }

    open fun hidePcState() {
        statusBinding.llPcState.visibility = View.GONE
        statusBinding.linePcState.visibility = View.GONE
    }

    open fun retryLogin() {
        // The bar switches to loading before the presenter call. If presenter is null, only the
        // loading state is shown.
        showLoading2()
        presenter?.load()
    }

    /**
     * Both callbacks are empty, so the response and any failure are discarded.
     */
    class MySimpleResponseCallback : ResponseCallback<JsonObject> {

        override fun onResponse(response: JsonObject?) {
        }

        override fun onFailure(errorCode: Int, errorMsg: String?, errorData: JsonObject?) {
        }
    }
}
