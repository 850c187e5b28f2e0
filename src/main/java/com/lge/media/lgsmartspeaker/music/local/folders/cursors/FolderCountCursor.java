/*
 * Turns a cursor of song rows into a cursor with one row per folder. loadInBackground takes each
 * song's folder path from its file path and display name. It counts songs per folder in a TreeMap
 * ordered by folder name ignoring case and then by full path. It then writes the map out as rows
 * of id, song count, folder name, path and album art, which FolderAdapter and FoldersFragment
 * read.
 */
package com.lge.media.lgsmartspeaker.music.local.folders.cursors;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.folders.FolderEntry;
import com.lge.media.lgsmartspeaker.widget.cursor.MediaCursorLoader;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FolderCountCursor extends MediaCursorLoader {

    /**
     * Output column order; loadInBackground adds each row's values in this same order, with _id
     * holding the album id of a song from the folder.
     */
    private final static String[] COLUMNS = {BaseColumns._ID, "_count", MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, "album_art"};

    private Comparator<FolderEntry> comparator =
            new Comparator<FolderEntry>() {
                // Two entries match only when the folder name (ignoring case) and the full path
                // both match, so same-named folders in different places stay separate. This match
                // is what lets the TreeMap count songs per folder.
                private int compareEntries(FolderEntry a, FolderEntry b) {
                    if (a == null || b == null || a.getFolderName() == null || b.getFolderName() == null) {
                        return -1;
                    }

                    int comparison = a.getFolderName().compareToIgnoreCase(b.getFolderName());
                    if (comparison != 0) {
                        return comparison;
                    }

                    return a.getPath().compareTo(b.getPath());
                }

                public int compare(FolderEntry a, FolderEntry b) {
                    return compareEntries(a, b);
                }
            };

    public FolderCountCursor(Context context, Uri uri,
                             String[] projection, String selection,
                             String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }


    @Override
    public Cursor loadInBackground() {
        final Cursor base = super.loadInBackground();
        if (base == null) return null;

        String[] names = base.getColumnNames();
        int idx = 0, idLen = names.length;
        // idx stops at the first column named album_id, the MediaStore ALBUM_ID column.
        for (idx = 0; idx < idLen; idx++) {
            if (names[idx].equals("album_id")) {
                break;
            }
        }

        // Counts the songs of each folder
        Map<FolderEntry, Integer> folders = new TreeMap<>(comparator);
        if (base.moveToFirst()) {
            do {
                // Columns 0 and 1 are read by position, so the projection must put the file path
                // first and the display name second; rows without a path are skipped.
                if (base.getString(0) != null) {
                    long albumId = base.getLong(idx);
                    Uri artworkUri = null;

                    if (albumId >= 0) {
                        artworkUri = MediaItem2.buildAlbumArtUri(albumId);
                    }
                    String data = base.getString(0);
                    String name = base.getString(1);
                    // The folder path keeps its trailing slash: "/sdcard/Music/Rock/a.mp3" with
                    // name "a.mp3" gives "/sdcard/Music/Rock/". If the name is null or not at the
                    // end, the path is cut after its last '/'.
                    String folderPath = (name != null && data.endsWith(name))
                            ? data.substring(0, data.length() - name.length())
                            : data.substring(0, data.lastIndexOf('/') + 1);
                    FolderEntry folder = new FolderEntry(folderPath, albumId, (artworkUri != null ? artworkUri.toString() : null));
                    int count = 1;
                    // When the folder is already a key, put replaces only the count, so the album
                    // id and art of the first song seen in that folder stay with it.
                    if (folders.containsKey(folder)) {
                        count += folders.get(folder);
                    }
                    folders.put(folder, count);
                }
            } while (base.moveToNext());
        }
        base.close();

        MatrixCursor cursor = new MatrixCursor(COLUMNS, folders.size());
        if (folders.size() > 0) {
            for (Map.Entry<FolderEntry, Integer> f : folders.entrySet()) {
                FolderEntry key = f.getKey();
                cursor.newRow().add(key.getId()).add(f.getValue()).add(key.getFolderName()).add(key.getPath()).add(key.getUri());
            }
        }

        return cursor;
    }
}
