/*
 * Forwards the text of each received Cast message to the game manager held by the bf request,
 * ignoring the device and namespace.
 */
package com.google.android.gms.b.c;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

final class bg implements Cast.MessageReceivedCallback {
    private final bf a;

    bg(bf request) {
        super();
        this.a = request;
    }

    @Override
    public final void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        this.a.a.a(message);
    }
}
