/*
 * Adapts a Kotlin lambda into a View.OnClickListener that forwards each clicked view.
 */
package app.chat

import android.view.View

class FunctionClickListener(val clickAction: (view: View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        clickAction(v)
    }
}
