/*
 * Collects the required child views of the wpl_choose_main_fragment layout: a select-all checkbox,
 * a RecyclerView, and a set of LinearLayout rows and TextViews. The inflate overloads create the
 * view tree and hand its root to bind, which looks up every required ID in a fixed order and
 * throws on the first absent one, so a returned binding never holds a null field. The root
 * LinearLayout is stored twice, as rootView and as innerLayout, so both names refer to the same
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class ChooseMainFragmentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAll;

  @NonNull
  public final LinearLayout llCylxr;

  @NonNull
  public final TextView tvCylxr;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final LinearLayout llCyfz;

  @NonNull
  public final LinearLayout llGgfz;

  @NonNull
  public final LinearLayout llWdbm;

  @NonNull
  public final LinearLayout llWxxq;

  @NonNull
  public final LinearLayout llXbyh;

  @NonNull
  public final LinearLayout llZdyfz;

  @NonNull
  public final LinearLayout llZzjg;

  /**
   * This is the same object as rootView, because bind passes the cast root for both constructor
   * arguments; changes made through either field affect one view.
   */
  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final RelativeLayout rlCheckbox;

  /**
   * Arguments are matched by position and many share a type, such as the runs of TextView and
   * LinearLayout parameters, so swapping two of them still compiles but binds the wrong view.
   */
  public ChooseMainFragmentBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAll,
      @NonNull TextView cbAllTv, @NonNull LinearLayout llCylxr, @NonNull TextView tvCylxr,
      @NonNull TextView tvGgfz, @NonNull RecyclerView rv, @NonNull TextView tvWdbm,
      @NonNull TextView tvZdyfz, @NonNull TextView tvZzjg, @NonNull View lineTop,
      @NonNull LinearLayout llCyfz, @NonNull LinearLayout llGgfz, @NonNull LinearLayout llWdbm,
      @NonNull LinearLayout llWxxq, @NonNull LinearLayout llXbyh, @NonNull LinearLayout llZdyfz,
      @NonNull LinearLayout llZzjg, @NonNull LinearLayout innerLayout,
      @NonNull RelativeLayout rlCheckbox, @NonNull TextView tvCyfz, @NonNull TextView tvWxxq,
      @NonNull TextView tvXbyh) {
    this.rootView = rootView;
    this.cbAll = cbAll;
    this.llCylxr = llCylxr;
    this.tvCylxr = tvCylxr;
    this.rv = rv;
    this.llCyfz = llCyfz;
    this.llGgfz = llGgfz;
    this.llWdbm = llWdbm;
    this.llWxxq = llWxxq;
    this.llXbyh = llXbyh;
    this.llZdyfz = llZdyfz;
    this.llZzjg = llZzjg;
    this.innerLayout = innerLayout;
    this.rlCheckbox = rlCheckbox;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so the root has no layout params from
    // a container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand, so the view passed to bind is
    // the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.wpl_choose_main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseMainFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failure can report it
    int id;
    // findViewById searches the root and all its descendants. Any failed check leaves this
    // labelled block early, skipping the return, with id still naming the view that was absent.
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

      id = R.id.choose_person_cylxr_ll;
      LinearLayout llCylxr = rootView.findViewById(id);
      if (llCylxr == null) {
        break missingId;
      }

      id = R.id.choose_person_cylxr_tv;
      TextView tvCylxr = rootView.findViewById(id);
      if (tvCylxr == null) {
        break missingId;
      }

      id = R.id.choose_person_ggfz_tv;
      TextView tvGgfz = rootView.findViewById(id);
      if (tvGgfz == null) {
        break missingId;
      }

      id = R.id.choose_person_rv;
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.choose_person_wdbm_tv;
      TextView tvWdbm = rootView.findViewById(id);
      if (tvWdbm == null) {
        break missingId;
      }

      id = R.id.choose_person_zdyfz_tv;
      TextView tvZdyfz = rootView.findViewById(id);
      if (tvZdyfz == null) {
        break missingId;
      }

      id = R.id.choose_person_zzjg_tv;
      TextView tvZzjg = rootView.findViewById(id);
      if (tvZzjg == null) {
        break missingId;
      }

      id = R.id.line_top;
      View lineTop = rootView.findViewById(id);
      if (lineTop == null) {
        break missingId;
      }

      id = R.id.ll_choose_person_cyfz;
      LinearLayout llCyfz = rootView.findViewById(id);
      if (llCyfz == null) {
        break missingId;
      }

      id = R.id.ll_choose_person_ggfz;
      LinearLayout llGgfz = rootView.findViewById(id);
      if (llGgfz == null) {
        break missingId;
      }

      id = R.id.ll_choose_person_wdbm;
      LinearLayout llWdbm = rootView.findViewById(id);
      if (llWdbm == null) {
        break missingId;
      }

      id = R.id.ll_choose_person_wxxq;
      LinearLayout llWxxq = rootView.findViewById(id);
      if (llWxxq == null) {
        break missingId;
      }

      id = R.id.ll_choose_person_xbyh;
      LinearLayout llXbyh = rootView.findViewById(id);
      if (llXbyh == null) {
        break missingId;
      }

      id = R.id.ll_choose_person_zdyfz;
      LinearLayout llZdyfz = rootView.findViewById(id);
      if (llZdyfz == null) {
        break missingId;
      }

      id = R.id.ll_choose_person_zzjg;
      LinearLayout llZzjg = rootView.findViewById(id);
      if (llZzjg == null) {
        break missingId;
      }

      // No lookup is done here; the root itself is cast. A root of another type throws
      // ClassCastException at this point, after the seventeen lookups before it have passed and
      // before rl_checkbox is checked.
      LinearLayout innerLayout = (LinearLayout) rootView;

      id = R.id.rl_checkbox;
      RelativeLayout rlCheckbox = rootView.findViewById(id);
      if (rlCheckbox == null) {
        break missingId;
      }

      id = R.id.tv_choose_person_cyfz;
      TextView tvCyfz = rootView.findViewById(id);
      if (tvCyfz == null) {
        break missingId;
      }

      id = R.id.tv_choose_person_wxxq;
      TextView tvWxxq = rootView.findViewById(id);
      if (tvWxxq == null) {
        break missingId;
      }

      id = R.id.tv_choose_person_xbyh;
      TextView tvXbyh = rootView.findViewById(id);
      if (tvXbyh == null) {
        break missingId;
      }

      return new ChooseMainFragmentBinding(innerLayout, cbAll, cbAllTv, llCylxr,
          tvCylxr, tvGgfz, rv, tvWdbm, tvZdyfz, tvZzjg, lineTop, llCyfz, llGgfz, llWdbm, llWxxq,
          llXbyh, llZdyfz, llZzjg, innerLayout, rlCheckbox, tvCyfz, tvWxxq, tvXbyh);
    }
    // Only a break gets here. For example, if every view up to ll_choose_person_zzjg exists but
    // rl_checkbox does not, id holds R.id.rl_checkbox and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
