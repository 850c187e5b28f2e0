// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.utils.ScopeParser (vendor jar, not served).
package com.amazon.identity.auth.device.utils;

/**
 * Reads a stored OAuth scope string (scope names separated by spaces).
 */
public final class ScopeParser {

    private ScopeParser() {
    }

    public static String[] parse(String scopes) {
        if (scopes == null || scopes.trim().isEmpty()) {
            return new String[0];
        }
        return scopes.trim().split("\\s+");
    }
}
