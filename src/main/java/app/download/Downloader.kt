package app.download

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import okhttp3.ResponseBody
import java.io.File
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Download util.
 */
object Downloader {

    /**
     * Called in [DownloadMapper].
     */
    fun createFlowable(
            response: Response<ResponseBody>,
            dir: String?,
            fileName: String?
    ): Flowable<DownloadProgress> {
        // Create res dir if not exists.
        val dirFile = File(dir)
        // Creates missing parent directories so the file under dir can be opened for writing.
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // Create res file.
        val file = File(dir, fileName)
        return Flowable.create(
                DownloadEmitter(
                        response,
                        dir,
                        fileName,
                        file
                ), BackpressureStrategy.LATEST
        )
    }

    /**
     * Downloads file from the url.
     *
     * @param url      url of the file to be downloaded
     * @param dir      local path of the destination file
     * @param fileName name of the destination file
     * @return [d_2] indicates downloading progress.
     */
    fun download2(
            url: String?,
            dir: String?,
            fileName: String?
    ): Flowable<DownloadProgress> {
        // A null or empty url, dir or fileName is rejected before any request is made, each with
        // its own message.
        if (url.isNullOrEmpty()) {
            return Flowable.error(Throwable("empty url"))
        }
        if (dir.isNullOrEmpty()) {
            return Flowable.error(Throwable("empty dir"))
        }
        if (fileName.isNullOrEmpty()) {
            return Flowable.error(Throwable("empty fileName"))
        }
        return Retrofit.Builder()
                .baseUrl("https://f.s/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(DownloadApi::class.java)
                .download(url)
                .flatMap(DownloadMapper(dir, fileName))
    }

}
