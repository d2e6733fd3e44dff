/*
 * Kotlin Function0 that passes the stored message to ServerOperationAction.ResultHandler.onMessage
 * on each invoke, then returns it.
 */
package app.contact.action;

import kotlin.jvm.functions.Function0;

public final class LogStringTask implements Function0 {
    public final String message;

    public LogStringTask(String message) {
        this.message = message;
    }

    @Override
    public final Object invoke() {
        ServerOperationAction.ResultHandler.onMessage(this.message);
        return this.message;
    }
}
