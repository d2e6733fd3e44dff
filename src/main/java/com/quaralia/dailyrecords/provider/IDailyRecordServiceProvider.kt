package com.quaralia.dailyrecords.provider

import app.marker.ItemMarker
import com.quaralia.dailyrecords.model.WriteAction
import com.google.gson.JsonObject

/**
 * The return value is inverted: false means the provider rewrites the record, and true leaves
 * normal writing alone.
 */
interface IDailyRecordServiceProvider : ItemMarker {

    /**
     * 重写日志写入
     *
     * @param jsonObject 消息
     * @param action 操作类型
     * @return 需要重写日志写入时返回false，不重写返回true
     */
    fun overrideRecordWriting(jsonObject: JsonObject, action: WriteAction): Boolean

}
