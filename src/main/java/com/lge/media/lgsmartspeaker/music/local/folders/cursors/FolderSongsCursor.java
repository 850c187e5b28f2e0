/*
 * Loads the songs directly inside one folder as a cursor in the MediaItem2.PROJECTION_WITH_ART
 * layout. loadInBackground walks the base song cursor and keeps rows whose path has only a file
 * name after basePath. It turns each kept row into a MediaItem2 with an album art URI. It then
 * closes the base cursor and writes the collected songs into a MatrixCursor.
 */
package com.lge.media.lgsmartspeaker.music.local.folders.cursors;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.widget.cursor.MediaCursorLoader;

import java.util.ArrayList;
import java.util.List;

public class FolderSongsCursor extends MediaCursorLoader {

    /**
     * The folder path that song paths are matched against; a song is kept when the text after
     * basePath's first occurrence in its path contains no '/'.
     */
    private String basePath;

    public FolderSongsCursor(Context context, Uri uri,
                             String[] projection, String selection,
                             String[] selectionArgs, String sortOrder, String basePath) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.basePath = basePath;
    }

    /**
     * Same column lookups as FoldersFragment.toSong, but the album art URI is passed in, and may
     * be null, rather than built here.
     */
    private MediaItem2 toSong(Cursor cursor, Uri artworkUri) {
        int idColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int titleColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int artistnameColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        int albumnameColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
        int durationColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
        int imageColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
        int dataPathColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        int sizeColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
        int mimeTypeColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);

        long albumId = cursor.getLong(imageColumnIndex);

        return new MediaItem2(cursor.getLong(idColumnIndex), cursor.getString(titleColumnIndex),
                cursor.getString(albumnameColumnIndex), artworkUri, cursor.getString(artistnameColumnIndex), cursor.getLong(durationColumnIndex),
                albumId, Uri.parse(cursor.getString(dataPathColumnIndex)), cursor.getLong(sizeColumnIndex),
                cursor.getString(mimeTypeColumnIndex));
    }


    @Override
    public Cursor loadInBackground() {
        Cursor base = super.loadInBackground();
        if (base ==null ) return null;

        String[] names = base.getColumnNames();
        int idx = 0, idLen = names.length;
        // idx ends at the first column named album_id, and this index, not getColumnIndex,
        // supplies the album id for the art URI.
        for (idx = 0; idx < idLen; idx++) {
            if (names[idx].equals("album_id")) {
                break;
            }
        }

        List<MediaItem2> songs = new ArrayList<>();
        if (base.moveToFirst()) {
            while (!base.isAfterLast()) {
                String sub_path = base.getString(base.getColumnIndex(MediaStore.Audio.Media.DATA));
                // For basePath "/sdcard/Music/", "/sdcard/Music/b.mp3" leaves "b.mp3" and is kept,
                // while "/sdcard/Music/Rock/a.mp3" leaves "Rock/a.mp3" and is skipped.
                String rem = sub_path.substring(sub_path.indexOf(basePath) + basePath.length());
                // Only files directly in the folder, not in its subfolders
                if (!rem.contains("/")) {
                    long albumId = base.getLong(idx);
                    Uri artworkUri = null;

                    // Negative album ids get no art URI, and that song's album_art column is later
                    // written as an empty string.
                    if (albumId >= 0) {
                        artworkUri = MediaItem2.buildAlbumArtUri(albumId);
                    }
                    songs.add(toSong(base, artworkUri));
                }
                // The loop ends after the last row, when moveToNext reports no next row.
                if (!base.moveToNext())
                    break;
            }
        }

        base.close();
        // Rows are built from the MediaItem2 list after the base cursor is closed, so the returned
        // cursor holds its own copy of the values.
        MatrixCursor cursor = new MatrixCursor(MediaItem2.PROJECTION_WITH_ART, songs.size());
        if (songs.size() > 0) {
            for (MediaItem2 s : songs) {
                // Values are added in a fixed order that must line up with the column order of
                // MediaItem2.PROJECTION_WITH_ART, and a missing art URI is written as an empty
                // string.
                cursor.newRow().add(s.getId()).add(s.getTrackTitle()).add(s.getArtist())
                        .add(s.getDuration()).add(s.getTitle()).add(s.getImageId())
                        .add(s.getUri()).add(s.getSize()).add(s.getDataPath())
                        .add((s.getAlbumArtUri()!=null) ? s.getAlbumArtUri().toString() : "");
            }
        }
        return cursor;
    }
}
