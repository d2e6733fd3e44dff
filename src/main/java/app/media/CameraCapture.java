/*
 * Starts camera-capture and gallery-pick intents from an Activity or from either fragment type,
 * then compresses the resulting image off the main thread. A camera launch checks the camera
 * permission, may add front-camera extras, and gives the camera app a FileProvider URI for a
 * timestamped file whose path is kept in capturePath. compressCaptureAsync later reads that same
 * field, so the same instance must be used for both the launch and the compression. A picked image
 * is turned into a file path through the content resolver. Both compression paths write a new JPEG
 * in the storage directory, limited by maxSize and quality, and report its path on the main
 * thread.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.base.ApplicationHolder;
import app.base.util.FileSizeUtils;
import app.file.ImageCompressor;
import com.app.base.common.util.DateUtils;
import com.app.base.common.util.StorageUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Date;

public class CameraCapture {
    /**
     * Written by getOutputUri at each permitted camera launch and read by compressCaptureAsync; it
     * is null before the first such launch.
     */
    public String capturePath;
    /**
     * Filled lazily by getStorageDir; createOutputPath appends file names to it with no separator.
     */
    public String storageDir;
    /**
     * maxSize and quality go to ImageCompressor.compress for both captured and picked images.
     */
    public int maxSize = 720;
    public int quality = 70;
    /**
     * Collects the disposable of every compression started here so that an owner can dispose them
     * together.
     */
    public final io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Gets the compressed file's path on the main thread. It is not called when compression
     * returns null or throws.
     */
    public interface PathCallback {
        void onResult(String path);
    }

    /**
     * cameraPosition is compared with CameraInfo.facing, so pass CAMERA_FACING_FRONT or
     * CAMERA_FACING_BACK. Returns true at the first camera facing that way. Returns false when no
     * camera does, or below Gingerbread, where Camera.getNumberOfCameras does not exist.
     */
    public static boolean hasCamera(final int cameraPosition) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }

        final int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraPosition == cameraInfo.facing)
                return true;
        }
        return false;
    }


    public void captureImageFor(Object obj, int requestCode) {
        launchCameraFor(obj, MediaStore.ACTION_IMAGE_CAPTURE, requestCode);
    }

    public void captureImageFor(Object obj, int requestCode, int frontOrBack) {
        launchCameraFor(obj, MediaStore.ACTION_IMAGE_CAPTURE, requestCode, frontOrBack);
    }

    /**
     * Dispatches on the runtime type: platform fragments go to launchCamera and AndroidX fragments
     * go to launchCamera2. Any other object, an Activity included, does nothing.
     */
    public void launchCameraFor(Object obj, String action, int requestCode) {
        if (obj instanceof android.app.Fragment) {
            launchCamera((android.app.Fragment) obj, action, requestCode);

        } else if (obj instanceof androidx.fragment.app.Fragment) {
            launchCamera2((androidx.fragment.app.Fragment) obj, action, requestCode);

        }
    }

    /**
     * Same dispatch with a lens choice, which is compared with CAMERA_FACING_FRONT further down.
     */
    public void launchCameraFor(Object obj, String action, int requestCode, int frontOrBack) {
        if (obj instanceof android.app.Fragment) {
            launchCamera((android.app.Fragment) obj, action, requestCode, frontOrBack);

        } else if (obj instanceof androidx.fragment.app.Fragment) {
            launchCamera2((androidx.fragment.app.Fragment) obj, action, requestCode, frontOrBack);

        }
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }


    public String getStorageDir() {
        if (TextUtils.isEmpty(storageDir)) {
            storageDir = StorageUtils.getTempDir();
        }
        return storageDir;
    }

    /**
     * Reads only the first row of the query and returns its "_data" column if there is one.
     * Returns "" when the intent has no URI, the query gives no cursor or no such column, or the
     * query throws.
     */
    public String getPathFromUri(Context context, Intent data) {
        final Uri contentURI = data.getData();
        String path = "";
        if (contentURI == null) {
            return path;
        }

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(contentURI, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String columnName = cursor.getColumnName(i);
                    if (TextUtils.equals(columnName, "_data")) {
                        path = cursor.getString(i);
                        break;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * The name is the formatted current time plus "s.mp4" or "s.jpg". getStorageDir is called
     * first so that storageDir is set before the concatenation. The name is appended with no
     * separator, so storageDir must already end with one. Two calls that format to the same
     * timestamp return the same path.
     */
    public final String createOutputPath(Boolean video) {
        final String currentTime = DateUtils.formatDate(new Date(), "yyyyMMddHHmss");
        final String filename = video ? currentTime + "s.mp4" : currentTime + "s.jpg";
        final File rootDirectory = new File(getStorageDir());
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }
        return storageDir + filename;
    }

    /**
     * Only ACTION_VIDEO_CAPTURE gives an .mp4 name; every other action, image capture included,
     * gets .jpg. FileProvider throws IllegalArgumentException for a file outside the roots set up
     * for that authority. capturePath is overwritten here, so a second launch replaces the first
     * target.
     */
    public final Uri getOutputUri(String action) {
        final boolean isCameraAction = TextUtils.equals(action, MediaStore.ACTION_VIDEO_CAPTURE);
        this.capturePath = createOutputPath(isCameraAction);
        final Uri fileUri = FileProvider.getUriForFile(
                ApplicationHolder.requireApplication(),
                FileSizeUtils.FILE_PROVIDER_AUTHORITY,
                new File(this.capturePath));
        return fileUri;
    }

    public String getCapturePath() {
        return capturePath;
    }

    /**
     * Compresses the file at capturePath into a new .jpg path on the io scheduler and delivers the
     * result on the main thread. Call it only after the camera result, because capturePath names
     * the file the camera app was asked to write. Errors are only printed.
     */
    public void compressCaptureAsync(PathCallback pathCallback) {
        final Disposable disposable =
                io.reactivex.Observable.just(0)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //Scheduler
                        .map(integer -> {
            final String outputPath = createOutputPath(false);
            return ImageCompressor.compress(this.capturePath, outputPath, this.maxSize, this.quality);
        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //Scheduler
                        .subscribe((File file) -> {
            if (file != null && pathCallback != null) {
                pathCallback.onResult(file.getPath());
            }
        }, Throwable::printStackTrace);

        this.subscriptions.add(disposable);
    }

    public void compressPickedAsync(Context context,
                                    Intent data,
                                    PathCallback pathCallback) {
        // The source path is resolved on the calling thread before anything is scheduled. If
        // resolution gives "", that empty path is passed to ImageCompressor.
        final String srcPath = getPathFromUri(context, data);
        final Disposable disposable =
                io.reactivex.Observable.just(0)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //Scheduler
                        .map(integer -> {
            final String outputPath = createOutputPath(false);
            return ImageCompressor.compress(srcPath, outputPath, CameraCapture.this.maxSize, CameraCapture.this.quality);
        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //Scheduler
                        .subscribe((File file) -> {
            if (file != null && pathCallback != null) {
                pathCallback.onResult(file.getPath());
            }
        }, Throwable::printStackTrace);

        this.subscriptions.add(disposable);
    }

    public void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void pickImage(android.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    public void pickImage2(androidx.fragment.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Only the two fragment types are dispatched; any other object is ignored.
     */
    public void pickImageFor(Object obj, int requestCode) {
        if (obj instanceof android.app.Fragment) {
            pickImage((android.app.Fragment) obj, requestCode);

        } else if (obj instanceof androidx.fragment.app.Fragment) {
            pickImage2((androidx.fragment.app.Fragment) obj, requestCode);

        }
    }

    /**
     * 0 is CAMERA_FACING_BACK, so no front-camera extras are added.
     */
    public void captureImage(Activity activity, int requestCode) {
        launchCamera(activity, MediaStore.ACTION_IMAGE_CAPTURE, requestCode, 0);
    }

    /**
     * Without the camera permission, this only requests it and returns, so the caller has to
     * launch again after the grant. The permission result arrives under
     * PermissionUtils.REQUEST_CAMERA, not requestCode. The front-camera extras are hints
     * that a camera app may ignore.
     */
    public void launchCamera(Activity activity, String action, int requestCode, int frontOrBack) {
        if (PermissionUtils.hasPermission(activity, PermissionUtils.PERMISSION_CAMERA)) {
            Intent intent = new Intent(action);
            intent.putExtra("orientation", 0);
            // The extras are added only when the front camera was asked for and hasCamera finds
            // one; otherwise the camera app opens with its own default lens.
            if (frontOrBack == Camera.CameraInfo.CAMERA_FACING_FRONT && hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                // Extras asking the camera app to open the front camera
                intent.putExtra("camerasensortype", 2);
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("camerafacing", "front");
                intent.putExtra("previous_mode", "front");
                intent.putExtra("default_camera", "1");
                intent.putExtra("default_mode", "com.huawei.camera2.mode.photo.PhotoMode");
            }
            // Building the URI also records capturePath, which has to happen before the intent
            // starts.
            final Uri outputUri = getOutputUri(action);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            activity.startActivityForResult(intent, requestCode);
        } else {
            PermissionUtils.requestPermission(
                    activity,
                    PermissionUtils.PERMISSION_CAMERA,
                    PermissionUtils.REQUEST_CAMERA
            );
        }
    }

    /**
     * Defaults frontOrBack to 0, the back camera.
     */
    public void launchCamera(android.app.Fragment fragment, String action, int requestCode) {
        launchCamera(fragment, action, requestCode, 0);
    }

    /**
     * Platform-fragment form of the Activity launch. The permission is checked and requested
     * through the fragment's host activity, and the camera result goes to the fragment under
     * requestCode.
     */
    public void launchCamera(android.app.Fragment fragment, String action, int requestCode, int frontOrBack) {
        if (PermissionUtils.hasPermission(fragment.getActivity(), PermissionUtils.PERMISSION_CAMERA)) {
            Intent intent = new Intent(action);
            intent.putExtra("orientation", 0);
            if (frontOrBack == Camera.CameraInfo.CAMERA_FACING_FRONT && hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                // Extras asking the camera app to open the front camera
                intent.putExtra("camerasensortype", 2);
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("camerafacing", "front");
                intent.putExtra("previous_mode", "front");
                intent.putExtra("default_camera", "1");
                intent.putExtra("default_mode", "com.huawei.camera2.mode.photo.PhotoMode");
            }

            final Uri outputUri = getOutputUri(action);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            PermissionUtils.requestPermission(
                    fragment.getActivity(),
                    PermissionUtils.PERMISSION_CAMERA,
                    PermissionUtils.REQUEST_CAMERA
            );
        }
    }

    public void captureImage(androidx.fragment.app.Fragment fragment, int requestCode) {
        launchCamera2(fragment, MediaStore.ACTION_IMAGE_CAPTURE, requestCode, 0);
    }

    public void launchCamera2(androidx.fragment.app.Fragment fragment, String action, int requestCode) {
        launchCamera2(fragment, action, requestCode, 0);
    }

    /**
     * AndroidX form. fragment.getContext() is used for both the permission check and the request,
     * and the fragment gets the camera result under requestCode.
     */
    public void launchCamera2(androidx.fragment.app.Fragment fragment, String action, int requestCode, int frontOrBack) {

        if (PermissionUtils.hasPermission(fragment.getContext(), PermissionUtils.PERMISSION_CAMERA)) {
            Intent intent = new Intent(action);
            intent.putExtra("orientation", 0);
            if (frontOrBack == Camera.CameraInfo.CAMERA_FACING_FRONT && hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                // Extras asking the camera app to open the front camera
                intent.putExtra("camerasensortype", 2);
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("camerafacing", "front");
                intent.putExtra("previous_mode", "front");
                intent.putExtra("default_camera", "1");
                intent.putExtra("default_mode", "com.huawei.camera2.mode.photo.PhotoMode");
            }
            final Uri outputUri = getOutputUri(action);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            PermissionUtils.requestPermission(
                    fragment.getContext(),
                    PermissionUtils.PERMISSION_CAMERA,
                    PermissionUtils.REQUEST_CAMERA
            );
        }
    }
}
