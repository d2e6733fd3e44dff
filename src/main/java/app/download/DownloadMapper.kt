/*
 * Acts as the flatMap step in Downloader.download2, handing each Retrofit response with the stored
 * dir and file name to Downloader.createFlowable, which prepares the directory and returns the
 * progress flow.
 */
package app.download

import io.reactivex.Flowable
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Response mapper used in download.
 */
class DownloadMapper(
        private val dir: String?,
        private val fileName: String?
) : Function<Response<ResponseBody>, Flowable<DownloadProgress>> {

    override fun apply(t: Response<ResponseBody>): Flowable<DownloadProgress> {
        // Create flowable from response.
        return Downloader.createFlowable(
                t,
                dir,
                fileName
        )
    }

}
