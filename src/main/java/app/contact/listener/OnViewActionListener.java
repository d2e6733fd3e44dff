/*
 * Callback contract reporting an action on a view, with its position and type.
 */
package app.contact.listener;

import android.view.View;

public interface OnViewActionListener {
    void onViewAction(View view, int position, int type);
}
