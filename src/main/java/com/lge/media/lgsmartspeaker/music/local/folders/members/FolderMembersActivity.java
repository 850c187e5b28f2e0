/*
 * Hosts the song list of one local folder: on first creation it reads the folder name, path and
 * song count from the launching intent and puts a FolderMembersFragment built from them into
 * R.id.container. The name and path are also written to saved state and read back when the
 * activity is recreated.
 */
package com.lge.media.lgsmartspeaker.music.local.folders.members;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.ParallaxMediaActivity;
import com.lge.media.lgsmartspeaker.R;

@ParallaxMediaActivity.Parallax
public class FolderMembersActivity extends ParallaxMediaActivity {
    private String dirName = null;
    private String filePath = null;
    private int numberOfSongs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation adds the fragment; on recreation the fragment manager restores
        // the one already added, so replacing here would swap it for a new one.
        if (savedInstanceState == null) {
            // The intent must carry an extras bundle, or getExtras returns null and the reads
            // below throw.
            Bundle bundle = getIntent().getExtras();
            this.dirName = bundle.getString("dir_name");
            this.filePath = bundle.getString("file_path");
            this.numberOfSongs = bundle.getInt("number_of_songs");
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FolderMembersFragment.newInstance(this.dirName, this.filePath, this.numberOfSongs)).commit();
            return;
        }
        this.dirName = savedInstanceState.getString("dir_name");
        this.filePath = savedInstanceState.getString("file_path");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("dir_name", this.dirName);
        outState.putString("file_path", this.filePath);
        super.onSaveInstanceState(outState);
    }
}
