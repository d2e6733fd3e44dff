/*
 * Serializable application entry that supplies card data (image URL and name) and entrance data
 * for native, mini-H5 and H5 launches. equals and hashCode use nine string fields and leave out
 * h5, applicationdesc, added and params. Two entries that differ only in those fields therefore
 * compare equal and hash alike.
 */
package com.quaralia.app.bean

import android.text.TextUtils
import app.card.CardItem
import java.io.Serializable

open class ApplicationBean : CardItem, Entrance, Serializable {

    var imgurl: String? = ""
    var minih5: String? = ""
    var android: String? = ""
    var applicationguid: String? = ""
    var applicationtype: String? = ""
    // h5url 不为空时优先返回 h5url
    var h5: String? = ""
        get() = if (TextUtils.isEmpty(h5url)) field else h5url
    /**
     * Read through h5: for example h5 = "a" with h5url = "b" reads "b", while h5url = "" reads
     * "a".
     */
    var h5url: String? = ""
    var applicationname: String? = ""
    var applicationdesc: String? = ""
    var appkey: String? = ""
    var added = 0
    var classifyname: String? = ""
    var params: Map<String, String>? = mutableMapOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (ApplicationBean::class.java != other?.javaClass) return false
        other as ApplicationBean
        if (imgurl != other.imgurl) return false
        if (minih5 != other.minih5) return false
        if (android != other.android) return false
        if (applicationguid != other.applicationguid) return false
        if (applicationtype != other.applicationtype) return false
        if (h5url != other.h5url) return false
        if (applicationname != other.applicationname) return false
        if (appkey != other.appkey) return false
        return classifyname == other.classifyname
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable String returns 0 for null, so null fields do not throw.
        var result: Int = imgurl.hashCode()
        result = 31 * result + minih5.hashCode()
        result = 31 * result + android.hashCode()
        result = 31 * result + applicationguid.hashCode()
        result = 31 * result + applicationtype.hashCode()
        result = 31 * result + h5url.hashCode()
        result = 31 * result + applicationname.hashCode()
        result = 31 * result + appkey.hashCode()
        result = 31 * result + classifyname.hashCode()
        return result
    }

    override fun getImageUrl(): String? = imgurl

    override fun getTitle(): String? = applicationname

    override fun getAndroidEntrance(): String? = android

    /**
     * When minih5 is null or empty, this falls back to "h5:" plus appkey; appkey "demo" gives
     * "h5:demo", and a null appkey gives "h5:null".
     */
    override fun getEPH5Entrance(): String? = if (TextUtils.isEmpty(minih5)) "h5:$appkey" else minih5

    override fun getH5Entrance(): String? = h5

    override fun getEntranceType(): String? = applicationtype

    override fun getGuid(): String? = applicationguid

}
