/*
 * Abstract Android service base that owns a shared now-playing queue, its shuffle and repeat
 * rules, and a media session that mirrors the current track and play state to the system.
 * Subclasses supply the actual player through the abstract play, pause, stop, seekTo and playIndex
 * methods. They report back through onPlaybackStatus and onPlaybackStarted, which publish session
 * state and pass events to registered fragment listeners on the main thread. Queue state lives in
 * static fields shared by every instance, so each queue-editing method ends by rebuilding the
 * shuffle order with placeCurrentLast. onCreate restores the saved queue from MediaPreferences and
 * onDestroy saves it, while updateMetadata and the Picasso target keep session artwork in step
 * with the current track.
 */
package com.lge.media.lgsmartspeaker.playback.services;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.media.MediaItemStatus;
import android.util.Log;
import android.view.KeyEvent;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.MediaButtonReceiver;
import com.lge.media.lgsmartspeaker.MediaPreferences;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.playback.PlaybackNotification;
import com.lge.media.lgsmartspeaker.playback.callback.PlaybackListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public abstract class PlaybackService2 extends Service implements AudioManager.OnAudioFocusChangeListener,PlaybackListener {
    /**
     * Log tag, also passed as the media session tag in initSession.
     */
    private static final String tag = "a";
    /**
     * Created lazily by saveState or onCreate; restoreState assumes it already exists, which
     * onCreate ensures by creating it just before that call.
     */
    protected static MediaPreferences store;
    /**
     * Permutation of playlist indices used for shuffle: slots below shuffleRemaining hold tracks
     * not yet picked in the current round, and later slots hold tracks already played.
     * placeCurrentLast and nextShuffleIndex rebuild it, so its length has to match the playlist
     * after every edit.
     */
    protected static int[] shuffleOrder;
    /**
     * addAll, appendAll and insertAllNext trim their input to the room left under 500 entries.
     */
    protected static List<MediaItem2> playlist = Collections.synchronizedList(new LinkedList<MediaItem2>());
    /**
     * Index of the current track in playlist, or -1 when there is none; getCurrentTrack wraps an
     * index past the end back to 0.
     */
    protected static int currentIndex = -1;
    /**
     * Last known playback position in milliseconds, updated from player status reports and used to
     * resume, to save state and for skipToPrevious's three-second rule.
     */
    protected static long position = 0;
    private static boolean bound = false;
    /**
     * One session shared by all instances; created in initSession, released and nulled in
     * onDestroy.
     */
    protected static MediaSessionCompat session = null;

    /**
     * Notification helper; sendPlaybackState and updateMetadata route updates through it instead
     * of the session whenever the session has no token.
     */
    protected static PlaybackNotification playbackManager = null;

    protected static boolean shuffle = false;
    /**
     * Advanced by cycleRepeatMode; skipTrack consults it only when called with shouldForward
     * false.
     */
    protected static RepeatMode repeatMode = RepeatMode.NONE;
    protected AudioManager audioManager;
    protected static final Object lock = new Object();
    /**
     * Each fragment holds at most one listener, since addListener refuses a key that is already
     * present; the values are walked by the notify paths in onPlaybackStatus, onTrackChanged and
     * onPlaybackStarted.
     */
    protected static WeakHashMap<Fragment, PlaybackListener> listeners = new WeakHashMap<>();
    private static boolean ready = false;
    /**
     * This class only ever sets it to true, on the close broadcast or on task removal; it stops a
     * later finished status from resetting position to 0, so the resume point survives.
     */
    private boolean mediaClosed = false;
    /**
     * Count of shuffle slots still to be picked; 0 means the round is used up and nextShuffleIndex
     * starts a fresh one.
     */
    protected static int shuffleRemaining = 0;

    /**
     * Partial wake lock created in onCreate; it is not reference counted, so one release frees it
     * however many acquires came before.
     */
    private PowerManager.WakeLock wakeLock = null;

    protected SharedPreferences preferences = null;

    /**
     * Last published metadata; null makes updateMetadata build a full record from scratch and
     * makes late artwork loads be ignored.
     */
    protected MediaMetadataCompat metadata = null;

    /**
     * Installed on the session by every updateMetadata call made while a session exists.
     */
    protected MediaSessionCallback callback = new MediaSessionCallback();

    /**
     * Hands this instance to in-process clients that bind.
     */
    private LocalBinder binder = new LocalBinder(this);

    /**
     * Built with no looper argument, so it posts to the thread that constructs the service.
     */
    private Handler handler = new Handler();

    /**
     * Posted by scheduleDelayedTask; runs onIdleTimeout, which is empty here.
     */
    private Runnable delayedTask = () -> onDelayedTask();
    /**
     * Delay in milliseconds between the last scheduleDelayedTask call and onIdleTimeout.
     */
    protected int delayMs = 250;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a target nothing
     * else references could be collected before the image arrives.
     */
    private Target artworkTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // Ignores loads that finish after onVolumeChanged cleared the metadata, so a finished
            // track does not get its art back.
            if (metadata != null) {
                // Stores a mutable copy in the source bitmap's config; a bitmap with no config, or
                // no bitmap at all, is stored as no art.
                metadata = new MediaMetadataCompat.Builder(metadata).putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap != null && bitmap.getConfig() != null ? bitmap.copy(bitmap.getConfig(), true) : null).build();
                if (session != null) {
                    session.setMetadata(metadata);
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // The error drawable set in loadArtwork is not used here; a failure just drops any art
            // bitmap while keeping the other fields.
            if (metadata != null) {
                metadata = new MediaMetadataCompat.Builder(metadata).putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, (Bitmap)null).build();
                if (session != null) {
                    session.setMetadata(metadata);
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };
    /**
     * Only the MEDIA_CLOSE action acts; mediaClosed is set before closePlayback so that any
     * finished status reported afterwards keeps position.
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.lge.media.lgsmartspeaker.action.MEDIA_CLOSE".equals(intent.getAction())) {
                mediaClosed = true;
                closePlayback();
            }
        }
    };
    /**
     * Registered in onCreate for audio-becoming-noisy and media-button broadcasts, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mediaButtonReceiver = new MediaButtonReceiver();

    public static int getShuffleRemaining() {
        return shuffleRemaining;
    }

    public static int[] getShuffleOrder() {
        return shuffleOrder;
    }

    public static PlaybackService2.RepeatMode getRepeatMode() {
        return repeatMode;
    }

    /**
     * Null before initSession has created the session and after onDestroy has released it.
     */
    public static MediaSessionCompat.Token getSessionToken() {
        if (session != null) {
            return session.getSessionToken();
        } else {
            return null;
        }
    }

    /**
     * Null or empty URIs are skipped, which is how updateMetadata asks for no load when the art
     * did not change.
     */
    private void loadArtwork(Uri uri) {
        if (uri != null && !uri.toString().isEmpty()) {
            Picasso.with(this).load(uri).error(R.drawable.img_music_album_list).into(this.artworkTarget);
        }
    }

    /**
     * Throws IllegalArgumentException on null; removing a fragment that was never added does
     * nothing.
     */
    public static void removeListener(Fragment activity) {
        if (activity == null) {
            throw new IllegalArgumentException();
        } else {
            if (listeners.containsKey(activity)) {
                listeners.remove(activity);
            }

        }
    }



    /**
     * Throws IllegalArgumentException if either argument is null; a second listener for an already
     * registered fragment is ignored rather than replacing the first.
     */
    public static void addListener(Fragment activity, PlaybackListener listener) {
        if (activity != null && listener != null) {
            if (!listeners.containsKey(activity)) {
                listeners.put(activity, listener);
            }

        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Passes the status's playback state code to the listener's onVolumeChanged method.
     */
    private static void notifyPlaybackStatus(MediaItemStatus status, PlaybackListener listener) {
        listener.onVolumeChanged(status.getPlaybackState());
    }

    /**
     * Sends the track, the static currentIndex and the given position to the listener's
     * onPlaybackStateChanged.
     */
    private static void notifyTrackPosition(MediaItem2 track, long position, PlaybackListener listener) {
        listener.onPlaybackStateChanged(track, currentIndex, position);
    }

    private static void notifyTrackSelected(MediaItem2 track, PlaybackListener listener) {
        listener.onTrackChanged(track);
    }

    public static void setRepeatMode(RepeatMode mode) {
        PlaybackService2.repeatMode = mode;
    }

    /**
     * Uses the Context.POWER_SERVICE name; the tag is the concrete subclass's simple name, passed
     * from onCreate.
     */
    private void createWakeLock(String className) {
        PowerManager powerManager = (PowerManager) getSystemService("power");
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, className);
        this.wakeLock.setReferenceCounted(false);
    }

    /**
     * Forwards the static position and the given flag to the listener's onProgressChanged.
     */
    private static void notifyShuffle(boolean isPlaying, PlaybackListener listener) {
        listener.onProgressChanged(position, isPlaying);
    }

    public static void setPosition(long position) {
        PlaybackService2.position = position;
    }

    public static void setShuffle(boolean shuffleMode) {
        PlaybackService2.shuffle = shuffleMode;
    }

    public static void setCurrentIndex(int index) {
        PlaybackService2.currentIndex = index;
    }

    /**
     * Publishes a {@link PlaybackStateCompat} for the specified state, either on the session or,
     * while the session has no token, through the {@link PlaybackNotification}.
     * Nothing is published if the session is missing or already in that state.
     *
     * @param state The {@link PlaybackStateCompat} state code to publish.
     * @param position The latest track position, used to update the {@link PlaybackStateCompat}.
     * @return whether a new state was published
     */
    private boolean sendPlaybackState(int state, long position) {
        if (session == null) {
            return false;
        }
        // Only the state code is compared, so a report with the same state but a new position is
        // dropped. Example: PLAYING at 10 s and then PLAYING at 20 s publishes only the first.
        if(session.getController().getPlaybackState() != null && state == session.getController().getPlaybackState().getState()) {
            return false;
        }

        PlaybackStateCompat.Builder playbackState = new PlaybackStateCompat.Builder();
        // The same action set is advertised for every state.
        long actions = PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
        playbackState.setActions(actions);
        Log.d(tag, "playbackState : " + state);
        playbackState.setState(state, position, 0);
        if(session.getSessionToken() == null) {
            playbackManager.updatePlaybackState(playbackState.build(), this);
        } else {
            session.setPlaybackState(playbackState.build());
        }

        // Subclass hook, reached only after a state was actually published.
        onStateUpdated();

        return true;
    }

    public static void setShuffleRemaining(int shuffleRemaining) {
        PlaybackService2.shuffleRemaining = shuffleRemaining;
    }

    /**
     * The notification helper is created only on the first call, and the session whenever it is
     * missing, so a call after releaseSession builds a new session.
     */
    private void initSession() {
        if (playbackManager == null) {
            playbackManager = new PlaybackNotification(this.getApplicationContext());
        }

        if (session == null) {
            // Media button broadcasts are routed to MediaButtonReceiver; the flags let the session
            // take media buttons and transport controls.
            session = new MediaSessionCompat(this.getApplicationContext(), tag, new ComponentName(this, MediaButtonReceiver.class), null);
            session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // A fresh session starts in STATE_STOPPED, because FINISHED falls to the default
            // branch of updatePlaybackState.
            updatePlaybackState(MediaItemStatus.PLAYBACK_STATE_FINISHED, getPosition());
        }

        // Runs on every call, even when both objects already existed.
        playbackManager.connectSession();

    }

    /**
     * Nulls the static field so the next initSession builds a new session.
     */
    private void releaseSession() {
        if (session != null) {
            session.release();
            session = null;
        }

    }

    private void onDelayedTask() {
        this.onIdleTimeout();
    }

    /**
     * Side effect: an index past the end of a non-empty playlist is reset to 0 before the lookup.
     * Example: 3 tracks with index 5 sets index 0 and returns the first track; index -1 or an
     * empty playlist returns null.
     */
    public static MediaItem2 getCurrentTrack() {
        if (!playlist.isEmpty() && currentIndex >= playlist.size()) {
            currentIndex = 0;
        }

        return currentIndex < 0 || currentIndex >= playlist.size()?null:playlist.get(currentIndex);
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static long getPosition() {
        return position;
    }

    public static List<MediaItem2> getPlaylist() {
        return playlist;
    }

    public static boolean isShuffle() {
        return shuffle;
    }

    /**
     * Cycles NONE to ONE to ALL and back to NONE.
     */
    public void cycleRepeatMode() {
        switch (repeatMode) {
            case NONE:
                repeatMode = RepeatMode.ONE;
                break;
            case ONE:
                repeatMode = RepeatMode.ALL;
                break;
            case ALL:
                repeatMode = RepeatMode.NONE;
                break;

        }
    }

    /**
     * Removing before posting makes each call restart the delay, so onIdleTimeout fires once,
     * delayMs after the last call.
     */
    public synchronized void scheduleDelayedTask() {
        synchronized (lock) {
            handler.removeCallbacks(delayedTask);
            handler.postDelayed(delayedTask, delayMs);
        }

    }

    public synchronized void cancelDelayedTask() {
        synchronized (lock) {
            handler.removeCallbacks(delayedTask);
        }
    }

    /**
     * Does nothing when getCurrentTrack finds no track; otherwise publishes metadata and the
     * playing or paused state, and shows the notification only while the app is in the background.
     */
    public void playCurrent() {
        if (getCurrentTrack() != null) {
            updateMetadata(getCurrentTrack());
            updatePlaybackState(isPlaying() ? MediaItemStatus.PLAYBACK_STATE_PLAYING : MediaItemStatus.PLAYBACK_STATE_PAUSED, position);
            if (!MediaApplication.isAppInForeground()) {
                playbackManager.register(this);
            }
        }
    }

    /**
     * Unregisters the playback notification and leaves foreground mode, removing the foreground
     * notification too.
     */
    public void dismissNotification() {
        playbackManager.unregister();
        stopForeground(true);
    }

    /**
     * The snapshot holds the playlist, current index, position and shuffle order; the shuffle flag
     * and repeat mode are not part of it.
     */
    public void saveState() {
        MediaPreferences.PlaybackState playbackState = new MediaPreferences.PlaybackState(getPlaylist(), getCurrentIndex(), getPosition(), getShuffleOrder());
        if (store == null) {
            store = new MediaPreferences(this);
        }

        store.save(playbackState);
    }

    /**
     * Requires store to be set. When nothing could be restored the store is cleared; otherwise the
     * saved list replaces the playlist reference, together with the saved index, position and
     * shuffle order.
     */
    public void restoreState() {
        MediaPreferences.PlaybackState playbackState = store.restore();
        if (playbackState == null) {
            store.clear2();
        } else {
            setCurrentIndex(playbackState.currentTrack);
            setPosition(playbackState.currentPosition);
            PlaybackService2.playlist = playbackState.tracks;
            PlaybackService2.shuffleOrder = playbackState.shuffleIndices;
        }
    }

    /**
     * The isHeld checks turn a repeated release or acquire into a no-op, and both do nothing
     * before onCreate has created the lock.
     */
    protected void releaseWakeLock() {
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }

    }

    protected void acquireWakeLock() {
        if (this.wakeLock != null && !this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
        }

    }

    /**
     * Hook run by the delayed task; empty here.
     */
    public void onIdleTimeout() {
    }

    @Override
    public void onPlaybackStopped() {
    }

    public abstract boolean isPrepared();

    /**
     * Clears the cached metadata, publishes an empty record and deactivates the session;
     * onPlaybackStatus calls it when a track finishes or reports any state it does not handle.
     */
    @Override
    public void onVolumeChanged(int volume) {
        metadata = null;
        if (session != null) {
            session.setMetadata(new MediaMetadataCompat.Builder().build());
            if (session.isActive()) {
                session.setActive(false);
            }

        }
    }

    public abstract boolean seekTo(long position);

    public abstract void prepareIndex(int trackIndex, long position);

    public abstract void playIndex(int index, long position);

    public abstract void stop();

    @Override
    public void onProgressChanged(long position, boolean isPlaying) {
    }

    /**
     * Codes follow MediaItemStatus: 1 playing, 2 paused, 4 finished. 0 (pending) and 3 (buffering)
     * are ignored, and any other code is handled like finished.
     */
    protected void onPlaybackStatus(MediaItemStatus status) {
        boolean isPlaying;
        switch (status.getPlaybackState()) {
            case 0:

                break;
            case 1:
                // Also stores the status position in the static position field. isPlaying is true
                // only when a new PLAYING state was published, so listeners see true on the first
                // playing report and false on repeats.
                isPlaying = updatePlaybackState(MediaItemStatus.PLAYBACK_STATE_PLAYING, position = status.getContentPosition());
                this.onProgressChanged(position, isPlaying);
                if (listeners == null) {
                    return;
                }

                // The listener values are walked when subscribing, but observeOn delivers each
                // callback on the Android main thread, whatever thread reported the status.
                Observable.from(listeners.values()).doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace).observeOn(AndroidSchedulers.mainThread()).subscribe(listener -> {
                    notifyShuffle(isPlaying, listener);
                }, Throwable::printStackTrace);
                break;
            case 2:
                position = status.getContentPosition();
                // Runs the onPlaybackStopped hook before the paused state is published; listeners
                // then get their own onPlaybackStopped on the main thread.
                onPlaybackStopped();
                this.updatePlaybackState(MediaItemStatus.PLAYBACK_STATE_PAUSED, position);
                if (listeners != null) {
                    Observable.from(listeners.values()).doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace).observeOn(AndroidSchedulers.mainThread()).subscribe(PlaybackListener::onPlaybackStopped, Throwable::printStackTrace);
                }
                break;
            case 3:
                break;
            case 4:
                // After a close broadcast or task removal the position is kept so playback can
                // resume from it; otherwise a finished track restarts from 0.
                if (!mediaClosed){
                    position = 0;
                }
                // falls through
            default:
                this.onVolumeChanged(status.getPlaybackState());
                // FINISHED and the other unhandled codes map to STATE_STOPPED in
                // updatePlaybackState.
                this.updatePlaybackState(MediaItemStatus.PLAYBACK_STATE_FINISHED, position);
                if (listeners != null) {
                    Observable.from(listeners.values()).doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace).observeOn(AndroidSchedulers.mainThread()).subscribe(listener -> {
                        notifyPlaybackStatus(status, listener);
                    }, Throwable::printStackTrace);
                }
                break;
        }
    }

    /**
     * Forwards a non-null track to each listener's onTrackChanged on the main thread; a null track
     * is dropped.
     */
    @Override
    public void onTrackChanged(MediaItem2 track) {
        if (track != null && listeners != null) {
            Observable.from(listeners.values()).doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace).observeOn(AndroidSchedulers.mainThread()).subscribe((PlaybackListener listener) -> {
                notifyTrackSelected(track, listener);
            }, Throwable::printStackTrace);
        }

    }

    @Override
    public void onPlaybackStateChanged(MediaItem2 track, int position, long duration) {

    }

    /**
     * Does nothing for a null track. Otherwise tells listeners the track, current index and resume
     * position, then refreshes metadata, runs the onPlaybackStateChanged hook and publishes
     * PLAYING at the resume position.
     */
    protected void onPlaybackStarted(MediaItem2 track, long resumePosition) {
        if (track != null) {
            if (listeners != null) {
                Observable.from(listeners.values()).doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace).observeOn(AndroidSchedulers.mainThread()).subscribe(listener -> {
                    notifyTrackPosition(track, resumePosition, listener);
                }, Throwable::printStackTrace);
            }

            updateMetadata(track);
            onPlaybackStateChanged(track, currentIndex, resumePosition);
            updatePlaybackState(MediaItemStatus.PLAYBACK_STATE_PLAYING, resumePosition);
        }
    }

    /**
     * Indices refer to positions before any removal, because i advances once for every element the
     * iterator passes, removed or not. Example: removing [1,2] from [A,B,C,D] leaves [A,D],
     * whatever order the indices are given in.
     */
    public void removeTracks(List<Integer> trackIndices) {
        int i = 0;

        for(Iterator<MediaItem2> it = playlist.iterator(); it.hasNext(); ++i) {
            it.next();
            if (trackIndices.contains(i)) {
                it.remove();
            }
        }

        if (playlist.isEmpty()) {
            currentIndex = -1;
        } else {
            // Shifts the current index down once for each removed track that came before it.
            // Example: removing [0,2] with current 3 gives 1. If the current track itself was
            // removed, the index stays and points at the track that followed it, or past the end,
            // which wraps to 0.
            for(i = trackIndices.size() - 1; i >= 0; --i) {
                if (trackIndices.get(i) < currentIndex) {
                    --currentIndex;
                }
            }
            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }

        }

        // Rebuilds the shuffle order for the new length with the current track marked as played;
        // does nothing when shuffle is off or the list is empty.
        this.placeCurrentLast(currentIndex);
    }

    public boolean skipTrack(boolean shouldForward) {
        if (currentIndex < 0 || playlist.isEmpty()) {
            return false;
        }
        // With shouldForward true the repeat mode is ignored: shuffle draws a random track,
        // otherwise the next index plays, wrapping from the last track to 0. In this branch false
        // can only come from the guard above.
        if (shouldForward) {
            if (shuffle) {
                playIndex(nextShuffleIndex(), 0);
                return true;
            } else if (currentIndex + 1 < playlist.size()) {
                playIndex(currentIndex + 1, 0);
                return true;
            }
            playIndex(0, 0);
            return true;
        } else if (shuffle) {
            if (repeatMode == RepeatMode.ONE){
                playIndex(currentIndex, 0);
                placeCurrentLast(currentIndex);
                return true;
            } else if (repeatMode == RepeatMode.NONE && shuffleRemaining < 1){
                placeCurrentLast(currentIndex);
                return false;
            }
            playIndex(nextShuffleIndex(), 0);
            return true;
        } else if (repeatMode == RepeatMode.ONE) {
            playIndex(currentIndex, 0);
            return true;
        } else {
            if (currentIndex + 1 < playlist.size()){
                playIndex(currentIndex + 1, 0);
                return true;
            } else if (repeatMode == RepeatMode.ALL){
                playIndex(0, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Removing a track before the current one shifts the index down; removing the current track
     * leaves the index on the track that followed it, wrapping to 0 if it was last. Example: 4
     * tracks with current 3, removing 3 leaves 3 tracks and index 0.
     */
    public void removeAt(int adapterPosition) {
        if (adapterPosition >= 0 && adapterPosition < playlist.size()) {
            playlist.remove(adapterPosition);
        }

        if (playlist.isEmpty()) {
            currentIndex = -1;
        } else if (adapterPosition < currentIndex) {
            --currentIndex;
        } else if (currentIndex >= playlist.size()) {
            currentIndex = 0;
        }

        this.placeCurrentLast(currentIndex);
    }

    /**
     * A track equal to the current one by compareItems only resumes playback. Otherwise it is
     * appended; append2 starts index 0 if the queue was empty, and in any other case the new last
     * track is played here.
     */
    public void playOrAppend(MediaItem2 track) {
        MediaItem2 prevTrack = getCurrentTrack();
        if (prevTrack != null && prevTrack.compareItems(track) == 0) {
            if(!isPlaying()) {
                this.play();
            }
        } else {
            boolean wasEmpty = playlist.isEmpty();
            append2(track);
            if (!wasEmpty) {
                playIndex(playlist.size() - 1, 0);
            }
        }

    }

    public abstract boolean play();

    public abstract void closePlayback();

    public abstract void onAppRemoved();

    /**
     * Into an empty queue all tracks are added with no 500 cap and the first one plays. Otherwise
     * they go right after the current track, trimmed to the room left. Example: 498 queued and 5
     * given inserts the first 2 and sends the full broadcast; with index -1 they go to the front.
     */
    public void insertAllNext(List<MediaItem2> tracks) {
        if (tracks != null && !tracks.isEmpty()) {
            if (playlist.isEmpty()) {
                playlist.addAll(tracks);
                playIndex(0, 0);
            } else if (currentIndex < playlist.size()) {
                int remaining = 500 - playlist.size();
                if(remaining < tracks.size()) {
                    List<MediaItem2> temp = tracks.subList(0, remaining);
                    playlist.addAll(currentIndex + 1, temp);
                    notifyListFull();
                } else {
                    playlist.addAll(currentIndex + 1, tracks);
                }
            }

            placeCurrentLast(currentIndex);
        }

    }

    public abstract boolean pause();

    public abstract boolean isPlaying();

    /**
     * Adds one track right after the current one without a size check; into an empty queue it is
     * added and played.
     */
    public void insertNext(MediaItem2 track) {
        if (track != null) {
            if (playlist.isEmpty()) {
                playlist.add(track);
                playIndex(0, 0);
            } else if (currentIndex < playlist.size()) {
                playlist.add(currentIndex + 1, track);
            }

            placeCurrentLast(currentIndex);
        }
    }

    // Maps a MediaItemStatus playback state to the matching PlaybackStateCompat state.
    public boolean updatePlaybackState(int playbackState, long position) {
        int remoteState;
        switch (playbackState) {
            case MediaItemStatus.PLAYBACK_STATE_PENDING:
            case MediaItemStatus.PLAYBACK_STATE_BUFFERING:
                remoteState = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case MediaItemStatus.PLAYBACK_STATE_PLAYING:
                remoteState = PlaybackStateCompat.STATE_PLAYING;
                break;
            case MediaItemStatus.PLAYBACK_STATE_PAUSED:
                remoteState = PlaybackStateCompat.STATE_PAUSED;
                break;
            case MediaItemStatus.PLAYBACK_STATE_INVALIDATED:
            case MediaItemStatus.PLAYBACK_STATE_ERROR:
                remoteState = PlaybackStateCompat.STATE_ERROR;
                break;
            // FINISHED, CANCELED and unknown codes all become STATE_STOPPED. The result is
            // sendPlaybackState's: false when there is no session or the state code is unchanged.
            default:
                remoteState = PlaybackStateCompat.STATE_STOPPED;
        }

        return sendPlaybackState(remoteState, position);

    }

    /**
     * Appends up to the room left under 500 entries, sending the full broadcast when input was
     * trimmed, and starts index 0 only if the queue was empty; a non-empty queue keeps its current
     * track.
     */
    public void addAll(List<MediaItem2> tracks) {
        if (tracks != null && !tracks.isEmpty()) {
            boolean wasEmpty = playlist.isEmpty();
            int remaining = 500 - playlist.size();
            if (remaining < tracks.size()) {
                List<MediaItem2> temp = tracks.subList(0, remaining);
                playlist.addAll(temp);
                notifyListFull();
            } else {
                playlist.addAll(tracks);
            }

            if (wasEmpty) {
                playIndex(0, 0);
            }

            placeCurrentLast(currentIndex);
        }
    }

    /**
     * Acts only with shuffle on: resets the order to identity, swaps the given index into the last
     * slot and leaves it out of the unpicked count. Example: 5 tracks and limit 2 give [0,1,4,3,2]
     * with 4 remaining, so track 2 cannot be drawn until the round restarts. limit must be a valid
     * index.
     */
    public void placeCurrentLast(int limit) {
        if (shuffle && playlist.size() > 0) {
            shuffleOrder = new int[playlist.size()];

            for(int i = 0; i < shuffleOrder.length; ++i) {
                shuffleOrder[i] = i;
            }

            shuffleRemaining = playlist.size();
            int tmpIdx = shuffleOrder[limit];
            shuffleOrder[limit] = shuffleOrder[shuffleRemaining - 1];
            shuffleOrder[shuffleRemaining - 1] = tmpIdx;
            --shuffleRemaining;
        }

    }

    public abstract boolean isLoading();

    /**
     * Hook called after each published playback state; empty here.
     */
    protected void onStateUpdated() {
    }

    /**
     * Adds one track without a size check; it starts playing only if the queue was empty.
     */
    public void append2(MediaItem2 track) {
        if (track != null) {
            boolean wasEmpty = playlist.isEmpty();
            playlist.add(track);
            if (wasEmpty) {
                playIndex(0, 0);
            }

            placeCurrentLast(currentIndex);
        }

    }

    /**
     * Like addAll, except that a queue which already had tracks jumps to the first appended one.
     * Example: 10 queued and 3 appended plays index 10.
     */
    public void appendAll(List<MediaItem2> tracks) {
        if (tracks != null && !tracks.isEmpty()) {
            boolean wasEmpty = playlist.isEmpty();
            int remaining = 500 - playlist.size();
            int prevLast = playlist.size();
            if (remaining < tracks.size()) {
                List<MediaItem2> temp = tracks.subList(0, remaining);
                playlist.addAll(temp);
                this.notifyListFull();
            } else {
                playlist.addAll(tracks);
            }

            if (wasEmpty) {
                playIndex(0, 0);
            } else {
                playIndex(prevLast, 0);
            }

            placeCurrentLast(currentIndex);
        }
    }

    /**
     * Replays the current index from the stored position through the subclass's playIndex.
     */
    public void switchPlayback() {
        Log.e(tag, "switchPlayback()");
        playIndex(currentIndex, position);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Records the binding and returns the same binder for every bind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return this.binder;
    }

    /**
     * The session exists before restoreState runs. The saved queue is restored only when store was
     * still null, which happens once per process because store is static and never cleared here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.createWakeLock(this.getClass().getSimpleName());
        initSession();
        if (store == null) {
            store = new MediaPreferences(this);
            this.restoreState();
        }

        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = this.getApplicationContext().getSharedPreferences("shared_prefs", 0);

        this.audioManager = (AudioManager)this.getSystemService("audio");
        // Both receivers registered here are unregistered in onDestroy.
        registerReceiver(closeReceiver, new IntentFilter("com.lge.media.lgsmartspeaker.action.MEDIA_CLOSE"));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);

        registerReceiver(mediaButtonReceiver, intentFilter);

    }

    /**
     * Saves the queue first, while its fields are intact; unregister failures are only logged, so
     * the session and wake lock are still released.
     */
    @Override
    public void onDestroy() {
        this.saveState();
        try {
            unregisterReceiver(closeReceiver);
            unregisterReceiver(mediaButtonReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        this.releaseSession();
        this.releaseWakeLock();
        super.onDestroy();
    }

    /**
     * On Android 8 and later a service started with startForegroundService must call
     * startForeground; stopping foreground right away removes that placeholder notification.
     * Returns 1, Service.START_STICKY, asking the system to recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if(Build.VERSION.SDK_INT >= 26) {
            startForeground(444, new Notification.Builder(this, "smartspeaker_channel_id")
                    .setContentTitle(getString(R.string.zz_android_app_name))
                    .setAutoCancel(true).build());

            stopForeground(true);
        }
        return 1;
    }

    /**
     * Marks the media as closed before the subclass's onAppRemoved, so a finished status
     * afterwards keeps position.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e(tag, "onTaskRemoved()");
        mediaClosed = true;
        this.onAppRemoved();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        return super.onUnbind(intent);
    }

    /**
     * From 3000 ms (three seconds) on, the current track restarts; earlier, shuffle draws a random
     * unpicked track, and otherwise the previous index plays, wrapping from 0 to the last.
     * Example: at 4500 ms the current track replays; at 1200 ms on index 0 of 6, index 5 plays.
     * Does nothing with no track.
     */
    public void skipToPrevious() {
        if (!(currentIndex < 0 || playlist.isEmpty())) {
            int prevIndex;
            if (3000L <= position) {
                prevIndex = currentIndex;
            } else if (shuffle) {
                prevIndex = nextShuffleIndex();
            } else if (currentIndex == 0) {
                prevIndex = playlist.size() - 1;
            } else {
                prevIndex = currentIndex - 1;
            }

            playIndex(prevIndex, 0);
        }
    }

    /**
     * True when the queue holds 500 or more tracks, and only then sends a local
     * "action_nowplayinglist_full" broadcast.
     */
    public boolean notifyListFull() {
        boolean full = playlist.size() >= 500;
        if(full) {
            android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_nowplayinglist_full"));
        }
        return full;
    }

    /**
     * Draws without repeats within a round, and starts a new round over all tracks once every slot
     * is used. Random.nextInt needs a positive bound, so an empty playlist must not reach here;
     * skipTrack and skipToPrevious check for that first.
     */
    protected int nextShuffleIndex() {
        if (shuffleRemaining < 1) {
            shuffleOrder = new int[playlist.size()];

            for(int i = 0; i < shuffleOrder.length; ++i) {
                shuffleOrder[i] = i;
            }

            shuffleRemaining = playlist.size();
        }

        Random random = new Random();
        int placeIndex = random.nextInt(shuffleRemaining);

        int nextTrackIndex;
        // Redraws while the pick is the current track, except when only one slot remains, where
        // that track is the only choice.
        for(nextTrackIndex = PlaybackService2.shuffleOrder[placeIndex]; shuffleRemaining > 1 && nextTrackIndex == currentIndex; nextTrackIndex = PlaybackService2.shuffleOrder[placeIndex]) {
            placeIndex = random.nextInt(shuffleRemaining);
        }

        // Swaps the pick into the last unpicked slot and shrinks the count. Example: order
        // [0,1,4,3,2], 4 remaining, current 2 and slot 1 drawn: track 1 is returned, the order
        // becomes [0,3,4,1,2] and 3 remain.
        PlaybackService2.shuffleOrder[placeIndex] = PlaybackService2.shuffleOrder[shuffleRemaining - 1];
        shuffleOrder[shuffleRemaining - 1] = nextTrackIndex;
        --shuffleRemaining;
        return nextTrackIndex;
    }

    /**
     * Turning shuffle on starts a round with the current track already marked as played; turning
     * it off leaves the order as it was.
     */
    public void toggleShuffle() {
        shuffle = !shuffle;
        if (shuffle) {
            placeCurrentLast(currentIndex);
        }
    }

    /**
     * The title key gets getTrackTitle and the album key gets getTitle. With no cached metadata a
     * full record is built; otherwise a builder is made only for changed fields, and an unchanged
     * record is republished as is. Nothing is stored or published when there is no session.
     */
    public void updateMetadata(MediaItem2 mediaItem2) {
        String title = "";
        String artist = "";
        String album = "";
        Uri artUri = null;
        // Set only when the artwork URI changes, so the artwork is loaded just once per track.
        Uri newArtUri = null;

        if (mediaItem2 != null) {
            title = mediaItem2.getTrackTitle();
            artist = mediaItem2.getArtist();
            album = mediaItem2.getTitle();
            artUri = mediaItem2.resolveAlbumArt(AppUtils.getWifiAddress());
        }

        MediaMetadataCompat.Builder metadataBuilder;

        if (metadata == null) {
            metadataBuilder = new MediaMetadataCompat.Builder();
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album);

            if(artUri == null) {
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, (String)null)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, (Bitmap)null);
            } else {
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artUri.toString())
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, (Bitmap)null);
                newArtUri = artUri;
            }
        } else {
            metadataBuilder = title.equals(this.metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)) ? null : new MediaMetadataCompat.Builder(this.metadata).putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
            if (!artist.equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))) {
                if (metadataBuilder == null) {
                    metadataBuilder = new MediaMetadataCompat.Builder(metadata);
                }
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
            }

            if (!album.equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))) {
                if (metadataBuilder == null) {
                    metadataBuilder = new MediaMetadataCompat.Builder(this.metadata);
                }
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album);
            }

            String currentArtUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            // An unchanged URI keeps the current art; a track with no URI clears both the URI and
            // any loaded bitmap.
            if (artUri == null || artUri.toString().equals(currentArtUri)) {
                if (artUri == null && currentArtUri != null && !currentArtUri.isEmpty()) {
                    if (metadataBuilder == null) {
                        metadataBuilder = new MediaMetadataCompat.Builder(this.metadata);
                    }
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, (String)null)
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, (Bitmap)null);
                }
            } else {
                if (metadataBuilder == null) {
                    metadataBuilder = new MediaMetadataCompat.Builder(this.metadata);
                }
                // The old bitmap stays until Picasso delivers the new one through artworkTarget.
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artUri.toString());
                newArtUri = artUri;
            }
        }

        if (session != null) {
            // The callback is installed again on every call.
            session.setCallback(callback);

            if (metadataBuilder != null) {
                metadata = metadataBuilder.build();
            }

            // Without a token the notification helper receives the metadata instead of the
            // session.
            if(session.getSessionToken() == null) {
                playbackManager.updateMetadata(metadata, this);
            } else {
                session.setMetadata(metadata);
            }

            // Publishing metadata also activates the session.
            if (!session.isActive()) {
                session.setActive(true);
            }

            loadArtwork(newArtUri);
        }

    }

    /**
     * Maps session transport commands and media keys to the abstract player methods.
     */
    private final class MediaSessionCallback extends MediaSessionCompat.Callback {
        private MediaSessionCallback() {
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Reads the key event stored under Intent.EXTRA_KEY_EVENT.
            KeyEvent event = (KeyEvent)mediaButtonEvent.getExtras().get("android.intent.extra.KEY_EVENT");
            // Key-up events are refused, so each press acts once, on its key-down.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            } else{
                switch (event.getKeyCode()) {
                    //PLAY
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        onPlay();
                        return true;
                    //PAUSE
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        onPause();
                        return true;
                    //STOP
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                    //CLOSE
                    case KeyEvent.KEYCODE_MEDIA_CLOSE:
                        onStop();
                        return true;
                    //NEXT
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        onSkipToNext();
                        return true;
                    //PREVIOUS
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        onSkipToPrevious();
                        return true;
                    //PLAY_PAUSE
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Headset hook and play/pause both toggle on isPlaying.
                        if (isPlaying()){
                            pause();
                        }else{
                            play();
                        }
                        return true;
                }
                // Other key codes are still reported as handled, so the default handling never
                // runs for a key-down.
                return true;
            }
        }

        /**
         * Starts playback only when not already playing, and activates the session either way.
         */
        @Override
        public void onPlay() {
            if(!isPlaying()) {
                play();
            }

            if (session != null && !session.isActive()) {
                session.setActive(true);
            }

        }

        @Override
        public void onSeekTo(long position) {
            seekTo(position);
        }

        @Override
        public void onPause() {
            if (isPlaying()) {
                pause();
            }

        }

        @Override
        public void onSkipToNext() {
            // skipTrack(true) returns false only with an empty queue or no current track, and then
            // playback stops.
            if (!skipTrack(true)) {
                stop();
            }
        }

        @Override
        public void onSkipToPrevious() {
            skipToPrevious();
        }

        @Override
        public void onFastForward() {
        }

        @Override
        public void onRewind() {

        }

        /**
         * Stops the player and deactivates the session if it was active.
         */
        @Override
        public void onStop() {
            stop();
            if (session != null && session.isActive()) {
                session.setActive(false);
            }

        }

        @Override
        public void onCommand(String mediaId, Bundle extras, ResultReceiver cb) {
        }

        @Override
        public void onSetRating(RatingCompat rating) {
        }
    }

    /**
     * Gives bound clients in the same process direct access to the service instance.
     */
    public static class LocalBinder extends Binder {
        private PlaybackService2 service;

        public LocalBinder(PlaybackService2 service) {
            this.service = service;
        }

        public PlaybackService2 getService() {
            return this.service;
        }
    }

    /**
     * fromValue maps 0, 1 and 2 back to the constants and any other code to NONE.
     */
    public enum RepeatMode {
        NONE(0),
        ONE(1),
        ALL(2);

        int value;

        RepeatMode(int value) {
            this.value = value;
        }

        public static RepeatMode fromValue(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return ONE;
                case 2:
                    return ALL;
                default:
                    return NONE;
            }
        }

        public int getValue() {
            return value;
        }
    }

}
