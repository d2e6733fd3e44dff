/*
 * Wraps the views of the wpl_choose_order_activity_new layout, a LinearLayout holding four
 * RecyclerView lists, three LinearLayout sections found by choose_order_ou_ll, ll_chat_group and
 * ll_chat_room, and a remind line with its text. inflate creates the view tree, optionally adds it
 * to a parent and passes it to bind. bind finds each id in turn and either builds the binding or
 * throws, naming the first missing id. Field names differ from the layout ids; for example,
 * choose_chat_group_rv is kept as chatGroupRecyclerView and tv_remind as remindText.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class ChooseOrderBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView chatGroupRecyclerView;

  @NonNull
  public final RecyclerView chatRoomRecyclerView;

  @NonNull
  public final LinearLayout ouLayout;

  @NonNull
  public final RecyclerView ouRecyclerView;

  @NonNull
  public final RecyclerView personRecyclerView;

  @NonNull
  public final LinearLayout chatGroupLayout;

  @NonNull
  public final LinearLayout chatRoomLayout;

  @NonNull
  public final View remindLine;

  @NonNull
  public final TextView remindText;

  /**
   * Parameters are named after the layout ids and assigned to the renamed fields. Argument order
   * must match the call in bind, since several neighbouring parameters share a type and a swap
   * would still compile.
   */
  public ChooseOrderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView chooseChatGroupRv, @NonNull RecyclerView chooseChatRoomRv,
      @NonNull LinearLayout chooseOrderOuLl, @NonNull RecyclerView chooseOrderOuRv,
      @NonNull RecyclerView chooseOrderPersonRv, @NonNull LinearLayout llChatGroup,
      @NonNull LinearLayout llChatRoom, @NonNull View remindLine, @NonNull TextView tvRemind) {
    this.rootView = rootView;
    this.chatGroupRecyclerView = chooseChatGroupRv;
    this.chatRoomRecyclerView = chooseChatRoomRv;
    this.ouLayout = chooseOrderOuLl;
    this.ouRecyclerView = chooseOrderOuRv;
    this.personRecyclerView = chooseOrderPersonRv;
    this.chatGroupLayout = llChatGroup;
    this.chatRoomLayout = llChatRoom;
    this.remindLine = remindLine;
    this.remindText = tvRemind;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root gets no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards lets parent supply layout params during
    // inflation while attaching stays under this method's control. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.wpl_choose_order_activity_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseOrderBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block.
    int id;
    // id lives outside the block so the failing id survives the break and can be named below.
    missingId: {
      id = R.id.choose_chat_group_rv;
      RecyclerView chooseChatGroupRv = rootView.findViewById(id);
      if (chooseChatGroupRv == null) {
        break missingId;
      }

      id = R.id.choose_chat_room_rv;
      RecyclerView chooseChatRoomRv = rootView.findViewById(id);
      if (chooseChatRoomRv == null) {
        break missingId;
      }

      id = R.id.choose_order_ou_ll;
      LinearLayout chooseOrderOuLl = rootView.findViewById(id);
      if (chooseOrderOuLl == null) {
        break missingId;
      }

      id = R.id.choose_order_ou_rv;
      RecyclerView chooseOrderOuRv = rootView.findViewById(id);
      if (chooseOrderOuRv == null) {
        break missingId;
      }

      id = R.id.choose_order_person_rv;
      RecyclerView chooseOrderPersonRv = rootView.findViewById(id);
      if (chooseOrderPersonRv == null) {
        break missingId;
      }

      id = R.id.ll_chat_group;
      LinearLayout llChatGroup = rootView.findViewById(id);
      if (llChatGroup == null) {
        break missingId;
      }

      id = R.id.ll_chat_room;
      LinearLayout llChatRoom = rootView.findViewById(id);
      if (llChatRoom == null) {
        break missingId;
      }

      id = R.id.remind_line;
      View remindLine = rootView.findViewById(id);
      if (remindLine == null) {
        break missingId;
      }

      id = R.id.tv_remind;
      TextView tvRemind = rootView.findViewById(id);
      if (tvRemind == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ChooseOrderBinding((LinearLayout) rootView, chooseChatGroupRv, chooseChatRoomRv,
          chooseOrderOuLl, chooseOrderOuRv, chooseOrderPersonRv, llChatGroup, llChatRoom, remindLine,
          tvRemind);
    }
    // getResourceName yields the full resource name for the id left by the last lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
