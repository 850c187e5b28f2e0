/*
 * Parcelable folder entry with a name, a description, a count and an optional track list; its
 * album art comes from the first track that has one. In the parcel, description, count and items
 * follow the base fields, in that order.
 */
package com.lge.media.lgsmartspeaker.item;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class FolderInfo extends MediaItem implements MediaItem.MediaItemGroup {

    private String description;
    private int count;
    private List<MediaItem2> items;

    private FolderInfo(Parcel parcel) {
        super(parcel);
        this.description = parcel.readString();
        this.count = parcel.readInt();
        this.items = parcel.readArrayList(MediaItem2.class.getClassLoader());
    }

    /**
     * The count comes from the caller and is not tied to items, which stays null until setItems;
     * the id is -1.
     */
    public FolderInfo(String name, String description, int length) {
        super(-1, name);
        this.description = description;
        this.count = length;
    }

    @Override
    public List<MediaItem2> getItems() {
        return items;
    }

    public void setItems(List<MediaItem2> tracks) {
        this.items = tracks;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    /**
     * Scans the tracks in order and returns the first non-null art URI; tracks with art null, A
     * and B give A, and a null list, empty list or all-null art gives null.
     */
    public Uri getAlbumArt() {
        if(items != null) {
            for (MediaItem2 item : items) {
                if (item.getAlbumArtUri() != null) {
                    return item.getAlbumArtUri();
                }
            }
        }
        return null;
    }

    public static final Parcelable.Creator<FolderInfo> CREATOR = new Parcelable.Creator<FolderInfo>() {
        public FolderInfo createFromParcel(Parcel in) {
            return new FolderInfo(in);
        }
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(description);
        out.writeInt(count);
        out.writeList(items);
    }
}
