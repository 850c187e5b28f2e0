/*
 * Shows the local music library as five tabs (albums, artists, songs, genres, folders) and gates
 * it on storage read permission. createAdapter pairs each tab title with a new child fragment by
 * index. onStart requests READ_EXTERNAL_STORAGE with request code 1 when access is missing and no
 * request is pending. onRequestPermissionsResult handles that code and updates the shared
 * PermissionChecker flags. On grant it starts a playback sync and dismisses the coach mark. On
 * denial it marks the prompt as shown, so a later onStart can clean up once access exists.
 */
package com.lge.media.lgsmartspeaker.music.local;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.lge.media.lgsmartspeaker.MediaTabHostFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;
import com.lge.media.lgsmartspeaker.music.local.albums.AlbumsFragment;
import com.lge.media.lgsmartspeaker.music.local.artists.ArtistsFragment;
import com.lge.media.lgsmartspeaker.music.local.b.SongsFragment;
import com.lge.media.lgsmartspeaker.music.local.folders.FoldersFragment;
import com.lge.media.lgsmartspeaker.music.local.genres.GenresFragment;
import com.lge.media.lgsmartspeaker.permission.PermissionChecker;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;

public class LocalMusicFragment extends MediaTabHostFragment {

    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    @Override
    protected TabPagerAdapter createAdapter() {
        // Tab titles in display order. The title at index i must match case i in getItem below, or
        // tabs get the wrong labels.
        String[] titles = new String[] {
                getString(R.string.albums),
                getString(R.string.artists),
                getString(R.string.songs),
                getString(R.string.genres),
                getString(R.string.folders)
        };
        return new TabPagerAdapter(getChildFragmentManager(), titles) {
            @Override
            public Fragment getItem(int position) {
                // Each call builds a new child fragment. Any position outside 0 to 4 yields null.
                switch (position) {
                    case 0:
                        return AlbumsFragment.newInstance();
                    case 1:
                        return ArtistsFragment.newInstance();
                    case 2:
                        return SongsFragment.newInstance();
                    case 3:
                        return GenresFragment.newInstance();
                    case 4:
                        return FoldersFragment.newInstance();
                }
                return null;
            }
        };
    }

    @Override
    protected int onRetryConnection() {
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast assumes the host is a SlidingPanelActivity, and any other host throws
        // ClassCastException. It then marks the music entry as checked in the navigation.
        super.onAttach(activity);
        ((SlidingPanelActivity) getActivity()).checkNavigationItem(R.id.nav_music);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared on every result, whatever the request code, so a later onStart may issue a new
        // request.
        PermissionChecker.permissionRequestPending = false;

        if(requestCode == 1){

            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                // The cast service or its playback manager may be absent. In that case the sync is
                // skipped, but the coach mark is still dismissed.
                if(PlaybackController.getInstance().getCastService() != null
                        && PlaybackController.getInstance().getCastService().getPlaybackManager() != null){
                    PlaybackController.getInstance().getCastService().getPlaybackManager().
                            startSync(getActivity().getApplicationContext());
                }

                disableCoachMark();
                PermissionChecker.permissionPromptShown = false;

            }else{

                // Kept true so that, if access is granted later, the next onStart clears this flag
                // and dismisses the coach mark.
                PermissionChecker.permissionPromptShown = true;
            }
        }
    }

    @Override
    public void onStart() {

        if(PermissionChecker.hasStoragePermission() && PermissionChecker.permissionPromptShown){

            PermissionChecker.permissionPromptShown = false;
            disableCoachMark();

        }else if(! PermissionChecker.hasStoragePermission() &&
                ! PermissionChecker.permissionRequestPending){

            // Ask for storage access unless a request is already in flight
            requestAppPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1, true);
        }

        super.onStart();
    }
}
