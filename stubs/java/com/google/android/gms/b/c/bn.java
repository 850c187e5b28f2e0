// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.bn (missing sibling;
// Cast is not served by any registry).
package com.google.android.gms.b.c;

import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): base of the request that
 * connects a GameManagerClient to the game manager; its result gives the client on success.
 */
abstract class bn extends bm {
    bn(be gameManager, final GameManagerClient client) {
        super(gameManager);
        this.b = new dh() {
            @Override
            public final void zza(long requestId, int statusCode, Object message) {
                setResult(new InstanceResult(new Status(statusCode), statusCode == 0 ? client : null));
            }

            @Override
            public final void zzd(long requestId) {
                setResult(createFailedResult(new Status(2103)));
            }
        };
    }

    @Override
    public Result createFailedResult(Status status) {
        return new InstanceResult(status, null);
    }

    /** Result of the connect request. */
    private static final class InstanceResult implements GameManagerClient.GameManagerInstanceResult {
        private final Status a;
        private final GameManagerClient b;

        InstanceResult(Status status, GameManagerClient client) {
            this.a = status;
            this.b = client;
        }

        @Override
        public final Status getStatus() {
            return a;
        }

        @Override
        public final GameManagerClient getGameManagerClient() {
            return b;
        }
    }
}
