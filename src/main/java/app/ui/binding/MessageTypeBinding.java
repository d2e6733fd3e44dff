/*
 * Binds a view tree whose root is a FrameLayout containing a CardView found by cv_message_type and
 * a RecyclerView found by rv_message_type. bind is the only factory shown here, and it stores the
 * root itself in the root field; there is no inflate or getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class MessageTypeBinding {
  @NonNull
  public final CardView cvMessageType;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final RecyclerView rvMessageType;

  /**
   * bind passes the same object as both rootView and root.
   */
  public MessageTypeBinding(@NonNull FrameLayout rootView, @NonNull CardView cvMessageType,
      @NonNull FrameLayout root, @NonNull RecyclerView rvMessageType) {
    this.cvMessageType = cvMessageType;
    this.root = root;
    this.rvMessageType = rvMessageType;
  }

  @NonNull
  public static MessageTypeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block.
    int id;
    missingId: {
      id = R.id.cv_message_type;
      CardView cvMessageType = rootView.findViewById(id);
      if (cvMessageType == null) {
        break missingId;
      }

      // The cast runs after the card lookup and before the list lookup. A root that is not a
      // FrameLayout therefore throws ClassCastException here, before rv_message_type is checked.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.rv_message_type;
      RecyclerView rvMessageType = rootView.findViewById(id);
      if (rvMessageType == null) {
        break missingId;
      }

      return new MessageTypeBinding((FrameLayout) rootView, cvMessageType, root, rvMessageType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
