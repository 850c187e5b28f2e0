/*
 * Narrows the album list inherited from AlbumsFragment to albums whose name contains the query. It
 * does this by replacing only the loader that feeds the list. The query goes from newInstance
 * through the arguments bundle and is read back in onCreate, before the loader can be built.
 */
package com.lge.media.lgsmartspeaker.music.search.results;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;

import com.lge.media.lgsmartspeaker.item.Album;
import com.lge.media.lgsmartspeaker.music.local.albums.AlbumsFragment;
import com.lge.media.lgsmartspeaker.music.search.MusicSearchActivity;
import com.lge.media.lgsmartspeaker.widget.cursor.MediaCursorLoader;

@MusicSearchActivity.SearchSource
public class AlbumSearchFragment extends AlbumsFragment {
    private String query;

    public static AlbumSearchFragment newInstance(String query) {
        AlbumSearchFragment fragment = new AlbumSearchFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The query is wrapped in % wildcards and bound to the ? placeholder, so "love" becomes
        // "%love%" and matches anywhere in the album name. Any % or _ typed by the user also acts
        // as a LIKE wildcard. Rows are sorted case-insensitively by artist, not by album name.
        return new MediaCursorLoader(getActivity(), MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                Album.PROJECTION, "album LIKE ? ", new String[]{"%" + query + "%"},
                "UPPER(artist) ASC");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = getArguments().getString("query");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the options menu, so this tab shows no option items.
        menu.clear();
    }
}
