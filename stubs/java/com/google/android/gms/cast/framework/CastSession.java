// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.CastSession (not served by any
// registry).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.UUID;

/**
 * Stand-in for the Google Cast framework's CastSession (not served by any registry): a session
 * with one Cast device, holding the RemoteMediaClient that plays media on it. SessionManager
 * starts and ends it.
 */
public class CastSession {
    private final CastDevice castDevice;
    private final String sessionId = UUID.randomUUID().toString();
    private RemoteMediaClient remoteMediaClient;
    private boolean connected;

    CastSession(CastDevice castDevice) {
        this.castDevice = castDevice;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The media client of a connected session, null before it connects and after it ends. */
    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public boolean isConnected() {
        return connected;
    }

    void connect() {
        remoteMediaClient = new RemoteMediaClient(castDevice);
        connected = true;
    }

    void end() {
        connected = false;
        if (remoteMediaClient != null) {
            remoteMediaClient.release();
        }
    }
}
