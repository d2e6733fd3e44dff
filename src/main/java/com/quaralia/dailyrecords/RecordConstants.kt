/*
 * Integer flags that label each kind of pushed record: mini-program and H5 launches, their page
 * launches, HTTP requests, ejsapi calls, network changes, and user login or logout.
 */
package com.quaralia.dailyrecords

object RecordConstants {
    /**
     * 推送小程序启动记录
     */
    const val RECORD_FLAG_MP = 1

    /**
     * 推送h5启动记录
     */
    const val RECORD_FLAG_H5 = 2

    /**
     * 推送http请求记录
     */
    const val RECORD_FLAG_HTTP = 3

    /**
     * 推送ejsapi调用记录
     */
    const val RECORD_FLAG_EJS_API = 4

    /**
     * 推送网络变化记录
     */
    const val RECORD_FLAG_NET = 5

    /**
     * 用户登入登出
     */
    const val RECORD_FLAG_USER = 6


    /**
     * 小程序页面启动记录
     */
    const val RECORD_FLAG_MP_PAGE_RECORD = 7

    /**
     * H5页面启动记录
     */
    const val RECORD_FLAG_H5_PAGE_RECORD = 8

}
