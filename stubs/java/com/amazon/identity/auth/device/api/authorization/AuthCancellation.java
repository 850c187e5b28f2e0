// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.api.authorization.AuthCancellation
// (vendor jar, not served).
package com.amazon.identity.auth.device.api.authorization;

/**
 * Tells that the user left the sign-in before it finished; handed to AuthorizeListener.onCancel.
 */
public class AuthCancellation {
    private final String description;

    public AuthCancellation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AuthCancellation: " + description;
    }
}
