/*
 * Lists one album's tracks from MediaStore. The loader selects external audio rows whose ALBUM_ID
 * matches the album and orders them by TRACK. After each load the adapter's items are stored on
 * the album, so a tap at a position plays album.getItems().get(position). The activity's header is
 * bound to the album in onCreateView and titled in onActivityCreated. The activity click listener
 * is set in onStart and cleared in onStop. toMedia builds a MediaItem2 from a row, taking the
 * album title and art from the album.
 */
package com.lge.media.lgsmartspeaker.music.local.tracks;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaMapper;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.ParallaxMediaActivity;
import com.lge.media.lgsmartspeaker.item.Album;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;

public class AlbumTracksFragment extends CursorListFragment implements
    MediaMapper<Cursor, MediaItem2> {

    /**
     * Key shared with AlbumTracksActivity for both the fragment arguments and the activity's saved
     * state.
     */
    static final String ARG_ALBUM = "key_album";

    private Album album;

    private boolean fromSearch;

    /**
     * The arguments written here are what onCreate reads back.
     */
    public static AlbumTracksFragment newInstance(Album album, boolean fromSearch) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_ALBUM, album);
        bundle.putBoolean("from_search", fromSearch);

        AlbumTracksFragment fragment = new AlbumTracksFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments that newInstance sets.
        album = getArguments().getParcelable(ARG_ALBUM);
        fromSearch = getArguments().getBoolean("from_search");
    }

    /**
     * Binds the activity's parallax header to the album before the list view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ParallaxMediaActivity) getActivity()).bindHeader(album);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The click listener is installed while started and set to null in onStop, so it is held only
     * between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((ParallaxMediaActivity) getActivity()).setClickListener(clickListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((ParallaxMediaActivity) getActivity()).setClickListener(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((ParallaxMediaActivity) getActivity()).setHeaderTitleFromItem(album);
    }

    /**
     * Positions match album items because onLoadFinished stores the adapter's list, which is in
     * the loader's track order.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        PlaybackController.getInstance().playOrAppend(album.getItems().get(position));
    }

    protected AlbumTracksAdapter createAlbumTracksAdapter() {
        return new AlbumTracksAdapter(getActivity(), null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The album id is passed as a bound argument. For id 42, the selection is ALBUM_ID=? with
        // argument "42", sorted by ascending track number.
        return new CursorLoader(
            this.getActivity(),
            Media.EXTERNAL_CONTENT_URI,
            MediaItem2.PROJECTION,
            Media.ALBUM_ID + "=?",
            new String[]{Long.toString(album.getId())},
            Media.TRACK + " ASC");
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // After super.onLoadFinished has handled the cursor, the adapter's items are stored on the
        // album for onItemClick.
        album.setItems(((AlbumTracksAdapter) adapter).getItems());
    }

    /**
     * Returns a new adapter from createAlbumTracksAdapter each time it is called.
     */
    @Override
    protected CursorRecyclerAdapter getTagName() {
        return createAlbumTracksAdapter();
    }

    /**
     * Also returns a new adapter each time it is called.
     */
    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return createAlbumTracksAdapter();
    }

    /**
     * Per-track fields come from the row, while the album name and art come from this fragment's
     * album. The DATA column is parsed into a Uri.
     */
    public MediaItem2 toMedia(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(Media._ID);
        int titleIndex = cursor.getColumnIndex(Media.TITLE);
        int artistIndex = cursor.getColumnIndex(Media.ARTIST);
        int durationIndex = cursor.getColumnIndex(Media.DURATION);
        int albumIdIndex = cursor.getColumnIndex(Media.ALBUM_ID);
        int pathIndex = cursor.getColumnIndex(Media.DATA);
        int sizeIndex = cursor.getColumnIndex(Media.SIZE);
        int mimeTypeIndex = cursor.getColumnIndex(Media.MIME_TYPE);

        return new MediaItem2(
            cursor.getLong(idIndex),
            cursor.getString(titleIndex),
            album.getTitle(),
            album.getAlbumArt(),
            cursor.getString(artistIndex),
            cursor.getLong(durationIndex),
            cursor.getLong(albumIdIndex),
            Uri.parse(cursor.getString(pathIndex)),
            cursor.getLong(sizeIndex),
            cursor.getString(mimeTypeIndex));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // When opened from search, the menu item held in mediaRouteMenuItemHidden is hidden.
        if (fromSearch) {
            mediaRouteMenuItemHidden.setVisible(false);
        }
    }
}
