/*
 * Binds the download layout and maps each lookup result onto a shorter field name: a file-type
 * icon, a stop image kept as btnPause, open, start and transpond buttons, a progress bar, and
 * name, size, percent and status labels. inflate creates the tree from the layout resource and
 * defers to bind, which fetches eleven views by id in order and passes them positionally to the
 * constructor. A missing id ends the lookups and raises a NullPointerException naming it; a root
 * that is not a LinearLayout fails the cast instead.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbImageView;

public final class DownloadBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final NbImageView btnPause;

  @NonNull
  public final Button btnOpen;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnTranspond;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvStatus;

  /**
   * Parameter names follow the layout ids while the fields use shorter names, so the assignments
   * below define the mapping: niv_download_stop becomes btnPause, and tv_download_percent becomes
   * tvProgress. Argument order must match the call in bind exactly, because several parameters
   * share a type and a swap would still compile.
   */
  public DownloadBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDownloadFiletype,
      @NonNull LinearLayout llDownloadStatus, @NonNull NbImageView nivDownloadStop,
      @NonNull Button ntvDownloadOpen, @NonNull Button ntvDownloadStart,
      @NonNull Button ntvDownloadTranspond, @NonNull ProgressBar pbDownloadProgress,
      @NonNull TextView tvDownloadFilename, @NonNull TextView tvDownloadFilesize,
      @NonNull TextView tvDownloadPercent, @NonNull TextView tvDownloadStatus) {
    this.rootView = rootView;
    this.ivIcon = ivDownloadFiletype;
    this.btnPause = nivDownloadStop;
    this.btnOpen = ntvDownloadOpen;
    this.btnStart = ntvDownloadStart;
    this.btnTranspond = ntvDownloadTranspond;
    this.progressBar = pbDownloadProgress;
    this.tvName = tvDownloadFilename;
    this.tvSize = tvDownloadFilesize;
    this.tvProgress = tvDownloadPercent;
    this.tvStatus = tvDownloadStatus;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_download_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_download_filetype;
      ImageView ivDownloadFiletype = rootView.findViewById(id);
      if (ivDownloadFiletype == null) {
        break missingId;
      }

      // The status container must exist for bind to succeed; it is passed to the constructor
      // between the file-type icon and the stop image.
      id = R.id.ll_download_status;
      LinearLayout llDownloadStatus = rootView.findViewById(id);
      if (llDownloadStatus == null) {
        break missingId;
      }

      // The result is assigned to an NbImageView, so the view at this id must be of that class, or
      // the assignment throws ClassCastException.
      id = R.id.niv_download_stop;
      NbImageView nivDownloadStop = rootView.findViewById(id);
      if (nivDownloadStop == null) {
        break missingId;
      }

      id = R.id.ntv_download_open;
      Button ntvDownloadOpen = rootView.findViewById(id);
      if (ntvDownloadOpen == null) {
        break missingId;
      }

      id = R.id.ntv_download_start;
      Button ntvDownloadStart = rootView.findViewById(id);
      if (ntvDownloadStart == null) {
        break missingId;
      }

      id = R.id.ntv_download_transpond;
      Button ntvDownloadTranspond = rootView.findViewById(id);
      if (ntvDownloadTranspond == null) {
        break missingId;
      }

      id = R.id.pb_download_progress;
      ProgressBar pbDownloadProgress = rootView.findViewById(id);
      if (pbDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_download_filename;
      TextView tvDownloadFilename = rootView.findViewById(id);
      if (tvDownloadFilename == null) {
        break missingId;
      }

      id = R.id.tv_download_filesize;
      TextView tvDownloadFilesize = rootView.findViewById(id);
      if (tvDownloadFilesize == null) {
        break missingId;
      }

      id = R.id.tv_download_percent;
      TextView tvDownloadPercent = rootView.findViewById(id);
      if (tvDownloadPercent == null) {
        break missingId;
      }

      id = R.id.tv_download_status;
      TextView tvDownloadStatus = rootView.findViewById(id);
      if (tvDownloadStatus == null) {
        break missingId;
      }

      // The arguments follow the same order as the lookups above, which is also the constructor's
      // parameter order.
      return new DownloadBinding((LinearLayout) rootView, ivDownloadFiletype, llDownloadStatus,
          nivDownloadStop, ntvDownloadOpen, ntvDownloadStart, ntvDownloadTranspond,
          pbDownloadProgress, tvDownloadFilename, tvDownloadFilesize, tvDownloadPercent,
          tvDownloadStatus);
    }
    // id still holds the last id tried, which is the one whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
