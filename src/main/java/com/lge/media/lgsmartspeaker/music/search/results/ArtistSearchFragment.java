/*
 * Narrows the artist list inherited from ArtistsFragment to artists whose name contains the query.
 * It does this by replacing the loader with one built on MediaStore's artist table. The query
 * travels from newInstance through the arguments bundle into the field in onCreate, and the loader
 * uses it once it is created.
 */
package com.lge.media.lgsmartspeaker.music.search.results;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;

import com.lge.media.lgsmartspeaker.item.Artist;
import com.lge.media.lgsmartspeaker.music.local.artists.ArtistsFragment;
import com.lge.media.lgsmartspeaker.music.search.MusicSearchActivity;
import com.lge.media.lgsmartspeaker.widget.cursor.ArtistAlbumCursorLoader;

@MusicSearchActivity.SearchSource
public class ArtistSearchFragment extends ArtistsFragment {
    private String query;

    public static ArtistSearchFragment newInstance(String query) {
        ArtistSearchFragment fragment = new ArtistSearchFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The artist column is matched against "%query%", so "bea" finds any artist name
        // containing it. The value is bound as an argument rather than pasted into the SQL.
        // Results are ordered by the upper-cased artist name, which ignores letter case.
        return new ArtistAlbumCursorLoader(getActivity(),
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, Artist.ARTIST_PROJECTION,
                MediaStore.Audio.Artists.ARTIST + " LIKE ?", new String[]{"%" + query + "%"},
                "UPPER(artist) ASC");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = getArguments().getString("query");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears every option item, leaving this tab with no menu.
        menu.clear();
    }
}
