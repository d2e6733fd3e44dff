/*
 * Binds an inflated layout whose ScrollView root holds two RecyclerViews, exposed as favList and
 * otherList. inflate builds the tree, and bind checks both children, throwing with the missing
 * ID's resource name if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.R;

public final class EditCardBinding {
    public final ScrollView rootView;

    public final RecyclerView favList;

    public final RecyclerView otherList;

    /**
     * scView receives the root itself and is not stored. rvFav and rvOther become favList and
     * otherList.
     */
    public EditCardBinding(ScrollView rootView, RecyclerView rvFav, RecyclerView rvOther, ScrollView scView) {
        this.rootView = rootView;
        this.favList = rvFav;
        this.otherList = rvOther;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static EditCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_edit_card_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditCardBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.rv_fav;
            RecyclerView rvFav = rootView.findViewById(id);
            if (rvFav == null) {
                break missingId;
            }

            id = R.id.rv_other;
            RecyclerView rvOther = rootView.findViewById(id);
            if (rvOther == null) {
                break missingId;
            }

            // This casts the same root object, so scView and rootView are one view. A root that is
            // not a ScrollView throws ClassCastException here, after both lists were found.
            ScrollView scView = (ScrollView) rootView;

            return new EditCardBinding((ScrollView) rootView, rvFav, rvOther, scView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
