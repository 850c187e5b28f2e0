/*
 * Shows a view while the Cast remote media client has a media session, and applies the configured
 * hidden visibility otherwise. Media status updates and session connection recompute this through
 * one helper, while session end hides the view directly before the base class handles the end.
 */
package com.google.android.gms.b.c;

import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class ax extends UIController {
    // View whose visibility follows the media session.
    private final View a;
    // Visibility applied while there is no media session.
    private final int b;

    public ax(View view, int hiddenVisibility) {
        super();
        this.a = view;
        this.b = hiddenVisibility;
    }

    private final void a() {
        RemoteMediaClient remoteMediaClient = this.getRemoteMediaClient();
        View view;
        int visibility;
        if(remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            view = this.a;
            // Zero is View.VISIBLE.
            visibility = 0;
        }
        else {
            view = this.a;
            visibility = this.b;
        }
        view.setVisibility(visibility);
    }

    @Override
    public final void onMediaStatusUpdated() {
        this.a();
    }

    @Override
    public final void onSessionConnected(CastSession session) {
        super.onSessionConnected(session);
        this.a();
    }

    @Override
    public final void onSessionEnded() {
        // Set directly instead of asking the client for a media session, because the session is
        // ending.
        this.a.setVisibility(this.b);
        super.onSessionEnded();
    }
}
