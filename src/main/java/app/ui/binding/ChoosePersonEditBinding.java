/*
 * Checks that a RelativeLayout root contains the choose-person edit row, its select TextView and a
 * QMUIRoundButton confirm button, then builds a binding from them through bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class ChoosePersonEditBinding {
    public ChoosePersonEditBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout choosePersonEditLl, @NonNull TextView choosePersonTvSelect,
            @NonNull QMUIRoundButton qbtChoosePersonConfirm) {
    }

    @NonNull
    public static ChoosePersonEditBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so a missing view can be reported by resource name.
        int id;
        // Lookups run in the order edit row, select text, confirm button. The first one missing
        // stops the block and only its id is reported, so a later missing view shows up only once
        // the earlier ones exist.
        missingId: {
            id = R.id.choose_person_edit_ll;
            LinearLayout choosePersonEditLl = rootView.findViewById(id);
            if (choosePersonEditLl == null) {
                break missingId;
            }

            id = R.id.choose_person_tv_select;
            TextView choosePersonTvSelect = rootView.findViewById(id);
            if (choosePersonTvSelect == null) {
                break missingId;
            }

            id = R.id.qbt_choose_person_confirm;
            QMUIRoundButton qbtChoosePersonConfirm = rootView.findViewById(id);
            if (qbtChoosePersonConfirm == null) {
                break missingId;
            }

            // The cast to RelativeLayout runs only after all three lookups pass, so a wrong root
            // type surfaces as ClassCastException rather than as the missing-view error.
            return new ChoosePersonEditBinding((RelativeLayout) rootView, choosePersonEditLl, choosePersonTvSelect,
                    qbtChoosePersonConfirm);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
