/*
 * Hosts the screen that lists one artist's songs. On a fresh start it rebuilds an Artist from the
 * launching intent's extras and adds an ArtistSongsFragment to the container. After recreation it
 * restores the Artist saved by onSaveInstanceState and adds no second fragment.
 */
package com.lge.media.lgsmartspeaker.music.local.artists.albums;

import android.net.Uri;
import android.os.Bundle;

import com.lge.media.lgsmartspeaker.ParallaxMediaActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.item.Artist;

@ParallaxMediaActivity.Parallax
public class ArtistSongsActivity extends ParallaxMediaActivity {
    protected Artist artist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean fromSearch = false;
        if (savedInstanceState != null) {
            artist = savedInstanceState.getParcelable("key_artist");
        } else {
            Bundle arguments = getIntent().getExtras();
            if (arguments != null) {
                artist = new Artist(arguments.getLong("key_id"),
                        arguments.getString("key_title"),
                        (Uri)arguments.getParcelable("key_image"),
                        arguments.getInt("key_number_of_songs"));
                fromSearch = arguments.getBoolean("from_search");
            }
        }
        // Only a fresh start with a real artist adds the fragment, since an id of -1 marks no
        // usable artist; after recreation the fragment manager has already restored the earlier
        // fragment.
        if (savedInstanceState == null && artist != null && artist.getId() != -1L) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,ArtistSongsFragment.newInstance(artist, fromSearch)).commit();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the Artist so a recreated activity can read it back under the same key in
        // onCreate.
        outState.putParcelable("key_artist", artist);
        super.onSaveInstanceState(outState);
    }
}
