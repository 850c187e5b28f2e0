// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.SessionProvider (not served by any
// registry).
package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Google Cast framework's SessionProvider (not served by any registry): a source
 * of non-Cast session types. The project adds none, so the stand-in only gives the type.
 */
public abstract class SessionProvider {
}
