/*
 * Wraps a JSONException as a Kotlin Function0 whose invoke passes it to
 * ServerOperationAction.ResultHandler.onError, then returns it.
 */
package app.contact.action;

import kotlin.jvm.functions.Function0;

import org.json.JSONException;

public final class LogExceptionTask implements Function0 {

    public final JSONException error;

    public LogExceptionTask(JSONException error) {
        this.error = error;
    }

    @Override
    public final Object invoke() {
        ServerOperationAction.ResultHandler.onError(this.error);
        return this.error;
    }
}
