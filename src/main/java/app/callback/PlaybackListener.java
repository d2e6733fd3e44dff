/*
 * Callback contract through which playback code reports duration, position, lifecycle transitions
 * and a download result.
 */
package app.callback;

import media.download.DownloadStatus;

public interface PlaybackListener {
    void setDuration(long duration);

    void setPosition(long position);

    void onPause();

    void onComplete();

    void onResult(DownloadStatus result);

    void onStart();

    void onStop();
    void onRelease();
}
