/*
 * Declares checks for whether initialization is needed or finished, plus start and end hooks that
 * take a PageControl.
 */
package com.quaralia.app.providers.base

import app.marker.ItemMarker
import app.page.base.PageControl

/**
 * 用于检测InitActivity的相关状态，如是否已经结束，是否需要重新弹出等
 */

interface IInitActivityProvider : ItemMarker {

    fun needsInit(): Boolean

    fun isInitFinished(): Boolean

    fun onInitStart(control: PageControl)

    fun onInitEnd(control: PageControl)

}
