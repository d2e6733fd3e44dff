/*
 * Receives a list item long press with its adapter, view and position.
 */
package app.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemLongClickListener
{
    void onItemLongClick(RecyclerView.Adapter<?> adapter, View view, int position);
}
