package app.offline

import app.base.ConfigStore
import app.base.executor.BackgroundExecutor
import com.app.base.common.util.NumberUtil
import app.net.OkHttpUtil
import app.core.callback.ResponseCallback
import app.service.ServiceRegistry
import com.quaralia.platform.service.providers.INetworkProvider
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import java.io.IOException
import java.net.URLDecoder
import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Offline fetch queue.
 */
object OfflineFetchQueue {

    /**
     * An idle flag.
     */
    @Volatile
    private var idle = true

    /**
     * A flag of flushing.
     */
    @Volatile
    private var flushing = false

    /**
     * The retry delay of offline fetch, in seconds.
     */
    @Volatile
    private var retryDelaySeconds = 300

    /**
     * The queue of pending [JSONObject]
     */
    private var pending: Queue<JSONObject>? = ArrayBlockingQueue(5)

    /**
     * An instance of [Gson].
     */
    private val gson = Gson()

    /**
     * An instance of [BackgroundExecutor].
     */
    private val worker = BackgroundExecutor()

    /**
     * An instance of [d0].
     */
    private val httpClient = run {
        val b = OkHttpClient().newBuilder()
        b.connectTimeout(20, TimeUnit.SECONDS)
        b.readTimeout(30, TimeUnit.SECONDS)
        b.writeTimeout(30, TimeUnit.SECONDS)
        b.connectionPool(okhttp3.ConnectionPool(5, 1, TimeUnit.SECONDS))
        b.build()
    }

    /**
     * Get media type.
     *
     * @param header headers
     * @param df default media type
     * @return MediaType returns specified media type or default media type based on header
     */
    @JvmStatic
    fun getMediaType(header: JSONObject?, df: MediaType): MediaType {
        // Without headers, or when parsing the Content-Type yields null, df is returned.
        if (header == null) return df
        val result = MediaType.parse(header.optString("Content-Type"))
        return result ?: df
    }

    /**
     * Start offline flush.
     */
    @JvmStatic
    fun startFlushAsync() {
        worker.submit(OfflineFlushTask, null)
    }

    /**
     * Handle for server unauthorized.
     *
     * @param code response code
     * @param hasHandledUnauthorized Flag indicating if has handled unauthorized.
     * @param params request params
     * @return whether the server is not authorized
     */
    @JvmStatic
    fun handleUnauthorized(code: Int, hasHandledUnauthorized: Boolean, params: JSONObject): Boolean {
        // If server response state not authorized, the flag is set and params are not in offline queue.
        if (code == 4001 && hasHandledUnauthorized && !isQueued(params)) {
            // Update request auth info.
            try {
                // Refreshes Authorization so the retry uses current credentials. Params without a
                // headers object are queued unchanged.
                params.optJSONObject("headers")?.put("Authorization", OkHttpUtil.getAuthorization())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Add to offline fetch queue to retry later.
            enqueue(params)
            // Starts a flush only when none is running. A running flush sees the new entry because
            // it loops on the same queue.
            if (!flushing) {
                startFlushAsync()
            }
            return true
        }
        return false
    }

    /**
     * To execute request params.
     *
     * @param header headers
     * @param requestBuilder request params
     * @param callback execution callback
     */
    @JvmStatic
    fun executeRequest(header: JSONObject?, requestBuilder: Request.Builder, callback: ResponseCallback<Map<String, Any>>?) {
        // Initialize headers.
        val headersBuilder = Headers.Builder()
                .set("Authorization", OkHttpUtil.getAuthorization())
        header?.run {
            for (key in keys()) {
                headersBuilder.set(key, optString(key))
            }
        }
        requestBuilder.headers(headersBuilder.build())

        // Execute http request.
        httpClient.newCall(requestBuilder.build()).enqueue(object : Callback {

            override fun onResponse(call: Call, response: Response) {
                val result = HashMap<String, Any>()
                val body = response.body()
                // statusCode and header become empty strings when the body is null, so callers
                // must not assume a number or a map.
                result["data"] = body?.string() ?: ""
                result["statusCode"] = if (body == null) "" else response.code()
                result["header"] = if (body == null) "" else response.headers()
                callback?.onResponse(result)
            }

            override fun onFailure(call: Call, e: IOException) {
                val errorResult = ServiceRegistry.requireService(INetworkProvider::class.java).createErrorResult(e)
                callback?.onFailure(errorResult.code, e.toString(), null)
                if (!call.isCanceled()) {
                    call.cancel()
                }
            }

        })
    }

    /**
     * Set offline interval.
     *
     * @param offlineInterval Seconds of interval
     */
    @JvmStatic
    fun setOfflineInterval(offlineInterval: Int) {
        val oldOfflineInterval = NumberUtil.parseInt(ConfigStore.getString("ejs_fetch_offlineInterval"), 300)
        // The interval can only shrink. A value at or below the stored one (default 300) is saved
        // and used, and a larger one is ignored. Example: with 300 stored, 600 gives 300, while 60
        // saves and uses 60.
        if (oldOfflineInterval >= offlineInterval) {
            ConfigStore.putString("ejs_fetch_offlineInterval", offlineInterval.toString() + "")
            retryDelaySeconds = offlineInterval
        } else {
            retryDelaySeconds = oldOfflineInterval
        }
    }

    /**
     * Add request param to offline queue.
     *
     * @param params offline param json
     */
    fun enqueue(params: JSONObject) {
        // While pending is the initial ArrayBlockingQueue of capacity 5, offer returns false when
        // it is full and the entry is dropped. The queue is still persisted.
        pending?.offer(params)
        // The whole queue is written as JSON after every change so flushPending can reload it.
        ConfigStore.putString("ejs_offline_fetchs", gson.toJson(pending))
    }

    /**
     * Determines if the pending queue contain the specified params.
     *
     * @param params params need to find
     * @return true if element is found, otherwise false
     */
    fun isQueued(params: JSONObject?): Boolean {
        // JSONObject does not override equals, so only the same instance counts as queued.
        return pending?.contains(params) == true
    }

    /**
     * Read offline fetch data the first one to execute the request.
     *
     */
    fun flushPending() {
        // Here false means the next request may be sent. The loop sets it true while a request is
        // in flight, and the callbacks reset it to false.
        idle = false

        try {
            // Replaces the in-memory queue with the persisted one. If the stored JSON is empty,
            // Gson returns null and a fresh queue is created below.
            pending = gson.fromJson(ConfigStore.getString("ejs_offline_fetchs"), OfflineQueueTypeToken().type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (null == pending) {
            pending = ArrayBlockingQueue(5)
        }
        // Loops until the queue is empty, with at most one request in flight at a time.
        while (hasPending()) {
            if (!idle) {
                idle = true
                // Peek, not poll: the head is removed only by a callback, so a 4001 failure leaves
                // it queued for the next attempt.
                val params = peekPending()!!
                val url = params.optString("url")
                val method = params.optString("method")
                val headers = params.optJSONObject("headers")
                val body = params.optString("body")
                val builder = Request.Builder()
                builder.url(url)
                // GET sends no body. Other methods send the URL-decoded body with the Content-Type
                // from headers, or the form type as the fallback.
                if ("GET" == method) {
                    builder.get()
                } else {
                    builder.post(RequestBody.create(getMediaType(headers, OkHttpUtil.CONTENT_TYPE_FORM), URLDecoder.decode(body)))
                }
                executeRequest(headers, builder, OfflineFetchCallback(params))
            }
        }
    }

    /**
     * Get pending queue.
     *
     * @return Pending queue
     */
    fun getQueue(): Queue<JSONObject>? {
        return pending
    }

    /**
     * Get offline retry delay seconds.
     *
     * @return offline retry delay seconds
     */
    fun getRetryDelay(): Int {
        return retryDelaySeconds
    }

    /**
     * Determine if pending is not empty.
     *
     * @return true if pending is not empty
     */
    fun hasPending(): Boolean {
        return null != pending && !pending!!.isEmpty()
    }

    /**
     * Retrieves, but does not remove, the head(first element) of pending.
     *
     * @return the head of pending, or null if there are no offline requests.
     */
    fun peekPending(): JSONObject? {
        return pending?.peek()
    }

    /**
     * Remove params from pending queue.
     *
     * @param o params to remove
     */
    fun removePending(o: JSONObject?) {
        pending?.remove(o)
        ConfigStore.putString("ejs_offline_fetchs", gson.toJson(pending))
    }

    /**
     * Set idle.
     *
     * @param idle Idle.
     */
    fun setIdle(idle: Boolean) {
        this.idle = idle
    }

    /**
     * Set flushing.
     *
     * @param flushing Flushing.
     */
    fun setFlushing(flushing: Boolean) {
        this.flushing = flushing
    }

}
