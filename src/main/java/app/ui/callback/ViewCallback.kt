/*
 * Declares view callbacks for messages, checked state, offset and visibility.
 */
package app.ui.callback

interface ViewCallback {
    fun showMessage(title : String, content : String)
    fun setChecked(checked : Boolean)
    fun setOffset(offset : Int)
    fun setVisibility(visibility : Int)
}
