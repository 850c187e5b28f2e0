// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.api.authorization.Scope (vendor jar, not served).
package com.amazon.identity.auth.device.api.authorization;

import org.json.JSONObject;

/**
 * A permission asked for in an AuthorizeRequest, with its optional scope data.
 */
public interface Scope {

    String getName();

    JSONObject getScopeData();
}
