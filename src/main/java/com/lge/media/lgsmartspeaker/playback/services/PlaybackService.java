package com.lge.media.lgsmartspeaker.playback.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v7.media.MediaItemStatus;
import android.util.Log;
import android.widget.Toast;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.item.MediaItem2;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

/**
 * Plays the current playlist entry through one MediaPlayer. It is created lazily and recreated
 * only after onDestroy releases it; prepared says whether the player may be queried, sought or
 * stopped.
 */
public final class PlaybackService extends PlaybackService2 {

    private static final String TAG = PlaybackService.class.getSimpleName();

    private MediaPlayer mediaPlayer = null;
    private boolean prepared = false;

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = player -> onSeekComplete(player);

    private MediaPlayer.OnInfoListener infoListener = (player, what, extra) -> PlaybackService.this.onInfo(player, what, extra);

    private MediaPlayer.OnCompletionListener completionListener = player -> onPlaybackCompleted(player);

    private MediaPlayer.OnErrorListener errorListener = (player, what, extra) -> handleError(player, what, extra);
    private boolean wasPlayingBeforeFocusLoss = false;

    /**
     * Runs when asynchronous preparation finishes. Start comes before the seek, so playback
     * resumes at the saved position, e.g. 90000 ms. prepared is set first so that onIdleTimeout
     * can read duration and position.
     */
    private void startPreparedPlayback(long position, MediaItem2 track, MediaPlayer mediaPlayer) {
        prepared = true;
        this.mediaPlayer.start();
        this.mediaPlayer.seekTo((int) position);
        onPlaybackStarted(track, position);
        onIdleTimeout();
    }

    /**
     * Completion is ignored until preparation has finished. When skipTrack(false) returns false,
     * playback stops.
     */
    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        if (prepared && !skipTrack(false)) {
            stop();
        }
    }

    /**
     * Logs a line such as "MediaPlayer Error: Unknown(I/O error)"; an unlisted extra gives empty
     * parentheses. Returning false means MediaPlayer also calls the completion listener.
     */
    private boolean handleError(MediaPlayer mp, int what, int extra) {
        String error = "MediaPlayer Error: " + (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? "Server died" : "Unknown");
        error += '(';
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                error += "I/O error";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                error += "Timed out error";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                error += "Unsupported error";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                error += "Malformed error";
                break;
        }

        error += ')';
        Log.e(TAG, error);
        Toast.makeText(getApplicationContext(), R.string.playback_error, Toast.LENGTH_LONG).show();
        if (!skipTrack(false)) {
            stop();
        }
        return false;
    }

    /**
     * After a seek the state is read from the player rather than forced.
     */
    private void onSeekComplete(MediaPlayer mediaPlayer) {
        reportState(0);
    }

    private static boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    // A state of 0 means the state is taken from the player (playing or paused).
    private boolean reportState(int state) {
        // Returns true only when the reported state is playing. Without a prepared player,
        // duration and position stay 0 and the given state is sent unchanged, including 0.
        final boolean onlyPlaying = state == 0;
        long duration = 0;
        long position = 0;
        if (mediaPlayer != null && prepared) {
            try {
                duration = mediaPlayer.getDuration();
                position = mediaPlayer.getCurrentPosition();
                if (onlyPlaying) {
                    state = isPlaying() ? MediaItemStatus.PLAYBACK_STATE_PLAYING : MediaItemStatus.PLAYBACK_STATE_PAUSED;
                }
            } catch (IllegalStateException e) {
                state = MediaItemStatus.PLAYBACK_STATE_FINISHED;
            }
        }

        onPlaybackStatus(new MediaItemStatus.Builder(state)
                .setContentDuration(duration)
                .setContentPosition(position)
                .build());
        return state == MediaItemStatus.PLAYBACK_STATE_PLAYING;
    }

    private void initSession() {
        mediaPlayer = new MediaPlayer();
        // Partial wake mode keeps the CPU running during playback with the screen off.
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnErrorListener(errorListener);
    }

    /**
     * Called on Wi-Fi disconnect. The player is stopped but not released, so playIndex can reuse
     * it.
     */
    private void releaseSession() {
        dismissNotification();
        stop();
    }

    @Override
    public void playIndex(int index, long position) {
        // Out-of-range indexes are ignored and currentIndex keeps its value.
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        if (mediaPlayer == null) {
            initSession();
        }
        currentIndex = index;
        final MediaItem2 track = getCurrentTrack();
        // Nothing is played unless audio focus is granted, although currentIndex has already
        // moved.
        final int res = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (track != null && res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            InetAddress wifiAddress = AppUtils.getWifiAddress();
            String data;
            // We should use resource path when the object has resource id.
            if (track.resolveMediaId(null) != -1L) {
                data = track.toResourceUrl(wifiAddress);
            } else {
                Uri uri = track.getUri();
                data = uri != null ? uri.toString() : null;
            }

            String path = org.apache.commons.io.FilenameUtils.separatorsToUnix(data);
            // Anything not starting with "http" is treated as a local file path and must exist.
            if (path == null || !path.startsWith("http") && !new File(path).exists()) {
                Log.e(TAG, "MediaPlayer Error: File not found");
                Toast.makeText(getApplicationContext(), R.string.playback_error, Toast.LENGTH_LONG).show();
                if (!skipTrack(false)) {
                    stop();
                }
                return;
            }
            try {
                // prepared is cleared before reset, so completion, seek and state reporting leave
                // the player alone until the new source is ready.
                prepared = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The listener captures this call's position and track; a later playIndex replaces
                // it.
                mediaPlayer.setOnPreparedListener(mp -> startPreparedPlayback(position, track, mp));
                mediaPlayer.prepareAsync();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.playback_error, Toast.LENGTH_LONG).show();
                if (!skipTrack(false)) {
                    stop();
                }
            }
        }
    }

    @Override
    protected void onPlaybackStarted(MediaItem2 curMedia, long position) {
        super.onPlaybackStarted(curMedia, position);
        acquireWakeLock();
    }

    @Override
    public void removeTracks(List<Integer> indices) {
        // Stopping before removal keeps the player from continuing a track that has left the list.
        if (indices.contains(currentIndex)) {
            stop();
        }
        super.removeTracks(indices);
    }

    @Override
    public boolean seekTo(long position) {
        // Before preparation only the stored position changes; play passes it on to playIndex.
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        }
        this.position = position;
        return true;
    }

    @Override
    public void removeAt(int index) {
        if (index == currentIndex) {
            stop();
        }
        super.removeAt(index);
    }

    @Override
    public void prepareIndex(int index, long position) {
        placeCurrentLast(index);
        playIndex(index, position);
    }

    @Override
    public boolean pause() {
        // Requires a player; it is null after onDestroy.
        mediaPlayer.pause();
        cancelDelayedTask();
        // Paused is reported explicitly instead of being read from the player.
        reportState(MediaItemStatus.PLAYBACK_STATE_PAUSED);
        return true;
    }

    @Override
    public boolean isPrepared() {
        // Here prepared means loaded but not currently playing.
        return !isPlaying() && prepared;
    }

    @Override
    public boolean play() {
        if (isPlaying()) {
            mediaPlayer.start();
            onPlaybackStarted(getCurrentTrack(), position);
            onIdleTimeout();
            return true;
        }
        // When not playing, the current track is loaded again from the stored position. False
        // means playback did not start within this call.
        playIndex(currentIndex, position);
        return false;
    }

    @Override
    public void onAppRemoved() {
        stop();
        stopSelf();
    }

    @Override
    public void stop() {
        cancelDelayedTask();
        // stop is only valid on a prepared player. Afterwards the player must be prepared again,
        // which playIndex does through reset.
        if (prepared) {
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
            prepared = false;
        }

        // Finished is reported, focus is abandoned and the service leaves the foreground even when
        // nothing was prepared.
        reportState(MediaItemStatus.PLAYBACK_STATE_FINISHED);
        audioManager.abandonAudioFocus(this);
        releaseWakeLock();
        stopForeground(true);
    }

    @Override
    public void closePlayback() {
        onAppRemoved();
    }

    @Override
    public boolean isPlaying() {
        // A player in an invalid state counts as not playing.
        boolean ret = false;
        if (mediaPlayer != null) {
            try {
                ret = mediaPlayer.isPlaying();
            } catch (IllegalStateException ignore) {
            }
        }
        return ret;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A permanent loss pauses without remembering anything. A transient loss records whether
        // to resume on AUDIOFOCUS_GAIN or AUDIOFOCUS_GAIN_TRANSIENT.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isPlaying()) {
                    pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                wasPlayingBeforeFocusLoss = isPlaying();
                if (wasPlayingBeforeFocusLoss) {
                    pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                if (!isPlaying() && wasPlayingBeforeFocusLoss) {
                    play();
                }
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy.
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);
        initSession();
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes the next playIndex create a fresh player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // unregisterReceiver throws if the receiver is not registered.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onIdleTimeout() {
        // Reports the state, then schedules the delayed task again only while playing. Periodic
        // updates therefore end once playback pauses or stops.
        reportState(0);
        if (isPlaying()) {
            scheduleDelayedTask();
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Only a Wi-Fi disconnect stops playback. Other network types and states, or a
                // missing extra, are ignored.
                if (networkInfo != null
                        && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    releaseSession();
                }
            }
        }
    };
}
