/*
 * Runs the normal query, then copies every row into an in-memory MatrixCursor. The copy gets one
 * extra trailing ALBUM_ART column. That column holds an art URI string built from the row's album
 * id, or an empty string. The source cursor is closed after copying;
 * MediaCursorLoader.attachObserver can hook the copy to media changes.
 */
package com.lge.media.lgsmartspeaker.widget.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.media.lgsmartspeaker.item.MediaItem2;

public class AlbumArtCursorLoader extends MediaCursorLoader {
    public AlbumArtCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    // Copies the loaded rows and appends an album art URI column built from each row's album id.
    @Override
    public Cursor loadInBackground() {
        final Cursor c = super.loadInBackground();
        if (c == null)
            return null;

        final String[] projection = getProjection();

        final String[] projectionWithAlbumArt = new String[projection.length + 1];
        System.arraycopy(projection, 0, projectionWithAlbumArt, 0, projection.length);
        projectionWithAlbumArt[projectionWithAlbumArt.length - 1] = MediaStore.Audio.Albums.ALBUM_ART;

        final MatrixCursor ret = new MatrixCursor(projectionWithAlbumArt, c.getCount());

        // getColumnIndex returns -1 for a missing name; only the first projection.length indices
        // are read below.
        final int projectionColumnIndices[] = new int[projectionWithAlbumArt.length];
        for (int i = 0; i < projectionColumnIndices.length; ++i)
            projectionColumnIndices[i] = c.getColumnIndex(projectionWithAlbumArt[i]);

        // Finds the position of the ALBUM_ID column; with no such column the count ends at the
        // column total.
        int albumIdIndex = 0;
        final String[] columnNames = c.getColumnNames();
        for (String name : columnNames) {
            if (name.equals(MediaStore.Audio.Albums.ALBUM_ID))
                break;
            ++albumIdIndex;
        }

        if (c.moveToFirst()){
            do {
                final long albumId = c.getLong(albumIdIndex);

                final MatrixCursor.RowBuilder rowBuilder = ret.newRow();
                for (int i = 0; i < projection.length; ++i) {
                    // Integers copy as long and floats as float; every other type, including null,
                    // goes through getString.
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            rowBuilder.add(c.getLong(projectionColumnIndices[i]));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            rowBuilder.add(c.getFloat(projectionColumnIndices[i]));
                            break;
                        default:
                            rowBuilder.add(c.getString(projectionColumnIndices[i]));
                            break;
                    }
                }
                // A negative album id yields an empty string rather than a URI, so every row has
                // the same width.
                final Uri albumArtUri = albumId >= 0 ? MediaItem2.buildAlbumArtUri(albumId) : null;
                rowBuilder.add(albumArtUri != null ? albumArtUri.toString() : "");
            } while (c.moveToNext());
        }

        c.close();

        return ret;
    }
}
