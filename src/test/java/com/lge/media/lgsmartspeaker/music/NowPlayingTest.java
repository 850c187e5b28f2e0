/*
 * Checks the now-playing queue screen, which is opened from the mini-player's playlist button and
 * built from the Intent that button starts. Songs are queued from the songs tab's popup. Each edit
 * on the screen (drag, remove, copy to a playlist, select-all removal) is checked both in the
 * shown rows and in PlaybackService2's queue. The steps build on one another, so the queue
 * contents at each assertion depend on the earlier ones.
 */
package com.lge.media.lgsmartspeaker.music;

import android.support.v4.app.Fragment;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.b.SongsFragment;
import com.lge.media.lgsmartspeaker.music.local.playlists.nowplaying.NowPlayingFragment;
import com.lge.media.lgsmartspeaker.music.local.playlists.nowplaying.NowPlayingListActivity;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.UserPlaylistStore;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PhoneMusic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.fragment;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.menu;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.queue;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.rows;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** F9: the now-playing list, opened from the mini-player: reorder, remove, copy to a playlist, select all and remove. */
public class NowPlayingTest extends PhoneMusic.OnMyPhone {
    @Test
    public void theQueueIsReorderedEditedAndCopied() throws Exception {
        SongsFragment songs = tab(main, SongsFragment.class);
        // Three songs are added one at a time, so the queue keeps this order.
        for (String title : new String[]{"Cold Rain", "apple tree", "Blue Sky"}) {
            menu(songs, title, R.id.add_to_now_playing_list);
        }
        main.findViewById(R.id.playback_collapsed_panel_goto_playlist).performClick();
        NowPlayingListActivity now = Robolectric.buildActivity(NowPlayingListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        NowPlayingFragment list = fragment(now, NowPlayingFragment.class);
        assertEquals(Arrays.asList("Cold Rain", "apple tree", "Blue Sky"), titles(list));

        // Moves the row at position 2 ("Blue Sky") to position 0. Both the screen and the service
        // queue must change.
        PhoneMusic.drag(list, 2, 0);
        assertEquals(Arrays.asList("Blue Sky", "Cold Rain", "apple tree"), titles(list));
        assertEquals(Arrays.asList("Blue Sky", "Cold Rain", "apple tree"), queue());
        // Cold Rain, the first song queued, now sits at index 1. The current index is expected to
        // follow it there instead of staying at 0.
        assertEquals(1, PlaybackService2.getCurrentIndex());

        menu(list, "Cold Rain", R.id.remove_from_playlist);
        assertEquals(Arrays.asList("Blue Sky", "apple tree"), titles(list));
        assertEquals(Arrays.asList("Blue Sky", "apple tree"), queue());

        // The playlist is made directly in the store so the popup's picker has a first entry.
        // getMembers(1) relies on this playlist getting id 1.
        new UserPlaylistStore(now).createPlaylist("Road");
        menu(list, "apple tree", R.id.add_to_playlist);
        PhoneMusic.pickFirstPlaylist(list);
        assertEquals("1 song added to Road.", ShadowToast.getTextOfLatestToast());
        assertEquals("apple tree", new UserPlaylistStore(now).getMembers(1).get(0).getTrackTitle());

        // A long press starts selection mode with the pressed row (queue index 0) selected. The
        // assertion then expects only that item marked.
        PhoneMusic.row(list, "Blue Sky").performLongClick();
        Device.waitFor(() -> !PlaybackService2.getPlaylist().get(0).isSelected(), 300);
        assertEquals(Arrays.asList(true, false), PlaybackService2.getPlaylist().stream().map(MediaItem2::isSelected)
                .collect(java.util.stream.Collectors.toList()));
        now.findViewById(R.id.text_select_all).performClick();
        Device.waitFor(() -> PlaybackService2.getPlaylist().stream().allMatch(MediaItem2::isSelected), 10000);
        // The confirm button removes every selected item. With all of them selected, the queue and
        // the screen both end up empty.
        now.findViewById(android.R.id.button1).performClick();
        // Once empty, the whole view's text is the "Edit" label followed by the empty-list
        // message.
        String empty = "Edit | " + main.getString(R.string.no_song_in_now_playinglist);
        Device.waitFor(() -> queue().isEmpty() && empty.equals(PhoneMusic.texts(list.getView())), 10000);
        assertEquals(Arrays.asList(), queue());
        assertEquals(empty, PhoneMusic.texts(list.getView()));
    }

    /**
     * Rows look like "0:01 | Cold Rain | Bert". The pipe is escaped because split takes a regex,
     * and field 1 is the title, here "Cold Rain". A title that itself contained " | " would be cut
     * short.
     */
    private static java.util.List<String> titles(Fragment list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (String row : rows(list)) {
            titles.add(row.split(" \\| ")[1]);
        }
        return titles;
    }

}
