/*
 * Hosts one user playlist's member list by reading the playlist id and name from the launching
 * intent and adding a UserPlaylistMembersFragment into R.id.container.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.ParallaxMediaActivity;
import com.lge.media.lgsmartspeaker.R;

public class UserPlaylistMembersActivity extends ParallaxMediaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // On recreation the fragment manager restores the existing fragment, so adding again
            // would stack a second copy.
            if (savedInstanceState == null) {
                long id = bundle.getLong("_id");
                String name = bundle.getString("name");

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, UserPlaylistMembersFragment.newInstance(id, name))
                        .commit();
            }
        }
    }
}
