/*
 * Opens one album's track list by building an Album from the intent extras, or restoring it from
 * saved state, and adding an AlbumTracksFragment on first creation only. onSaveInstanceState
 * stores the album under AlbumTracksFragment.ARG_ALBUM so recreation can read it back.
 */
package com.lge.media.lgsmartspeaker.music.local.tracks;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.ParallaxMediaActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.item.Album;

import java.util.ArrayList;

@ParallaxMediaActivity.Parallax
public class AlbumTracksActivity extends ParallaxMediaActivity {

    protected Album album;

    @Override
    protected void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);

        boolean fromSearch = false;

        // On recreation the album comes from saved state, and fromSearch stays false because no
        // fragment is added.
        if (savedinstanceState != null) {
            album = savedinstanceState.getParcelable(AlbumTracksFragment.ARG_ALBUM);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The track list starts empty. A missing "key_id" reads as 0.
                album = new Album(bundle.getLong("key_id"),
                        bundle.getString("key_title"),
                        bundle.getString("album_key_artist"),
                        new ArrayList<>(),
                        bundle.getParcelable("album_key_uri"),
                        bundle.getInt("album_key_number_of_songs"));

                fromSearch = bundle.getBoolean("from_search");
            }
        }

        // A fragment is added only on first creation with an album whose id is not -1; missing
        // extras leave the container empty.
        if (savedinstanceState == null && album != null && album.getId() != -1) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    AlbumTracksFragment.newInstance(album, fromSearch)).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedinstanceState) {
        // Written before super so the album is in the bundle that onCreate reads on recreation.
        savedinstanceState.putParcelable(AlbumTracksFragment.ARG_ALBUM, album);
        super.onSaveInstanceState(savedinstanceState);
    }

}
