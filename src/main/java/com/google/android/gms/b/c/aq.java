/*
 * Enables a "next" control only when the queue has a following item and no ad is playing. With
 * repeat mode 0, the current item must not be the last. Any other repeat mode always counts as
 * having a next item. Otherwise the view gets the caller's hidden visibility and is disabled.
 * Sending a media request disables it until the next status update re-evaluates.
 */
package com.google.android.gms.b.c;

import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class aq extends UIController {
    private final int b;
    private final View a;

    public aq(View view, int hiddenVisibility) {
        this.b = hiddenVisibility;
        this.a = view;
        view.setEnabled(false);
    }

    private final void a() {
        boolean hasNext;
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            this.a.setEnabled(false);
            return;
        }

        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
        // With 3 queue items the last index is 2, so index 2 gives no next item, as does an id
        // that is not in the queue.
        if (mediaStatus.getQueueRepeatMode() == 0) {
            Integer index = mediaStatus.getIndexById(mediaStatus.getCurrentItemId());
            if (index == null || index.intValue() >= mediaStatus.getQueueItemCount() - 1) {
                hasNext = false;
            } else {
                hasNext = true;
            }
        } else {
            hasNext = true;
        }
        if (!hasNext || remoteMediaClient.isPlayingAd()) {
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
        // Stays disabled until the next status update re-evaluates it.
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
