package app.page.callback;

import android.graphics.Bitmap;

/**
 * Page event callbacks; BasePageListener gives onRefresh an empty default so listeners can skip
 * it.
 */
public interface PageEventListener {

    void onRefresh();

    void onSnapshot(Bitmap bitmap, boolean isAddBg);

    /**
     * 自定义
     *
     * @param what   消息类型
     * @param object 消息对象
     */
    void onMessage(int what, String object);
}
