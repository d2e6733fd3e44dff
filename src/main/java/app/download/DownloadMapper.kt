package app.download

import d.a.d_2
import d.a.x.e_2
import i.j0
import l.t

/**
 * Response mapper used in download.
 */
class DownloadMapper(
        private val dir: String?,
        private val fileName: String?
) : e_2<t<j0>, d_2<DownloadProgress>> {

    /**
     * Runs once per response, turning it into a progress stream written under dir and fileName.
     */
    override fun b(t: t<j0>): d_2<DownloadProgress> {
        // Create flowable from response.
        return Downloader.createFlowable(
                t,
                dir,
                fileName
        )
    }

}
