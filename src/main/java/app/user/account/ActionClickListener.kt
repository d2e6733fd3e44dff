/*
 * Click listener that hands each clicked view, possibly null, to a lambda.
 */
package app.user.account

import android.view.View

class ActionClickListener(private val clickAction: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        clickAction(v)
    }
}
