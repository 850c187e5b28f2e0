/*
 * Tells the cast service and the playback service, each only if present, that the app was removed.
 * It then finishes at once without showing any content.
 */
package com.lge.media.lgsmartspeaker;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;

public class DummyActivity extends SlidingPanelActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleCastService service = PlaybackController.getInstance().getCastService();
        if(service != null){
            service.onAppRemoved();
        }
        PlaybackService playbackService = PlaybackController.getInstance().getPlaybackService();
        if(playbackService != null){
            playbackService.onAppRemoved();
        }
        finish();
    }
}
