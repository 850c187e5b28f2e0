// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.dataobject.TokenFactory (vendor jar, not served).
package com.amazon.identity.auth.device.dataobject;

/**
 * Makes an empty token of the given type, filled in by the store from its row.
 */
public final class TokenFactory {

    private TokenFactory() {
    }

    public static AuthorizationToken create(AuthorizationToken.TokenType type) {
        return new AuthorizationToken(type);
    }
}
