/*
 * Declares a registered service that returns a Context derived from a given one.
 */
package com.quaralia.ui.baseactivity.service

import android.content.Context

import app.marker.ItemMarker

interface IBaseActivityServiceProvider : ItemMarker {
    fun getActivityContext(context: Context): Context
}
