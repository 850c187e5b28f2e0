/*
 * Turns game manager replies into results for one bk request. A null message gives a status-only
 * result, and a bs message gives a full bq. Any other message type yields status 13, and zzd
 * yields status 2103.
 */
package com.google.android.gms.b.c;

import com.google.android.gms.common.api.Status;

final class bl implements dh {
    private final bk b;
    private final be a;

    bl(bk request, be gameManager) {
        super();
        this.b = request;
        this.a = gameManager;
    }

    @Override
    public final void zza(long requestId, int statusCode, Object message) {
        try {
            if(message == null) {
                this.b.setResult(new bq(new Status(statusCode, null, null), null, requestId, null));
                return;
            }

            bs data = (bs) message;
            String playerId = data.j;
            // The manager's player id r is replaced only when the status is 0 and the reply
            // carries a player id.
            if((statusCode == 0) && (playerId != null)) {
                this.b.a.r = playerId;
            }

            // The status message comes from data.c; the request id comes from data.k rather than
            // the requestId argument.
            bq gameResult = new bq(new Status(statusCode, data.c, null), playerId, data.k, data.d);
            this.b.setResult(gameResult);
        }
        catch(ClassCastException e) {
            this.b.setResult(bk.a(new Status(13)));
            return;
        }
    }

    @Override
    public final void zzd(long requestId) {
        Status status = new Status(2103);
        this.b.setResult(bk.a(status));
    }
}
