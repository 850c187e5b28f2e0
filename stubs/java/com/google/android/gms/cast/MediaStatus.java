// Stand-in for the Google Cast SDK's com.google.android.gms.cast.MediaStatus (not served by any registry).
package com.google.android.gms.cast;

/**
 * Stand-in for the Google Cast SDK's MediaStatus (not served by any registry): a receiver's media
 * state. The stand-in's receiver plays one item at a time, so its queue holds at most the loaded
 * item (item id 1) and nothing is preloaded.
 */
public class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;
    public static final int IDLE_REASON_INTERRUPTED = 3;
    public static final int IDLE_REASON_ERROR = 4;

    public static final int REPEAT_MODE_REPEAT_OFF = 0;

    public static final long COMMAND_PAUSE = 1;
    public static final long COMMAND_SEEK = 2;

    private static final int INVALID_ITEM_ID = 0;
    private static final int LOADED_ITEM_ID = 1;

    private final MediaInfo mediaInfo;
    private final int playerState;
    private final int idleReason;
    private final long streamPosition;

    /** A status as the stand-in's receiver reports it. */
    public MediaStatus(MediaInfo mediaInfo, int playerState, int idleReason, long streamPosition) {
        this.mediaInfo = mediaInfo;
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.streamPosition = streamPosition;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public int getQueueRepeatMode() {
        return REPEAT_MODE_REPEAT_OFF;
    }

    public int getCurrentItemId() {
        return mediaInfo != null ? LOADED_ITEM_ID : INVALID_ITEM_ID;
    }

    public int getQueueItemCount() {
        return mediaInfo != null ? 1 : 0;
    }

    /** Index of the item in the queue, or null when no such item is queued. */
    public Integer getIndexById(int itemId) {
        return mediaInfo != null && itemId == LOADED_ITEM_ID ? Integer.valueOf(0) : null;
    }

    public int getPreloadedItemId() {
        return INVALID_ITEM_ID;
    }

    /** Pause is supported for any media, seek only for buffered (not live) streams. */
    public boolean isMediaCommandSupported(long command) {
        long supported = COMMAND_PAUSE;
        if (mediaInfo != null && mediaInfo.getStreamType() != MediaInfo.STREAM_TYPE_LIVE) {
            supported |= COMMAND_SEEK;
        }
        return (supported & command) == command;
    }
}
