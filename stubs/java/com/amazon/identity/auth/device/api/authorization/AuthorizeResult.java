// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.api.authorization.AuthorizeResult
// (vendor jar, not served).
package com.amazon.identity.auth.device.api.authorization;

/**
 * The answer to a successful authorize: for the authorization-code grant, the code with the client id and
 * redirect URI it was issued for.
 */
public class AuthorizeResult {
    private final String authorizationCode;
    private final String clientId;
    private final String redirectURI;
    private final User user;

    public AuthorizeResult(String authorizationCode, String clientId, String redirectURI, User user) {
        this.authorizationCode = authorizationCode;
        this.clientId = clientId;
        this.redirectURI = redirectURI;
        this.user = user;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectURI() {
        return redirectURI;
    }

    /** The profile, or null when no profile scope was requested. */
    public User getUser() {
        return user;
    }
}
