/*
 * Wraps the choose-person screen layout, whose root is a LinearLayout, and hands callers that root
 * plus the binding of the included search bar. Either inflate overload inflates the layout and
 * passes the result to bind, and bind can also take a view inflated elsewhere. bind resolves the
 * required children in a fixed order and throws on the first one absent, so an instance returned
 * from bind holds non-null views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View binding for the wpl_choose_person_activity_new layout.
 */
public final class ChoosePersonActivityNewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Built by passing the include_search view to SearchBarBinding.bind, so it covers the views
   * inside the included layout rather than a single widget.
   */
  @NonNull
  public final SearchBarBinding searchInclude;

  public ChoosePersonActivityNewBinding(@NonNull LinearLayout rootView,
      @NonNull ChoosePersonEditBinding bottomActionBar, @NonNull FrameLayout flContainer,
      @NonNull SearchBarBinding searchInclude, @NonNull LinearLayout llRoot) {
    this.rootView = rootView;
    this.searchInclude = searchInclude;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoosePersonActivityNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChoosePersonActivityNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive the root's layout params
    // from parent without adding it. Attaching happens only on request below, and that path needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.wpl_choose_person_activity_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoosePersonActivityNewBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.bottom_action_bar;
      View bottomActionBar = rootView.findViewById(id);
      if (bottomActionBar == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's own bind, so a problem inside the
      // included layout surfaces from that call before fl_container is checked.
      ChoosePersonEditBinding binding_bottomActionBar = ChoosePersonEditBinding.bind(bottomActionBar);

      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.include_search;
      View includeSearch = rootView.findViewById(id);
      if (includeSearch == null) {
        break missingId;
      }
      SearchBarBinding binding_includeSearch = SearchBarBinding.bind(includeSearch);

      // The cast throws ClassCastException unless the root is a LinearLayout, and the same cast
      // object also fills the llRoot argument.
      return new ChoosePersonActivityNewBinding((LinearLayout) rootView, binding_bottomActionBar,
          flContainer, binding_includeSearch, (LinearLayout) rootView);
    }
    // Reached only by a break, while id still holds the id whose lookup returned null. For
    // example, with fl_container absent the message ends in id/fl_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
