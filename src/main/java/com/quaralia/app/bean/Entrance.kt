/*
 * Describes something that can be opened, with one accessor for each kind of entrance; the has*
 * defaults count a null or empty string as no entrance.
 */
package com.quaralia.app.bean

/**
 * 可打开的入口：h5 页面、原生页面（路由或类名）或小程序
 */
interface Entrance {
    fun getEntranceType(): String?

    fun getGuid(): String?

    fun getAndroidEntrance(): String?

    fun getH5Entrance(): String?

    fun getEPH5Entrance(): String?

    fun hasAndroidEntrance(): Boolean = !getAndroidEntrance().isNullOrEmpty()

    fun hasH5Entrance(): Boolean = !getH5Entrance().isNullOrEmpty()

    fun hasEPH5Entrance(): Boolean = !getEPH5Entrance().isNullOrEmpty()
}
