/*
 * Extracts every entry of a zip archive into a folder through one shared instance, checking each
 * entry's path before writing and reporting progress by entry count. Any exception, including the
 * one from the path check, ends extraction with -1, and entries already written stay on disk.
 */
package app.core.frame.util.file.zip;

import android.os.RecoverySystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Unzips the archive into destPath, reporting progress 0-100 by entries.
     *
     * @param charset charset of the entry names, UTF-8 when null
     * @return the number of entries extracted, or -1 on failure
     */
    public int unzip(String zipPath, String destPath, Charset charset, RecoverySystem.ProgressListener listener) {
        File dest = new File(destPath);
        dest.mkdirs();
        try (ZipFile zipFile = new ZipFile(new File(zipPath), charset == null ? StandardCharsets.UTF_8 : charset)) {
            int total = zipFile.size();
            int count = 0;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                // Comparing canonical paths resolves ".." parts, so an entry named "../a.txt"
                // lands outside dest and is rejected. The separator suffix keeps a sibling folder
                // such as dest2 from passing the prefix test.
                String base = dest.getCanonicalPath();
                String canonical = target.getCanonicalPath();
                if (!canonical.equals(base) && !canonical.startsWith(base + File.separator)) {
                    throw new SecurityException("Entry outside destination folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // The parent folders are made before the file is opened, since an archive need
                    // not list a directory entry before the files in it.
                    target.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry);
                         OutputStream out = new FileOutputStream(target)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
                count++;
                if (listener != null) {
                    // This is an integer percentage of entries, not of bytes: with 3 entries the
                    // calls are 33, 66 and 100. total is at least 1 here, because the loop runs
                    // only when there is an entry.
                    listener.onProgress(count * 100 / total);
                }
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
