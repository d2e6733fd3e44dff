/*
 * Signals a kicked token as a ResultException carrying code 417.
 */
package app.auth.exception;

import app.exception.ResultException;

public class TokenKickedException extends ResultException {
    public TokenKickedException(String message) {
        super(417, message);
    }
}
