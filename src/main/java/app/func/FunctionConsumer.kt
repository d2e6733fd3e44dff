/*
 * Wraps a Kotlin lambda as an RxJava 2 Consumer, forwarding each accepted value to it unchanged.
 */
package app.func

import io.reactivex.functions.Consumer

class FunctionConsumer(val function: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) {
        function.invoke(t)
    }
}
