/*
 * Inflates or wraps the change-environment layout and keeps typed references to its save button,
 * three platform text fields, back and two scan icons, and three labels. Callers get an instance
 * through inflate, which builds the view tree and hands its root to bind, or they call bind
 * directly on a tree they already have. bind looks up each required child by id in a fixed
 * sequence and builds the instance only when every lookup succeeds; otherwise it throws, naming
 * the first id that came back null. The root must be a ConstraintLayout, because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;

public final class ChangeEnvironmentBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etPlatformKey;

  @NonNull
  public final EditText etPlatformName;

  @NonNull
  public final EditText etPlatformUrl;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivScan1;

  @NonNull
  public final ImageView ivScan2;

  @NonNull
  public final TextView tvMyselfEnv;

  @NonNull
  public final TextView tvRecommendEnv;

  @NonNull
  public final TextView tvReset;

  /**
   * Fields are set once here and are final, so a binding always refers to the views of the single
   * tree that was passed to bind.
   */
  public ChangeEnvironmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSave,
      @NonNull EditText etPlatformKey, @NonNull EditText etPlatformName,
      @NonNull EditText etPlatformUrl, @NonNull ImageView ivBack, @NonNull ImageView ivScan1,
      @NonNull ImageView ivScan2, @NonNull TextView tvMyselfEnv, @NonNull TextView tvPlatformKey,
      @NonNull TextView tvPlatformName, @NonNull TextView tvPlatformUrl,
      @NonNull TextView tvRecommendEnv, @NonNull TextView tvReset, @NonNull View vLine1,
      @NonNull View vLine2, @NonNull View vLine3) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etPlatformKey = etPlatformKey;
    this.etPlatformName = etPlatformName;
    this.etPlatformUrl = etPlatformUrl;
    this.ivBack = ivBack;
    this.ivScan1 = ivScan1;
    this.ivScan2 = ivScan2;
    this.tvMyselfEnv = tvMyselfEnv;
    this.tvRecommendEnv = tvRecommendEnv;
    this.tvReset = tvReset;
  }

  /**
   * Returns the same root that bind received, typed as ConstraintLayout, so it can be given to
   * setContentView or added to a container.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeEnvironmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached; the caller must place it in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params suited to that
    // parent, while leaving the attach decision to the next step.
    View root = inflater.inflate(R.layout.wpl_change_environment_activity, parent, false);
    // Attaching adds the root as the parent's last child; this branch needs a real parent object.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeEnvironmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block is left by break on the first null lookup, with id still holding that
    // view's id, and leaving early is the only path to the throw below. Example: if tv_reset is
    // absent, the twelve lookups before it succeed, id becomes R.id.tv_reset, and the exception
    // names that resource.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_platform_key;
      EditText etPlatformKey = rootView.findViewById(id);
      if (etPlatformKey == null) {
        break missingId;
      }

      id = R.id.et_platform_name;
      EditText etPlatformName = rootView.findViewById(id);
      if (etPlatformName == null) {
        break missingId;
      }

      id = R.id.et_platform_url;
      EditText etPlatformUrl = rootView.findViewById(id);
      if (etPlatformUrl == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_scan1;
      ImageView ivScan1 = rootView.findViewById(id);
      if (ivScan1 == null) {
        break missingId;
      }

      id = R.id.iv_scan2;
      ImageView ivScan2 = rootView.findViewById(id);
      if (ivScan2 == null) {
        break missingId;
      }

      id = R.id.tv_myself_env;
      TextView tvMyselfEnv = rootView.findViewById(id);
      if (tvMyselfEnv == null) {
        break missingId;
      }

      id = R.id.tv_platform_key;
      TextView tvPlatformKey = rootView.findViewById(id);
      if (tvPlatformKey == null) {
        break missingId;
      }

      id = R.id.tv_platform_name;
      TextView tvPlatformName = rootView.findViewById(id);
      if (tvPlatformName == null) {
        break missingId;
      }

      id = R.id.tv_platform_url;
      TextView tvPlatformUrl = rootView.findViewById(id);
      if (tvPlatformUrl == null) {
        break missingId;
      }

      id = R.id.tv_recommend_env;
      TextView tvRecommendEnv = rootView.findViewById(id);
      if (tvRecommendEnv == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      // The three line views are looked up and checked like the rest, so a layout lacking any one
      // of them makes every bind on it fail.
      id = R.id.v_line1;
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = rootView.findViewById(id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.v_line3;
      View vLine3 = rootView.findViewById(id);
      if (vLine3 == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the cast throws ClassCastException
      // if the root given to bind is not a ConstraintLayout.
      return new ChangeEnvironmentBinding((ConstraintLayout) rootView, btnSave, etPlatformKey,
          etPlatformName, etPlatformUrl, ivBack, ivScan1, ivScan2, tvMyselfEnv, tvPlatformKey,
          tvPlatformName, tvPlatformUrl, tvRecommendEnv, tvReset, vLine1, vLine2, vLine3);
    }
    // Converts the numeric id into its full resource name in package:type/entry form, so the
    // message identifies which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
