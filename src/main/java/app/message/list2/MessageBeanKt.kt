/*
 * Extension helpers that copy a list of BaseMessageBean and compare two beans. deepCopy rebuilds
 * each bean through its constructor, isSameMsgId matches two beans by msgId alone, and
 * isContentEqual checks the same eighteen fields that deepCopy carries over, so both functions
 * cover one set of fields. Both comparisons treat a null on either side as unequal.
 */
package app.message.list2

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import java.util.LinkedList

fun List<BaseMessageBean>.deepCopy(): List<BaseMessageBean> {
    // An empty receiver yields an empty list, and the source order is kept.
    val list: MutableList<BaseMessageBean> = LinkedList()
    for (messageBean in this) {
        // Arguments are positional, so their order must follow the constructor's parameter order.
        list.add(
            BaseMessageBean(
                messageBean.emsgType,
                messageBean.imType,
                messageBean.isTop,
                messageBean.isBlocked,
                messageBean.msgId,
                messageBean.msgType,
                messageBean.msgTitle,
                messageBean.msgContent,
                messageBean.msgDateTime,
                messageBean.msgDateTimeAfterParsed,
                messageBean.iconUrl,
                messageBean.tips,
                messageBean.status,
                messageBean.fromUsername,
                messageBean.moduleguid,
                messageBean.typeId,
                messageBean.typeName,
                messageBean.updateMode
            )
        )
    }
    return list
}

fun BaseMessageBean?.isSameMsgId(newItem: BaseMessageBean?): Boolean {
    // Two nulls also return false, so a missing item never matches anything.
    if (this == null || newItem == null) {
        return false
    }
    return this.msgId == newItem.msgId
}

fun BaseMessageBean?.isContentEqual(newItem: BaseMessageBean?): Boolean {
    if (this == null || newItem == null) {
        return false
    }
    return (this.emsgType == newItem.emsgType && this.imType == newItem.imType
            && this.isTop == newItem.isTop && this.isBlocked == newItem.isBlocked
            && this.msgId == newItem.msgId && this.msgType == newItem.msgType
            && this.msgTitle == newItem.msgTitle && this.msgContent == newItem.msgContent
            && this.msgDateTime == newItem.msgDateTime && this.msgDateTimeAfterParsed == newItem.msgDateTimeAfterParsed
            && this.iconUrl == newItem.iconUrl && this.tips == newItem.tips
            && this.status == newItem.status && this.fromUsername == newItem.fromUsername
            && this.moduleguid == newItem.moduleguid && this.typeId == newItem.typeId
            && this.typeName == newItem.typeName && this.updateMode == newItem.updateMode)
}
