// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.api.authorization.AuthorizationManager
// (vendor jar, not served). It contacts no host.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Signs in locally: each authorize is answered, on the request's RequestContext.onResume, with a fresh
 * authorization code issued for the client id and redirect URI of the settings (system properties
 * {@code lwa.clientId}, {@code lwa.redirectUri}; by default derived from the app's package name).
 */
public final class AuthorizationManager {
    public static final String CLIENT_ID_PROPERTY = "lwa.clientId";
    public static final String REDIRECT_URI_PROPERTY = "lwa.redirectUri";

    /** Set only by a test through failNextWith: the answer of the next authorize instead of a result. */
    private static Object nextFailure;

    private AuthorizationManager() {
    }

    public static void authorize(AuthorizeRequest request) {
        RequestContext requestContext = request.getRequestContext();
        Object response;
        synchronized (AuthorizationManager.class) {
            response = nextFailure;
            nextFailure = null;
        }
        if (response == null) {
            response = answer(request, requestContext.getContext());
        }
        requestContext.startRequest(response);
    }

    /** Test switch: the next authorize answers onError with this error. */
    public static synchronized void failNextWith(AuthError error) {
        nextFailure = error;
    }

    /** Test switch: the next authorize answers onCancel with this cancellation. */
    public static synchronized void failNextWith(AuthCancellation cancellation) {
        nextFailure = cancellation;
    }

    private static Object answer(AuthorizeRequest request, Context context) {
        if (request.getScopes().isEmpty()) {
            return new AuthError("No scope requested");
        }
        if (request.getGrantType() != AuthorizeRequest.GrantType.AUTHORIZATION_CODE) {
            return new AuthError("Only the authorization code grant is supported here");
        }
        String packageName = context.getPackageName();
        String clientId = System.getProperty(CLIENT_ID_PROPERTY,
                "amzn1.application-oa2-client." + UUID.nameUUIDFromBytes(packageName.getBytes(StandardCharsets.UTF_8))
                        .toString().replace("-", ""));
        String redirectUri = System.getProperty(REDIRECT_URI_PROPERTY, "amzn://" + packageName);
        String code = UUID.randomUUID().toString().replace("-", "");
        // No profile is fetched (no profile scope is asked for and no host is contacted): no User.
        return new AuthorizeResult(code, clientId, redirectUri, null);
    }
}
