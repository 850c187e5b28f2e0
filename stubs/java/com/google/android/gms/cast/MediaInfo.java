// Stand-in for the Google Cast SDK's com.google.android.gms.cast.MediaInfo (not served by any registry).
package com.google.android.gms.cast;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the Google Cast SDK's MediaInfo (not served by any registry): what a receiver is
 * asked to play (content URL, type, stream type, metadata, custom data) and, once the receiver
 * knows it, the stream duration.
 */
public class MediaInfo {
    public static final int STREAM_TYPE_INVALID = -1;
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;
    public static final long UNKNOWN_DURATION = -1L;
    /** Value of {@link #zzj()} when no absolute start time is known. */
    private static final long UNKNOWN_START_ABSOLUTE_TIME = -1L;

    private final String contentId;
    private String contentType;
    private int streamType = STREAM_TYPE_INVALID;
    private MediaMetadata metadata;
    private JSONObject customData;
    private long streamDuration = UNKNOWN_DURATION;
    private List<AdBreakInfo> adBreaks;

    MediaInfo(String contentId) {
        if (contentId == null) {
            throw new IllegalArgumentException("content ID cannot be null");
        }
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public int getStreamType() {
        return streamType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    /** Ad breaks of the media; the stand-in's receiver plays no ads, so this stays null. */
    public List<AdBreakInfo> getAdBreaks() {
        return adBreaks;
    }

    /** The absolute start time of a live stream in ms (SDK-internal name), or -1 when unknown. */
    public long zzj() {
        return UNKNOWN_START_ABSOLUTE_TIME;
    }

    public static class Builder {
        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public Builder setStreamType(int streamType) {
            if (streamType < STREAM_TYPE_INVALID || streamType > STREAM_TYPE_LIVE) {
                throw new IllegalArgumentException("invalid stream type");
            }
            mediaInfo.streamType = streamType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mediaInfo.metadata = metadata;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            mediaInfo.customData = customData;
            return this;
        }

        public Builder setStreamDuration(long duration) {
            if (duration < 0 && duration != UNKNOWN_DURATION) {
                throw new IllegalArgumentException("Invalid stream duration");
            }
            mediaInfo.streamDuration = duration;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
