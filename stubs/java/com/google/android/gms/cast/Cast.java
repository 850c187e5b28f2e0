// Stand-in for the Google Cast SDK's com.google.android.gms.cast.Cast (not served by any registry).
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/**
 * Stand-in for the Google Cast SDK's Cast API entry (not served by any registry): custom message
 * channels between a sender and a receiver application, as the Cast game manager uses them.
 */
public final class Cast {
    private Cast() {
    }

    /** Receives the messages a receiver sends on a namespace. */
    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    /** Message channel calls of a connected Cast API client. */
    public interface CastApi {
        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks)
                throws IOException, IllegalStateException;

        PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message);
    }
}
