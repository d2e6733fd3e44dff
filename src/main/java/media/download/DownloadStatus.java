package media.download;

/**
 * Result of downloading a media file before playback.
 */
public enum DownloadStatus {
    SUCCESS, FAILURE
}
