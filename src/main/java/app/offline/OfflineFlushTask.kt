/*
 * Runs flushPending on the background worker while flushing is true, so handleUnauthorized starts
 * no second flush.
 */
package app.offline

import java.util.concurrent.Callable

/**
 * Offline Flush Task.
 */
object OfflineFlushTask : Callable<Any> {

    override fun call(): Any {
        OfflineFetchQueue.setFlushing(true)
        OfflineFetchQueue.flushPending()
        OfflineFetchQueue.setFlushing(false)
        return Unit
    }
}
