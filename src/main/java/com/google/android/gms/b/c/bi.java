/*
 * A request that sends a message with code 6 for the given player id and JSON, reporting the reply
 * through the base class's callback b.
 */
package com.google.android.gms.b.c;

import org.json.JSONObject;

final class bi extends bk {
    private final be e;
    private final String c;
    private final JSONObject d;

    bi(be gameManager, String playerId, JSONObject jSONObject) {
        super(gameManager);
        this.e = gameManager;
        this.c = playerId;
        this.d = jSONObject;
    }

    @Override
    public final void a() {
        be.access$2000(this.e, this.c, 6, this.d, this.b);
    }
}
