/*
 * Wraps a lambda as a click listener and passes the clicked view through.
 */
package app.ui.listeners

import android.view.View

class LambdaClickListener(private val clickAction: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        clickAction(v)
    }
}
