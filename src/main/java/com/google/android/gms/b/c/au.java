package com.google.android.gms.b.c;

import android.text.format.DateUtils;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Shows the playback position in a TextView as elapsed time. A progress listener, registered at
 * the given interval when the session connects, updates it. The caller's empty text appears when
 * there is no session, and a(boolean) can suspend updates.
 */
public final class au extends av implements RemoteMediaClient.ProgressListener {
    private final String c;
    private final long b;
    /**
     * Shadows the base flag: a() and a(boolean) here read and write this field, not av's.
     */
    private boolean d = true;
    private final TextView a;

    public au(TextView textView, long progressInterval, String emptyText) {
        this.a = textView;
        this.b = progressInterval;
        this.c = emptyText;
    }

    @Override
    public final void a(long millis) {
        // The sub-second part is truncated: 125900 ms becomes 125 s and prints "02:05".
        this.a.setText(DateUtils.formatElapsedTime(millis / 1000));
    }

    @Override
    public final boolean a() {
        return this.d;
    }

    @Override
    public final void onProgressUpdated(long progressMs, long durationMs) {
        long positionMs;
        if (a()) {
            TextView textView = this.a;
            // A progress of exactly -1000 shows the duration instead.
            if (progressMs == -1000) {
                positionMs = durationMs;
            } else {
                positionMs = progressMs;
            }
            textView.setText(DateUtils.formatElapsedTime(positionMs / 1000));
        }
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            // Registered before the first text is set, so later ticks replace the initial value.
            remoteMediaClient.addProgressListener(this, this.b);
            if (remoteMediaClient.hasMediaSession()) {
                this.a.setText(DateUtils.formatElapsedTime(remoteMediaClient.getApproximateStreamPosition() / 1000));
            } else {
                this.a.setText(this.c);
            }
        }
    }

    @Override
    public final void onSessionEnded() {
        // The empty text is restored before the listener is removed and the superclass is
        // notified.
        this.a.setText(this.c);
        if (getRemoteMediaClient() != null) {
            getRemoteMediaClient().removeProgressListener(this);
        }
        super.onSessionEnded();
    }

    @Override
    public final void a(boolean enabled) {
        this.d = enabled;
    }
}
