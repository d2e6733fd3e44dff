/*
 * Adapts a Kotlin lambda to View.OnClickListener, forwarding the clicked view.
 */
package app.ui.listeners

import android.view.View

class ClickDispatcher(private val clickAction: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        clickAction(v)
    }
}
