// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.bq (missing sibling;
// Cast is not served by any registry).
package com.google.android.gms.b.c;

import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): the result of a game
 * manager request.
 */
final class bq implements GameManagerClient.GameManagerResult {
    private final Status a;
    private final String b;
    private final long c;
    private final JSONObject d;

    bq(Status status, String playerId, long requestId, JSONObject extraMessageData) {
        this.a = status;
        this.b = playerId;
        this.c = requestId;
        this.d = extraMessageData;
    }

    @Override
    public final Status getStatus() {
        return a;
    }

    @Override
    public final String getPlayerId() {
        return b;
    }

    @Override
    public final long getRequestId() {
        return c;
    }

    @Override
    public final JSONObject getExtraMessageData() {
        return d;
    }
}
