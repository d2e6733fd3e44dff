package app.message.im

import app.logging.ErrorMessageFormatter
import app.logging.LogConfig
import d.a.x.c_2
import m.a.a_2

// Logs the message of an error raised in a stream
class ErrorLogger<T> : c_2<Throwable> {
    /**
     * Only the throwable's message is formatted and logged, not its stack trace.
     */
    override fun a(t: Throwable) {
        a_2.b(LogConfig.tag)
            .a(ErrorMessageFormatter.format(t.message))
    }

    companion object {
        val instance = ErrorLogger<Any>()
    }
}
