// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.bs (missing sibling;
// Cast is not served by any registry).
package com.google.android.gms.b.c;

import org.json.JSONObject;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): a game manager message
 * from the receiver: player id (j), error description (c), request id (k) and extra data (d).
 */
final class bs {
    final String j;
    final String c;
    final long k;
    final JSONObject d;

    bs(String playerId, String errorDescription, long requestId, JSONObject extraMessageData) {
        this.j = playerId;
        this.c = errorDescription;
        this.k = requestId;
        this.d = extraMessageData;
    }
}
