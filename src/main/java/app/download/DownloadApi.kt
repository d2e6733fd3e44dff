package app.download

import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url
import retrofit2.Response

/**
 * Http api used to download file.
 */
interface DownloadApi {

    /**
     * Requests the file at the url, and @return a [t] as result.
     *
     * @param url Url.
     */
    @GET
    @Streaming
    fun download(
            @Url url: String
    ): Flowable<Response<ResponseBody>>

}
