/*
 * Orders message maps by send time, largest first, for sorting the message lists.
 */
package com.quaralia.app.v820.main.message

import com.quaralia.app.presenter.MainMessagePresenter

object MessageTimeComparator : Comparator<Map<String, Any?>> {
    override fun compare(m1: Map<String, Any?>, m2: Map<String, Any?>): Int {
        val o1SendTime = MainMessagePresenter.MessageDataUtil.getSendTime(m1, false)
        val o2SendTime = MainMessagePresenter.MessageDataUtil.getSendTime(m2, false)
        // The arguments are swapped, so send times 100 and 200 put the 200 item first.
        return o2SendTime.compareTo(o1SendTime)
    }
}
