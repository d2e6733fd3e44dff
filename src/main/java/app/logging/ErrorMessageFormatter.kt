/*
 * Turns any log payload into text: null gives "null", a Throwable its stack trace.
 */
package app.logging

import android.util.Log

/**
 * 把日志内容转成文本：异常输出堆栈，其他对象输出 toString
 */
object ErrorMessageFormatter {

    @JvmStatic
    fun format(message: Any?): String {
        return when (message) {
            null -> "null"
            is Throwable -> Log.getStackTraceString(message)
            else -> message.toString()
        }
    }
}
