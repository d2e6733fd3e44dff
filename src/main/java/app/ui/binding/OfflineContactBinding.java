/*
 * Wraps the offline contact layout: a ViewPager, a slide indicator and five category text views,
 * exposed as typed fields. inflate creates the layout and attaches it to a parent only when asked,
 * and bind resolves nine required children in a fixed order. The first child not found stops the
 * process with a NullPointerException naming its resource.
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

public final class OfflineContactBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ViewPager contactVp;

  @NonNull
  public final LinearLayout llSlide;

  @NonNull
  public final NbTextView tvDevice;

  @NonNull
  public final NbTextView tvGroup;

  @NonNull
  public final NbTextView tvMyou;

  @NonNull
  public final NbTextView tvOrg;

  @NonNull
  public final NbTextView tvRecent;

  @NonNull
  public final ImageView viewSlide;

  /**
   * The constructor takes every view bind requires, including llType, which gets no field of its
   * own.
   */
  public OfflineContactBinding(@NonNull LinearLayout rootView, @NonNull ViewPager contactVp,
      @NonNull LinearLayout llSlide, @NonNull LinearLayout llType, @NonNull NbTextView tvDevice,
      @NonNull NbTextView tvGroup, @NonNull NbTextView tvMyou, @NonNull NbTextView tvOrg,
      @NonNull NbTextView tvRecent, @NonNull ImageView viewSlide) {
    this.rootView = rootView;
    this.contactVp = contactVp;
    this.llSlide = llSlide;
    this.tvDevice = tvDevice;
    this.tvGroup = tvGroup;
    this.tvMyou = tvMyou;
    this.tvOrg = tvOrg;
    this.tvRecent = tvRecent;
    this.viewSlide = viewSlide;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is left detached and has no parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfflineContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView gives the same result as attaching during
    // inflation, but the parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_offline_contact_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfflineContactBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order matters only for error reporting. The earliest missing view in this sequence is
    // the one named.
    missingId: {
      id = R.id.contact_vp;
      ViewPager contactVp = rootView.findViewById(id);
      if (contactVp == null) {
        break missingId;
      }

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

      // The five category views must be NbTextView instances. A different widget type under these
      // ids causes a ClassCastException on assignment, not a null.
      id = R.id.tv_device;
      NbTextView tvDevice = rootView.findViewById(id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tv_group;
      NbTextView tvGroup = rootView.findViewById(id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tv_myou;
      NbTextView tvMyou = rootView.findViewById(id);
      if (tvMyou == null) {
        break missingId;
      }

      id = R.id.tv_org;
      NbTextView tvOrg = rootView.findViewById(id);
      if (tvOrg == null) {
        break missingId;
      }

      id = R.id.tv_recent;
      NbTextView tvRecent = rootView.findViewById(id);
      if (tvRecent == null) {
        break missingId;
      }

      id = R.id.view_slide;
      ImageView viewSlide = rootView.findViewById(id);
      if (viewSlide == null) {
        break missingId;
      }

      // The inflated root has to be a LinearLayout for this cast.
      return new OfflineContactBinding((LinearLayout) rootView, contactVp, llSlide, llType,
          tvDevice, tvGroup, tvMyou, tvOrg, tvRecent, viewSlide);
    }
    // Reached only by a break, so id always holds the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
