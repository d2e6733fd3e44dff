/*
 * Forwards every Timber message to logcat at its priority, tagged LogConfig.tag when untagged.
 */
package app.logging

import android.util.Log
import timber.log.Timber

/**
 * 调试时把日志输出到控制台（logcat）
 */
class ConsoleLogTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag ?: LogConfig.tag, message)
    }
}
