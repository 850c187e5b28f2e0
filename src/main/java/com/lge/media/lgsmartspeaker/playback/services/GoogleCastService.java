/*
 * Playback service that plays the playlist inherited from PlaybackService2 on a cast session's
 * remote media client instead of a local player. onCreate sets up a Wi-Fi connectivity receiver
 * that restarts speaker discovery or drops the speakers, cast session and state listeners, a
 * MediaRouter discovery callback, a speaker PLAY_INFO listener and two UPnP services. Playback
 * requests go from playIndex to sendPlaybackState, which loads the track on the remote client and
 * sets loadPending. That flag stays set until the load result, a seek result or a 10-second
 * timeout clears it. While it is set, status and progress updates from the remote client are not
 * forwarded, and play, pause, seek and further loads are refused.
 */
package com.lge.media.lgsmartspeaker.playback.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.media.MediaItemStatus;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SpeakerConnectionManager;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.PlayInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.mediaserver.MediaLibrary;
import com.lge.media.lgsmartspeaker.playback.callback.PlaybackControl;
import com.lge.media.lgsmartspeaker.setup.wifi.prepare.ChangeApFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.upnp.MediaServerUpnpService;
import com.lge.media.lgsmartspeaker.upnp.SmartSpeakerUpnpService;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class GoogleCastService extends PlaybackService2
{
    public static final String TAG = GoogleCastService.class.getSimpleName();
    /**
     * Route selector for cast receivers of the app id stored in the string resource. It is built
     * in a static initializer, so MediaApplication.getInstance() must already return an instance
     * when this class loads.
     */
    private static MediaRouteSelector selector = new MediaRouteSelector.Builder().addControlCategory(
        CastMediaControlIntent.categoryForCast(MediaApplication.getInstance().getString(R.string.zz_android_app_id)
        )).build();
    /**
     * Only PLAY_INFO messages from speakers reach speakerResponseListener; the same array is used
     * to register it in onCreate and to unregister it in onDestroy.
     */
    private static final SmartSpeakerMessageType[] speakerOperations =
        new SmartSpeakerMessageType[] { SmartSpeakerMessageType.PLAY_INFO };
    private MediaRouter mediaRouter;
    private MediaRouter.Callback mediaRouterCallback;
    private CastStateListener castStateListener;
    private CastSession castSession;
    /**
     * Listeners are held weakly, so a registered component can be collected without being removed;
     * cleared references stay in the list and are filtered out each time listeners are notified.
     */
    private List<WeakReference<PlaybackControl>> playbackListeners = Collections.synchronizedList(new ArrayList<>());
    private SessionManagerListener<CastSession> sessionManagerListener;
    /**
     * Set when a load or seek is sent and cleared by its result, by the timeout or by a session
     * disconnect; it gates play, pause, seekTo, playIndex and the forwarding of remote status.
     */
    private boolean loadPending = false;
    private RemoteMediaClient.Listener mediaClientListener;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the service, so
     * timeoutRunnable runs on that thread.
     */
    private Handler handler2 = new Handler();
    /**
     * Posted 10 seconds after each load is sent and removed when the load result arrives; see
     * resetPending.
     */
    private Runnable timeoutRunnable = () -> resetPending();
    private RemoteMediaClient.ProgressListener progressListener;
    private CastContext castContext;
    private MediaLibrary playbackManager2;
    /**
     * Speaker replies arrive here, and onSpeakerResponse moves the work to the main thread before
     * touching playback.
     */
    private SpeakerManager.MessageListener speakerResponseListener = (address, response) -> onSpeakerResponse(address, response);
    /**
     * Reacts only to Wi-Fi connectivity broadcasts: on connect it restarts discovery and may set
     * up the media library and wake lock, and on disconnect it tears all speakers down.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override public void onReceive(
            Context context,
            Intent intent)
        {

            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    int networkType = networkInfo.getType();
                    // Changes on any non-Wi-Fi network are ignored, disconnects included.
                    if (networkType != ConnectivityManager.TYPE_WIFI) {
                        return;
                    }

                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // Discovery restarts one second after Wi-Fi reports connected and runs on
                        // RxJava's default computation scheduler, not on the receiver's thread;
                        // the timer's tick value is unused.
                        Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe((aLong) -> startDiscovery(aLong), Throwable::printStackTrace);

                        WifiInfo wifiInfo = ((WifiManager) MediaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                        // The media library and wake lock are set up only when the SSID is present
                        // and does not contain ChangeApFragment.SSID_PREFIX, and only while the
                        // app is in the foreground.
                        if (wifiInfo != null && wifiInfo.getSSID() != null && !wifiInfo.getSSID().contains(
                            ChangeApFragment.SSID_PREFIX)) {
                            if (MediaApplication.isAppInForeground()) {
                                onDelayedTask();
                            }
                        }

                    } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        // Losing Wi-Fi stops discovery, clears speakers, closes all speaker
                        // connections and releases the media library and wake lock; onDelayedTask
                        // must run again to restore the last two.
                        disconnectSpeakers();
                    }
                }
            }
        }

        private void startDiscovery(Long aLong)
        {
            SpeakerManager.getInstance().startDiscovery();
        }
    };

    /**
     * Picks up a session that already exists when the service starts, so its media client gets
     * listeners at once; sessions that start later arrive through sessionManagerListener.
     */
    private void initCastSession()
    {
        castContext = CastContext.getSharedInstance(this);
        castSession = castContext.getSessionManager().getCurrentCastSession();
        setupCastListeners();
        if (castSession != null) {
            attachMediaListeners(castSession);
        }
    }

    /**
     * Returns null while there is no session, so every caller checks for null before sending a
     * command.
     */
    @Nullable private RemoteMediaClient getRemoteMediaClient()
    {
        return castSession != null ? castSession.getRemoteMediaClient() : null;
    }

    /**
     * Must run after castContext is assigned, as initCastSession does. The state and session
     * listeners are registered here, while progressListener is only created here and is attached
     * to a media client in attachMediaListeners.
     */
    private void setupCastListeners()
    {
        castStateListener = (newState) -> onCastStateChanged(newState);

        // Each framework callback forwards to a handle method; the starting, resuming,
        // resume-failed and start-failed handlers do nothing.
        sessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(
                CastSession session,
                int error)
            {

                handleEnded(session, error);
            }

            @Override
            public void onSessionEnding(CastSession session)
            {

                handleEnding(session);
            }

            @Override
            public void onSessionResumeFailed(
                CastSession session,
                int error)
            {

                handleResumeFailed(session, error);
            }

            @Override
            public void onSessionResumed(
                CastSession session,
                boolean wasSuspended)
            {

                handleResumed(session, wasSuspended);
            }

            @Override
            public void onSessionResuming(
                CastSession session,
                String sessionId)
            {

                handleResuming(session, sessionId);
            }

            @Override
            public void onSessionStartFailed(
                CastSession session,
                int error)
            {

                handleStartFailed(session, error);
            }

            @Override
            public void onSessionStarted(
                CastSession session,
                String sessionId)
            {

                handleStarted(session, sessionId);
            }

            @Override
            public void onSessionStarting(CastSession session)
            {

                handleStarting(session);
            }

            @Override
            public void onSessionSuspended(
                CastSession session,
                int reason)
            {

                handleSuspended(session, reason);
            }

            public void handleStarting(CastSession session)
            {
                //Unused
            }

            public void handleEnded(
                CastSession session,
                int error)
            {

                // Reports a paused status at the service's stored position, then tells every
                // listener that is still alive to pause.
                handleDisconnected();
                Observable.from(playbackListeners).doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace).filter(
                    (Func1<WeakReference<PlaybackControl>, Boolean>) (listener) -> hasLiveReference(listener)).subscribe((listener) -> notifyPause(
                    listener), Throwable::printStackTrace);
            }

            public void handleStarted(
                CastSession session,
                String sessionId)
            {

                handleConnected(session);
            }

            public void handleResumed(
                CastSession session,
                boolean wasSuspended)
            {

                handleConnected(session);
            }

            // Listeners are detached on ending and on suspension, so a resumed or new session
            // always gets them back through handleConnected and never twice.
            public void handleEnding(CastSession session)
            {

                detachMediaListeners(session);
            }

            public void handleResumeFailed(
                CastSession session,
                int error)
            {
                //Unused
            }

            public void handleResuming(
                CastSession session,
                String sessionId)
            {

            }

            public void handleStartFailed(
                CastSession session,
                int error)
            {

            }

            public void handleSuspended(
                CastSession session,
                int reason)
            {

                detachMediaListeners(session);
            }

            private Boolean hasLiveReference(WeakReference<PlaybackControl> listener)
            {
                // Drops null entries and cleared references, so notifyPause is only called on a
                // reference that was live when it was filtered.
                return listener != null && listener.get() != null ? Boolean.TRUE : Boolean.FALSE;
            }

            private void notifyPause(WeakReference<PlaybackControl> listener)
            {
                listener.get().pause();
            }

            private void handleDisconnected()
            {
                Log.e(TAG, "CastSessionManagerListener => onApplicationDisconnected()");
                // Clearing the flag here means a load that was in flight when the session ended no
                // longer blocks play or playIndex on the next session.
                loadPending = false;
                onTrackChanged(PlaybackService2.getCurrentTrack());
                onPlaybackStatus(new MediaItemStatus.Builder(MediaItemStatus.PLAYBACK_STATE_PAUSED).setContentPosition(
                    PlaybackService2.getPosition()).build());
            }

            // Adopts the started or resumed session as castSession, attaches the media listeners,
            // tells live listeners to play, and then pushes the remote position and duration and
            // the current track and its metadata to the base class.
            private void handleConnected(CastSession session)
            {
                Log.e(TAG, "CastSessionManagerListener => onApplicationConnected()");
                castSession = session;
                attachMediaListeners(session);
                Observable.from(playbackListeners).doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace).filter(
                    (Func1<WeakReference<PlaybackControl>, Boolean>) (listener) -> isReferenceAlive(listener)).subscribe(
                    (listener) -> notifyPlay(listener), Throwable::printStackTrace);
                syncProgress();
                onTrackChanged(PlaybackService2.getCurrentTrack());
                updateMetadata(PlaybackService2.getCurrentTrack());
            }

            private Boolean isReferenceAlive(WeakReference<PlaybackControl> listener)
            {
                return listener != null && listener.get() != null ? Boolean.TRUE : Boolean.FALSE;
            }

            private void notifyPlay(WeakReference<PlaybackControl> listener)
            {
                listener.get().play();
            }


        };

        // Of these callbacks only onStatusUpdated does anything.
        mediaClientListener = new RemoteMediaClient.Listener() {
            @Override
            public void onAdBreakStatusUpdated()
            {

            }

            @Override
            public void onMetadataUpdated()
            {

            }

            @Override
            public void onPreloadStatusUpdated()
            {

            }

            @Override
            public void onQueueStatusUpdated()
            {

            }

            @Override
            public void onSendingRemoteMediaRequest()
            {

            }

            @Override
            public void onStatusUpdated()
            {
                // A track that ended on the receiver moves the playlist on through
                // skipTrack(false); isPlaybackFinished is false while a load is pending, so a
                // status that arrives during a new load does not skip it.
                if (isPlaybackFinished()) {
                    skipTrack(false);
                }
                if (!loadPending) {
                    syncProgress();
                }
            }
        };

        castContext.addCastStateListener(castStateListener);
        castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);

        progressListener = (progressMs, durationMs) -> onProgressChanged(progressMs, durationMs);
    }

    /**
     * True only for an IDLE player whose idle reason is FINISHED while no load or seek is pending.
     */
    private boolean isPlaybackFinished()
    {
        RemoteMediaClient client = getRemoteMediaClient();
        return client != null && client.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE && client.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED && !loadPending;
    }

    /**
     * Takes the approximate stream position from the client and the duration from the loaded
     * MediaInfo; it does nothing when there is no client or no media loaded.
     */
    private void syncProgress()
    {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) return;

        MediaInfo info = remoteMediaClient.getMediaInfo();
        if (info == null) return;

        updateStatus(remoteMediaClient.getApproximateStreamPosition(), info.getStreamDuration());
    }

    /**
     * The callback only logs, but adding it with CALLBACK_FLAG_REQUEST_DISCOVERY in
     * addRouteCallback makes MediaRouter actively discover routes that match selector.
     */
    private void setupMediaRouter()
    {
        mediaRouter = MediaRouter.getInstance(getApplicationContext());
        mediaRouterCallback = new MediaRouter.Callback() {
            @Override public void onRouteAdded(
                MediaRouter router,
                MediaRouter.RouteInfo route)
            {

                Log.e(TAG, "onRouteAdded()");
            }

            @Override public void onRouteRemoved(
                MediaRouter router,
                MediaRouter.RouteInfo route)
            {

                Log.e(TAG, "onRouteRemoved()");
            }
        };
        addRouteCallback();
    }

    /**
     * Stops discovery before clearing the speaker list, then closes connections and releases the
     * media library and wake lock.
     */
    private void disconnectSpeakers()
    {
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
        SpeakerConnectionManager.getInstance().disconnectAll();
        if (playbackManager2 != null) {
            playbackManager2.release(this);
        }
        releaseWakeLock();
    }

    /**
     * Timeout path: clears the flag and, if a cast session is still connected, gives up on the
     * stuck track by skipping to the next one.
     */
    private void resetPending()
    {
        loadPending = false;
        if (isLoading()) {
            skipTrack(false);
        }
    }

    /**
     * Maps the remote player state onto a MediaItemStatus state and passes position and duration
     * through unchanged. Example: remote PAUSED at 30000 ms of 200000 ms is reported as PAUSED
     * with those two values; a state outside the switch keeps the default, PLAYING.
     */
    private void updateStatus(
        long position,
        long duration)
    {

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

        if (remoteMediaClient == null) return;

        int remotePlayState = remoteMediaClient.getPlayerState();

        int localPlayState = MediaItemStatus.PLAYBACK_STATE_PLAYING;

        switch (remotePlayState) {
            case MediaStatus.PLAYER_STATE_UNKNOWN:
                localPlayState = MediaItemStatus.PLAYBACK_STATE_CANCELED;
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                // An idle reason of FINISHED or INTERRUPTED maps to FINISHED; any other idle
                // reason, such as NONE or ERROR, is reported as PLAYING.
                if ((remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) || (remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_INTERRUPTED)) {
                    localPlayState = MediaItemStatus.PLAYBACK_STATE_FINISHED;
                } else {
                    localPlayState = MediaItemStatus.PLAYBACK_STATE_PLAYING;
                }
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                // A negative duration, for example -1 from a MediaInfo without a known length,
                // turns a remote PLAYING state into PAUSED.
                if (duration < 0) {
                    localPlayState = MediaItemStatus.PLAYBACK_STATE_PAUSED;
                } else {
                    localPlayState = MediaItemStatus.PLAYBACK_STATE_PLAYING;
                }
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                localPlayState = MediaItemStatus.PLAYBACK_STATE_PAUSED;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                localPlayState = MediaItemStatus.PLAYBACK_STATE_BUFFERING;
                break;
        }

        MediaItemStatus status =
            new MediaItemStatus.Builder(localPlayState).setContentDuration(duration).setContentPosition(position).build();
        onPlaybackStatus(status);
    }

    /**
     * Progress ticks are requested every 1000 ms. detachMediaListeners removes these same listener
     * objects, so the fields must not be replaced while a client holds them.
     */
    private void attachMediaListeners(CastSession session)
    {
        RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.addListener(mediaClientListener);
            remoteMediaClient.addProgressListener(progressListener, 1000);
        }
    }

    /**
     * Cancels the timeout first, so resetPending cannot also skip this track. Status code 2100
     * skips to the next track, any other success reports playback started at this.position, and
     * other failures only clear the flag; none of this happens without a connected session.
     */
    private void onLoadResult(RemoteMediaClient.MediaChannelResult result)
    {
        handler2.removeCallbacks(timeoutRunnable);
        loadPending = false;
        if (isLoading()) {
            if (result.getStatus().getStatusCode() == 2100) {
                skipTrack(false);
            } else {
                if (result.getStatus().isSuccess()) {
                    onPlaybackStarted(getCurrentTrack(), position);
                }
            }
        }
    }

    /**
     * The stop result is not inspected; playback is always reported as paused at the stored
     * position.
     */
    private void onStopResult(Status status)
    {
        onPlaybackStatus(new MediaItemStatus.Builder(MediaItemStatus.PLAYBACK_STATE_PAUSED).setContentPosition(getPosition()).build());
    }

    /**
     * Replies that are not PlayInfoResponse or carry no play-control value are dropped; the rest
     * go to the main thread through a one-item Observable whose value is unused.
     */
    private void onSpeakerResponse(
        InetSocketAddress address,
        SmartSpeakerResponse response)
    {

        if (!(response instanceof PlayInfoResponse)) return;

        PlayInfoResponse player_info_response = (PlayInfoResponse) response;

        if (player_info_response.getPlayControl() == null) {
            return;
        }

        Observable.just(Integer.valueOf(1)).observeOn(AndroidSchedulers.mainThread()).subscribe((integer) -> handlePlayControl(address, response, integer), Throwable::printStackTrace);
    }

    /**
     * Acts only when the reply came from the same IP address as the current cast device: control 3
     * goes back one track, 5 skips forward, and any other value is ignored.
     */
    private void handlePlayControl(
        InetSocketAddress address,
        SmartSpeakerResponse response,
        Integer aInteger)
    {

        InetAddress castDeviceAddress = initSession();
        if (castDeviceAddress == null) {
            return;
        }
        if (address.getAddress().equals(castDeviceAddress)) {
            PlayInfoResponse player_info_response = (PlayInfoResponse) response;
            int control = player_info_response.getPlayControl();
            switch (control) {
                case 3:
                    skipToPrevious();
                    break;

                case 5:
                    skipTrack(true);
                    break;
            }
        }
    }

    /**
     * Progress ticks arrive every second while a client is attached; they are not forwarded while
     * a load or seek is pending.
     */
    private void onProgressChanged(
        long progressMs,
        long durationMs)
    {

        if (!loadPending) {
            updateStatus(progressMs, durationMs);
        }
    }

    private void detachMediaListeners(CastSession session)
    {
        RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(mediaClientListener);
            remoteMediaClient.removeProgressListener(progressListener);
        }
    }

    /**
     * Only clears the flag; the seek result is not otherwise inspected.
     */
    private void onSeekResult(RemoteMediaClient.MediaChannelResult result)
    {
        loadPending = false;
    }

    /**
     * Does nothing without a session or a media client. Otherwise it marks the load as pending,
     * restarts the 10-second timeout and loads the playlist item with autoplay from the given
     * position. The result arrives later in onLoadResult. Every caller has already set
     * this.position to the same value passed as position, so updatePlaybackState receives the
     * requested start point.
     */
    private void sendPlaybackState(
        int index,
        long position)
    {

        if (castSession == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        loadPending = true;
        handler2.removeCallbacks(timeoutRunnable);
        handler2.postDelayed(timeoutRunnable, 10000);

        MediaItem2 current = playlist.get(index);
        MediaInfo info = current.toCastMediaInfo();
        PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult =
            remoteMediaClient.load(info, true, position, null);
        pendingResult.setResultCallback((result) -> onLoadResult(result));
        updatePlaybackState(2, this.position);
    }

    /**
     * Every state other than NO_DEVICES_AVAILABLE is announced in the app through a local
     * broadcast with action googlecast_state_change; the state value itself is not sent.
     */
    private void onCastStateChanged(int newState)
    {
        if (newState != CastState.NO_DEVICES_AVAILABLE) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("googlecast_state_change"));
        }
    }

    /**
     * Needs a connected cast session, an index inside the playlist and no pending load; otherwise
     * the call is dropped without changing currentIndex or position. Example: with 3 tracks, index
     * 3 is ignored, while index 2 sets currentIndex to 2 and loads that track.
     */
    @Override public void playIndex(
        int index,
        long position)
    {
        if (!isLoading()) {
            return;

        }
        if (index < 0 || index >= playlist.size() || loadPending) return;

        currentIndex = index;
        this.position = position;
        sendPlaybackState(index, position);
    }

    @Override public void onTrackChanged(MediaItem2 track)
    {
        super.onTrackChanged(track);
    }

    /**
     * Skips a listener that is already registered, comparing by identity, and stores new ones as
     * weak references.
     */
    public void addPlaybackListener(PlaybackControl listener)
    {
        for (WeakReference<PlaybackControl> ref : playbackListeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        playbackListeners.add(new WeakReference<PlaybackControl>(listener));
    }

    /**
     * If the track now on the remote player is among the removed indices, the remote player is
     * stopped before the base class removes the entries.
     */
    @Override public void removeTracks(List<Integer> indices)
    {
        if (indices.contains(currentIndex)) {
            stop();
        }

        super.removeTracks(indices);
    }

    /**
     * Refused while a load or seek is pending; otherwise sets loadPending until onSeekResult runs.
     * The method returns false on every path.
     */
    @Override public boolean seekTo(long position)
    {
        if (loadPending) return false;

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            loadPending = true;
            PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = remoteMediaClient.seek(position);
            pendingResult.setResultCallback((result) -> onSeekResult(result));
        }
        return false;
    }

    @Override public void removeAt(int index)
    {
        if (index == currentIndex) {
            stop();
        }

        super.removeAt(index);
    }

    /**
     * There is no separate prepare step: preparing loads and autoplays the track through
     * playIndex.
     */
    @Override public void prepareIndex(
        int index,
        long position)
    {

        playIndex(index, position);
    }

    /**
     * Removes only the first matching entry; the break ends the for-each loop right after the list
     * changes, so the iterator is not used again.
     */
    public void removePlaybackListener(PlaybackControl listener)
    {
        for (WeakReference<PlaybackControl> ref : playbackListeners) {
            if (ref.get() == listener) {
                playbackListeners.remove(ref);
                break;
            }
        }
    }

    @Override public boolean pause()
    {
        if (loadPending) return false;

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.pause();
        }
        return false;
    }

    /**
     * A paused remote item counts as prepared; play relies on this to choose between resuming and
     * reloading.
     */
    @Override public boolean isPrepared()
    {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.isPaused()) {
            return true;
        }
        return false;
    }

    /**
     * Resumes a paused remote item; anything else reloads currentIndex at the stored position
     * through playIndex. Without a client nothing happens, and the result is always false.
     */
    @Override public boolean play()
    {
        if (loadPending) return false;

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            if (isPrepared()) {
                remoteMediaClient.play();
            } else {
                playIndex(currentIndex, position);
            }
        }
        return false;
    }

    /**
     * Releases the wake lock and notification, asks the remote player to stop, then ends the
     * service.
     */
    @Override public void onAppRemoved()
    {
        releaseWakeLock();
        dismissNotification();
        stop();
        stopSelf();
    }

    /**
     * Asynchronous: the stop is only requested here, and onStopResult later reports the paused
     * state.
     */
    @Override public void stop()
    {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null) {
            PendingResult pendingResult = remoteMediaClient.stop();
            pendingResult.addStatusListener((status) -> onStopResult(status));
        }
    }

    /**
     * Same teardown as onAppRemoved, but it first unselects the current route with reason
     * DISCONNECTED.
     */
    @Override public void closePlayback()
    {
        if (mediaRouter != null) {
            mediaRouter.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
        }
        releaseWakeLock();
        dismissNotification();
        stop();
        stopSelf();
    }

    /**
     * Buffering counts as playing; false when there is no client.
     */
    @Override public boolean isPlaying()
    {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) return false;

        return (remoteMediaClient.isPlaying() || remoteMediaClient.isBuffering());
    }

    public void reloadCurrent()
    {
        sendPlaybackState(currentIndex, position);
    }

    /**
     * Asks the shared CastContext for its current session rather than reading the castSession
     * field, so the result follows the framework even before sessionManagerListener has run.
     */
    @Override public boolean isLoading()
    {
        Context context = this;
        CastContext castContext = CastContext.getSharedInstance(context);
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        return (castSession != null && castSession.isConnected());
    }

    /**
     * Returns the IP address of the current session's cast device, or null when there is no
     * session or device; handlePlayControl compares speaker replies against it.
     */
    @Nullable public InetAddress initSession()
    {
        Context context = this;
        CastContext castContext = CastContext.getSharedInstance(context);
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null) {
            return null;
        }

        CastDevice device = castSession.getCastDevice();
        if (device == null) return null;

        return device.getIpAddress();
    }

    /**
     * True only when the current session's device has the multizone group capability; false
     * without a session or device.
     */
    public boolean releaseSession()
    {
        Context context = this;
        CastContext castContext = CastContext.getSharedInstance(context);
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null) {
            return false;
        }
        CastDevice castDevice = castSession.getCastDevice();
        return castDevice != null && castDevice.hasCapability(CastDevice.CAPABILITY_MULTIZONE_GROUP);
    }

    /**
     * Called from onCreate on Wi-Fi and from the connectivity receiver; it reacquires what
     * disconnectSpeakers releases.
     */
    public void onDelayedTask()
    {
        playbackManager2 = MediaLibrary.getInstance(MediaApplication.getInstance());
        acquireWakeLock();
    }

    /**
     * Hands the base class's media session to the router once both exist.
     */
    @Override protected void onStateUpdated()
    {
        if (session != null) {
            if (mediaRouter != null) {
                mediaRouter.setMediaSessionCompat(session);
            }
        }
    }

    public MediaLibrary getPlaybackManager()
    {
        return playbackManager2;
    }

    /**
     * The receiver is registered before the cast setup, and discovery starts at once only if Wi-Fi
     * is already the active network. From Android O the UPnP services are started as foreground
     * services.
     */
    @Override public void onCreate()
    {
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        if (AppUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
            SpeakerManager.getInstance().startDiscovery();
            onDelayedTask();
        }

        initCastSession();
        setupMediaRouter();
        SpeakerManager.getInstance().addMessageListeners(speakerOperations, speakerResponseListener);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SmartSpeakerUpnpService.class));
            startForegroundService(new Intent(this, MediaServerUpnpService.class));
        } else {
            startService(new Intent(this, SmartSpeakerUpnpService.class));
            startService(new Intent(this, MediaServerUpnpService.class));
        }
    }

    /**
     * Releases resources in roughly the reverse order of onCreate. Ending the current session with
     * stopCasting set to true also stops playback on the receiver.
     */
    @Override public void onDestroy()
    {
        Log.e(TAG, "onDestroy()");

        if (playbackManager2 != null) {
            playbackManager2.reset(getApplicationContext());
            playbackManager2 = null;
        }

        if (castContext != null) {
            castContext.removeCastStateListener(castStateListener);
            castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener,
                CastSession.class);
            castContext.getSessionManager().endCurrentSession(true);
        }

        if (mediaRouterCallback != null) {
            if (mediaRouter != null) {
                mediaRouter.removeCallback(mediaRouterCallback);
                mediaRouterCallback = null;
            }
        }

        // The exception is caught so the rest of the teardown still runs if unregisterReceiver
        // throws.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SpeakerManager.getInstance().removeMessageListeners(speakerOperations, speakerResponseListener);
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
        SpeakerConnectionManager.getInstance().disconnectAll();

        stopService(new Intent(this, SmartSpeakerUpnpService.class));
        stopService(new Intent(this, MediaServerUpnpService.class));

        super.onDestroy();
    }

    /**
     * Safe to call only after setupMediaRouter has created both the router and the callback;
     * otherwise it does nothing.
     */
    public void addRouteCallback()
    {
        if (mediaRouter != null && mediaRouterCallback != null) {
            mediaRouter.addCallback(selector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }
    }
}
