/*
 * Base for parcelable media records: an id and a title, plus a selection flag held only in memory.
 * Each subclass calls the Parcel constructor and super.writeToParcel first, so id and title lead
 * the parcel, ahead of the subclass fields.
 */
package com.lge.media.lgsmartspeaker.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class MediaItem implements Parcelable, Cloneable {

    public MediaItem() {}

    public MediaItem(long id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Transient and never written to the parcel, so an item rebuilt from a parcel starts
     * unselected.
     */
    private transient boolean selected;

    /**
     * -1 means no id; FolderInfo passes it explicitly.
     */
    protected long id = -1l;
    protected String title = "";

    protected MediaItem(Parcel parcel) {
        this.id = parcel.readLong();
        this.title = parcel.readString();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Shallow copy through Object.clone, so fields such as lists are shared with the original; the
     * class is Cloneable, so the catch is not reached.
     */
    @Override
    public Object clone() {
        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns an empty string for a null title, such as one read from a parcel that carried null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void toggleSelected() {
        this.selected = !this.selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public interface MediaItemGroup {
        List<MediaItem2> getItems();
    }

    @Override
    public String toString() {
        return "Media Id: " + id + ", Title: " + title;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(title);
    }
}
