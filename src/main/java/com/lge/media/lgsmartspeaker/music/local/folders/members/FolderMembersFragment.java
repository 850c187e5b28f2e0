/*
 * Shows the songs found under one folder and plays a song when its row is clicked. newInstance
 * packs name, path and song count into arguments that onCreate turns into a FolderInfo; that
 * object drives the activity header and holds the loaded items. The loader asks MediaStore for
 * music files whose path contains the folder description, ordered by path. onLoadFinished copies
 * the adapter's items into the FolderInfo, which onItemClick then indexes by position.
 */
package com.lge.media.lgsmartspeaker.music.local.folders.members;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.MediaMapper;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerFragment;
import com.lge.media.lgsmartspeaker.ParallaxMediaActivity;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.item.FolderInfo;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.folders.cursors.FolderSongsCursor;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;

public class FolderMembersFragment extends CursorListFragment implements MediaMapper<Cursor, MediaItem2> {
    private FolderInfo folderInfo;

    public static FolderMembersFragment newInstance(String dirName, String filePath, int numberOfSongs) {
        FolderMembersFragment fragment = new FolderMembersFragment();
        Bundle args = new Bundle();
        args.putString("dir_name", dirName);
        args.putString("file_path", filePath);
        args.putInt("number_of_songs", numberOfSongs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // A file matches when is_music is not '0' and _data contains the description anywhere, so
        // files in nested subfolders come back too; the adapter then tells direct and nested files
        // apart.
        return new FolderSongsCursor(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaItem2.PROJECTION, "is_music <>? AND _data like ?", new String[]{"0", "%" + this.folderInfo.getDescription() + "%"}, "_data ASC", this.folderInfo.getDescription());
    }

    /**
     * Maps the cursor's current row to a MediaItem2, looking up column indexes on each call; the
     * album_art and _data strings are parsed into Uris.
     */
    public MediaItem2 toMedia(Cursor cursor) {
        int idColumn = cursor.getColumnIndex("_id");
        int titleColumn = cursor.getColumnIndex("title");
        int artistColumn = cursor.getColumnIndex("artist");
        int albumColumn = cursor.getColumnIndex("album");
        int durationColumn = cursor.getColumnIndex("duration");
        int albumIdColumn = cursor.getColumnIndex("album_id");
        int dataColumn = cursor.getColumnIndex("_data");
        int sizeColumn = cursor.getColumnIndex("_size");
        int mineType = cursor.getColumnIndex("mime_type");
        int album_art = cursor.getColumnIndex("album_art");
        return new MediaItem2(cursor.getLong(idColumn), cursor.getString(titleColumn), cursor.getString(albumColumn), Uri.parse(cursor.getString(album_art)), cursor.getString(artistColumn), cursor.getLong(durationColumn), cursor.getLong(albumIdColumn), Uri.parse(cursor.getString(dataColumn)), cursor.getLong(sizeColumn), cursor.getString(mineType));
    }

    /**
     * Builds an adapter with no cursor yet that reports item events to this fragment and uses the
     * folder description as the prefix for row names.
     */
    protected FolderMembersAdapter registerCastReceiver() {
        return new FolderMembersAdapter(getActivity(), null, this, this.folderInfo.getDescription());
    }

    /**
     * Returns a new adapter on each call, not a shared instance; dismissCoachMarkIfShown does the
     * same.
     */
    @Override
    protected CursorRecyclerAdapter getTagName() {
        return registerCastReceiver();
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // The items are copied only after the base class has handled the new cursor, and the
        // header is rebound so it reflects them.
        super.onLoadFinished(loader, data);
        this.folderInfo.setItems(((FolderMembersAdapter) this.adapter).getItems());
        ((ParallaxMediaActivity) getActivity()).bindHeader(this.folderInfo);
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // Expects onLoadFinished to have stored the items; position indexes that list directly, in
        // the adapter's row order.
        PlaybackController.getInstance().playOrAppend((MediaItem2) this.folderInfo.getItems().get(position));
    }

    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return registerCastReceiver();
    }

    /**
     * Each cast of getActivity in this class assumes the host is a ParallaxMediaActivity, as
     * FolderMembersActivity is.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ParallaxMediaActivity) getActivity()).setHeaderTitleFromItem(this.folderInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; the FolderInfo built here must exist before
        // onCreateView and onActivityCreated use it, which the fragment lifecycle order provides.
        Bundle args = getArguments();
        this.folderInfo = new FolderInfo(args.getString("dir_name"), args.getString("file_path"), args.getInt("number_of_songs"));
    }

    /**
     * The header is bound with the folder info before the list view is created, and bound again in
     * onLoadFinished once items exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ParallaxMediaActivity) getActivity()).bindHeader(this.folderInfo);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The host receives this fragment's click listener only between onStart and onStop; onStop
     * sets it back to null.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((ParallaxMediaActivity) getActivity()).setClickListener(this.clickListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((ParallaxMediaActivity) getActivity()).setClickListener((MediaRecyclerFragment.ClickListener) null);
    }
}
