/*
 * Binds one item layout, wpl_choose_ou_adapter, whose root is a LinearLayout, and exposes two
 * TextViews and a LinearLayout found by ll_choose_person_ou_cb. The three-argument inflate creates
 * the tree and passes it to bind. bind requires seven ids, among them a CheckBox and an ImageView,
 * and resolves them in a fixed order. It throws a NullPointerException with the resource name of
 * the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

public final class ChooseOuItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView choosePersonOuTv;

  @NonNull
  public final TextView chooseTvCount;

  @NonNull
  public final LinearLayout llChoosePersonOuCb;

  public ChooseOuItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox choosePersonOuCb,
      @NonNull TextView choosePersonOuTv, @NonNull TextView chooseTvCount,
      @NonNull LinearLayout llChoosePersonOuCb, @NonNull ImageView ouArrows,
      @NonNull TextView tvOuNum, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.choosePersonOuTv = choosePersonOuTv;
    this.chooseTvCount = chooseTvCount;
    this.llChoosePersonOuCb = llChoosePersonOuCb;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no one-argument form, so a caller always states the parent and whether to attach.
   * With attachToParent true, parent must be non-null or addView throws.
   */
  @NonNull
  public static ChooseOuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so that parent only shapes the layout params; adding the view is decided by
    // the check below.
    View root = inflater.inflate(R.layout.wpl_choose_ou_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseOuItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block.
    int id;
    // id is declared outside the block so its last value is still available after a break.
    missingId: {
      id = R.id.choose_person_ou_cb;
      CheckBox choosePersonOuCb = rootView.findViewById(id);
      if (choosePersonOuCb == null) {
        break missingId;
      }

      id = R.id.choose_person_ou_tv;
      TextView choosePersonOuTv = rootView.findViewById(id);
      if (choosePersonOuTv == null) {
        break missingId;
      }

      id = R.id.choose_tv_count;
      TextView chooseTvCount = rootView.findViewById(id);
      if (chooseTvCount == null) {
        break missingId;
      }

      id = R.id.ll_choose_person_ou_cb;
      LinearLayout llChoosePersonOuCb = rootView.findViewById(id);
      if (llChoosePersonOuCb == null) {
        break missingId;
      }

      id = R.id.ou_arrows;
      ImageView ouArrows = rootView.findViewById(id);
      if (ouArrows == null) {
        break missingId;
      }

      id = R.id.tv_ou_num;
      TextView tvOuNum = rootView.findViewById(id);
      if (tvOuNum == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = rootView.findViewById(id);
      if (tvTag == null) {
        break missingId;
      }

      // Requires the root itself to be a LinearLayout; otherwise the cast throws
      // ClassCastException.
      return new ChooseOuItemBinding((LinearLayout) rootView, choosePersonOuCb, choosePersonOuTv,
          chooseTvCount, llChoosePersonOuCb, ouArrows, tvOuNum, tvTag);
    }
    // If, for example, tv_ou_num and tv_tag are both missing, the message names tv_ou_num, because
    // it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
