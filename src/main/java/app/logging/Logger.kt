/*
 * Wraps Timber with one method per level (debug, info, warning, error, wtf), each calling the
 * message lambda and passing its result through ErrorMessageFormatter.format. The overloads
 * without a tag read LogConfig.tag on every call, so changing that field changes the tag of later
 * untagged calls. Logging goes nowhere until some tree is planted.
 */
package app.logging

/**
 * 规范的日志工具类
 * - 支持通过开关控制调试日志输出到控制台。
 */
object Logger {
    /**
     * 输出调试日志
     */
    @JvmStatic
    fun logDebug(msg: () -> Any?) {
        // msg() runs on every call, even when no tree is planted, so the lambda's work is never
        // skipped.
        timber.log.Timber.tag(LogConfig.tag).d(ErrorMessageFormatter.format(msg()))
    }

    /**
     * 输出调试日志
     */
    @JvmStatic
    fun logDebug(tag : String,msg: () -> Any?) {
        timber.log.Timber.tag(tag).d(ErrorMessageFormatter.format(msg()))
    }

    /**
     * 输出信息日志
     */
    @JvmStatic
    fun logInfo(msg: () -> Any?) {
        timber.log.Timber.tag(LogConfig.tag).i(ErrorMessageFormatter.format(msg()))
    }

    /**
     * 输出信息日志
     */
    @JvmStatic
    fun logInfo(tag: String,msg: () -> Any?) {
        timber.log.Timber.tag(tag).i(ErrorMessageFormatter.format(msg()))
    }

    /**
     * 输出警告日志
     */
    @JvmStatic
    fun logWarning(msg: () -> Any?) {
        timber.log.Timber.tag(LogConfig.tag).w(ErrorMessageFormatter.format(msg()))
    }

    /**
     * 输出警告日志
     */
    @JvmStatic
    fun logWarning(tag: String,msg: () -> Any?) {
        timber.log.Timber.tag(tag).w(ErrorMessageFormatter.format(msg()))
    }

    /**
     * 输出错误日志。
     */
    @JvmStatic
    fun logError(tag: String,msg: () -> Any?) {
        timber.log.Timber.tag(tag).e(ErrorMessageFormatter.format(msg()))
    }

    /**
     * 输出致命日志。
     */
    @JvmStatic
    fun logFatal(msg: () -> Any?) {
        timber.log.Timber.tag(LogConfig.tag).wtf(ErrorMessageFormatter.format(msg()))
    }

    /**
     * 输出致命日志。
     */
    @JvmStatic
    fun logFatal(tag:String,msg: () -> Any?) {
        timber.log.Timber.tag(tag).wtf(ErrorMessageFormatter.format(msg()))
    }

    /**
     * 设置是否将调试日志输出到控制台。启用时会安装 Console 输出树。
     */
    fun enableDebugLogging(enabled: Boolean) {
        // False plants nothing and removes no existing tree, and each call with true plants one
        // more ConsoleLogTree.
        if (enabled) {
            timber.log.Timber.plant(ConsoleLogTree())
        }
    }
}
