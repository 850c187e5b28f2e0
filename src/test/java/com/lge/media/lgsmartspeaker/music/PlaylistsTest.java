/*
 * Checks user playlists, which are made from the "add to playlist" picker and stored so they
 * outlast an app restart. The first test follows one playlist through its whole life: it is
 * created from the picker's naming dialog, filled, renamed from the playlist tab's popup,
 * reordered by drag, reopened after restart(), and deleted. The second test works on a
 * store-created playlist. It checks that the same song can be added twice and removed once, and
 * that a playlist stops at 500 songs, taking only what fits and then showing the limit dialog.
 * Dialogs are reached through ShadowDialog.getLatestDialog(), so each one must be the most recent
 * dialog when it is read.
 */
package com.lge.media.lgsmartspeaker.music;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.albums.AlbumsFragment;
import com.lge.media.lgsmartspeaker.music.local.b.SongsFragment;
import com.lge.media.lgsmartspeaker.music.local.tracks.AlbumTracksActivity;
import com.lge.media.lgsmartspeaker.music.local.tracks.AlbumTracksFragment;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.UserPlaylistFragment;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.UserPlaylistStore;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members.UserPlaylistMembersActivity;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members.UserPlaylistMembersFragment;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PhoneMusic;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.fragment;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.menu;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.open;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.rows;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.tab;
import static org.junit.Assert.assertEquals;

/** F8: playlists made from a song's popup, renamed, reordered and deleted, kept in the app's database. */
public class PlaylistsTest extends PhoneMusic.OnMyPhone {
    @Test
    public void aPlaylistIsMadeRenamedReorderedAndDeletedAndKeptAcrossRestarts() throws Exception {
        SongsFragment songs = tab(main, SongsFragment.class);
        menu(songs, "Blue Sky", R.id.add_to_playlist);
        // With no playlists yet, the picker offers "create new". That opens a second dialog, which
        // is read as the latest dialog after a short pause.
        AlertDialog picker = PhoneMusic.picker(songs);
        picker.findViewById(R.id.create_new_playlist).performClick();
        Device.waitFor(() -> false, 200);
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = naming.findViewById(R.id.new_playlist_name);
        // The first new playlist is offered the default name numbered 1.
        assertEquals("My playlist #1", name.getText().toString());
        name.setText("Road");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast appears asynchronously, so the test waits for it before checking its singular
        // wording.
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("1 song added to Road.", ShadowToast.getTextOfLatestToast());

        menu(songs, "Cold Rain", R.id.add_to_playlist);
        ListView playlists = PhoneMusic.picker(songs).findViewById(android.R.id.list);
        // The picker's list fills in asynchronously. It shows the count before Cold Rain is added,
        // so it reads "1 song".
        Device.waitFor(() -> playlists.getChildCount() == 1, 3000);
        assertEquals("Road | 1 song", PhoneMusic.texts(playlists.getChildAt(0)));
        // Clicking position 0 adds Cold Rain to Road, giving the 2 songs checked below.
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        Device.waitFor(() -> false, 300);

        PhoneMusic.drawer(main, R.id.nav_playlist);
        UserPlaylistFragment list = fragment(main, UserPlaylistFragment.class);
        assertEquals(Arrays.asList("Road | 2 songs"), rows(list));
        menu(list, "Road", R.id.edit_playlist);
        AlertDialog editing = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText newName = editing.findViewById(R.id.new_playlist_name);
        // The rename dialog is filled in with the current name.
        assertEquals("Road", newName.getText().toString());
        newName.setText("Trip");
        editing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> false, 300);
        assertEquals(Arrays.asList("Trip | 2 songs"), rows(list));

        UserPlaylistMembersActivity trip = open(main, list, "Trip", UserPlaylistMembersActivity.class);
        UserPlaylistMembersFragment members = fragment(trip, UserPlaylistMembersFragment.class);
        assertEquals(Arrays.asList("0:01 | Blue Sky | Anna", "0:01 | Cold Rain | Bert"), rows(members));
        // Drags position 1 onto position 0, so the two songs swap.
        PhoneMusic.drag(members, 1, 0);
        assertEquals(Arrays.asList("0:01 | Cold Rain | Bert", "0:01 | Blue Sky | Anna"), rows(members));

        // The old activity and fragment references belong to the finished app, so every later step
        // uses the new main activity.
        main = restart();
        list = fragment(main, UserPlaylistFragment.class);
        assertEquals(Arrays.asList("Trip | 2 songs"), rows(list));
        trip = open(main, list, "Trip", UserPlaylistMembersActivity.class);
        // The order set by the drag is still there after the restart, so the member order is
        // stored.
        assertEquals(Arrays.asList("0:01 | Cold Rain | Bert", "0:01 | Blue Sky | Anna"),
                rows(fragment(trip, UserPlaylistMembersFragment.class)));

        menu(list, "Trip", R.id.delete_playlist);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View shown = list.getView();
        // With no playlists left, the tab shows only the make-playlists prompt.
        Device.waitFor(() -> main.getString(R.string.make_playlists).equals(PhoneMusic.texts(shown)), 10000);
        assertEquals(main.getString(R.string.make_playlists), PhoneMusic.texts(shown));
        // A further restart still shows no playlists, so the deletion was stored.
        assertEquals(main.getString(R.string.make_playlists), PhoneMusic.texts(fragment(restart(), UserPlaylistFragment.class).getView()));
    }

    /** A playlist takes the same song twice, removes one of them alone, and holds at most 500 songs. */
    @Test
    public void aSongAddedTwiceIsListedTwiceAndAFullPlaylistTakesOnlyWhatFits() throws Exception {
        UserPlaylistStore store = new UserPlaylistStore(main);
        // createPlaylist returns the new playlist's id, which is used below to read and fill it
        // directly.
        long road = store.createPlaylist("Road");
        SongsFragment songs = tab(main, SongsFragment.class);
        // Both picks go to the first, and only, playlist. The same song is kept twice.
        for (int i = 0; i < 2; i++) {
            menu(songs, "Blue Sky", R.id.add_to_playlist);
            PhoneMusic.pickFirstPlaylist(songs);
        }
        PhoneMusic.drawer(main, R.id.nav_playlist);
        UserPlaylistFragment list = fragment(main, UserPlaylistFragment.class);
        UserPlaylistMembersActivity activity = open(main, list, "Road", UserPlaylistMembersActivity.class);
        UserPlaylistMembersFragment members = fragment(activity, UserPlaylistMembersFragment.class);
        assertEquals(Arrays.asList("0:01 | Blue Sky | Anna", "0:01 | Blue Sky | Anna"), rows(members));
        // The popup is opened on one of the two identical rows; only that one is removed.
        menu(members, "Blue Sky", R.id.remove_from_playlist);
        assertEquals(Arrays.asList("0:01 | Blue Sky | Anna"), rows(members));

        // 1 remaining member plus 498 copies gives 499, one short of the 500 limit.
        store.addMembers(road, Collections.nCopies(498, store.getMembers(road).get(0)));
        PhoneMusic.drawer(main, R.id.nav_music);
        AlbumTracksActivity album = open(main, tab(main, AlbumsFragment.class), "Summer", AlbumTracksActivity.class);
        AlbumTracksFragment tracks = fragment(album, AlbumTracksFragment.class);
        // The returned rows are not used; the list is read before the header's overflow popup is
        // used.
        rows(tracks);
        album.findViewById(R.id.overflow_menu).performClick();
        // The header popup adds the whole album, its two tracks, but only one more fits.
        PhoneMusic.popup(tracks, R.id.add_to_playlist);
        ListView playlists = PhoneMusic.picker(tracks).findViewById(android.R.id.list);
        Device.waitFor(() -> playlists.getChildCount() == 1, 3000);
        // The picker shows the 499 count from before the add.
        assertEquals("Road | 499 songs", PhoneMusic.texts(playlists.getChildAt(0)));
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        Device.waitFor(() -> false, 300);
        // The toast counts only the song that fit. The limit dialog then explains why the rest
        // were left out.
        assertEquals("1 song added to Road.", ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.list_limit_body),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        List<MediaItem2> kept = store.getMembers(road);
        assertEquals(500, kept.size());
        // Position 499 holds "apple tree", the album's first track, so songs are taken in album
        // order until the playlist is full.
        assertEquals("apple tree", kept.get(499).getTrackTitle());
    }

    /** The app starts again (a new process: the database is opened anew) and the user opens the playlists. */
    private MainActivity restart() {
        PhoneMusic.restartApp();
        MainActivity again = PhoneMusic.openMyPhone();
        PhoneMusic.drawer(again, R.id.nav_playlist);
        return again;
    }

}
