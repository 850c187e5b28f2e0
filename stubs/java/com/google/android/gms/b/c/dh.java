// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.dh (missing sibling;
// Cast is not served by any registry).
package com.google.android.gms.b.c;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): callback of one game
 * manager request (be): the receiver's reply (status code and message, a bs), or that the request
 * was replaced.
 */
interface dh {
    void zza(long requestId, int statusCode, Object message);

    void zzd(long requestId);
}
