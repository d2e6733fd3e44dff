/*
 * Gives typed access to the views of the contact fragment layout. inflate builds the layout,
 * attaches it only on request and passes the root to bind. bind requires five child views in a
 * fixed order and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class ContactFragmentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final RecyclerView parentListView;

  @NonNull
  public final View seqLine;

  public ContactFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRefreshLayout customRefreshLayout, @NonNull FrameLayout flStatus,
      @NonNull RecyclerView rvList, @NonNull RecyclerView rvParentou, @NonNull View seqLine) {
    this.rootView = rootView;
    this.listView = rvList;
    this.parentListView = rvParentou;
    this.seqLine = seqLine;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes no parent, so the root is never attached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent generate layout params for the root
    // without adding it. If attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.wpl_contact_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure exit. Each failed lookup breaks out while id still
    // holds the missing view's id.
    missingId: {
      id = R.id.customRefreshLayout;
      CustomRefreshLayout customRefreshLayout = rootView.findViewById(id);
      if (customRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.rv_parentou;
      RecyclerView rvParentou = rootView.findViewById(id);
      if (rvParentou == null) {
        break missingId;
      }

      id = R.id.seq_line;
      View seqLine = rootView.findViewById(id);
      if (seqLine == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type throws
      // ClassCastException.
      return new ContactFragmentBinding((LinearLayout) rootView, customRefreshLayout, flStatus,
          rvList, rvParentou, seqLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
