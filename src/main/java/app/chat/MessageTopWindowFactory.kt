/*
 * Builds a MessageTopWindow sized to the visible window above the message tab bar, or returns null
 * when there is no activity.
 */
package app.chat

import android.app.Activity
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import app.base.ApplicationHolder
import app.media.DeviceUtil
import com.quaralia.app.R

object MessageTopWindowFactory {

    fun createMessageTopWindow(activity: Activity?, topMessageAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>): MessageTopWindow? {
        if (activity == null) {
            return null
        }
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        var rectBottom = rect.height()
        val navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity)

        if (navigationBarHeight > 0) {
            rectBottom -= navigationBarHeight
        }
        val resource = ApplicationHolder.requireApplication().resources
        // Height is the visible frame height minus the navigation bar and the message tab height.
        // For example, 2000 − 120 − 150 gives 1730.
        return MessageTopWindow(activity, topMessageAdapter, height = rectBottom - (resource?.getDimensionPixelSize(R.dimen.message_tab_height) ?: 0))
    }

}
