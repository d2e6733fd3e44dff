/*
 * Pauses the shared ImageLoader while the user drags a RecyclerView and resumes it once scrolling
 * stops.
 */
package app.ui.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 根据列表的滚动状态切换加载器的状态。
 */
public class PageScrollListener extends RecyclerView.OnScrollListener
{
    /**
     * Taken from ImageLoader.getInstance(), so all listeners act on the same loader.
     */
    public ImageLoader loader;

    public PageScrollListener()
    {
        loader = ImageLoader.getInstance();
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState)
        {
            case RecyclerView.SCROLL_STATE_IDLE:
                // 滚动停止。
                loader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // 开始拖动。
                loader.pause();
                break;
            // Settling after a fling changes nothing, so a loader paused by dragging stays paused
            // until the idle state.
            default:
                break;
        }
    }
}
