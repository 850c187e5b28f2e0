/*
 * Copies rows the same way as the album art loader, but each row's art comes from a further query.
 * The row's _ID is passed as the id of MediaStore's artist-albums URI, and the first album in
 * ascending maxyear order supplies the art. That costs one extra provider query per row, run on
 * the loader's background thread. Rows with no result or a negative id get an empty string.
 */
package com.lge.media.lgsmartspeaker.widget.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.lge.media.lgsmartspeaker.item.Artist;
import com.lge.media.lgsmartspeaker.item.MediaItem2;

public class ArtistAlbumCursorLoader extends MediaCursorLoader {
    public ArtistAlbumCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    private Uri getAlbumArt(long albumId) {
        // Before Android Q the stored album art path is read; from Q on, ALBUM_ART is deprecated,
        // so only the album id is read and the URI is built from it.
        final Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Audio.Artists.Albums.getContentUri("external", albumId),
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Artist.ALBUM_ART_PROJECTION : Artist.YEAR_PROJECTION,
                null, null,
                "maxyear" + " ASC"
        );

        Uri uri = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row counts: below Q a null path gives null, otherwise the path
                // becomes a file: URI; an empty result leaves uri null.
                uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        ? (cursor.isNull(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.ALBUM_ART)) ? null
                            : Uri.parse("file:" + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.ALBUM_ART))))
                        : MediaItem2.buildAlbumArtUri(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.ALBUM_ID)));
            }
            cursor.close();
        }

        return uri;
    }

    // Copies the loaded rows and appends an album art URI column looked up from each row's id.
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

        final int projectionColumnIndices[] = new int[projectionWithAlbumArt.length];
        for (int i = 0; i < projectionColumnIndices.length; ++i)
            projectionColumnIndices[i] = c.getColumnIndex(projectionWithAlbumArt[i]);

        // Finds the position of the _ID column that feeds getAlbumArt; with no such column the
        // count ends at the column total.
        int idIndex = 0;
        final String[] columnNames = c.getColumnNames();
        for (String name : columnNames) {
            if (name.equals(BaseColumns._ID))
                break;
            ++idIndex;
        }

        if (c.moveToFirst()){
            do {
                final long id = c.getLong(idIndex);

                final MatrixCursor.RowBuilder rowBuilder = ret.newRow();
                for (int i = 0; i < projection.length; ++i) {
                    // Integers copy as long, floats as float, and all other types through
                    // getString.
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

                // A null lookup result, or a negative id, becomes an empty string.
                final Uri albumArtUri = id >= 0 ? getAlbumArt(id) : null;
                rowBuilder.add(albumArtUri != null ? albumArtUri.toString() : "");
            } while (c.moveToNext());
        }

        c.close();

        return ret;
    }
}
