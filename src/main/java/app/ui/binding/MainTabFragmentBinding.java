/*
 * Inflates or wraps the main tab layout and exposes its two header images, title row, custom tab
 * strip and view pager as final fields. Callers either use inflate, which builds the view tree and
 * passes its root to bind, or call bind on a tree they already have. bind looks up every required
 * id in a fixed order and throws on the first one it cannot find. The root must be a LinearLayout,
 * because bind casts it to that type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.MyViewPager;
import com.quaralia.app.v820.widget.tablist.CustomTabLayout;

public final class MainTabFragmentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imgHeader1;

  @NonNull
  public final ImageView imgHeader2;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final CustomTabLayout tabCustom;

  @NonNull
  public final MyViewPager vpFragment;

  public MainTabFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgHeader1,
      @NonNull ImageView imgHeader2, @NonNull LinearLayout linImgHeader,
      @NonNull LinearLayout llTitle, @NonNull CustomTabLayout tabCustom,
      @NonNull MyViewPager vpFragment) {
    this.rootView = rootView;
    this.imgHeader1 = imgHeader1;
    this.imgHeader2 = imgHeader2;
    this.llTitle = llTitle;
    this.tabCustom = tabCustom;
    this.vpFragment = vpFragment;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainTabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // attaching. Attaching happens below so that root stays the layout root rather than the
    // parent. With attachToParent true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.main_tab_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainTabFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each lookup sets id before it searches, so a break leaves id holding the view that was not
    // found. For example, if img_header_1 and img_header_2 exist but lin_img_header does not, the
    // exception names lin_img_header.
    missingId: {
      id = R.id.img_header_1;
      ImageView imgHeader1 = (ImageView) rootView.findViewById(id);
      if (imgHeader1 == null) {
        break missingId;
      }

      id = R.id.img_header_2;
      ImageView imgHeader2 = (ImageView) rootView.findViewById(id);
      if (imgHeader2 == null) {
        break missingId;
      }

      id = R.id.lin_img_header;
      LinearLayout linImgHeader = (LinearLayout) rootView.findViewById(id);
      if (linImgHeader == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = (LinearLayout) rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tab_custom;
      CustomTabLayout tabCustom = (CustomTabLayout) rootView.findViewById(id);
      if (tabCustom == null) {
        break missingId;
      }

      id = R.id.vpFragment;
      MyViewPager vpFragment = (MyViewPager) rootView.findViewById(id);
      if (vpFragment == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new MainTabFragmentBinding((LinearLayout) rootView, imgHeader1, imgHeader2,
          linImgHeader, llTitle, tabCustom, vpFragment);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
