// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.be (missing sibling;
// Cast is not served by any registry).
package com.google.android.gms.b.c;

import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): the game manager channel
 * of the Cast games API. Requests go to the receiver as JSON messages on the game manager
 * namespace over the Cast message channel (g_3, h); the receiver's replies (a(String)) complete the
 * request with the same request id.
 */
public class be {
    private static final String TAG = "GameManagerChannel";

    final Cast.CastApi g_3;
    final GoogleApiClient h;
    /** The player id of the last successful reply that named one. */
    String r;
    private final String namespace;
    private final Map<Long, dh> requests = new HashMap<>();
    private long nextRequestId;

    be(Cast.CastApi castApi, GoogleApiClient client, String namespace) {
        this.g_3 = castApi;
        this.h = client;
        this.namespace = namespace;
    }

    /** The game manager namespace of the message channel. */
    final String h() {
        return namespace;
    }

    /** Forgets the player of an earlier connection. */
    final void l() {
        r = null;
    }

    /** Fails the requests still waiting from an earlier connection: they are replaced. */
    final void m() {
        for (Map.Entry<Long, dh> request : new ArrayList<>(requests.entrySet())) {
            requests.remove(request.getKey());
            request.getValue().zzd(request.getKey());
        }
    }

    /** A message from the receiver: completes the request it answers. */
    final void a(String message) {
        try {
            JSONObject json = new JSONObject(message);
            long requestId = json.optLong("requestId", -1L);
            dh request = requests.remove(requestId);
            if (request == null) {
                Log.w(TAG, "message answers no pending request: " + message);
                return;
            }
            bs data = new bs(json.has("playerId") ? json.optString("playerId") : null,
                    json.has("errorDescription") ? json.optString("errorDescription") : null,
                    requestId, json.optJSONObject("extraMessageData"));
            request.zza(requestId, json.optInt("statusCode", 0), data);
        } catch (JSONException e) {
            Log.w(TAG, "malformed game manager message: " + message, e);
        }
    }

    /** Sending the request failed: it completes with the status code. */
    final void a(long requestId, int statusCode) {
        dh request = requests.remove(requestId);
        if (request != null) {
            request.zza(requestId, statusCode, null);
        }
    }

    private void a(String playerId, int type, JSONObject extraMessageData, dh callback) {
        long requestId = ++nextRequestId;
        JSONObject message = new JSONObject();
        try {
            message.put("requestId", requestId);
            message.put("type", type);
            message.put("extraMessageData", extraMessageData);
            message.put("playerId", playerId);
        } catch (JSONException e) {
            callback.zza(requestId, 13, null);
            return;
        }
        requests.put(requestId, callback);
        g_3.sendMessage(h, namespace, message.toString()).setResultCallback(new bj(this, requestId));
    }

    static void access$2000(be gameManager, String playerId, int type, JSONObject extraMessageData, dh callback) {
        gameManager.a(playerId, type, extraMessageData, callback);
    }
}
