/*
 * Reports total cache usage as a formatted size string through getToken. It adds up the image
 * loader's disk cache directory, the StorageUtils cache size and the parent folder of Glide's
 * photo cache directory, then formats the byte total with FileSizeUtils.
 */
package app.contact.presenter;

import android.content.Context;

import com.app.base.common.util.StorageUtils;
import app.base.util.FileSizeUtils;
import app.mvp.contract.TokenProvider;

import java.io.File;

public class CacheSizeProvider implements TokenProvider {

    public final Context context;

    public CacheSizeProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getToken() {
        long size = 0;

        File hipstiDb = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory();
        // A disk cache inside getCacheDir() adds 0 here, so only a cache placed elsewhere is
        // measured.
        size += hipstiDb.getAbsolutePath().startsWith(context.getCacheDir().getAbsolutePath()) ? 0 : FileSizeUtils.getSize(hipstiDb);

        size += StorageUtils.getCacheSize();
        File pathFile = com.bumptech.glide.Glide.getPhotoCacheDir(context);
        // The whole parent directory of that path, the cache folder, is counted. A null path is skipped.
        if (pathFile != null) {
            size += FileSizeUtils.getSize(pathFile.getParentFile());
        }
        return FileSizeUtils.formatSize(size);
    }


}
