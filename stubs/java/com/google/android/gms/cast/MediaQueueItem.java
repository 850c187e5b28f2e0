// Stand-in for the Google Cast SDK's com.google.android.gms.cast.MediaQueueItem (not served by any registry).
package com.google.android.gms.cast;

/**
 * Stand-in for the Google Cast SDK's MediaQueueItem (not served by any registry): one entry of a
 * receiver's media queue.
 */
public class MediaQueueItem {
    private final MediaInfo media;

    MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }
}
