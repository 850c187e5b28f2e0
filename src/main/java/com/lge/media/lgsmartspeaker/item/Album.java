/*
 * Parcelable album record holding an artist, an album art URI, a song count and an optional track
 * list, with the MediaStore album columns it is built from. writeToParcel writes the base id and
 * title, then these fields in a fixed order. The private Parcel constructor reads them in that
 * same order, so the two must change together.
 */
package com.lge.media.lgsmartspeaker.item;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AlbumColumns;

import java.util.List;

public final class Album extends MediaItem implements MediaItem.MediaItemGroup {

    /**
     * Columns requested from the MediaStore albums table: id, art path, album name, artist and
     * number of songs.
     */
    public static final String[] PROJECTION = new String[] {
            BaseColumns._ID, AlbumColumns.ALBUM_ART, AlbumColumns.ALBUM, AlbumColumns.ARTIST, AlbumColumns.NUMBER_OF_SONGS
    };

    private String artist;
    private Uri albumArt;
    /**
     * Null unless given to the constructor or setItems, so getItems may return null.
     */
    private List<MediaItem2> items = null;
    /**
     * Kept apart from items, so it can be non-zero while items is null.
     */
    private int songCount = 0;

    public Album(long id, String title,
                 String artist,
                 List<MediaItem2> tracks,
                 Uri albumArt, int songCount) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.items = tracks;
        this.albumArt = albumArt;
        this.songCount = songCount;
    }

    /**
     * Reads in write order: base fields, then artist, items, art path and song count. A null or
     * empty path gives a null albumArt.
     */
    private Album(Parcel parcel) {
        super(parcel);
        this.artist = parcel.readString();
        this.items = parcel.readArrayList(MediaItem2.class.getClassLoader());
        String path = parcel.readString();
        this.albumArt = (path == null || path.isEmpty() ? null : Uri.parse(path));
        this.songCount = parcel.readInt();
    }

    @Override
    public List<MediaItem2> getItems() {
        return items;
    }

    public void setItems(List<MediaItem2> items) {
        this.items = items;
    }

    public Uri getAlbumArt() {
        return this.albumArt;
    }

    public String getArtist() {
        return artist;
    }

    public int getSongCount() {
        return songCount;
    }

    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Missing art shows as "null" in the text.
        String albumArt = getAlbumArt() != null ? getAlbumArt().toString() : null;
        return "AlbumId: " + id + ", Title: " + title + ", Artist: " + artist + ", CoverArt: " + albumArt + ", Item: " + items;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(artist);
        out.writeList(items);
        // Missing art is written as a null string, which the reader maps back to null; an empty
        // string also comes back as null.
        out.writeString(albumArt != null ? albumArt.toString() : null);
        out.writeInt(songCount);
    }
}
