/*
 * Streams a Retrofit response body into a file, emitting a DownloadProgress after each written
 * chunk and then completing or failing. Downloader runs it inside Flowable.create with LATEST
 * backpressure, and the same progress object is changed and re-emitted for every chunk.
 */
package app.download

import android.net.Uri
import app.base.ApplicationHolder
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import okhttp3.ResponseBody
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import retrofit2.Response

/**
 * Download emitter.
 */
class DownloadEmitter(
        private val response: Response<ResponseBody>,
        private val dir: String?,
        private val fileName: String?,
        private val file: File
) : FlowableOnSubscribe<DownloadProgress> {

    override fun subscribe(emitter: FlowableEmitter<DownloadProgress>) {
        // Initialize download progress.
        val downloadProgress = DownloadProgress()
        val responseBody = response.body()
        // A missing body ends the flow with an error before any file stream is opened.
        if (null == responseBody) {
            emitter.onError(Throwable("empty response body"))
            return
        }
        responseBody.contentType()
        downloadProgress.path = dir + fileName
        var input: InputStream? = null
        var output: OutputStream? = null
        var failed = false
        try {
            // Write res file with byte stream.
            val buf = ByteArray(8192)
            var bytesRead = 0L
            input = responseBody.byteStream()
            output = ApplicationHolder.requireApplication().contentResolver.openOutputStream(Uri.fromFile(file))
            // contentLength is -1 when the length is unknown.
            downloadProgress.setTotal(responseBody.contentLength())
            var eachBytesRead: Int
            while (input.read(buf).also { eachBytesRead = it } != -1) {
                // Cancellation stops reading but keeps the partial file, and the finally block
                // then emits nothing.
                if (emitter.isCancelled) {
                    break
                }
                output!!.write(buf, 0, eachBytesRead)
                // With the 8192-byte buffer, a 20000-byte body may arrive as reads of 8192, 8192
                // and 3616, giving downloaded values of 8192, 16384 and 20000.
                bytesRead += eachBytesRead.toLong()
                downloadProgress.setDownloaded(bytesRead)
                emitter.onNext(downloadProgress)
            }
            output!!.flush()
        } catch (e: Exception) {
            // The partial file is deleted, and failed stops the finally block from emitting a
            // second terminal event.
            file.delete()
            failed = true
            emitter.onError(e)
        } finally {
            input?.close()
            output?.close()
            // Completion is judged by byte count, or by reaching the end of the stream when the
            // length is unknown. If downloaded differs from total, an error is emitted; nothing
            // is emitted after a failure or cancellation.
            if (!failed && !emitter.isCancelled) {
                // A total of -1 completes; a total of 20000 completes when downloaded is 20000,
                // and errors when downloaded is 15000.
                if (responseBody.contentLength() == -1L || downloadProgress.getDownloaded() == downloadProgress.getTotal()) {
                    emitter.onComplete()
                } else {
                    emitter.onError(Throwable("download unfinished"))
                }
            }
        }
    }
}
