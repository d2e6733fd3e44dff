package com.quaralia.ejs.service

import app.marker.ItemMarker

/**
 * Maps the current URL to the URL that should actually be loaded.
 */
interface IEjsUrlProvider : ItemMarker {

    /**
     * 获取正确url
     *
     * @param currentUrl
     * @return 正确url
     */
    fun resolveUrl(currentUrl: String): String

}
