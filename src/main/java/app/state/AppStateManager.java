/*
 * A process-wide singleton, created on the first getInstance call under the class lock, whose
 * clear erases every key of the MMKV instance with id config.
 */
package app.state;

import com.tencent.mmkv.MMKV;

/**
 * 应用本地状态
 */
public class AppStateManager {

    private static AppStateManager instance;

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    /**
     * 清空 ConfigStore 中保存的全部键值（与 ConfigStore 使用同一个 MMKV 实例）
     */
    public void clear() {
        MMKV.mmkvWithID("config", 2, "config").clearAll();
    }
}
