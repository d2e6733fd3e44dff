/*
 * Binds the wpl_contact_new_add_group_layout view tree into typed fields for the LimitEditText and
 * three text views. inflate creates the root under an optional parent. bind resolves the four
 * children in order and throws with the resource name of the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.LimitEditText;

public final class ContactNewAddGroupLayoutBinding {
    public final LinearLayout rootView;

    public final LimitEditText edtTeam;

    public final TextView tvCancel;

    public final TextView tvSub;

    public final TextView tvTitle;

    public ContactNewAddGroupLayoutBinding(LinearLayout rootView, LimitEditText edtTeam,
                                           TextView tvCancel, TextView tvSub,
                                           TextView tvTitle) {
        this.rootView = rootView;
        this.edtTeam = edtTeam;
        this.tvCancel = tvCancel;
        this.tvSub = tvSub;
        this.tvTitle = tvTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is used for layout params only; the view is added to it just when attachToParent
     * is true.
     */
    public static ContactNewAddGroupLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_contact_new_add_group_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ContactNewAddGroupLayoutBinding.bind(root);
    }

    public static ContactNewAddGroupLayoutBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.edt_team;
            LimitEditText edtTeam = rootView.findViewById(id);
            if (edtTeam == null) {
                break missingId;
            }

            // The field tvCancel is filled from the ID tv_cancle, so the layout must keep that
            // exact ID name for this lookup to succeed.
            id = R.id.tv_cancle;
            TextView tvCancel = rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_sub;
            TextView tvSub = rootView.findViewById(id);
            if (tvSub == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only after all four lookups returned views, so every stored field is
            // non-null; the root is cast to LinearLayout.
            return new ContactNewAddGroupLayoutBinding((LinearLayout) rootView, edtTeam, tvCancel, tvSub,
                    tvTitle);
        }
        // getResourceName turns the numeric ID into its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
