/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing each clicked view straight to it.
 */
package app.choose.fragment

import android.view.View

class FunctionClickListener(val function: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        function.invoke(v)
    }
}
