/*
 * Lists the device's music folders and lets the user open one or act on all of its songs.
 * onCreateLoader hands FolderCountCursor a query for all songs flagged as music, and the resulting
 * one-row-per-folder cursor feeds FolderAdapter, whose sticky headers are attached in
 * onCreateView. A click opens FolderMembersActivity with the folder's path, name and song count. A
 * menu action on the row at selectedPosition queries MediaStore again for the songs directly in
 * that folder and passes them to the play, queue or playlist helpers.
 */
package com.lge.media.lgsmartspeaker.music.local.folders;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.folders.cursors.FolderCountCursor;
import com.lge.media.lgsmartspeaker.music.local.folders.members.FolderMembersActivity;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

@MediaRecyclerFragment.MultiSelect
public class FoldersFragment extends CursorListFragment {

    /**
     * Column order matters: FolderCountCursor reads the file path at index 0 and the display name
     * at index 1, and finds album_id by name.
     */
    private static final String[] PROJECTION = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ALBUM_ID};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_folders");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the adapter to implement StickyRecyclerHeadersAdapter, which FolderAdapter does.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter)adapter));
        return view;
    }

    /**
     * Each call returns a new FolderAdapter with no cursor yet and this fragment as the item
     * listener. getTagName and dismissCoachMarkIfShown both go through it, so each of them also
     * creates a fresh adapter.
     */
    protected FolderAdapter registerCastReceiverAdapter() {
        return new FolderAdapter(getActivity(), null, this);
    }

    @Override
    protected int showCoachMarkIfEnabled() {
        return R.menu.item_media_albums;
    }

    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return (FolderAdapter)registerCastReceiverAdapter();
    }

    /**
     * Builds a MediaItem2 from the current row, finding each column by name, so the cursor must
     * hold the MediaStore audio columns listed here; the album art URI is derived from the album
     * id.
     */
    protected MediaItem2 toSong(Cursor cursor) {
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
                cursor.getString(albumnameColumnIndex), MediaItem2.buildAlbumArtUri(albumId), cursor.getString(artistnameColumnIndex), cursor.getLong(durationColumnIndex),
                albumId, Uri.parse(cursor.getString(dataPathColumnIndex)), cursor.getLong(sizeColumnIndex),
                cursor.getString(mimeTypeColumnIndex));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // IS_MUSIC <> 0 keeps only rows flagged as music. Rows arrive sorted by path, though
        // FolderCountCursor re-sorts folders by name.
        return new FolderCountCursor(getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Audio.Media.IS_MUSIC + " <>?", new String[]{"0"},
                MediaStore.Audio.Media.DATA + " ASC");

    }

    @Override
    public void onItemClick(View itemView, int position, long id) {
        FolderAdapter adapter = (FolderAdapter)this.adapter;
        // The object isItemSelected returns for the position is used as the folder cursor, and if
        // it is null the click does nothing.
        final Cursor cursor = (Cursor)adapter.isItemSelected(position);
        if (cursor==null) return;

        // DATA is the folder path ending in '/', TITLE the folder name and _count its song count,
        // as written by FolderCountCursor.
        String folderPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
        int numSongs = cursor.getInt(cursor.getColumnIndex("_count"));

        // Request code 13 marks the result coming back from FolderMembersActivity, and the cover
        // art view is shared with it under the transition name "transition:header:image".
        Intent intent = new Intent(getActivity(), FolderMembersActivity.class);
        intent.putExtra("file_path", folderPath);
        intent.putExtra("dir_name", folderName);
        intent.putExtra("number_of_songs", numSongs);
        // Shared element transition on the cover art
        startActivityForResultWithOptions(intent, 13,
                android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        new android.support.v4.util.Pair<View, String>(itemView.findViewById(R.id.list_item_cover_art),
                                "transition:header:image")).toBundle());
    }

    public static FoldersFragment newInstance() {
        FoldersFragment f = new FoldersFragment();
        return f;
    }

    @Override
    protected CursorRecyclerAdapter getTagName() {
        return registerCastReceiverAdapter();
    }

    private List<MediaItem2> findSongsInFolder(String path) {
        List<MediaItem2> songs = new ArrayList<MediaItem2>();

        // LIKE %path% matches any file whose path contains the folder path, including files in its
        // subfolders; the loop below filters the subfolders out.
        final Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaItem2.PROJECTION, MediaStore.Audio.Media.IS_MUSIC
                + " <>?" + " AND " + MediaStore.Audio.Media.DATA + " like ?", new String[]{"0"
                , "%" + path + "%"}, MediaStore.Audio.Media.DATA + " ASC");
        if (cursor != null) {
            int dataPathColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String sub_path = cursor.getString(dataPathColumnIndex);
                        // rem is what follows the first occurrence of path. For path
                        // "/sdcard/Music/", "/sdcard/Music/b.mp3" leaves "b.mp3" and is kept,
                        // while "/sdcard/Music/Rock/a.mp3" leaves "Rock/a.mp3" and is skipped.
                        String rem = sub_path.substring(sub_path.indexOf(path) + path.length());
                        // Only files directly in the folder, not in its subfolders
                        if (!rem.contains("/")) {
                            songs.add(toSong(cursor));
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // The cursor is closed once every matching row has become a MediaItem2. A query with
            // no rows gives an empty list.
            cursor.close();
        }
        return songs;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // A selectedPosition below zero means no row was chosen, and the click goes to the
        // superclass handler.
        if (selectedPosition >= 0) {
            FolderAdapter adapter = (FolderAdapter)this.adapter;
            final Cursor cursor = (Cursor)adapter.isItemSelected(selectedPosition);
            if (cursor==null) return true;

            String folderPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            // The folder's songs are looked up before the menu id is checked. If the folder has
            // none, or the id is not one of the three below, the superclass handles the item.
            List<MediaItem2> songs = findSongsInFolder(folderPath);
            if (songs != null && !songs.isEmpty()) {
                switch (menuItem.getItemId()) {
                    case R.id.play_all_songs:
                        addAllToNowPlaying(songs);
                        return true;
                    case R.id.add_to_now_playing_list:
                        addListToQueue(songs);
                        return true;
                    case R.id.add_to_playlist:
                        showAddSongsToPlaylist(songs);
                        return true;
                }
            }
        }
        return super.onMenuItemClick(menuItem);
    }
}
