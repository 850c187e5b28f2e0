// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.api.authorization.ScopeFactory
// (vendor jar, not served).
package com.amazon.identity.auth.device.api.authorization;

import org.json.JSONObject;

/**
 * Makes Scope values.
 */
public final class ScopeFactory {

    private ScopeFactory() {
    }

    public static Scope scopeNamed(final String name, final JSONObject scopeData) {
        return new Scope() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public JSONObject getScopeData() {
                return scopeData;
            }

            @Override
            public String toString() {
                return scopeData == null ? name : name + " " + scopeData;
            }
        };
    }
}
