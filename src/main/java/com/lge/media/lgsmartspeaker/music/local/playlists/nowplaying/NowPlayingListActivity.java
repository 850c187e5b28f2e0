package com.lge.media.lgsmartspeaker.music.local.playlists.nowplaying;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.ParallaxMediaActivity;
import com.lge.media.lgsmartspeaker.R;

/**
 * Shows the playback queue (NowPlayingFragment). Started from the mini-player with request code 14.
 */
public class NowPlayingListActivity extends ParallaxMediaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the framework restores the fragment added earlier.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, NowPlayingFragment.newInstance())
                    .commit();
        }
    }
}
