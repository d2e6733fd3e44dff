/*
 * Holds typed references to the views of a chooser screen whose outer view is a RelativeLayout:
 * four RecyclerView lists, two title bars, cancel and complete labels, a content title and two
 * LinearLayout panels. The static bind method finds every required id under a given root with
 * findViewById, in a fixed order, and hands the results to the constructor. When an id is absent,
 * bind stops at the first such id and throws a NullPointerException naming that resource. As a
 * result, bind never returns a binding with a null view. The fields are final and are set once, in
 * the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * There is no inflate or getRoot method here, so a caller inflates the layout itself and passes
 * its root to bind.
 */
public final class ChooseChatBinding {
  @NonNull
  public final RecyclerView chooseChatGroupRv;

  @NonNull
  public final RecyclerView chooseChatRoomRv;

  @NonNull
  public final RecyclerView chooseOrderOuRv;

  @NonNull
  public final RecyclerView chooseOrderPersonRv;

  @NonNull
  public final LinearLayout llEmptySelected;

  @NonNull
  public final LinearLayout llMissMap;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RelativeLayout rlTitle2;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvTitle;

  public ChooseChatBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView chooseChatGroupRv, @NonNull RecyclerView chooseChatRoomRv,
      @NonNull RecyclerView chooseOrderOuRv, @NonNull RecyclerView chooseOrderPersonRv,
      @NonNull ImageView ivNoCard, @NonNull LinearLayout llEmptySelected,
      @NonNull LinearLayout llMissMap, @NonNull RelativeLayout rlTitle,
      @NonNull RelativeLayout rlTitle2, @NonNull TextView tvCancel, @NonNull TextView tvComplete,
      @NonNull TextView tvContentTitle, @NonNull TextView tvNoCard, @NonNull TextView tvTitle) {
    this.chooseChatGroupRv = chooseChatGroupRv;
    this.chooseChatRoomRv = chooseChatRoomRv;
    this.chooseOrderOuRv = chooseOrderOuRv;
    this.chooseOrderPersonRv = chooseOrderPersonRv;
    this.llEmptySelected = llEmptySelected;
    this.llMissMap = llMissMap;
    this.rlTitle = rlTitle;
    this.rlTitle2 = rlTitle2;
    this.tvCancel = tvCancel;
    this.tvComplete = tvComplete;
    this.tvContentTitle = tvContentTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Because findViewById searches the whole subtree, each id may belong to rootView itself or to
   * any descendant.
   */
  @NonNull
  public static ChooseChatBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block.
    int id;
    // id is declared before the labeled block so that after a break it still holds the id whose
    // lookup returned null, which the code after the block turns into the error message.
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

      id = R.id.iv_no_card;
      ImageView ivNoCard = rootView.findViewById(id);
      if (ivNoCard == null) {
        break missingId;
      }

      id = R.id.ll_empty_selected;
      LinearLayout llEmptySelected = rootView.findViewById(id);
      if (llEmptySelected == null) {
        break missingId;
      }

      id = R.id.ll_miss_map;
      LinearLayout llMissMap = rootView.findViewById(id);
      if (llMissMap == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rl_title2;
      RelativeLayout rlTitle2 = rootView.findViewById(id);
      if (rlTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_complete;
      TextView tvComplete = rootView.findViewById(id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tv_content_title;
      TextView tvContentTitle = rootView.findViewById(id);
      if (tvContentTitle == null) {
        break missingId;
      }

      id = R.id.tv_no_card;
      TextView tvNoCard = rootView.findViewById(id);
      if (tvNoCard == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a RelativeLayout; any other root type fails here
      // with a ClassCastException even when every id was found.
      return new ChooseChatBinding((RelativeLayout) rootView, chooseChatGroupRv, chooseChatRoomRv,
          chooseOrderOuRv, chooseOrderPersonRv, ivNoCard, llEmptySelected, llMissMap, rlTitle,
          rlTitle2, tvCancel, tvComplete, tvContentTitle, tvNoCard, tvTitle);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // full name of the form package:type/entry. The lookup order decides which name appears: if
    // both choose_chat_room_rv and tv_title are absent, the message names choose_chat_room_rv, the
    // earlier of the two.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
