/*
 * An Exception that carries an integer result code, set by every constructor, and an optional data
 * payload. Only the code-message-data constructor fills the payload; otherwise data stays null.
 */
package app.exception

open class ResultException : Exception {

    var code: Int = 0

    var data: Any? = null

    constructor(code: Int, message: String?) : super(message) {
        this.code = code
    }

    constructor(code: Int, cause: Throwable?) : super(cause) {
        this.code = code
    }

    constructor(code: Int, message: String?, cause: Throwable?) : super(message, cause) {
        this.code = code
    }

    constructor(code: Int, message: String?, data: Any?) : super(message) {
        this.code = code
        this.data = data
    }
}
