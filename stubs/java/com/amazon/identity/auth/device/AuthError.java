// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.AuthError (vendor jar, not served).
package com.amazon.identity.auth.device;

/**
 * An error that ends an authorization request; handed to AuthorizeListener.onError.
 */
public class AuthError extends Exception {

    public AuthError(String message) {
        super(message);
    }

    public AuthError(String message, Throwable cause) {
        super(message, cause);
    }
}
