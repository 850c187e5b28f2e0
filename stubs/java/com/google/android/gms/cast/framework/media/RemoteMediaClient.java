// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.media.RemoteMediaClient (not
// served by any registry).
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Cast framework's RemoteMediaClient (not served by any registry): the
 * media channel of a CastSession, with the receiver's player played here. load() fetches the
 * content URL over HTTP on a background thread as a receiver would (only from 127.0.0.0/8; the
 * bytes are read, not decoded), learns the duration (MediaInfo's stream duration if set, else from
 * a WAV header or an MP3 frame's bitrate), then plays: the position runs on a clock
 * (SystemClock.elapsedRealtime) while playing, and the item finishes at its duration. State
 * changes go to the Listeners, positions to the ProgressListeners, on the main thread.
 */
public class RemoteMediaClient {
    public static final int STATUS_SUCCEEDED = 0;
    public static final int STATUS_FAILED = 2100;
    public static final int STATUS_REPLACED = 2103;

    private static final String TAG = "RemoteMediaClient";
    /** Bytes kept from the start of a stream for reading its header. */
    private static final int HEAD_BYTES = 512 * 1024;
    private static final int[] MP3_V1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_V2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    private final CastDevice castDevice;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<ProgressListener, Runnable> progressListeners = new LinkedHashMap<>();
    private final Runnable finishRunnable = this::finishPlayback;

    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long anchorPosition;
    private long anchorTime;
    /** Counts loads; a fetch whose load was replaced or released drops its answer. */
    private volatile int loadGeneration;
    private ChannelPendingResult pendingLoad;
    private boolean pendingAutoplay;
    private boolean released;

    public RemoteMediaClient(CastDevice castDevice) {
        this.castDevice = castDevice;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Reports the position to the listener every periodInMs while playing, and once on each change. */
    public boolean addProgressListener(final ProgressListener listener, final long periodInMs) {
        if (listener == null || progressListeners.containsKey(listener)) {
            return false;
        }
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (progressListeners.get(listener) != this) return;
                listener.onProgressUpdated(getApproximateStreamPosition(), getStreamDuration());
                if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                    handler.postDelayed(this, Math.max(periodInMs, 1));
                }
            }
        };
        progressListeners.put(listener, tick);
        if (hasMediaSession()) {
            handler.post(tick);
        }
        return true;
    }

    public void removeProgressListener(ProgressListener listener) {
        Runnable tick = progressListeners.remove(listener);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }

    /**
     * customData is ignored in this stub, while the Cast SDK's client sends it to the receiver
     * with the load request.
     */
    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, boolean autoplay, long playPosition,
                                                  JSONObject customData) {
        notifySending();
        replacePendingLoad(STATUS_REPLACED);
        final int generation = ++loadGeneration;
        this.mediaInfo = mediaInfo;
        pendingAutoplay = autoplay;
        playerState = MediaStatus.PLAYER_STATE_BUFFERING;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        setPosition(Math.max(playPosition, 0));
        pendingLoad = new ChannelPendingResult();
        PendingResult<MediaChannelResult> result = pendingLoad;
        notifyStatus();
        notifyMetadata();
        reschedule();
        fetch(generation, mediaInfo.getContentId(), mediaInfo.getStreamDuration());
        return result;
    }

    public PendingResult<MediaChannelResult> play() {
        notifySending();
        if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            pendingAutoplay = true;
            return done(STATUS_SUCCEEDED);
        }
        if (playerState != MediaStatus.PLAYER_STATE_PAUSED) {
            return done(playerState == MediaStatus.PLAYER_STATE_PLAYING ? STATUS_SUCCEEDED : STATUS_FAILED);
        }
        setPosition(anchorPosition);
        playerState = MediaStatus.PLAYER_STATE_PLAYING;
        notifyStatus();
        reschedule();
        return done(STATUS_SUCCEEDED);
    }

    public PendingResult<MediaChannelResult> pause() {
        notifySending();
        if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            pendingAutoplay = false;
            return done(STATUS_SUCCEEDED);
        }
        if (playerState != MediaStatus.PLAYER_STATE_PLAYING) {
            return done(playerState == MediaStatus.PLAYER_STATE_PAUSED ? STATUS_SUCCEEDED : STATUS_FAILED);
        }
        setPosition(getApproximateStreamPosition());
        playerState = MediaStatus.PLAYER_STATE_PAUSED;
        notifyStatus();
        reschedule();
        return done(STATUS_SUCCEEDED);
    }

    /** Stops the receiver's player: the media session ends (no media info any more). */
    public PendingResult<MediaChannelResult> stop() {
        notifySending();
        if (mediaInfo == null) {
            return done(STATUS_FAILED);
        }
        loadGeneration++;
        replacePendingLoad(STATUS_REPLACED);
        mediaInfo = null;
        setPosition(0);
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_CANCELED;
        notifyStatus();
        notifyMetadata();
        reschedule();
        return done(STATUS_SUCCEEDED);
    }

    public PendingResult<MediaChannelResult> seek(long position) {
        notifySending();
        if (mediaInfo == null || playerState == MediaStatus.PLAYER_STATE_IDLE) {
            return done(STATUS_FAILED);
        }
        long duration = mediaInfo.getStreamDuration();
        setPosition(Math.max(0, duration > 0 ? Math.min(position, duration) : position));
        notifyStatus();
        reschedule();
        return done(STATUS_SUCCEEDED);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Builds a new status on every call, even with no media loaded; the Cast SDK's client returns
     * null until a media status has come from the receiver.
     */
    public MediaStatus getMediaStatus() {
        return new MediaStatus(mediaInfo, playerState, idleReason, getApproximateStreamPosition());
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isPaused() {
        return playerState == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean isBuffering() {
        return playerState == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    /** True while media is loaded and not idle. */
    public boolean hasMediaSession() {
        return mediaInfo != null && playerState != MediaStatus.PLAYER_STATE_IDLE;
    }

    public boolean isLiveStream() {
        return mediaInfo != null && mediaInfo.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
    }

    /** The stand-in's receiver plays no ads. */
    public boolean isPlayingAd() {
        return false;
    }

    /** The stand-in's receiver has no queue: it never loads a next item ahead. */
    public boolean isLoadingNextItem() {
        return false;
    }

    /**
     * Always null in this stub; the Cast SDK's client gives the queue item the receiver is
     * loading, taken from its media status.
     */
    public MediaQueueItem getLoadingItem() {
        return null;
    }

    public long getStreamDuration() {
        return mediaInfo != null ? mediaInfo.getStreamDuration() : 0;
    }

    public long getApproximateStreamPosition() {
        if (mediaInfo == null) {
            return 0;
        }
        long position = anchorPosition;
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            position += SystemClock.elapsedRealtime() - anchorTime;
        }
        long duration = mediaInfo.getStreamDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /** Called when the session ends: the player stops and no more callbacks come. */
    public void release() {
        released = true;
        loadGeneration++;
        handler.removeCallbacksAndMessages(null);
        replacePendingLoad(Status.RESULT_INTERRUPTED.getStatusCode());
    }

    private void fetch(final int generation, final String contentId, final long knownDuration) {
        new Thread(() -> {
            long duration = MediaInfo.UNKNOWN_DURATION;
            boolean loaded = false;
            try {
                URL url = new URL(contentId);
                if (!url.getHost().matches("127\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                    throw new IOException("the receiver only fetches from 127.0.0.0/8");
                }
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                try {
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    byte[] head = new byte[HEAD_BYTES];
                    int headLength = 0;
                    long total = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream()) {
                        for (int n; (n = in.read(buffer)) > 0; total += n) {
                            if (generation != loadGeneration) return;
                            int copy = Math.min(n, HEAD_BYTES - headLength);
                            System.arraycopy(buffer, 0, head, headLength, Math.max(copy, 0));
                            headLength += Math.max(copy, 0);
                        }
                    }
                    loaded = total > 0;
                    duration = knownDuration > 0 ? knownDuration : estimateDuration(head, headLength, total);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, castDevice + " could not load " + contentId + ": " + e);
            }
            final boolean ok = loaded;
            final long streamDuration = duration;
            handler.post(() -> onFetched(generation, ok, streamDuration));
        }, "cast-receiver-" + castDevice.getFriendlyName()).start();
    }

    private void onFetched(int generation, boolean ok, long duration) {
        if (generation != loadGeneration || released) {
            return;
        }
        ChannelPendingResult result = pendingLoad;
        pendingLoad = null;
        if (ok) {
            if (duration != mediaInfo.getStreamDuration()) {
                mediaInfo = new MediaInfo.Builder(mediaInfo.getContentId())
                        .setContentType(mediaInfo.getContentType())
                        .setStreamType(mediaInfo.getStreamType())
                        .setMetadata(mediaInfo.getMetadata())
                        .setCustomData(mediaInfo.getCustomData())
                        .setStreamDuration(duration)
                        .build();
            }
            setPosition(duration > 0 ? Math.min(anchorPosition, duration) : anchorPosition);
            playerState = pendingAutoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        } else {
            playerState = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_ERROR;
        }
        notifyStatus();
        notifyMetadata();
        reschedule();
        if (result != null) {
            result.setResult(new ChannelResult(new Status(ok ? STATUS_SUCCEEDED : STATUS_FAILED)));
        }
    }

    private void finishPlayback() {
        setPosition(getStreamDuration());
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_FINISHED;
        notifyStatus();
        reschedule();
    }

    private void setPosition(long position) {
        anchorPosition = position;
        anchorTime = SystemClock.elapsedRealtime();
    }

    /** After a state change: arms the end of the item and sends each progress listener the new position. */
    private void reschedule() {
        handler.removeCallbacks(finishRunnable);
        long duration = getStreamDuration();
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING && duration > 0) {
            handler.postDelayed(finishRunnable, Math.max(0, duration - getApproximateStreamPosition()));
        }
        for (Runnable tick : progressListeners.values()) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    private void replacePendingLoad(int statusCode) {
        if (pendingLoad != null) {
            pendingLoad.setResult(new ChannelResult(new Status(statusCode)));
            pendingLoad = null;
        }
    }

    private void notifySending() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSendingRemoteMediaRequest();
        }
    }

    private void notifyStatus() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onStatusUpdated();
        }
    }

    private void notifyMetadata() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onMetadataUpdated();
        }
    }

    /**
     * Duration in ms from the start of a stream: a WAV header's byte rate, or the bitrate of the
     * first MPEG layer III frame (after an ID3v2 tag) taken as constant; -1 when neither.
     */
    static long estimateDuration(byte[] head, int length, long total) {
        if (length >= 44 && startsWith(head, 0, "RIFF") && startsWith(head, 8, "WAVE")) {
            long byteRate = (head[28] & 0xffL) | (head[29] & 0xffL) << 8 | (head[30] & 0xffL) << 16 | (head[31] & 0xffL) << 24;
            return byteRate > 0 ? (total - 44) * 1000 / byteRate : MediaInfo.UNKNOWN_DURATION;
        }
        int offset = 0;
        if (length >= 10 && startsWith(head, 0, "ID3")) {
            offset = 10 + ((head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | (head[9] & 0x7f));
        }
        for (int i = offset; i + 2 < length; i++) {
            if ((head[i] & 0xff) != 0xff || (head[i + 1] & 0xe0) != 0xe0) continue;
            int version = (head[i + 1] >> 3) & 3;
            int layer = (head[i + 1] >> 1) & 3;
            int index = (head[i + 2] >> 4) & 0xf;
            if (layer != 1 || version == 1 || index == 0 || index == 15) continue;
            int kbps = (version == 3 ? MP3_V1_KBPS : MP3_V2_KBPS)[index];
            // kbit/s is bit/ms
            return (total - i) * 8 / kbps;
        }
        return MediaInfo.UNKNOWN_DURATION;
    }

    private static boolean startsWith(byte[] data, int offset, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            if (data[offset + i] != ascii.charAt(i)) return false;
        }
        return true;
    }

    /**
     * Gives a result that is already set, so callers of play, pause, stop and seek see it at once
     * in this stub; the Cast SDK's client sends each request to the receiver and sets the result
     * only when the receiver answers.
     */
    private static PendingResult<MediaChannelResult> done(int statusCode) {
        ChannelPendingResult result = new ChannelPendingResult();
        result.setResult(new ChannelResult(new Status(statusCode)));
        return result;
    }

    private static final class ChannelPendingResult extends BasePendingResult<MediaChannelResult> {
        ChannelPendingResult() {
            super(Looper.getMainLooper());
        }

        @Override
        protected MediaChannelResult createFailedResult(Status status) {
            return new ChannelResult(status);
        }
    }

    private static final class ChannelResult implements MediaChannelResult {
        private final Status status;

        ChannelResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public JSONObject getCustomData() {
            // Always null in this stub; in the Cast SDK this holds the custom data the receiver
            // sent back with its answer.
            return null;
        }
    }
}
