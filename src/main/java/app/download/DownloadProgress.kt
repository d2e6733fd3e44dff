package app.download

/**
 * Download progress.
 */
class DownloadProgress {

    /**
     * Total and downloaded bytes of download file.
     */
    private var totalBytes = 0L
    /**
     * Both counts start at 0 until the emitter sets them.
     */
    private var downloadedBytes = 0L

    /**
     * Path of download file.
     */
    var path = ""

    /**
     * Total bytes of download file.
     */
    fun getTotal(): Long {
        return totalBytes
    }

    /**
     * Total bytes of download file.
     */
    fun setTotal(value: Long) {
        totalBytes = value
    }

    /**
     * Downloaded bytes of download file.
     */
    fun getDownloaded(): Long {
        return downloadedBytes
    }

    /**
     * Downloaded bytes of download file.
     */
    fun setDownloaded(value: Long) {
        // Holds the cumulative byte count, not a per-chunk delta.
        downloadedBytes = value
    }

}
