// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.api.authorization.AuthorizeListener
// (vendor jar, not served).
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.AuthError;

/**
 * Receives the outcome of AuthorizationManager.authorize, registered on a RequestContext.
 */
public abstract class AuthorizeListener {

    public abstract void onSuccess(AuthorizeResult result);

    public abstract void onError(AuthError error);

    public abstract void onCancel(AuthCancellation cancellation);
}
