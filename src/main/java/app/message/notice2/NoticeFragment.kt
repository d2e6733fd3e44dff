/*
 * Shows the notice list in a pull-to-refresh container with mode 0, the counterpart of the IM
 * tab's mode 1. A pull and every onResume both call reloadNotice, which asks the presenter to
 * reload. onLoadFinished then stops the spinner.
 */
package app.message.notice2

import android.view.ViewGroup
import app.message.list2.BaseMessageFragment
import app.ui.binding.MessageImBinding
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.widget.refresh.CustomRefreshLayout

@Route(path = "/fragment/refactor_msg_notice")
open class NoticeFragment : BaseMessageFragment() {

    private lateinit var refreshLayout: CustomRefreshLayout

    override fun getMode(): Int = 0

    override fun setupContent() {
        binding = MessageImBinding.inflate(layoutInflater)
        refreshLayout = CustomRefreshLayout(context).apply {
            setBackgroundResource(R.color.base_bg)
            addView(binding.root, ViewGroup.LayoutParams(-1, -1))
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    reloadNotice()
                }
            })
        }
        setLayout(refreshLayout)
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment resumes, so coming back to the tab refreshes the
        // notices.
        reloadNotice()
    }

    open fun reloadNotice() {
        presenter?.reload()
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        // Stops the spinner after every finished load, whether the load came from a pull or from
        // onResume.
        refreshLayout.finishRefresh()
    }
}
