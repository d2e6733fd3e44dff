package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * ViewBinding for the layout wpl_contact_detail_activity.
 * This class holds a reference to the views declared in it's layout file and eliminates the need for findViewById calls.
 */
public final class ContactDetailBinding {
    public final LinearLayout root;
    public final FrmFrameLayout infoWater;
    public final RoundedImageView avatar;
    public final LinearLayout infoContainer;
    public final LinearLayout menuContainer;
    public final TextView headText;
    public final DrawableText nameText;
    public final DrawableText jobText;

    /**
     * The head argument is required by bind but is not kept in a field.
     */
    public ContactDetailBinding(LinearLayout root,
                                 FrmFrameLayout infoWater, RoundedImageView avatar,
                                 LinearLayout head, LinearLayout infoContainer,
                                 LinearLayout menuContainer, TextView headText,
                                 DrawableText nameText,
                                 DrawableText jobText) {
        this.root = root;
        this.infoWater = infoWater;
        this.avatar = avatar;
        this.infoContainer = infoContainer;
        this.menuContainer = menuContainer;
        this.headText = headText;
        this.nameText = nameText;
        this.jobText = jobText;
    }

    /**
     * Views are looked up in the order below. The first one missing stops the lookups and is
     * reported. The root is cast to LinearLayout, so a layout with another root type throws
     * ClassCastException.
     */
    public static ContactDetailBinding bind(View rootView) {
        // Each lookup stores its id first so the error below can name the missing view.
        int id;
        // Each break skips the return and falls through to the throw. Only a complete set of views
        // reaches the constructor.
        missingId:
        {
            id = R.id.infoWater;
            FrmFrameLayout infoWater = rootView.findViewById(id);
            if (infoWater == null) {
                break missingId;
            }

            id = R.id.iv_head;
            RoundedImageView avatar = rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.ll_head;
            LinearLayout head = rootView.findViewById(id);
            if (head == null) {
                break missingId;
            }

            id = R.id.ll_infocontainer;
            LinearLayout infoContainer = rootView.findViewById(id);
            if (infoContainer == null) {
                break missingId;
            }

            id = R.id.ll_menucontainer;
            LinearLayout menuContainer = rootView.findViewById(id);
            if (menuContainer == null) {
                break missingId;
            }

            id = R.id.tv_head;
            TextView headText = rootView.findViewById(id);
            if (headText == null) {
                break missingId;
            }

            id = R.id.tv_name;
            DrawableText name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            id = R.id.tv_oujob;
            DrawableText job = rootView.findViewById(id);
            if (job == null) {
                break missingId;
            }

            return new ContactDetailBinding((LinearLayout) rootView, infoWater, avatar, head,
                    infoContainer, menuContainer, headText, name, job);
        }
        // getResourceName gives the full "package:type/entry" name, so the message identifies the
        // view without a numeric id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflate and bind with given {@code inflater}.
     *
     * @param inflater Non-null {@link LayoutInflater}
     * @return New instance.
     */
    @NonNull
    public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes from the XML produce no layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate, bind with given {@code inflater} and add it as child to given {@code root} view.
     *
     * @param inflater      Non-null {@link LayoutInflater}
     * @param root          Parent viewGroup; must be non-null when {@code attachToRoot} is true.
     * @param attachToRoot  True to add instance of view(which should be bound) as child to root, False otherwise.
     * @return New instance.
     */
    @NonNull
    public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // which bind needs for its cast. The parent still supplies layout params, and the view is
        // attached by hand below.
        View view = inflater.inflate(R.layout.wpl_contact_detail_activity, root, false);
        // A null root here throws NullPointerException.
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * Root
     */
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
