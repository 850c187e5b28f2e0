// Stand-in for the Google Cast SDK's com.google.android.gms.cast.CastMediaControlIntent (not served by any
// registry).
package com.google.android.gms.cast;

/**
 * Stand-in for the Google Cast SDK's CastMediaControlIntent (not served by any registry): the
 * MediaRouter control category of Cast routes for a receiver application.
 */
public final class CastMediaControlIntent {
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return CATEGORY_CAST + "/" + applicationId;
    }
}
