// Stand-in for the Google Cast SDK's com.google.android.gms.cast.games.GameManagerClient (not served by any
// registry).
package com.google.android.gms.cast.games;

import com.google.android.gms.common.api.Result;

import org.json.JSONObject;

/**
 * Stand-in for the Google Cast SDK's GameManagerClient (not served by any registry): only the
 * result types of game manager requests, which the Cast framework internals in
 * com.google.android.gms.b.c produce.
 */
public final class GameManagerClient {
    private GameManagerClient() {
    }

    /** Result of a game manager request: the player it concerned and the receiver's extra data. */
    public interface GameManagerResult extends Result {
        String getPlayerId();

        long getRequestId();

        JSONObject getExtraMessageData();
    }

    /** Result of connecting to the game manager: the client, null on failure. */
    public interface GameManagerInstanceResult extends Result {
        GameManagerClient getGameManagerClient();
    }
}
