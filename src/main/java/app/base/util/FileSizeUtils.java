package app.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.base.ApplicationHolder;
import app.logging.Logger;

import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workarea.BuildConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File helpers: sizes, delete, copy, write, open, share and content URIs.
 */
public class FileSizeUtils {

    /**
     * Authority of the app's FileProvider, declared in the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";

    /**
     * Deletes a file, or a directory with everything in it. A missing file is ignored.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Bytes in a file, or in a directory and everything below it. A missing file counts 0.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * A number with two decimals and one unit letter, e.g. 1536 gives "1.50K" and 500 gives
     * "500.00B".
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return format.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "M";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    /**
     * Copies the file at from to the path to, creating its directory. An existing target is
     * overwritten.
     */
    public static void copyFile(String from, String to) throws IOException {
        File target = new File(to);
        makeDirs(target.getParent());
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Creates an empty file and its directory, unless the file is already there.
     */
    public static void createFile(String path) {
        File file = new File(path);
        makeDirs(file.getParent());
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the file's content with the text, in UTF-8.
     */
    public static void writeFile(String path, String content) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void makeDirs(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            new File(dir).mkdirs();
        }
    }

    /**
     * A download reported complete but its file is not on disk; this is only logged.
     */
    public static void handleMissingFile(String path) {
        Logger.logWarning(() -> "file missing after download: " + path);
    }

    /**
     * A content URI that other apps may read, through the app's FileProvider.
     */
    public static Uri getFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(ApplicationHolder.requireApplication(), FILE_PROVIDER_AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the file in another app chosen by its MIME type. False when no app can open it.
     */
    public static boolean openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(file), getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Offers the file to the apps that can receive it.
     */
    public static void sendFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file.getName()));
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * An intent that installs the APK behind the URI. It carries NEW_TASK, so an application
     * context can start it.
     */
    public static Intent getInstallIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * The path a file picker returned: its "resultData" extra, else the file behind its data URI.
     * Null when there is neither.
     */
    public static String getPathFromIntent(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.hasExtra("resultData")) {
            return intent.getStringExtra("resultData");
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
            return null;
        }
        return uri.getPath();
    }

    /**
     * The mipmap img_file_&lt;kind&gt; for the file's extension; 0 when the kind is unknown or the
     * app has no such icon.
     */
    public static int getFileIconRes(String fileName) {
        String kind;
        switch (getExtension(fileName)) {
            case "doc":
            case "docx":
                kind = "word";
                break;
            case "xls":
            case "xlsx":
                kind = "excel";
                break;
            case "ppt":
            case "pptx":
                kind = "ppt";
                break;
            case "pdf":
                kind = "pdf";
                break;
            case "txt":
                kind = "txt";
                break;
            case "zip":
            case "rar":
            case "7z":
                kind = "zip";
                break;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                kind = "pic";
                break;
            case "mp4":
            case "3gp":
            case "avi":
                kind = "video";
                break;
            case "mp3":
            case "amr":
            case "wav":
                kind = "music";
                break;
            default:
                return 0;
        }
        return ResManager.getMipmapInt("img_file_" + kind);
    }

    private static String getExtension(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    /**
     * The MIME type for the file's extension, or any type when it is unknown.
     */
    private static String getMimeType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(fileName));
        return type != null ? type : "*/*";
    }
}
