/*
 * A game request that registers a message callback for the game manager's namespace, then calls
 * m() and l() and sends a message with code 1100 through the request's callback b.
 */
package com.google.android.gms.b.c;

import com.google.android.gms.cast.games.GameManagerClient;

import java.io.IOException;

final class bf extends bn {
    final be a;

    bf(be gameManager, GameManagerClient client) {
        super(gameManager, client);
        this.a = gameManager;
    }

    @Override
    public final void a() {
        try {
            this.a.g_3.setMessageReceivedCallbacks(this.a.h, this.a.h(), new bg(this));
        }
        catch(IOException | IllegalStateException e) {
            // If registration throws, the request fails with request id -1 and status 8, and
            // nothing is sent.
            this.b.zza(-1L, 8, null);
            return;
        }

        this.a.m();
        this.a.l();
        be.access$2000(this.a, null, 1100, null, this.b);
    }
}
