/*
 * Retrofit interface that GETs any full URL; @Streaming leaves the body unbuffered, so callers
 * read it while it downloads.
 */
package com.quaralia.workarea.project.impl

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IStraightDownloadService {

    @Streaming
    @GET
    fun download(@Url url: String): Flowable<Response<ResponseBody>>

}
