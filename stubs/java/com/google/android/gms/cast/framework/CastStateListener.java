// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.CastStateListener (not served by
// any registry).
package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Google Cast framework's CastStateListener (not served by any registry).
 */
public interface CastStateListener {
    void onCastStateChanged(int newState);
}
