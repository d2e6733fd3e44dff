/*
 * Gathers the required child views of the wpl_choose_group_fragment layout into one object of
 * final fields. Both inflate overloads end in bind, which can also be called on a view already in
 * hand. bind looks up each ID in a fixed order and throws on the first one it cannot find, so a
 * returned binding always has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class ChooseGroupFragmentBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbAll;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final RelativeLayout rlCheckbox;

  @NonNull
  public final RecyclerView rv;

  public ChooseGroupFragmentBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbAll,
      @NonNull TextView cbAllTv, @NonNull FrameLayout flStatus, @NonNull View lineTop,
      @NonNull RelativeLayout rlCheckbox, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.cbAll = cbAll;
    this.flStatus = flStatus;
    this.rlCheckbox = rlCheckbox;
    this.rv = rv;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseGroupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no container layout params and stays
    // detached, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseGroupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by hand afterwards so that
    // bind always receives the inflated root, not the parent.
    View root = inflater.inflate(R.layout.wpl_choose_group_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseGroupFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failure can report it
    int id;
    missingId: {
      id = R.id.choose_person_all_cb;
      CheckBox cbAll = rootView.findViewById(id);
      if (cbAll == null) {
        break missingId;
      }

      id = R.id.choose_person_all_cb_tv;
      TextView cbAllTv = rootView.findViewById(id);
      if (cbAllTv == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.line_top;
      View lineTop = rootView.findViewById(id);
      if (lineTop == null) {
        break missingId;
      }

      id = R.id.rl_checkbox;
      RelativeLayout rlCheckbox = rootView.findViewById(id);
      if (rlCheckbox == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      return new ChooseGroupFragmentBinding((RelativeLayout) rootView, cbAll, cbAllTv, flStatus,
          lineTop, rlCheckbox, rv);
    }
    // Reached only through a break. For example, if choose_person_all_cb is found but
    // choose_person_all_cb_tv is not, id still holds the second ID, and getResourceName turns it
    // into the package:type/name text used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
