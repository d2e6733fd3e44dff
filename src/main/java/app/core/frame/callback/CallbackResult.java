package app.core.frame.callback;

/**
 * Outcome of one step: success or failure, with a code and a message; the data on success and
 * the extra on failure.
 *
 * @param <T> type of the data
 * @param <E> type of the extra
 */
public class CallbackResult<T, E> {

    public boolean success;
    public int code;
    public String message;
    public T data;
    public E extra;

    public boolean isSuccess() {
        return success;
    }

    public void succeed(int code, String message, T data) {
        this.success = true;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public void succeedWithCode(int code) {
        succeed(code, null, null);
    }

    public void fail(int code, String message, E extra) {
        this.success = false;
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    /**
     * No handling matched: the result is not a success and carries no reason.
     */
    public void unhandled() {
        this.success = false;
    }
}
