/*
 * Hosts a message list screen that hands loading to a MessagePresenter and leaves the display
 * hooks empty for subclasses to fill. The presenter is created once the view exists, and EventBus
 * results are passed on to it on the main thread.
 */
package app.message.list

import android.os.Bundle
import android.view.View
import app.page.BaseFragment
import app.result.ApiResult
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Message Fragment
 *
 */
open class MessageFragment : BaseFragment() {
    var presenter: MessagePresenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws if a subscriber registers twice, and a recreated view would run this
        // again while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Stops the previous presenter's streams before replacing it, so they cannot push lists
        // into this view.
        presenter?.disposeAll()
        presenter = MessagePresenter(getMode(), pageControl, this)
        presenter?.loadInitial()


    }


    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }




    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter?.disposeAll()
    }

    open fun showDeviceState(state: String, device: String, mutmobilenoti: String) {

    }

    open fun showMessages(data: ArrayList<BaseMessageBean>?) {

    }

    open fun showStatus(status: Int, msg: String) {

    }

    open fun onLoadFinished() {

    }

    /**
     * Mode 0 loads local messages without logging in.
     */
    open fun getMode(): Int {
        return 0
    }

    // 事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: ApiResult) {
        presenter?.onEvent(event)
    }
}
