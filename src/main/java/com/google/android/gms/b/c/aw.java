/*
 * Shows its view while the media status reports a preloaded queue item, and otherwise applies the
 * caller's hidden visibility. It re-checks on every status update and on session connect. On
 * session end it hides the view directly.
 */
package com.google.android.gms.b.c;

import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class aw extends UIController {
    private final int b;
    private final View a;

    public aw(View view, int hiddenVisibility) {
        this.b = hiddenVisibility;
        this.a = view;
    }

    private final void a() {
        View view;
        int visibility;
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // A preloaded item id of 0 counts as none, so the view hides. The same happens with no
        // client or no session.
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || remoteMediaClient.getMediaStatus().getPreloadedItemId() == 0) {
            view = this.a;
            visibility = this.b;
        } else {
            view = this.a;
            // 0 is View.VISIBLE.
            visibility = 0;
        }
        view.setVisibility(visibility);
    }

    @Override
    public final void onMediaStatusUpdated() {
        a();
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        a();
    }

    @Override
    public final void onSessionEnded() {
        this.a.setVisibility(this.b);
        super.onSessionEnded();
    }
}
