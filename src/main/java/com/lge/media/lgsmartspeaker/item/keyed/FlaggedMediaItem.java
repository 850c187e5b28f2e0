/*
 * Extends the track item with a flag that is set at construction when keyType is 0, for rows read
 * with the extra key_type column.
 */
package com.lge.media.lgsmartspeaker.item.keyed;

import android.net.Uri;

import com.lge.media.lgsmartspeaker.item.MediaItem2;

public class FlaggedMediaItem extends MediaItem2 {
    /**
     * PROJECTION_WITH_ART with key_type appended as the last column.
     */
    public static final String[] PROJECTION_WITH_KEY = {
        "_id", "title", "artist", "duration", "album", "album_id", "_data", "_size", "mime_type", "album_art", "key_type"
    };

    private boolean flagged = false;
    public FlaggedMediaItem(
        String uriStr,
        String name,
        Uri albumArt,
        String artist,
        long duration,
        long imageId,
        Uri data1,
        long size,
        String data2,
        int keyType
    ) {
        // The id is always -1, so resolveMediaId must recover the id from the URI, and ordering
        // falls back to URI comparison.
        super(-1, uriStr);
        this.title = name;
        this.albumArt = albumArt;
        this.artist = artist;
        this.duration = duration;
        this.imageId = imageId;
        this.uri = data1;
        this.size = size;
        this.dataPath = data2;
        this.flagged = keyType == 0;
    }

    public boolean getFlagged() {
        return flagged;
    }
}
