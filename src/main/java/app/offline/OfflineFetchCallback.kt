package app.offline

import app.logging.ErrorMessageFormatter
import app.logging.LogConfig
import app.core.callback.ResponseCallback
import com.google.gson.JsonObject
import timber.log.Timber
import org.json.JSONObject

/**
 * Callback of an offline fetch request.
 */
class OfflineFetchCallback(
        /**
         * The param that was passed.
         */
        private val request: JSONObject) : ResponseCallback<Map<String, Any>> {

    /**
     * {@inheritDoc}
     *
     */
    override fun onResponse(map: Map<String, Any>?) {
        // Success removes the request whatever its status code, then resets idle so the flush loop
        // sends the next one.
        Timber.tag(LogConfig.tag)
                .i(ErrorMessageFormatter.format("count: ${OfflineFetchQueue.getQueue()?.size}"))
        //if the offline Fetch is success
        Timber.tag(LogConfig.tag).i(ErrorMessageFormatter.format(map))
        //pop the front request
        OfflineFetchQueue.removePending(request)

        //receive the response successfully and prepare for the next request
        OfflineFetchQueue.setIdle(false)//待下一次request
    }

    /**
     * Called when the request fails.
     *
     * @param code status code
     * @param errMsg error msg
     * @param data data
     */
    override fun onFailure(code: Int, errMsg: String?, data: JsonObject?) {
        // On 4001 the request stays queued and this thread blocks for the retry delay before the
        // loop retries it. Any other failure drops it.
        if (code == 4001) {
            try {
                Thread.sleep((OfflineFetchQueue.getRetryDelay() * 1000).toLong())
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } else {
            OfflineFetchQueue.removePending(request)
        }
        //we prepare for the next request
        OfflineFetchQueue.setIdle(false)
    }
}
