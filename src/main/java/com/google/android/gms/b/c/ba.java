/*
 * Keeps a TextView showing a time text formatted by aj while a media session exists, and the
 * invalid-duration string otherwise. The text is refreshed on media status updates, on progress
 * ticks, on session connection and on session end. On connection this controller registers itself
 * as a progress listener, and it unregisters on session end. The mode from aj.k() is mapped
 * through bb to pick which aj value gets formatted.
 */
package com.google.android.gms.b.c;

import android.widget.TextView;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.R;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class ba extends UIController implements RemoteMediaClient.ProgressListener {
    private final TextView a;
    private final aj b;

    public ba(TextView textView, aj streamProgressController) {
        super();
        this.a = textView;
        this.b = streamProgressController;
        // Sets the text once at construction, before any session callback runs.
        this.a();
    }

    private final void a() {
        RemoteMediaClient remoteMediaClient = this.getRemoteMediaClient();
        if(remoteMediaClient != null && (remoteMediaClient.hasMediaSession())) {
            int mode = this.b.k();
            // k() is 1-based, hence mode - 1. bb.a turns the mode into case 1 or 2; a mode that bb
            // leaves at 0 matches no case, and the text stays as it was.
            switch(bb.a[mode - 1]) {
                case 1: {
                    this.a.setText(this.b.a(this.b.a(this.b.b())));
                    break;
                }
                case 2: {
                    this.a.setText(this.b.a(this.b.h()));
                    break;
                }
            }
        }
        else {
            this.a.setText(this.a.getContext().getString(R.string.cast_invalid_stream_duration_text));
        }
    }

    @Override
    public final void onMediaStatusUpdated() {
        this.a();
    }

    @Override
    public final void onProgressUpdated(long progressMs, long durationMs) {
        this.a();
    }

    @Override
    public final void onSessionConnected(CastSession session) {
        super.onSessionConnected(session);
        if(this.getRemoteMediaClient() != null) {
            // The 1000 ms interval makes onProgressUpdated refresh the text about once a second.
            this.getRemoteMediaClient().addProgressListener(this, 1000);
        }

        this.a();
    }

    @Override
    public final void onSessionEnded() {
        if(this.getRemoteMediaClient() != null) {
            // Removed before super.onSessionEnded, while this session's client is still returned.
            this.getRemoteMediaClient().removeProgressListener(this);
        }

        super.onSessionEnded();
        this.a();
    }
}
