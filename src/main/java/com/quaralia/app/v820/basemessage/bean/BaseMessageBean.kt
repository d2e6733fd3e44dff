/*
 * Holds one message-list entry as mutable fields with defaults, and converts it into ContentValues
 * for a database row. Column names mostly match the property names, though some are lowercased,
 * such as emsgtype, imtype, typename, updatemode and fromusername.
 */
package com.quaralia.app.v820.basemessage.bean

import android.content.ContentValues
import androidx.annotation.Keep

/**
 * 消息主界面中各条消息的实体类
 */
@Keep
data class BaseMessageBean(
    ///< 消息主界面外显类型. 0: 单个消息  1: 公众号消息
    var emsgType: Int = 0,
    //消息类型:贷方IM还是系统消息,标识
    var imType: String = "",

    var isTop: Boolean = false,
    var isBlocked: Boolean = false,

    var msgId: String = "",
    var msgType: String = "",
    var msgTitle: String = "",
    var msgContent: String = "",
    var msgDateTime: String = "",
    var msgDateTimeAfterParsed: String = "",
    var iconUrl: String = "",
    var tips: String = "",
    var status: String = "",
    var fromUsername: String = "",
    var moduleguid: String = "",
    var typeId: String = "",
    var typeName: String = "",
    var updateMode: String = "",
    ) {
    fun toContentValues(): ContentValues {
        val value = ContentValues()
        // The row key depends on emsgType: type 1 uses msgId and any other value uses typeId, so
        // emsgType 0 with typeId "7" keys the row as "7".
        value.put("RowId", if (emsgType == 1) msgId else typeId)
        value.put("msgId", msgId)
        value.put("emsgtype", emsgType)
        // Booleans are stored as the strings "1" and "0", not as ContentValues booleans.
        value.put("isTop", if (isTop) "1" else "0")
        value.put("isBlocked", if (isBlocked) "1" else "0")
        value.put("imtype", imType)
        value.put("msgType", msgType)
        value.put("msgTitle", msgTitle)
        value.put("msgContent", msgContent)
        value.put("msgDateTime", msgDateTime)
        value.put("msgDateTimeAfterParsed", msgDateTimeAfterParsed)
        value.put("iconUrl", iconUrl)
        value.put("tips", tips)
        value.put("status", status)
        value.put("fromusername", fromUsername)
        value.put("moduleguid", moduleguid)
        value.put("typeId", typeId)
        value.put("typename", typeName)
        value.put("updatemode", updateMode)
        return value
    }
}
