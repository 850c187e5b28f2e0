/*
 * Hosts the list of one genre's tracks. On first creation it reads the genre id, name, song count
 * and optional member-id list from the launching intent's extras, then adds a GenreMembersFragment
 * built from them into R.id.container. On recreation it restores the same four values from saved
 * state instead, and onSaveInstanceState writes them back under the fragment's keys. The fragment
 * is only added when there is no saved state, because the fragment manager restores an existing
 * fragment by itself.
 */
package com.lge.media.lgsmartspeaker.music.local.genres.members;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.ParallaxMediaActivity;
import com.lge.media.lgsmartspeaker.R;

import java.util.ArrayList;

/**
 * Hosting activity for genre members related navigation
 **/

@ParallaxMediaActivity.Parallax
public class GenreMembersActivity extends ParallaxMediaActivity {

    private long genreId;

    private String genreName;

    private ArrayList<String> genreMembers;

    private int songCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing id defaults to -1, and with -1 no fragment is added below.
                genreId = extras.getLong(GenreMembersFragment.KEY_ID, -1);
                genreName = extras.getString(GenreMembersFragment.KEY_NAME);
                songCount = extras.getInt(GenreMembersFragment.NUMBER_OF_SONGS);

                // This literal matches GenreMembersFragment.GENRE_MEMBERS. When the key is absent
                // the list stays null, and the fragment then queries by genre URI instead of by
                // explicit ids.
                if (extras.containsKey("genre_members")) {
                    genreMembers = extras.getStringArrayList("genre_members");
                }
            }
        } else {
            genreId = savedInstanceState.getLong(GenreMembersFragment.KEY_ID);
            genreName = savedInstanceState.getString(GenreMembersFragment.KEY_NAME);
            songCount = savedInstanceState.getInt(GenreMembersFragment.NUMBER_OF_SONGS);
            // The saved-state keys are the ones written in onSaveInstanceState, so both methods
            // must change together.
            genreMembers = savedInstanceState.getStringArrayList(GenreMembersFragment.GENRE_MEMBERS);
        }

        // Only a fresh start with a real id gets a new fragment; after recreation the restored
        // fragment is reused.
        if (savedInstanceState == null && genreId != -1) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, GenreMembersFragment.newInstance(genreId, genreName, genreMembers, songCount))
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(GenreMembersFragment.KEY_ID, genreId);
        outState.putString(GenreMembersFragment.KEY_NAME, genreName);
        outState.putInt(GenreMembersFragment.NUMBER_OF_SONGS, songCount);
        outState.putStringArrayList(GenreMembersFragment.GENRE_MEMBERS, genreMembers);
        super.onSaveInstanceState(outState);
    }
}
