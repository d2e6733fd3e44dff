/*
 * Adapts a Kotlin lambda into a View.OnClickListener that forwards each click.
 */
package app.message.click

import android.view.View

class FunctionClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        action(v)
    }
}
