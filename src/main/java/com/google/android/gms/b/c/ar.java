/*
 * Enables a "previous" control only when an earlier queue item exists and no ad is playing. With
 * repeat mode 0, the current index must be above 0. Any other repeat mode always counts as having
 * a previous item. Otherwise the view gets the caller's hidden visibility and is disabled. Sending
 * a media request disables it until the next status update.
 */
package com.google.android.gms.b.c;

import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class ar extends UIController {
    private final int b;
    private final View a;

    public ar(View view, int hiddenVisibility) {
        this.b = hiddenVisibility;
        this.a = view;
        view.setEnabled(false);
    }

    private final void a() {
        boolean hasPrev;
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            this.a.setEnabled(false);
            return;
        }
        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
        if (mediaStatus.getQueueRepeatMode() == 0) {
            Integer index = mediaStatus.getIndexById(mediaStatus.getCurrentItemId());
            // The first item (index 0), or an id not in the queue, has no previous item.
            if (index == null || index.intValue() <= 0) {
                hasPrev = false;
            } else {
                hasPrev = true;
            }
        } else {
            hasPrev = true;
        }
        if (!hasPrev || remoteMediaClient.isPlayingAd()) {
            this.a.setVisibility(this.b);
            this.a.setEnabled(false);
            return;
        }
        // 0 is View.VISIBLE.
        this.a.setVisibility(0);
        this.a.setEnabled(true);
    }

    @Override
    public final void onMediaStatusUpdated() {
        a();
    }

    @Override
    public final void onSendingRemoteMediaRequest() {
        this.a.setEnabled(false);
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        a();
    }

    @Override
    public final void onSessionEnded() {
        this.a.setEnabled(false);
        super.onSessionEnded();
    }
}
