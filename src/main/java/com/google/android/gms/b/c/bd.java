/*
 * Shows a tooltip layout above a seek bar, with aj's text for the bar's current progress, placed
 * over the thumb. It is hidden when there is no media client, no media session, or av's a()
 * returns true. b() does all the work and is re-run on position changes, enabled changes, media
 * status updates, session connection and session end. The tooltip TextView must be a child of the
 * given layout with the id tooltip.
 */
package com.google.android.gms.b.c;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.R;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class bd extends av {
    private final RelativeLayout a;
    private final TextView b;
    private final SeekBar c;
    private final aj d;

    public bd(RelativeLayout relativeLayout, SeekBar seekBar, aj streamProgressController) {
        super();
        this.a = relativeLayout;
        this.b = (TextView) relativeLayout.findViewById(R.id.tooltip);
        this.c = seekBar;
        this.d = streamProgressController;
    }

    private final void b() {
        RemoteMediaClient remoteMediaClient = this.getRemoteMediaClient();
        // GONE, not INVISIBLE, so the hidden tooltip takes no space in the layout.
        if(remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || (this.a())) {
            this.a.setVisibility(View.GONE);
        }
        else {
            this.a.setVisibility(View.VISIBLE);
            this.b.setText(this.d.a(this.d.a(this.c.getProgress())));
            // The track width is the seek bar's measured width minus its left and right padding.
            int availableWidth = this.c.getMeasuredWidth() - this.c.getPaddingLeft() - this.c.getPaddingRight();
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so the text is measured no wider than the
            // track; the height spec of mode 0 is UNSPECIFIED.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, Integer.MIN_VALUE);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            // Measuring first makes getMeasuredWidth return the width of the new text.
            this.b.measure(widthSpec, heightSpec);
            int tooltipWidth = this.b.getMeasuredWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.b.getLayoutParams();
            // Centers the tooltip over the thumb, kept inside the track.
            double position = (((double)this.c.getProgress())) * 1.0 / ((double)this.c.getMax());
            position *= availableWidth;
            // Centers the tooltip on the thumb, clamped between 0 and availableWidth -
            // tooltipWidth. For example, with progress 30, max 100, track 400 and tooltip 60:
            // 0.3*400 = 120, and 120 - 30 = 90 is kept. With progress 100: 400 - 30 = 370, which
            // is clamped to 340 so the right edge stays inside the track.
            layoutParams.leftMargin = Math.min(Math.max(0, ((int)position) - tooltipWidth / 2), availableWidth - tooltipWidth);
            this.b.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void a(long position) {
        this.b();
    }

    @Override
    public final void a(boolean enabled) {
        // Calls super first so that state kept by av is updated before b() reads a().
        super.a(enabled);
        this.b();
    }

    @Override
    public final void onMediaStatusUpdated() {
        this.b();
    }

    @Override
    public final void onSessionConnected(CastSession session) {
        super.onSessionConnected(session);
        this.b();
    }

    @Override
    public final void onSessionEnded() {
        super.onSessionEnded();
        this.b();
    }
}
