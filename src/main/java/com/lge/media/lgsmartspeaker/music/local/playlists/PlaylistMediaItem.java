/*
 * ORMLite-mapped base for stored playlist entries. It copies a MediaItem2's fields into columns
 * and can rebuild a MediaItem2 from them. Its column names (media_id, title, album, album_id,
 * artist, duration, album_art, data, size, mime_type) are the names
 * BasePlaylistMembersFragment.toMedia and PlaylistMembersAdapter read from the cursor.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists;

import android.net.Uri;
import android.provider.MediaStore.Audio.Media;

import com.j256.ormlite.field.DatabaseField;
import com.lge.media.lgsmartspeaker.item.MediaItem2;

public abstract class PlaylistMediaItem {

    /**
     * The database generates this row id on insert; it is separate from mediaId, which holds the
     * track's media-store id.
     */
    @DatabaseField(columnName = Media._ID, generatedId = true)
    protected transient long id;

    @DatabaseField(columnName = "media_id")
    protected long mediaId;

    @DatabaseField(canBeNull = false, columnName = Media.TITLE)
    protected String title;

    @DatabaseField(columnName = Media.ALBUM)
    protected String album;

    @DatabaseField(columnName = Media.ALBUM_ID)
    protected long albumId;

    @DatabaseField(columnName = Media.ARTIST)
    protected String artist;

    @DatabaseField(columnName = Media.DURATION)
    protected long duration;

    @DatabaseField(columnName = "album_art")
    protected String albumArt;

    @DatabaseField(canBeNull = false, columnName = "data")
    protected String data;

    @DatabaseField(columnName = "size")
    protected long size;

    @DatabaseField(columnName = Media.MIME_TYPE)
    protected String mimeType;

    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    protected PlaylistMediaItem() {

    }

    /**
     * A null art or item Uri leaves albumArt or data null.
     */
    public PlaylistMediaItem(MediaItem2 item) {
        mediaId = item.getId();
        title = item.getTrackTitle();
        album = item.getTitle();
        albumId = item.getImageId();
        artist = item.getArtist();
        duration = item.getDuration();
        if(item.getAlbumArtUri() != null) {
            albumArt = item.getAlbumArtUri().toString();
        }
        if(item.getUri() != null) {
            data = item.getUri().toString();
        }
        size = item.getSize();
        mimeType = item.getDataPath();
    }

    public long getId() { return id; }

    public String getAlbumArt() { return albumArt; }

    /**
     * A null albumArt becomes "" before parsing, but data is parsed as stored.
     */
    public MediaItem2 toMediaItem() {
        return new MediaItem2(
                mediaId,
                title,
                album,
                Uri.parse(albumArt == null ? "" : albumArt),
                artist,
                duration,
                albumId,
                Uri.parse(data),
                size,
                mimeType);
    }

}
