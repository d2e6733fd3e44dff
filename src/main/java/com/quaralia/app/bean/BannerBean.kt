/*
 * Banner entry that serves as both a card (image and name) and an entrance, reporting clicktype as
 * its entrance type, which defaults to "1". equals and hashCode cover all seven fields and read
 * clicktype through getEntranceType(). equals requires the exact BannerBean class, so an instance
 * of a subclass is only equal to itself.
 */
package com.quaralia.app.bean

import app.card.CardItem
import java.util.Objects

/**
 * 功能：banner 数据结构
 */
open class BannerBean : CardItem, Entrance {

    var imgurl: String? = ""
    var cardguid: String? = ""
    var name: String? = ""

    var clicktype: String? = "1"
    var h5: String? = ""

    var android: String? = ""
    var minih5: String? = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || BannerBean::class.java != other::class.java) {
            return false
        }
        other as BannerBean
        return if (imgurl != other.imgurl ||
            cardguid != other.cardguid ||
            name != other.name ||
            getEntranceType() != other.getEntranceType() ||
            h5 != other.h5 ||
            android != other.android ||
            minih5 != other.minih5
        ) false else true
    }

    override fun hashCode(): Int {
        // Objects.hash accepts nulls and hashes the same fields that equals compares, so equal
        // banners get equal hashes.
        return Objects.hash(imgurl, cardguid, name, getEntranceType(), h5, android, minih5)
    }

    override fun getImageUrl(): String? = imgurl

    override fun getTitle(): String? = name

    override fun getEntranceType(): String? = clicktype

    override fun getAndroidEntrance(): String? = android

    override fun getH5Entrance(): String? = h5

    override fun getEPH5Entrance(): String? = minih5

    override fun getGuid(): String = "" //banner 跟guid无关

    override fun toString(): String {
        return "BannerBean(imgurl='$imgurl', cardguid='$cardguid', name='$name', clicktype='$clicktype', h5='$h5', android='$android', minih5='$minih5')"
    }

}
