/*
 * Keeps a SeekBar in step with aj for the current cast session. On each status update, a() sends
 * the media's ad breaks, or null, to the ap callback and refreshes the bar through b(). b() sets
 * max, progress and enabled state, and swaps the thumb and touch handling when seekability
 * changes. Progress callbacks arrive at the given interval after session connect and are removed
 * on session end. While the flag set by a(boolean) is false, refreshes with a session leave the
 * bar untouched.
 */
package com.google.android.gms.b.c;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.cast.framework.media.widget.zze;

public final class an extends UIController implements RemoteMediaClient.ProgressListener {
    private final ap c;
    /**
     * Last seen result of d.c(), null until the first refresh. The thumb is swapped only when this
     * changes.
     */
    private Boolean f;
    private final long b;
    private final SeekBar a;
    private final aj d;
    /**
     * Thumb taken from the bar in the constructor and restored when the media becomes seekable
     * again.
     */
    private Drawable g;
    private boolean e;

    public an(SeekBar seekBar, long progressInterval, aj streamPositionController, ap adBreakCallback) {
        seekBar.setEnabled(false);
        this.g = null;
        this.e = true;
        this.a = seekBar;
        this.b = progressInterval;
        this.d = streamPositionController;
        this.c = adBreakCallback;
        this.g = zze.zza(seekBar);
    }

    /**
     * Refreshes the bar first, then hands the callback the ad breaks before calling its b().
     */
    private final void a() {
        b();
        if (this.c != null) {
            if (getRemoteMediaClient() != null) {
                MediaInfo mediaInfo = getRemoteMediaClient().getMediaInfo();
                if (!getRemoteMediaClient().hasMediaSession() || getRemoteMediaClient().isLoadingNextItem() || mediaInfo == null) {
                    this.c.a(null);
                } else {
                    this.c.a(mediaInfo.getAdBreaks());
                }
            } else {
                this.c.a(null);
            }
        }
        if (this.c != null) {
            this.c.b();
        }
    }

    private final void b() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // With no session, aj gives max 1 and progress 0, and the bar is disabled whatever the
        // update flag says.
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            this.a.setMax(this.d.a());
            this.a.setProgress(this.d.b());
            this.a.setEnabled(false);
            return;
        }
        if (!this.e) {
            return;
        }
        this.a.setMax(this.d.a());
        // A live stream within 10 s of the window's upper bound is pinned to that bound.
        if (remoteMediaClient.isLiveStream() && this.d.e()) {
            this.a.setProgress(this.d.g());
        } else {
            this.a.setProgress(this.d.b());
        }
        if (remoteMediaClient.isPlayingAd()) {
            this.a.setEnabled(false);
        } else {
            this.a.setEnabled(true);
        }
        if (getRemoteMediaClient() != null && (this.f == null || this.f.booleanValue() != this.d.c())) {
            this.f = Boolean.valueOf(this.d.c());
            // For non-seekable media the thumb becomes a transparent drawable and ao consumes
            // every touch.
            if (!this.f.booleanValue()) {
                this.a.setThumb(new ColorDrawable(0));
                this.a.setClickable(false);
                this.a.setOnTouchListener(new ao(this));
                return;
            }
            if (this.g != null) {
                this.a.setThumb(this.g);
            }
            this.a.setClickable(true);
            this.a.setOnTouchListener(null);
        }
    }

    @Override
    public final void onMediaStatusUpdated() {
        a();
    }

    @Override
    public final void onProgressUpdated(long progressMs, long durationMs) {
        b();
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        if (getRemoteMediaClient() != null) {
            getRemoteMediaClient().addProgressListener(this, this.b);
        }
        a();
    }

    @Override
    public final void onSessionEnded() {
        // The listener is removed before the superclass handles the end, while the client can
        // still be reached.
        if (getRemoteMediaClient() != null) {
            getRemoteMediaClient().removeProgressListener(this);
        }
        super.onSessionEnded();
        a();
    }

    public final void a(boolean enabled) {
        this.e = enabled;
    }
}
