/*
 * Checks how the queue actions place songs in PlaybackService2's queue. "Add to now playing list"
 * appends at the end. "Play next" inserts right after the current song and leaves the current
 * index unchanged. An album header's "Play all" appends the album and moves the current index to
 * its first song. The toast counts the songs actually added. The third test fills the queue
 * straight through the list that getPlaylist() returns, and queue() reflects that, to check the
 * 500-song limit.
 */
package com.lge.media.lgsmartspeaker.music;

import android.app.Dialog;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.albums.AlbumsFragment;
import com.lge.media.lgsmartspeaker.music.local.b.SongsFragment;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.UserPlaylistFragment;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.UserPlaylistStore;
import com.lge.media.lgsmartspeaker.music.local.tracks.AlbumTracksActivity;
import com.lge.media.lgsmartspeaker.music.local.tracks.AlbumTracksFragment;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PhoneMusic;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.fragment;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.menu;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.open;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.queue;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.tab;
import static org.junit.Assert.assertEquals;

/** F6: the queue actions of the lists (a song's popup, the album header's popup), and the queue's limit of 500. */
public class QueueActionsTest extends PhoneMusic.OnMyPhone {
    @Test
    public void addToQueuePlayNextAndPlayAllKeepTheOrder() throws Exception {
        SongsFragment songs = tab(main, SongsFragment.class);
        menu(songs, "Cold Rain", R.id.add_to_now_playing_list);
        // The toast uses the singular form for one song.
        assertEquals("1 song added to the now playing list.", ShadowToast.getTextOfLatestToast());
        // Cold Rain, the only song, is current at index 0, so "Play next" puts apple tree at index
        // 1.
        menu(songs, "apple tree", R.id.play_next);
        assertEquals(Arrays.asList("Cold Rain", "apple tree"), queue());

        AlbumTracksActivity album = open(main, tab(main, AlbumsFragment.class), "Summer", AlbumTracksActivity.class);
        AlbumTracksFragment tracks = fragment(album, AlbumTracksFragment.class);
        PhoneMusic.rows(tracks);
        album.findViewById(R.id.overflow_menu).performClick();
        // The album's two tracks are appended after the two queued songs; apple tree is already
        // queued and appears a second time.
        PhoneMusic.popup(tracks, R.id.play_all_songs);
        assertEquals(Arrays.asList("Cold Rain", "apple tree", "apple tree", "Blue Sky"), queue());
        // Index 2 is the first appended track, so "Play all" moves the current index to the start
        // of what it added.
        assertEquals(2, PlaybackService2.getCurrentIndex());
        assertEquals("2 songs added to the now playing list.", ShadowToast.getTextOfLatestToast());
    }

    /** A playlist's "Play next" puts its songs after the one playing, its "Add to now playing list" at the end. */
    @Test
    public void aPlaylistIsPlayedNextOrAddedAtTheEnd() throws Exception {
        new UserPlaylistStore(main).createPlaylist("Mix");
        SongsFragment songs = tab(main, SongsFragment.class);
        for (String song : Arrays.asList("Blue Sky", "apple tree")) {
            menu(songs, song, R.id.add_to_playlist);
            PhoneMusic.pickFirstPlaylist(songs);
        }
        // Cold Rain goes in at index 0 and Blue Sky after it, making [Cold Rain, Blue Sky] with
        // index 0 still current.
        menu(songs, "Cold Rain", R.id.add_to_now_playing_list);
        menu(songs, "Blue Sky", R.id.play_next);
        assertEquals(0, PlaybackService2.getCurrentIndex());

        PhoneMusic.drawer(main, R.id.nav_playlist);
        UserPlaylistFragment list = fragment(main, UserPlaylistFragment.class);
        // Mix's [Blue Sky, apple tree] is inserted at index 1. The earlier Blue Sky is pushed to
        // index 3.
        menu(list, "Mix", R.id.play_next);
        assertEquals(Arrays.asList("Cold Rain", "Blue Sky", "apple tree", "Blue Sky"), queue());
        // Appending adds Mix's two songs at the end; the current index stays 0.
        menu(list, "Mix", R.id.add_to_now_playing_list);
        assertEquals(Arrays.asList("Cold Rain", "Blue Sky", "apple tree", "Blue Sky", "Blue Sky", "apple tree"), queue());
        assertEquals(0, PlaybackService2.getCurrentIndex());
    }

    /** A full queue takes only what fits (the message counts those), then refuses more and says it is full. */
    @Test
    public void theQueueHoldsAtMost500Songs() throws Exception {
        SongsFragment songs = tab(main, SongsFragment.class);
        menu(songs, "Cold Rain", R.id.add_to_now_playing_list);
        MediaItem2 first = PlaybackService2.getPlaylist().get(0);
        // 1 + 498 copies gives 499 entries, added directly to the service's list without going
        // through the UI.
        PlaybackService2.getPlaylist().addAll(Collections.nCopies(498, first));

        AlbumTracksActivity album = open(main, tab(main, AlbumsFragment.class), "Summer", AlbumTracksActivity.class);
        AlbumTracksFragment tracks = fragment(album, AlbumTracksFragment.class);
        PhoneMusic.rows(tracks);
        album.findViewById(R.id.overflow_menu).performClick();
        // Of the album's two tracks only apple tree fits, bringing the queue to exactly 500.
        PhoneMusic.popup(tracks, R.id.play_all_songs);
        assertEquals(500, queue().size());
        assertEquals("apple tree", queue().get(499));
        assertEquals("1 song added to the now playing list.", ShadowToast.getTextOfLatestToast());

        // Clears the toasts so the null check below proves the refused action showed none.
        ShadowToast.reset();
        // With the queue full, "Play next" adds nothing and shows the limit dialog instead of a
        // toast.
        menu(songs, "Blue Sky", R.id.play_next);
        assertEquals(500, queue().size());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null, 2000);
        Dialog full = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.queue_list_limit_body),
                ((TextView) full.findViewById(android.R.id.message)).getText().toString());
    }
}
