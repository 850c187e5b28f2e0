/*
 * Parcelable playlist with an id, a name and a track list, exposed through MediaItemGroup. The
 * list follows the base fields and is written with writeList. It is read back through MediaItem2's
 * class loader.
 */
package com.lge.media.lgsmartspeaker.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class PlaylistSummary extends MediaItem implements MediaItem.MediaItemGroup {

    private List<MediaItem2> items;

    /**
     * The list is stored as given, and getItems returns that same reference.
     */
    public PlaylistSummary(long id, String name, List<MediaItem2> tracks) {
        super(id, name);
        this.items = tracks;
    }

    private PlaylistSummary(Parcel parcel) {
        super(parcel);
        this.items = parcel.readArrayList(MediaItem2.class.getClassLoader());
    }

    @Override
    public List<MediaItem2> getItems() {
        return items;
    }

    public static final Parcelable.Creator<PlaylistSummary> CREATOR = new Parcelable.Creator<PlaylistSummary>() {
        public PlaylistSummary createFromParcel(Parcel in) {
            return new PlaylistSummary(in);
        }
        public PlaylistSummary[] newArray(int size) {
            return new PlaylistSummary[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeList(items);
    }
}
