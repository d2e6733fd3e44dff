/*
 * Wraps the change-password layout and exposes its old, new and confirm password fields as
 * NbEditText references. inflate builds the view tree from the layout resource and passes the root
 * to bind, which finds the three fields by id and throws a NullPointerException naming the first
 * one not present. The root must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;

public final class ChangePasswordBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final NbEditText etConfirmnewpwd;

  @NonNull
  public final NbEditText etNewpwd;

  @NonNull
  public final NbEditText etOldpwd;

  public ChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull NbEditText etConfirmnewpwd, @NonNull NbEditText etNewpwd,
      @NonNull NbEditText etOldpwd) {
    this.rootView = rootView;
    this.etConfirmnewpwd = etConfirmnewpwd;
    this.etNewpwd = etNewpwd;
    this.etOldpwd = etOldpwd;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_changedpwd_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the order confirm, new, old, so when several fields are missing, the
      // confirm field is the one reported.
      id = R.id.et_confirmnewpwd;
      NbEditText etConfirmnewpwd = rootView.findViewById(id);
      if (etConfirmnewpwd == null) {
        break missingId;
      }

      id = R.id.et_newpwd;
      NbEditText etNewpwd = rootView.findViewById(id);
      if (etNewpwd == null) {
        break missingId;
      }

      id = R.id.et_oldpwd;
      NbEditText etOldpwd = rootView.findViewById(id);
      if (etOldpwd == null) {
        break missingId;
      }

      // Reached only when all three fields were found; any root type other than LinearLayout fails
      // this cast with ClassCastException.
      return new ChangePasswordBinding((LinearLayout) rootView, etConfirmnewpwd, etNewpwd,
          etOldpwd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
