/*
 * Holds the views of wpl_group_fragment, a LinearLayout root with an ExpandableListView, a
 * SwipeRefreshLayout, a create area made of a LinearLayout and a DrawableText, two NbTextView
 * labels and a slide view. inflate builds the tree and passes it to bind. bind checks ten ids in
 * order and throws a NullPointerException naming the first one it cannot find. Several fields are
 * renamed from their ids: elv becomes expandableListView, tv_create becomes createText, tv_my
 * becomes myText and tv_public becomes publicText.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbTextView;

public final class GroupFragmentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ExpandableListView expandableListView;

  @NonNull
  public final LinearLayout llCreate;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final DrawableText createText;

  @NonNull
  public final NbTextView myText;

  @NonNull
  public final NbTextView publicText;

  @NonNull
  public final View viewSlide;

  /**
   * bind passes the eleven arguments in the same order as its id lookups, with the root first. A
   * direct caller must keep that order, because several parameters share a type.
   */
  public GroupFragmentBinding(@NonNull LinearLayout rootView, @NonNull ExpandableListView elv,
      @NonNull FrameLayout flStatus, @NonNull View line, @NonNull LinearLayout llCreate,
      @NonNull LinearLayout llType, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull DrawableText tvCreate, @NonNull NbTextView tvMy, @NonNull NbTextView tvPublic,
      @NonNull View viewSlide) {
    this.rootView = rootView;
    this.expandableListView = elv;
    this.llCreate = llCreate;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.createText = tvCreate;
    this.myText = tvMy;
    this.publicText = tvPublic;
    this.viewSlide = viewSlide;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView leaves attaching to attachToParent. A
    // true flag with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.wpl_group_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block.
    int id;
    // id is held outside the block so the id that failed is known after the break.
    missingId: {
      id = R.id.elv;
      ExpandableListView elv = rootView.findViewById(id);
      if (elv == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_create;
      LinearLayout llCreate = rootView.findViewById(id);
      if (llCreate == null) {
        break missingId;
      }

      id = R.id.ll_type;
      LinearLayout llType = rootView.findViewById(id);
      if (llType == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_create;
      DrawableText tvCreate = rootView.findViewById(id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tv_my;
      NbTextView tvMy = rootView.findViewById(id);
      if (tvMy == null) {
        break missingId;
      }

      id = R.id.tv_public;
      NbTextView tvPublic = rootView.findViewById(id);
      if (tvPublic == null) {
        break missingId;
      }

      id = R.id.view_slide;
      View viewSlide = rootView.findViewById(id);
      if (viewSlide == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException before any binding
      // exists.
      return new GroupFragmentBinding((LinearLayout) rootView, elv, flStatus, line, llCreate, llType,
          swipeRefreshLayout, tvCreate, tvMy, tvPublic, viewSlide);
    }
    // With tv_my and view_slide both missing, the message names tv_my, since that id is checked
    // earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
