/*
 * Callback contract for playback events: stop, volume change, progress with a seek flag, track
 * change, and a state change carrying metadata and position.
 */
package com.lge.media.lgsmartspeaker.playback.callback;

import com.lge.media.lgsmartspeaker.item.MediaItem2;

public interface PlaybackListener {

    void onPlaybackStopped();

    void onVolumeChanged(int volume);

    void onProgressChanged(long position, boolean canSeek);

    void onTrackChanged(MediaItem2 metadata);

    void onPlaybackStateChanged(MediaItem2 metadata, int state, long pos);
}
