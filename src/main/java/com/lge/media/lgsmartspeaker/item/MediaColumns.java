/*
 * Parcelable item that adds an icon URI after the base id and title, with a column list (id,
 * title, album art, data path, udn) for content queries. It can only be built from a Parcel.
 */
package com.lge.media.lgsmartspeaker.item;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class MediaColumns extends MediaItem {

    public static final String[] PROJECTION = new String[] {
            "_id", "title", "album_art", "_data", "udn"
    };

    private Uri iconUri = null;

    /**
     * An empty path read here becomes a null iconUri.
     */
    protected MediaColumns(Parcel parcel) {
        super(parcel);
        String path = parcel.readString();
        iconUri = !path.isEmpty() ? Uri.parse(path) : null;
    }

    public static final Parcelable.Creator<MediaColumns> CREATOR = new Parcelable.Creator<MediaColumns>() {
        public MediaColumns createFromParcel(Parcel in) {
            return new MediaColumns(in);
        }
        public MediaColumns[] newArray(int size) {
            return new MediaColumns[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A null icon is written as an empty string, so the reader's check restores it as null.
        out.writeString(iconUri != null ? iconUri.toString() : "");
    }
}
