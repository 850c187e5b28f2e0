/*
 * Lists artists from external MediaStore storage under sticky section headers and acts on one
 * artist's songs. A click opens ArtistSongsActivity with the row's id, name, art URI and track
 * count as extras. The menu path reads the artist at selectedPosition and queries all of that
 * artist's songs synchronously. It converts each song row with buildSong and hands the list to
 * play-all, queue or add-to-playlist. getTagName and dismissCoachMarkIfShown both return a new
 * ArtistsAdapter, which onCreateView also needs as a sticky-header adapter.
 */
package com.lge.media.lgsmartspeaker.music.local.artists;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Media;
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
import com.lge.media.lgsmartspeaker.item.Artist;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.artists.albums.ArtistSongsActivity;
import com.lge.media.lgsmartspeaker.music.search.MusicSearchActivity;
import com.lge.media.lgsmartspeaker.widget.cursor.ArtistAlbumCursorLoader;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

@MediaRecyclerFragment.MultiSelect
public class ArtistsFragment extends CursorListFragment {

    public static ArtistsFragment newInstance() {
        return new ArtistsFragment();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All artists are loaded, ordered by upper-cased name so that letter case does not split
        // the order.
        return new ArtistAlbumCursorLoader(
                getActivity(),
                Artists.EXTERNAL_CONTENT_URI,
                Artist.ARTIST_PROJECTION,
                null,
                null,
                "UPPER(" + Artists.ARTIST + ") COLLATE UNICODE ASC");
    }

    /**
     * Reads the song row at the cursor's current position into a MediaItem2 and leaves that
     * position unchanged. The album id is read once and used both to build the art URI and as its
     * own field.
     */
    public MediaItem2 buildSong(ContentResolver cr, Cursor cursor) {
        int idColumn = cursor.getColumnIndex(Media._ID);
        int titleColumn = cursor.getColumnIndex(Media.TITLE);
        int artistColumn = cursor.getColumnIndex(Media.ARTIST);
        int albumColumn = cursor.getColumnIndex(Media.ALBUM);
        int durationColumn = cursor.getColumnIndex(Media.DURATION);
        int albumIdColumn = cursor.getColumnIndex(Media.ALBUM_ID);
        int dataColumn = cursor.getColumnIndex(Media.DATA);
        int sizeColumn = cursor.getColumnIndex(Media.SIZE);
        int mimeTypeColumn = cursor.getColumnIndex(Media.MIME_TYPE);

        long albumId = cursor.getLong(albumIdColumn);

        return new MediaItem2(
                cursor.getLong(idColumn),
                cursor.getString(titleColumn),
                cursor.getString(albumColumn),
                MediaItem2.buildAlbumArtUri(albumId),
                cursor.getString(artistColumn),
                cursor.getLong(durationColumn),
                albumId,
                Uri.parse(cursor.getString(dataColumn)),
                cursor.getLong(sizeColumn),
                cursor.getString(mimeTypeColumn)
        );
    }

    /**
     * Matches songs by ARTIST_ID through a bound argument and sorts them by upper-cased title. For
     * example, artist 42 becomes the selection argument "42". Returns an empty list when the query
     * gives null or no rows, and closes the cursor after reading it.
     */
    private List<MediaItem2> queryArtistSongs(long artistId) {
        List<MediaItem2> songs = new ArrayList<MediaItem2>();
        final ContentResolver cr = getActivity().getContentResolver();

        Cursor cursor = cr.query(
                Media.EXTERNAL_CONTENT_URI,
                MediaItem2.PROJECTION,
                Media.ARTIST_ID + "=?",
                new String[] { Long.toString(artistId) },
                "UPPER(" + Media.TITLE + ") ASC");

        if (cursor != null) {
            // moveToFirst fails on an empty result. The loop is then skipped, so the do-while
            // never reads a row that does not exist.
            if (cursor.moveToFirst()) {
                do {
                    MediaItem2 item = buildSong(cr, cursor);
                    songs.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return songs;
    }

    @Override
    protected CursorRecyclerAdapter getTagName() { return buildAdapter(); }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Null means there is no row at that position, and the click is ignored.
        Cursor cursor = (Cursor) ((ArtistsAdapter) adapter).isItemSelected(position);

        if (cursor == null) {
            return;
        }

        long artistId = cursor.getLong(cursor.getColumnIndex(Artists._ID));

        String title = cursor.getString(cursor.getColumnIndex(Artists.ARTIST));
        // album_art is read as a string and parsed, so the loader's cursor must include that
        // column.
        Uri imageUri = Uri.parse(cursor.getString(cursor.getColumnIndex("album_art")));
        int numberOfSongs = cursor.getInt(cursor.getColumnIndex(Artists.NUMBER_OF_TRACKS));

        final Intent intent = new Intent(getActivity(), ArtistSongsActivity.class);
        intent.putExtra("key_id", artistId);
        intent.putExtra("key_title", title);
        intent.putExtra("key_image", imageUri);
        intent.putExtra("key_number_of_songs", numberOfSongs);
        // True only when the runtime class carries the SearchSource annotation.
        intent.putExtra("from_search",
                getClass().isAnnotationPresent(MusicSearchActivity.SearchSource.class));

        // Started from the activity rather than the fragment, so request code 10 is delivered to
        // the activity's onActivityResult.
        getActivity().startActivityForResult(intent, 10);
    }

    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() { return buildAdapter(); }

    @Override
    protected int showCoachMarkIfEnabled() {
        // Returns the item_media_albums menu resource id to the base class.
        return R.menu.item_media_albums;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_artists");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Added after the base view is built, so recyclerView and adapter already exist. The cast
        // requires the adapter to implement StickyRecyclerHeadersAdapter, which ArtistsAdapter
        // does.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(
                (StickyRecyclerHeadersAdapter) adapter));
        return view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A negative selectedPosition means no row is targeted, so the item goes straight to the
        // base handler.
        if (selectedPosition >= 0) {
            Cursor cursor = (Cursor) ((ArtistsAdapter) adapter).isItemSelected(selectedPosition);
            if (cursor == null) {
                // Returns true, which consumes the click, when the selected row cannot be read.
                return true;
            }

            long artistId = cursor.getLong(cursor.getColumnIndex(Artists._ID));

            List<MediaItem2> artistSongs = queryArtistSongs(artistId);
            // If the artist has no songs, or the menu id is not one of the three below, the item
            // falls through to the base handler.
            if (artistSongs != null && !artistSongs.isEmpty()) {
                switch (item.getItemId()) {
                    case R.id.play_all_songs:
                        addAllToNowPlaying(artistSongs);
                        return true;
                    case R.id.add_to_now_playing_list:
                        addListToQueue(artistSongs);
                        return true;
                    case R.id.add_to_playlist:
                        showAddSongsToPlaylist(artistSongs);
                        return true;
                }
            }
        }

        return super.onMenuItemClick(item);
    }

    protected ArtistsAdapter buildAdapter() {
        // Starts with no cursor, and the loader's result is swapped in later. This fragment is
        // passed as the listener for item events.
        return new ArtistsAdapter(getActivity(), null, this);
    }
}
