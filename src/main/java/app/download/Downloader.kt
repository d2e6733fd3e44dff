package app.download

import d.a.a_2
import d.a.d_2
import i.j0
import java.io.File
import l.t
import l.u
import l.z.a.h_2

/**
 * Download util.
 */
object Downloader {

    /**
     * Called in [DownloadMapper].
     */
    fun createFlowable(
            response: t<j0>,
            dir: String?,
            fileName: String?
    ): d_2<DownloadProgress> {
        // Create res dir if not exists.
        val dirFile = File(dir)
        // Creates missing parent directories so the file under dir can be opened for writing.
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // Create res file.
        val file = File(dir, fileName)
        return d_2.d(
                DownloadEmitter(
                        response,
                        dir,
                        fileName,
                        file
                ), a_2.LATEST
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
    ): d_2<DownloadProgress> {
        // A null or empty url, dir or fileName is rejected before any request is made, each with
        // its own message.
        if (url.isNullOrEmpty()) {
            return d_2.f(Throwable("empty url"))
        }
        if (dir.isNullOrEmpty()) {
            return d_2.f(Throwable("empty dir"))
        }
        if (fileName.isNullOrEmpty()) {
            return d_2.f(Throwable("empty fileName"))
        }
        return u.b_2()
                .c("https://f.s/")
                .a(h_2.d())
                .e()
                .b(DownloadApi::class.java)
                .download(url)
                .h(DownloadMapper(dir, fileName))
    }

}
