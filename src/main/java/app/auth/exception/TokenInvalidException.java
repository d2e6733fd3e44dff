/*
 * Signals an invalid token as a ResultException carrying code 401.
 */
package app.auth.exception;

import app.exception.ResultException;

public class TokenInvalidException extends ResultException {
    public TokenInvalidException(String message) {
        super(401, message);
    }

}
