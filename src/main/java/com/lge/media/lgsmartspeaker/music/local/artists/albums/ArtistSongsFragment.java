/*
 * Lists one artist's songs from the external media store, sorted by title, and plays or appends a
 * song when it is tapped. newInstance stores the artist and a from-search flag in the fragment
 * arguments, and onCreate reads them back. That must happen before the loader, header binding and
 * title setup use the artist. The loader filters songs by artist id, toMedia maps a cursor row to
 * a MediaItem2, and the adapter from registerCastReceiver renders the rows. While the fragment is
 * started, the hosting parallax activity holds its click listener.
 */
package com.lge.media.lgsmartspeaker.music.local.artists.albums;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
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
import com.lge.media.lgsmartspeaker.item.Artist;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.widget.cursor.AlbumArtCursorLoader;

public class ArtistSongsFragment extends CursorListFragment implements MediaMapper<Cursor, MediaItem2> {
    private Artist artist;
    private boolean fromSearch;

    /**
     * Passes the artist through arguments rather than fields, so the values survive when the
     * system recreates the fragment.
     */
    public static ArtistSongsFragment newInstance(final Artist artist, boolean fromSearch) {
        final ArtistSongsFragment fragment = new ArtistSongsFragment();
        final Bundle args = new Bundle();
        args.putParcelable("key_artist", artist);
        args.putBoolean("from_search", fromSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Binds the artist id as a selection argument to the artist_id=? filter, so only that
        // artist's songs are returned, ordered by title ascending.
        return new AlbumArtCursorLoader(getActivity(), uri, MediaItem2.PROJECTION,
                MediaStore.Audio.Media.ARTIST_ID + "=?",
                new String[] {Long.toString(artist.getId())},
                MediaStore.Audio.Media.TITLE + " ASC");
    }

    /**
     * Looks up column indexes by name on each call and builds a MediaItem2 from the current row;
     * the cursor must already be positioned on the wanted song.
     */
    public MediaItem2 toMedia(final Cursor cursor) {
        final int idIdx = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        final int titleIdx = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        final int artistIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        final int durationIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
        final int albumIdIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
        final int dataIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        final int sizeIdx = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
        final int mimeTypeIdx = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
        final int albumIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
        // album_art is looked up by literal name, so the cursor must carry a column with that name
        // besides the MediaStore ones.
        final int albumArtIdx = cursor.getColumnIndex("album_art");

        return new MediaItem2(cursor.getLong(idIdx), cursor.getString(titleIdx),
                cursor.getString(albumIdx),
                Uri.parse(cursor.getString(albumArtIdx)),
                cursor.getString(artistIdx), cursor.getLong(durationIdx),
                cursor.getLong(albumIdIdx), Uri.parse(cursor.getString(dataIdx)),
                cursor.getLong(sizeIdx), cursor.getString(mimeTypeIdx));
    }

    /**
     * Both adapter hooks of the base fragment get a newly built ArtistSongsAdapter from
     * registerCastReceiver.
     */
    @Override
    protected CursorRecyclerAdapter getTagName() {
        return registerCastReceiver();
    }

    @Override
    public void onItemClick(View v, int position, long itemId) {
        // Looks up the tapped row's item in the adapter's item list and passes it to the shared
        // PlaybackController.
        PlaybackController.getInstance().playOrAppend((MediaItem2) ((ArtistSongsAdapter) adapter).getItems().get(position));
    }

    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return registerCastReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ActionBar actionBar = getSupportActionBarOrNull();
        if (actionBar != null) {
            // The title comes from the artist restored in onCreate, which runs before
            // onActivityCreated.
            actionBar.setTitle(artist.getTitle());
            if (!actionBar.isShowing()) {
                actionBar.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is used without a null check, so this fragment must be created through
        // newInstance.
        artist = args.getParcelable("key_artist");
        fromSearch = args.getBoolean("from_search");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // When opened from search, the media route menu item created by the base class is hidden.
        if (fromSearch) {
            mediaRouteMenuItem.setVisible(false);
        }
    }

    /**
     * Binds the artist into the parallax activity's header before the base fragment builds its
     * view; the cast requires a ParallaxMediaActivity host.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((ParallaxMediaActivity) getActivity()).bindHeader(artist);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        // Gives the activity this fragment's click listener only while the fragment is started.
        super.onStart();
        ((ParallaxMediaActivity) getActivity()).setClickListener(clickListener);
    }

    @Override
    public void onStop() {
        // Clears the listener set in onStart, so the activity no longer routes clicks to this
        // fragment while it is stopped.
        super.onStop();
        ((ParallaxMediaActivity) getActivity()).setClickListener(null);
    }

    /**
     * Creates the adapter without a cursor and with this fragment as the item listener.
     */
    protected ArtistSongsAdapter registerCastReceiver() {
        return new ArtistSongsAdapter(getActivity(), null, this);
    }
}
