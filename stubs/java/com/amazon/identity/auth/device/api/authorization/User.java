// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.api.authorization.User (vendor jar, not served).
package com.amazon.identity.auth.device.api.authorization;

/**
 * The signed-in customer's profile, present in an AuthorizeResult only when a profile scope was asked for.
 */
public class User {
    private final String userId;

    public User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
