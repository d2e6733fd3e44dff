package app.message.im

import app.logging.ErrorMessageFormatter
import app.logging.LogConfig
import io.reactivex.functions.Consumer
import timber.log.Timber

// Logs the message of an error raised in a stream
class ErrorLogger<T> : Consumer<Throwable> {
    /**
     * Only the throwable's message is formatted and logged, not its stack trace.
     */
    override fun accept(t: Throwable) {
        Timber.tag(LogConfig.tag)
            .d(ErrorMessageFormatter.format(t.message))
    }

    companion object {
        val instance = ErrorLogger<Any>()
    }
}
