/*
 * Downloads a URL straight to a file and reports progress as a Flowable. straightDownload checks
 * its arguments, builds an OkHttp client whose interceptor can add the stored bearer token, and
 * sends the request through IStraightDownloadService. convertResponseProgress then names the file
 * from the content type, streams the body into it and emits progress after each chunk. Nothing is
 * sent until the result is subscribed.
 */
package com.quaralia.workarea.project.util

import android.net.Uri

import app.base.ApplicationHolder
import app.download.DownloadProgress
import app.net.OkHttpUtil
import app.service.ServiceRegistry

import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workarea.project.impl.IStraightDownloadService

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import java.io.File
import java.io.InputStream
import java.io.OutputStream

object StraightDownloadHelper {
    const val BUFFER_SIZE = 8 * 1024 // 8KB buffer

    @JvmField
    val mCommonInfoProvider: ICommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider::class.java)

    /**
     * Runs once per HTTP response. The directory is created now, but the file is opened and
     * written only when the returned Flowable is subscribed, inside Flowable.create.
     */
    private fun convertResponseProgress(response: Response<ResponseBody>, dirPath: String, name: String): Flowable<DownloadProgress> {
        val dirFile = File(dirPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        return Flowable.create({ emitter ->
            val downloadBean = DownloadProgress()

            // The extension comes from the content subtype. For example, image/png gives png and
            // so .png, and application/pdf gives pdf, which falls to .pdf. With no content type,
            // .pdf is passed and also ends in .pdf.
            response.body()?.let { body ->
                var fileName = name + getFileName(body.contentType()?.subtype() ?: ".pdf")

                val fileToSave = File(dirPath, fileName)
                downloadBean.path = fileToSave.path

                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                try {
                    var downloadSize = 0L
                    val buffer = ByteArray(BUFFER_SIZE)

                    // contentLength is -1 when the length is unknown, so the total can be
                    // negative. A null stream from openOutputStream fails at the !! below and
                    // reaches the catch like a write error.
                    downloadBean.setTotal(body.contentLength())
                    // 使用流式处理
                    inputStream = body.byteStream()
                    // 创建输出流
                    outputStream = ApplicationHolder.requireApplication().contentResolver.openOutputStream(Uri.fromFile(fileToSave))!!
                    var readLen:Int
                    // 读取和写入数据
                    while (inputStream.read(buffer).also { readLen = it } != -1) {
                        if (emitter.isCancelled) {
                            // 如果任务被取消，则不再执行
                            break
                        }
                        outputStream.write(buffer, 0, readLen)
                        downloadSize += readLen
                        downloadBean.setDownloaded(downloadSize)
                        // The same downloadBean instance is emitted each time with updated counts.
                        // With BackpressureStrategy.LATEST, a slow subscriber sees only the newest
                        // state; after three full 8192-byte chunks, downloaded is 24576.
                        emitter.onNext(downloadBean)
                    }
                    outputStream.flush()
                    emitter.onComplete()
                } catch (e: Exception) {
                    // 出现异常时删除文件
                    fileToSave.delete()
                    emitter.onError(e)
                } finally {
                    // 关闭流
                    inputStream?.close()
                    outputStream?.close()
                }
            } ?: run {
                // Reached when the response has no body, so no file is created.
                emitter.onError(Throwable("empty response body"))
            }
        }, BackpressureStrategy.LATEST)
    }
     /**
      * Maps a content type or subtype to an extension; anything unlisted, pdf included, gives
      * .pdf. convertResponseProgress passes only subtypes, so full type strings match only when
      * other callers pass them.
      */
     fun getFileName(name:String) = when(name){
        "text/jpeg","jpeg" -> ".jpg"
        "text/gif","gif" -> ".gif"
        "text/png","png" -> ".png"
        "application/json","json" -> ".json"
        "text/xml","xml" -> ".xml"
        "text/html","html" -> ".html"
        "plain","text/plain" -> ".txt"
        "msword","application/msword" -> ".docx"
        "octet","application/octet-stream" -> ".unkwon"
        else -> ".pdf"
    }

    /**
     * Each blank argument gives an error Flowable instead of a request, with a message naming
     * which one.
     */
    fun straightDownload(url: String?, dir: String?, name: String?,addAccessToken:Boolean): Flowable<DownloadProgress>{
        if(url.isNullOrEmpty())
            return Flowable.error(Throwable("empty url"))
        if(dir.isNullOrEmpty())
            return Flowable.error(Throwable("empty dir"))
        if(name.isNullOrEmpty())
            return Flowable.error(Throwable("empty fileName"))

        val mInterceptor = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val originalRequest = chain.request()
                // The token is read on each request, so the value stored at send time is used; it goes
                // only to the app's own server.
                val builder = if(addAccessToken && OkHttpUtil.isAppServer(originalRequest.url().toString())){
                    originalRequest.newBuilder().apply {
                        // 在原请求基础上添加认证头
                        addHeader(
                            "Authorization",
                            "Bearer ${mCommonInfoProvider.getTokenJson().optString("access_token")}"
                        )
                    }
                } else {
                    originalRequest.newBuilder()
                }

                val request = builder.build()
                // 发送请求并返回响应
                return chain.proceed(request)
            }
        }
        // A new client is built per call, with only this interceptor and OkHttp's default
        // settings.
        val client = OkHttpClient.Builder()
            .addInterceptor(mInterceptor).build()
        // Retrofit.Builder will not build without a base URL. download passes the real address
        // through @Url, and an absolute URL there replaces the base.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://f.s/")
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        // Each response is turned into the progress stream. If the request itself fails, flatMap
        // never calls convertResponseProgress, so no directory or file is made.
        return retrofit.create(IStraightDownloadService::class.java).download(url).flatMap { convertResponseProgress(it,dir,name) }


    }
}
