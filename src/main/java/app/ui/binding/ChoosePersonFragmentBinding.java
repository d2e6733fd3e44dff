/*
 * Binds the choose-person fragment layout, a LinearLayout root holding a select-all checkbox, a
 * status frame and two RecyclerViews, to typed fields. Both inflate overloads end in bind, which
 * resolves each required child by id in a fixed order. It stops at the first absent one and throws
 * a NullPointerException naming it, so an instance from bind carries only non-null views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * View binding for the wpl_choose_person_fragment layout.
 */
public final class ChoosePersonFragmentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox chooseAllCb;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final RelativeLayout rlCheckbox;

  /**
   * Taken from rv_list, while rvParentou below comes from rv_parentou. The two lists are distinct
   * views and both are required.
   */
  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvParentou;

  @NonNull
  public final LinearLayout seqLine;

  /**
   * Arguments are positional, and bind must pass them in exactly this order. Adding a view means
   * changing this signature and the call in bind together.
   */
  public ChoosePersonFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chooseAllCb, @NonNull TextView chooseAllCbTv,
      @NonNull FrameLayout flStatus, @NonNull View lineTop, @NonNull RelativeLayout rlCheckbox,
      @NonNull RecyclerView rvList, @NonNull RecyclerView rvParentou,
      @NonNull LinearLayout seqLine) {
    this.rootView = rootView;
    this.chooseAllCb = chooseAllCb;
    this.flStatus = flStatus;
    this.rlCheckbox = rlCheckbox;
    this.rvList = rvList;
    this.rvParentou = rvParentou;
    this.seqLine = seqLine;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoosePersonFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root carries no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChoosePersonFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params during inflation. addView below attaches
    // the root when asked, which requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_choose_person_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoosePersonFragmentBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the id of the first missing one is reported.
    int id;
    // The order of these lookups decides the error. If choose_person_all_cb_tv and rv_list are
    // both absent, the message names choose_person_all_cb_tv and rv_list is never checked.
    missingId: {
      id = R.id.choose_person_all_cb;
      CheckBox chooseAllCb = rootView.findViewById(id);
      if (chooseAllCb == null) {
        break missingId;
      }

      id = R.id.choose_person_all_cb_tv;
      TextView chooseAllCbTv = rootView.findViewById(id);
      if (chooseAllCbTv == null) {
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
      LinearLayout seqLine = rootView.findViewById(id);
      if (seqLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout, and the cast happens
      // only after every lookup has succeeded.
      return new ChoosePersonFragmentBinding((LinearLayout) rootView, chooseAllCb, chooseAllCbTv,
          flStatus, lineTop, rlCheckbox, rvList, rvParentou, seqLine);
    }
    // getResourceName returns the package:type/entry form of id. A missing seq_line therefore
    // gives a message ending in id/seq_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
