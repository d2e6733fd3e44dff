/*
 * Describes a quick-action button that serves as an Entrance, returning its click type and h5,
 * minih5 and android targets straight from its fields. It tells the create-group and scan buttons
 * apart by their android value. A shared SHOW_MORE_BEAN marks the "more" button through its
 * rowguid.
 */
package com.quaralia.app.bean

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.ui.component.scan.ScanCaptureActivity
import java.io.Serializable

open class QuickBean : Entrance, Serializable {


    /**
     * Always empty; getGuid returns it for every instance.
     */
    private val guid = ""

    /**
     * 原始字段
     */
    var imgurl: String = ""

    var iconRes: Int = R.mipmap.frm_pic_load_fail

    var name: String = ""

    var clicktype: String = ""

    var h5: String = ""

    var minih5: String = ""

    var android: String = ""

    var rowguid: String = ""

    var applicationguid: String = ""


    override fun getEntranceType(): String {
        return clicktype
    }


    override fun getGuid(): String {
        return guid
    }


    override fun getAndroidEntrance(): String {
        return android
    }


    override fun getEPH5Entrance(): String {
        return minih5
    }


    override fun getH5Entrance(): String {
        return h5
    }

    /**
     * 是否合规的群聊快捷按钮
     */
    fun isCreateGroup(): Boolean {
        // Substring match, so any android value containing "creatGroup" passes once
        // hasAndroidEntrance() holds.
        return hasAndroidEntrance() && android.contains("creatGroup")
    }

    /**
     * 是否合规的二维码快捷按钮
     */
    fun isScanCapture(): Boolean {
        // Unlike isCreateGroup, this needs the full qualified class name of ScanCaptureActivity,
        // matched exactly.
        return hasAndroidEntrance() && TextUtils.equals(android, ScanCaptureActivity::class.java.name)
    }

    override fun toString(): String {
        return "QuickBean(imgurl='$imgurl', iconRes=$iconRes, name='$name', clicktype='$clicktype', h5='$h5', minih5='$minih5', android='$android', rowguid='$rowguid', applicationguid='$applicationguid', guid='${getGuid()}')"
    }


    companion object {

        const val SHOW_MORE_GUID = "show_more"

        @JvmStatic
        val SHOW_MORE_BEAN: QuickBean = QuickBean().apply {
            rowguid = SHOW_MORE_GUID
            name = "更多"
            iconRes = R.mipmap.img_more_add
        }

    }


}
