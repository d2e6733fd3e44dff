package app.log;

import com.app.base.common.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 待上传的日志文件（Log 目录下的文件）与崩溃日志（Log/crash 目录下的文件）
 */
public class LogFileManager {
    private static final LogFileManager INSTANCE = new LogFileManager();

    public static LogFileManager getInstance() {
        return INSTANCE;
    }

    public List<File> getLogFiles() {
        return listFiles(new File(StorageUtils.getLogDir()));
    }

    public List<File> getCrashFiles() {
        return listFiles(new File(StorageUtils.getLogDir(), "crash"));
    }

    private static List<File> listFiles(File dir) {
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }
}
