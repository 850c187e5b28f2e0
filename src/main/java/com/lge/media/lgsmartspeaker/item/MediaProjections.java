/*
 * Parcelable track-like item with a URI and a duration. It also holds column lists for MediaStore
 * queries of playlists, album ids, tracks, and audio rows with an audio id and album art. In the
 * parcel, the URI string and then the duration follow the base id and title.
 */
package com.lge.media.lgsmartspeaker.item;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.PlaylistsColumns;

public final class MediaProjections extends MediaItem {

    public static final String[] PLAYLIST_PROJECTION =
            new String[] { BaseColumns._ID, PlaylistsColumns.NAME, BaseColumns._COUNT, "album_art" };

    public static final String[] ALBUM_PROJECTION =
            new String[] { BaseColumns._ID, AudioColumns.ALBUM_ID, AudioColumns.ALBUM };

    public static final String[] TRACK_PROJECTION =
            new String[] { BaseColumns._ID, AudioColumns.TITLE, AudioColumns.ARTIST, AudioColumns.ALBUM_ID,
                    AudioColumns.ALBUM, AudioColumns.DURATION, AudioColumns.DATA, AudioColumns.SIZE,
                    AudioColumns.MIME_TYPE};

    /**
     * Like TRACK_PROJECTION, with "audio_id" after the id and "album_art" at the end.
     */
    public static final String[] AUDIO_PROJECTION = new String[] {
            BaseColumns._ID, "audio_id", AudioColumns.TITLE, AudioColumns.ARTIST, AudioColumns.ALBUM_ID,
            AudioColumns.ALBUM, AudioColumns.DURATION, AudioColumns.DATA, AudioColumns.SIZE, AudioColumns.MIME_TYPE,
            "album_art"
    };

    private Uri uri = null;
    private int duration;

    /**
     * The albumArt argument is stored as uri, which getUri returns.
     */
    public MediaProjections(long id, String name, Uri albumArt, int duration) {
        super(id, name);
        this.uri = albumArt;
        this.duration = duration;
    }

    /**
     * An empty string means no URI; the read order must match writeToParcel.
     */
    protected MediaProjections(Parcel parcel) {
        super(parcel);
        String path = parcel.readString();
        uri = !path.isEmpty() ? Uri.parse(path) : null;
        duration = parcel.readInt();
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    public static final Parcelable.Creator<MediaProjections> CREATOR = new Parcelable.Creator<MediaProjections>() {
        public MediaProjections createFromParcel(Parcel in) {
            return new MediaProjections(in);
        }
        public MediaProjections[] newArray(int size) {
            return new MediaProjections[size];
        }
    };

    /**
     * Only the base fields, the uri and the duration are written; the reader consumes exactly these.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(uri != null ? uri.toString() : "");
        out.writeInt(duration);
    }
}
