/*
 * Inflates or wraps the person work detail layout and keeps its five child views as fields: a
 * watermark frame, a turn-over icon, a detail recycler view and two duty text views, under a
 * FrameLayout root. Callers either inflate into an optional parent, which delegates to bind, or
 * call bind on an existing tree. bind looks up five ids in a fixed order and throws naming the
 * first one absent. inflate here always takes a parent and an attach flag, so callers pass null
 * and false for a detached view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class WplPersonWorkDetailFragmentBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout flWatermark;

  @NonNull
  public final ImageView ivTurnOverIcon;

  @NonNull
  public final RecyclerView rvWorkDetail;

  @NonNull
  public final TextView tvWorkDuty;

  @NonNull
  public final TextView tvWorkDutyContent;

  public WplPersonWorkDetailFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flWatermark, @NonNull ImageView ivTurnOverIcon,
      @NonNull RecyclerView rvWorkDetail, @NonNull TextView tvWorkDuty,
      @NonNull TextView tvWorkDutyContent) {
    this.rootView = rootView;
    this.flWatermark = flWatermark;
    this.ivTurnOverIcon = ivTurnOverIcon;
    this.rvWorkDetail = rvWorkDetail;
    this.tvWorkDuty = tvWorkDuty;
    this.tvWorkDutyContent = tvWorkDutyContent;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplPersonWorkDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the layout root. Attaching happens only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_person_work_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplPersonWorkDetailFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is updated before each lookup, so the break carries the missing view's id. For example,
    // if rv_work_detail is absent, the message names rv_work_detail and the two text views are
    // never searched.
    missingId: {
      id = R.id.fl_watermark;
      FrameLayout flWatermark = (FrameLayout) rootView.findViewById(id);
      if (flWatermark == null) {
        break missingId;
      }

      id = R.id.iv_turn_over_icon;
      ImageView ivTurnOverIcon = (ImageView) rootView.findViewById(id);
      if (ivTurnOverIcon == null) {
        break missingId;
      }

      id = R.id.rv_work_detail;
      RecyclerView rvWorkDetail = (RecyclerView) rootView.findViewById(id);
      if (rvWorkDetail == null) {
        break missingId;
      }

      id = R.id.tv_work_duty;
      TextView tvWorkDuty = (TextView) rootView.findViewById(id);
      if (tvWorkDuty == null) {
        break missingId;
      }

      id = R.id.tv_work_duty_content;
      TextView tvWorkDutyContent = (TextView) rootView.findViewById(id);
      if (tvWorkDutyContent == null) {
        break missingId;
      }

      // All five lookups succeeded. The root is cast to FrameLayout, so any other root type throws
      // ClassCastException.
      return new WplPersonWorkDetailFragmentBinding((FrameLayout) rootView, flWatermark,
          ivTurnOverIcon, rvWorkDetail, tvWorkDuty, tvWorkDutyContent);
    }
    // getResourceName converts the numeric id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
