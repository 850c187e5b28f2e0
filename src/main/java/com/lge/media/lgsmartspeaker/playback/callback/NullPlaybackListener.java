/*
 * Implements every PlaybackListener callback as an empty method, so it can stand in wherever a
 * listener is required but playback events should be ignored.
 */
package com.lge.media.lgsmartspeaker.playback.callback;

import com.lge.media.lgsmartspeaker.item.MediaItem2;

public class NullPlaybackListener implements PlaybackListener {
    @Override
    public void onPlaybackStopped() {

    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onProgressChanged(long position, boolean canSeek) {

    }

    @Override
    public void onTrackChanged(MediaItem2 metadata) {

    }

    @Override
    public void onPlaybackStateChanged(MediaItem2 metadata, int state, long pos) {

    }
}
