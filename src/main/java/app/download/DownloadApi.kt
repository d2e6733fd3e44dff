package app.download

import d.a.d_2
import i.j0
import l.a0.f_2
import l.a0.v
import l.a0.w
import l.t

/**
 * Http api used to download file.
 */
interface DownloadApi {

    /**
     * Requests the file at the url, and @return a [t] as result.
     *
     * @param url Url.
     */
    @f_2
    @v
    fun download(
            @w url: String
    ): d_2<t<j0>>

}
