/*
 * Parcelable artist record with one album art URI and a track count. It also holds column lists
 * for MediaStore queries: artists, album art with a "maxyear" column, and album ids with that
 * year. In the parcel, the art path and then the track count follow the base id and title.
 */
package com.lge.media.lgsmartspeaker.item;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.ArtistColumns;
import android.provider.MediaStore.Audio.AudioColumns;

public final class Artist extends MediaItem {

    public static final String[] ARTIST_PROJECTION =
            new String[] { BaseColumns._ID, ArtistColumns.ARTIST, ArtistColumns.NUMBER_OF_ALBUMS, ArtistColumns.NUMBER_OF_TRACKS };

    public static final String[] ALBUM_ART_PROJECTION =
            new String[] { BaseColumns._ID, "album_art", "maxyear" };

    public static final String[] YEAR_PROJECTION =
            new String[] { AudioColumns.ALBUM_ID, "maxyear" };

    public Artist(long id, String name, Uri albumArt, int trackCount) {
        super(id, name);
        this.albumArt = albumArt;
        this.trackCount = trackCount;
    }

    /**
     * Reads in write order; an empty path becomes a null albumArt.
     */
    protected Artist(Parcel parcel) {
        super(parcel);
        String path = parcel.readString();
        this.albumArt = !path.isEmpty() ? Uri.parse(path) : null;
        this.trackCount = parcel.readInt();
    }

    private Uri albumArt;
    private int trackCount;

    public Uri getAlbumArt() {
        return albumArt;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Missing art is written as an empty string, which the reader turns back into null.
        out.writeString(albumArt != null ? albumArt.toString() : "");
        out.writeInt(trackCount);
    }
}
