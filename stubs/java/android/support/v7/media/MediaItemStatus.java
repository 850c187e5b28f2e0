// Stand-in for MediaRouter v7's android.support.v7.media.MediaItemStatus (com.android.support:mediarouter-v7,
// not served by any registry).
package android.support.v7.media;

/**
 * Stand-in for MediaRouter v7's MediaItemStatus (com.android.support:mediarouter-v7, not served
 * by any registry): the playback state, position and duration of a media item.
 */
public final class MediaItemStatus {
    public static final int PLAYBACK_STATE_PENDING = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_BUFFERING = 3;
    public static final int PLAYBACK_STATE_FINISHED = 4;
    public static final int PLAYBACK_STATE_CANCELED = 5;
    public static final int PLAYBACK_STATE_INVALIDATED = 6;
    public static final int PLAYBACK_STATE_ERROR = 7;

    /**
     * Only the state, position and duration are kept; the library's status also holds a timestamp
     * and extras, and converts to and from a Bundle.
     */
    private final int playbackState;
    private final long contentPosition;
    private final long contentDuration;

    private MediaItemStatus(Builder builder) {
        playbackState = builder.playbackState;
        contentPosition = builder.contentPosition;
        contentDuration = builder.contentDuration;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** Position in ms, -1 when unknown. */
    public long getContentPosition() {
        return contentPosition;
    }

    /** Duration in ms, -1 when unknown. */
    public long getContentDuration() {
        return contentDuration;
    }

    @Override
    public String toString() {
        return "MediaItemStatus{ playbackState=" + playbackState + ", contentPosition=" + contentPosition
                + ", contentDuration=" + contentDuration + " }";
    }

    public static final class Builder {
        private final int playbackState;
        private long contentPosition = -1;
        private long contentDuration = -1;

        public Builder(int playbackState) {
            this.playbackState = playbackState;
        }

        public Builder setContentPosition(long positionMilliseconds) {
            contentPosition = positionMilliseconds;
            return this;
        }

        public Builder setContentDuration(long durationMilliseconds) {
            contentDuration = durationMilliseconds;
            return this;
        }

        public MediaItemStatus build() {
            return new MediaItemStatus(this);
        }
    }
}
