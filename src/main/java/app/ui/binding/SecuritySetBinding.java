/*
 * Binds the security settings layout: a device-code round button, the ll_lockfinger container,
 * several RelativeLayout rows, two SwitchButtons each paired with a separate plain view, and four
 * labels. inflate builds the tree from the layout resource and calls bind, which runs sixteen id
 * lookups in a fixed order. The first null ends the sequence and throws a NullPointerException
 * carrying that id's resource name. If every lookup succeeds, the root is cast to LinearLayout and
 * every view goes to the constructor in lookup order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class SecuritySetBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QMUIRoundButton btnGetDeviceCode;

  @NonNull
  public final LinearLayout llLockfinger;

  @NonNull
  public final RelativeLayout rlDevice;

  @NonNull
  public final RelativeLayout rlFace;

  @NonNull
  public final RelativeLayout rlPhone;

  @NonNull
  public final RelativeLayout rlPwd;

  @NonNull
  public final RelativeLayout rlResetlockpattern;

  @NonNull
  public final SwitchButton tbLockfinger;

  @NonNull
  public final View tbLockfingerBtn;

  @NonNull
  public final SwitchButton tbLockpattern;

  @NonNull
  public final View tbLockpatternBtn;

  @NonNull
  public final TextView tvDeviceCode;

  @NonNull
  public final TextView tvFace;

  @NonNull
  public final TextView tvLoginid;

  @NonNull
  public final TextView tvPhone;

  /**
   * Seven RelativeLayout parameters sit next to each other, so the order here and in the call at
   * the end of bind must match; a swap compiles and binds the wrong row to a field. rlDeviceCode
   * must be found for bind to succeed.
   */
  public SecuritySetBinding(@NonNull LinearLayout rootView,
      @NonNull QMUIRoundButton btnGetDeviceCode, @NonNull LinearLayout llLockfinger,
      @NonNull RelativeLayout rlDevice, @NonNull RelativeLayout rlDeviceCode,
      @NonNull RelativeLayout rlFace, @NonNull RelativeLayout rlPhone,
      @NonNull RelativeLayout rlPwd, @NonNull RelativeLayout rlResetlockpattern,
      @NonNull SwitchButton tbLockfinger, @NonNull View tbLockfingerBtn,
      @NonNull SwitchButton tbLockpattern, @NonNull View tbLockpatternBtn,
      @NonNull TextView tvDeviceCode, @NonNull TextView tvFace, @NonNull TextView tvLoginid,
      @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.btnGetDeviceCode = btnGetDeviceCode;
    this.llLockfinger = llLockfinger;
    this.rlDevice = rlDevice;
    this.rlFace = rlFace;
    this.rlPhone = rlPhone;
    this.rlPwd = rlPwd;
    this.rlResetlockpattern = rlResetlockpattern;
    this.tbLockfinger = tbLockfinger;
    this.tbLockfingerBtn = tbLockfingerBtn;
    this.tbLockpattern = tbLockpattern;
    this.tbLockpatternBtn = tbLockpatternBtn;
    this.tvDeviceCode = tvDeviceCode;
    this.tvFace = tvFace;
    this.tvLoginid = tvLoginid;
    this.tvPhone = tvPhone;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecuritySetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecuritySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_securityset_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecuritySetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The view at this id must be a QMUIRoundButton, or the assignment throws
      // ClassCastException.
      id = R.id.btn_get_device_code;
      QMUIRoundButton btnGetDeviceCode = rootView.findViewById(id);
      if (btnGetDeviceCode == null) {
        break missingId;
      }

      id = R.id.ll_lockfinger;
      LinearLayout llLockfinger = rootView.findViewById(id);
      if (llLockfinger == null) {
        break missingId;
      }

      id = R.id.rl_device;
      RelativeLayout rlDevice = rootView.findViewById(id);
      if (rlDevice == null) {
        break missingId;
      }

      id = R.id.rl_device_code;
      RelativeLayout rlDeviceCode = rootView.findViewById(id);
      if (rlDeviceCode == null) {
        break missingId;
      }

      id = R.id.rl_face;
      RelativeLayout rlFace = rootView.findViewById(id);
      if (rlFace == null) {
        break missingId;
      }

      id = R.id.rl_phone;
      RelativeLayout rlPhone = rootView.findViewById(id);
      if (rlPhone == null) {
        break missingId;
      }

      id = R.id.rl_pwd;
      RelativeLayout rlPwd = rootView.findViewById(id);
      if (rlPwd == null) {
        break missingId;
      }

      id = R.id.rl_resetlockpattern;
      RelativeLayout rlResetlockpattern = rootView.findViewById(id);
      if (rlResetlockpattern == null) {
        break missingId;
      }

      id = R.id.tb_lockfinger;
      SwitchButton tbLockfinger = rootView.findViewById(id);
      if (tbLockfinger == null) {
        break missingId;
      }

      // tb_lockfinger_btn is a plain View separate from the SwitchButton at tb_lockfinger; both
      // ids must exist, and the lock-pattern switch has its own companion view in the same way.
      id = R.id.tb_lockfinger_btn;
      View tbLockfingerBtn = rootView.findViewById(id);
      if (tbLockfingerBtn == null) {
        break missingId;
      }

      id = R.id.tb_lockpattern;
      SwitchButton tbLockpattern = rootView.findViewById(id);
      if (tbLockpattern == null) {
        break missingId;
      }

      id = R.id.tb_lockpattern_btn;
      View tbLockpatternBtn = rootView.findViewById(id);
      if (tbLockpatternBtn == null) {
        break missingId;
      }

      id = R.id.tv_device_code;
      TextView tvDeviceCode = rootView.findViewById(id);
      if (tvDeviceCode == null) {
        break missingId;
      }

      id = R.id.tv_face;
      TextView tvFace = rootView.findViewById(id);
      if (tvFace == null) {
        break missingId;
      }

      id = R.id.tv_loginid;
      TextView tvLoginid = rootView.findViewById(id);
      if (tvLoginid == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      // Reached only if all sixteen lookups returned non-null.
      return new SecuritySetBinding((LinearLayout) rootView, btnGetDeviceCode, llLockfinger,
          rlDevice, rlDeviceCode, rlFace, rlPhone, rlPwd, rlResetlockpattern, tbLockfinger,
          tbLockfingerBtn, tbLockpattern, tbLockpatternBtn, tvDeviceCode, tvFace, tvLoginid,
          tvPhone);
    }
    // id holds the id of the failing lookup. For example, if rl_face is missing, the four lookups
    // before it succeed, and the message names rl_face.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
