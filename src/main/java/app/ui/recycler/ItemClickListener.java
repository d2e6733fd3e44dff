/*
 * Receives a list item click with its adapter, view and position.
 */
package app.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClickListener
{
    void onItemClick(RecyclerView.Adapter adapter, View view, int position);
}
