/*
 * Holds the default log tag and the platform line separator.
 */
package app.logging

object LogConfig {
    /**
     * 系统换行符
     */
    @JvmStatic
    val lineSeparator = System.getProperty("line.separator")
    @JvmStatic
    var tag = "Ept"
}
