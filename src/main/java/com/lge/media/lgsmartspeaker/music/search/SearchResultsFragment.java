/*
 * Shows the results of one search query as three tabs (songs, artists and albums). Each tab is a
 * child fragment built by the adapter's getItem, and each receives the same query string.
 * newInstance stores the query in the arguments bundle, and onCreate copies it into the query
 * field. Because getItem reads that field at the moment each tab is built, the field must be set
 * before any tab is created.
 */
package com.lge.media.lgsmartspeaker.music.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lge.media.lgsmartspeaker.MediaTabHostFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.music.search.results.AlbumSearchFragment;
import com.lge.media.lgsmartspeaker.music.search.results.ArtistSearchFragment;
import com.lge.media.lgsmartspeaker.music.search.results.SongSearchFragment;

public class SearchResultsFragment extends MediaTabHostFragment {
    public static final String TAG = "c";
    String query;

    public SearchResultsFragment() {
    }

    public static SearchResultsFragment newInstance(String query) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TabPagerAdapter createAdapter() {
        // The title order must match the positions in getItem: 0 for songs, 1 for artists and 2
        // for albums.
        String[] titles = {getString(R.string.songs), getString(R.string.artists),
                getString(R.string.albums)};
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), titles) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return SongSearchFragment.newInstance(query);
                    case 1:
                        return ArtistSearchFragment.newInstance(query);
                    case 2:
                        return AlbumSearchFragment.newInstance(query);
                }
                // Any position outside 0–2 yields no fragment.
                return null;
            }
        };
        return adapter;
    }

    @Override
    protected int onRetryConnection() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is only set by newInstance, so this fragment has to be created through it.
        query = getArguments().getString("query");
    }
}
