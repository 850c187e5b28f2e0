/*
 * Recycler adapter backed by an Android Cursor, where each position is a cursor row and item ids
 * come from the "_id" column. swapCursor moves a content observer and a data-set observer from the
 * old cursor to the new one and hands the old cursor back unclosed. A content change triggers a
 * requery, and the data-set observer tracks whether the cursor is valid and refreshes the list.
 * Alongside the cursor, the inherited items list can be filled with MediaItem objects built by a
 * MediaMapper, with selection flags carried across a rebuild.
 */
package com.lge.media.lgsmartspeaker;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.item.MediaItem;

import java.util.ArrayList;
import java.util.List;

public abstract class CursorRecyclerAdapter<MEDIA extends MediaItem, VH extends MediaRecyclerAdapter.MediaItemViewHolder> extends MediaRecyclerAdapter<MEDIA, VH> {
    /**
     * False when there is no cursor or after it was invalidated; getSize, getItemId,
     * isItemSelected and bindItemHolder check it before touching the cursor.
     */
    private boolean cursorValid;
    /**
     * Index of "_id" in the current cursor, or -1 without one; the constructor uses
     * getColumnIndex, which gives -1 when the column is missing, while swapCursor throws instead.
     */
    private int idColumn;
    private Cursor cursor;
    private CursorContentObserver contentObserver;
    private DataSetObserver dataSetObserver;
    protected boolean enabled = true;

    public CursorRecyclerAdapter(Context context, Cursor c, MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener listener) {
        super(context, listener);

        cursor = c;
        cursorValid = c != null;
        idColumn = cursorValid ? cursor.getColumnIndex("_id") : -1;

        contentObserver = new CursorContentObserver();
        dataSetObserver = new CursorDataSetObserver();
        // Observers are attached only to a non-null cursor; swapCursor moves them later.
        if (cursor != null) {
            cursor.registerContentObserver(contentObserver);
            cursor.registerDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Called from the content observer; a closed cursor is left alone, and requery's result
     * becomes the validity flag, so a failed requery marks the cursor invalid.
     */
    private void requeryCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursorValid = cursor.requery();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the current cursor changes nothing and returns null rather than that cursor,
        // so a caller that closes the returned cursor cannot close the live one.
        if (newCursor == cursor) {
            return null;
        }

        Cursor oldCursor = cursor;

        // Detaching first stops later changes on the old cursor from reaching this adapter.
        if (oldCursor != null) {
            if (contentObserver != null) {
                oldCursor.unregisterContentObserver(contentObserver);
            }
            if (dataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(dataSetObserver);
            }
        }
        cursor = newCursor;

        cursorValid = newCursor != null;
        if (cursorValid) {
            if (contentObserver != null) {
                newCursor.registerContentObserver(contentObserver);
            }
            if (dataSetObserver != null) {
                cursor.registerDataSetObserver(dataSetObserver);
            }
            // A new cursor without an "_id" column throws IllegalArgumentException here.
            idColumn = newCursor.getColumnIndexOrThrow("_id");
        } else {
            idColumn = -1;
        }
        notifyDataSetChanged();
        // The old cursor is returned open; closing it is left to the caller.
        return oldCursor;
    }

    @Override
    public abstract VH newViewHolder(ViewGroup parent);

    /**
     * Moves the shared cursor to the row and returns the cursor itself, or null when there is no
     * valid cursor; the result reflects whatever row the cursor is on when it is read.
     */
    public Object isItemSelected(int position) {
        if (cursorValid && cursor != null) {
            cursor.moveToPosition(position);
            return cursor;
        }
        return null;
    }

    @Override
    public void bindItemHolder(int position, VH holder) {
        // Both a missing cursor and an unreachable row throw IllegalStateException instead of
        // binding whatever row the cursor is on.
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindView(holder, cursor);
    }

    public abstract void bindView(VH holder, Cursor cursor);

    /**
     * Rebuilds items from scratch by mapping every cursor row in order through the mapper. Flags
     * are copied by index, so with 5 old and 5 new items each keeps the flag of the same position,
     * while 5 old and 6 new items all lose theirs.
     */
    public void registerEmptyStateObserver(MediaMapper<Cursor, MEDIA> mapper) {
        Cursor temp = getCursor();
        List<MEDIA> tempItems = null;
        if (items != null && !items.isEmpty()) {
            tempItems = new ArrayList<>(items);
        }

        // getSize is 0 for an invalid cursor, so the list then starts empty.
        items = new ArrayList<>(getSize());
        if (temp != null && temp.moveToFirst()) {
            do {
                items.add(mapper.toMedia(temp));
            } while (temp.moveToNext());
        }

        // carry the selection state over when the item count did not change
        if (tempItems != null && !tempItems.isEmpty() && tempItems.size() == items.size()) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(tempItems.get(i).isSelected());
            }
        }
    }

    @Override
    public int getSize() {
        if (cursorValid && cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    /**
     * Appends only rows past those already mapped: with 10 items and a 15-row cursor it starts at
     * position 10 and maps rows 10 to 14; with 15 rows or fewer, moveToPosition fails and nothing
     * is added or removed. A null list is filled from the whole cursor, with no selection
     * restored.
     */
    public synchronized void notifyEmptyState(MediaMapper<Cursor, MEDIA> mapper) {
        Cursor temp = getCursor();
        if (items != null) {
            if (temp != null) {
                if (temp.moveToPosition(items.size())) {
                    do {
                        items.add(mapper.toMedia(temp));
                    } while (temp.moveToNext());
                }
            }
        } else {
            items = new ArrayList<>(getSize());
            if (temp != null && temp.moveToFirst()) {
                do {
                    items.add(mapper.toMedia(temp));
                } while (temp.moveToNext());
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Gives 0 when there is no valid cursor or the row cannot be reached.
        if (cursorValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        return 0;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are turned on whatever the caller passes, since getItemId supplies each row's
        // _id.
        super.setHasStableIds(true);
    }

    /**
     * The Handler binds to the constructing thread's looper, so onChange runs there; self
     * notifications are accepted, so changes reported through the cursor itself also trigger a
     * requery.
     */
    private class CursorContentObserver extends ContentObserver {
        CursorContentObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            requeryCursor();
        }
    }

    /**
     * A successful requery reports onChanged, while deactivating or closing the cursor reports
     * onInvalidated; each sets cursorValid and redraws the list.
     */
    private class CursorDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            cursorValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            cursorValid = false;
            notifyDataSetChanged();
        }
    }
}
