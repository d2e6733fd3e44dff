/*
 * Binds wpl_messagehistory2_activity, a LinearLayout root with a ViewPager, two NbTextView labels,
 * and a LinearLayout and an ImageView found by ll_slide and view_slide. inflate creates the tree
 * and passes it to bind. bind resolves six ids in a fixed order and throws a NullPointerException
 * naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbTextView;

public final class MessageHistoryBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSlide;

  @NonNull
  public final ViewPager msgVp;

  @NonNull
  public final NbTextView tvAllMessage;

  @NonNull
  public final NbTextView tvUnreadMsg;

  @NonNull
  public final ImageView viewSlide;

  /**
   * bind supplies the arguments in its lookup order. The two NbTextView parameters are adjacent
   * and share a type, so swapping them would compile and bind the wrong labels.
   */
  public MessageHistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llSlide,
      @NonNull LinearLayout llType, @NonNull ViewPager msgVp, @NonNull NbTextView tvAllMessage,
      @NonNull NbTextView tvUnreadMsg, @NonNull ImageView viewSlide) {
    this.rootView = rootView;
    this.llSlide = llSlide;
    this.msgVp = msgVp;
    this.tvAllMessage = tvAllMessage;
    this.tvUnreadMsg = tvUnreadMsg;
    this.viewSlide = viewSlide;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that parent only shapes layout params; addView below attaches only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_messagehistory2_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageHistoryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block.
    int id;
    // id is kept outside the block for the error message after a break.
    missingId: {
      id = R.id.ll_slide;
      LinearLayout llSlide = rootView.findViewById(id);
      if (llSlide == null) {
        break missingId;
      }

      id = R.id.ll_type;
      LinearLayout llType = rootView.findViewById(id);
      if (llType == null) {
        break missingId;
      }

      id = R.id.msg_vp;
      ViewPager msgVp = rootView.findViewById(id);
      if (msgVp == null) {
        break missingId;
      }

      id = R.id.tv_all_message;
      NbTextView tvAllMessage = rootView.findViewById(id);
      if (tvAllMessage == null) {
        break missingId;
      }

      id = R.id.tv_unread_msg;
      NbTextView tvUnreadMsg = rootView.findViewById(id);
      if (tvUnreadMsg == null) {
        break missingId;
      }

      id = R.id.view_slide;
      ImageView viewSlide = rootView.findViewById(id);
      if (viewSlide == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other type fails this cast with ClassCastException.
      return new MessageHistoryBinding((LinearLayout) rootView, llSlide, llType, msgVp,
          tvAllMessage, tvUnreadMsg, viewSlide);
    }
    // If msg_vp is the first absent id, the message ends with the full resource name of msg_vp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
