/*
 * Narrows the song list inherited from SongsFragment to music tracks whose title contains the
 * query. The selection is a MediaStore query passed to AlbumArtCursorLoader. The query moves from
 * newInstance through the arguments bundle into the field in onCreate.
 */
package com.lge.media.lgsmartspeaker.music.search.results;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;

import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.b.SongsFragment;
import com.lge.media.lgsmartspeaker.widget.cursor.AlbumArtCursorLoader;

public class SongSearchFragment extends SongsFragment {
    private String query;

    public SongSearchFragment() {
    }

    public static SongSearchFragment newInstance(String query) {
        SongSearchFragment fragment = new SongSearchFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The two placeholders are bound in order: "0" for is_music, then "%query%" for the title.
        // This keeps only rows whose is_music flag is not 0. For example, "rain" matches any title
        // containing "rain". Sorting uses the upper-cased title.
        return new AlbumArtCursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaItem2.PROJECTION,
                "is_music <> ? "
                        + "AND (" + MediaStore.Audio.Media.TITLE + " LIKE ?)",
                new String[]{"0", "%" + query + "%"}, "UPPER(title) ASC");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = getArguments().getString("query");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes all option items for this tab.
        menu.clear();
    }
}
