/*
 * Binds the wpl_portal_change_fragment layout, whose FrameLayout root doubles as the container and
 * holds a MaxHeightQMUIStickySectionLayout. inflate creates the root, and bind looks up only
 * section_layout, throwing with its resource name if the layout lacks it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.MaxHeightQMUIStickySectionLayout;

public final class PortalChangeFragmentBinding {
    public final FrameLayout rootView;

    public final FrameLayout container;

    public final MaxHeightQMUIStickySectionLayout sectionLayout;

    public PortalChangeFragmentBinding(FrameLayout rootView, FrameLayout container,
                                       MaxHeightQMUIStickySectionLayout sectionLayout) {
        this.rootView = rootView;
        this.container = container;
        this.sectionLayout = sectionLayout;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PortalChangeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_portal_change_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return PortalChangeFragmentBinding.bind(root);
    }

    public static PortalChangeFragmentBinding bind(View rootView) {
        int id;
        missingId:
        {
            // container is the root view cast, not a child lookup, so container and rootView end
            // up as the same object and cannot be missing.
            final FrameLayout container = (FrameLayout)rootView;
            id = R.id.section_layout;
            MaxHeightQMUIStickySectionLayout sectionLayout = rootView.findViewById(id);

            if (sectionLayout == null) {
                break missingId;
            }

            // Reached only when section_layout was found; the root must be a FrameLayout or the
            // casts throw ClassCastException.
            return new PortalChangeFragmentBinding((FrameLayout)rootView, container, sectionLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
