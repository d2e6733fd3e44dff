/*
 * Adapts a Kotlin lambda to View.OnDragListener, returning whatever the lambda returns for each
 * drag event.
 */
package app.message.list2

import android.view.DragEvent
import android.view.View

class DragEventListener(
    val callback: (View, DragEvent) -> Boolean
) : View.OnDragListener {
    override fun onDrag(v: View, event: DragEvent): Boolean {
        return callback(v, event)
    }
}
