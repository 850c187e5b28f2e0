/*
 * Lists every album on external MediaStore storage in a three-column grid and opens that album's
 * track screen on click. The loader supplies the cursor to an AlbumsAdapter made by buildAdapter.
 * Both getTagName and dismissCoachMarkIfShown return a new adapter from that method. onItemClick
 * reads the tapped row back through the adapter and forwards its fields as intent extras.
 */
package com.lge.media.lgsmartspeaker.music.local.albums;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Albums;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AlbumArt;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.item.Album;
import com.lge.media.lgsmartspeaker.music.local.tracks.AlbumTracksActivity;
import com.lge.media.lgsmartspeaker.music.search.MusicSearchActivity;
import com.lge.media.lgsmartspeaker.widget.cursor.MediaCursorLoader;
import com.lge.media.lgsmartspeaker.widget.recyclerview.GridSpacingDecoration;

@MediaRecyclerFragment.MultiSelect
public class AlbumsFragment extends CursorListFragment {

    public static final String TAG2 = "a";

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // There is no selection, so all albums are returned. They are ordered by upper-cased name
        // so that letter case does not split the order.
        return new MediaCursorLoader(
                getActivity(),
                Albums.EXTERNAL_CONTENT_URI,
                Album.PROJECTION,
                null,
                null,
                "UPPER(" + Albums.ALBUM + ") COLLATE UNICODE ASC");
    }

    @Override
    protected CursorRecyclerAdapter getTagName() {
        return buildAdapter();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The row comes back as a cursor. Null means there is no row at that position, and the
        // click is ignored.
        Cursor cursor = (Cursor) ((AlbumsAdapter) adapter).isItemSelected(position);
        if (cursor == null) {
            return;
        }

        // Any exception while reading the row or starting the activity is printed, and the click
        // is dropped instead of crashing the list.
        try {
            long albumId = cursor.getLong(cursor.getColumnIndex(Albums._ID));
            String title = cursor.getString(cursor.getColumnIndex(Albums.ALBUM));
            String artist =  cursor.getString(cursor.getColumnIndex(Albums.ARTIST));
            Uri imageUri = AlbumArt.resolveArtUri(albumId,
                    cursor.getString(cursor.getColumnIndex(Albums.ALBUM_ART)));
            int numberOfSongs = cursor.getInt(cursor.getColumnIndex(Albums.NUMBER_OF_SONGS));

            Intent intent = new Intent(getActivity(), AlbumTracksActivity.class);
            intent.putExtra("key_id", albumId);
            intent.putExtra("key_title", title);
            intent.putExtra("album_key_artist", artist);
            intent.putExtra("album_key_uri", imageUri);
            intent.putExtra("album_key_number_of_songs", numberOfSongs);
            // Checked on the runtime class, so a subclass that carries the SearchSource annotation
            // sends true.
            intent.putExtra("from_search",
                    getClass()
                            .isAnnotationPresent(MusicSearchActivity.SearchSource.class));
            // Shared element transition on the cover art
            startActivityForResultWithOptions(intent, 9, ActivityOptionsCompat.
                    makeSceneTransitionAnimation(getActivity(), Pair.create(
                                    view.findViewById(R.id.album_cover_art),
                                    "transition:header:image")).toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return buildAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a fixed monitor event each time the fragment is created.
        EventLogger.logMonitorEvent("lg_mf2_monitoring_albums");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Lays out three albums per row and applies a grid spacing decoration.
        return setUpViewWithDecoration(inflater, container,
                new GridLayoutManager(getActivity(), 3), new GridSpacingDecoration(3, 3, false));
    }

    protected AlbumsAdapter buildAdapter() {
        // Starts with no cursor, and the loader's result is swapped in later. This fragment is
        // passed as the listener for item events.
        return new AlbumsAdapter(getActivity(), null, this);
    }
}
