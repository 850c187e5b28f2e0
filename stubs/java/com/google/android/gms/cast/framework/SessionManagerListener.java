// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.SessionManagerListener (not served
// by any registry).
package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Google Cast framework's SessionManagerListener (not served by any registry):
 * session life-cycle callbacks from SessionManager, on the main thread.
 */
public interface SessionManagerListener<T> {
    void onSessionStarting(T session);

    void onSessionStarted(T session, String sessionId);

    void onSessionStartFailed(T session, int error);

    void onSessionEnding(T session);

    void onSessionEnded(T session, int error);

    void onSessionResuming(T session, String sessionId);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionResumeFailed(T session, int error);

    void onSessionSuspended(T session, int reason);
}
