/*
 * Checks the four "My phone" list tabs and the songs list against a small library. The expected
 * rows show three songs: "apple tree" and "Blue Sky" by Anna on Summer, and "Cold Rain" by Bert on
 * Winter. Each test takes a tab from the inherited main activity and reads its rows as " |
 * "-joined texts. Where there is a member screen, the test opens it with open() and fetches its
 * fragment. Tapping one song row must leave exactly that one song in the playback queue, so a tap
 * queues the single song, not the whole list.
 */
package com.lge.media.lgsmartspeaker.music;

import android.support.v4.app.Fragment;
import android.widget.SectionIndexer;

import com.lge.media.lgsmartspeaker.music.local.albums.AlbumsFragment;
import com.lge.media.lgsmartspeaker.music.local.artists.ArtistsFragment;
import com.lge.media.lgsmartspeaker.music.local.artists.albums.ArtistSongsActivity;
import com.lge.media.lgsmartspeaker.music.local.artists.albums.ArtistSongsFragment;
import com.lge.media.lgsmartspeaker.music.local.b.SongsFragment;
import com.lge.media.lgsmartspeaker.music.local.folders.FoldersFragment;
import com.lge.media.lgsmartspeaker.music.local.folders.members.FolderMembersActivity;
import com.lge.media.lgsmartspeaker.music.local.folders.members.FolderMembersFragment;
import com.lge.media.lgsmartspeaker.music.local.genres.GenresFragment;
import com.lge.media.lgsmartspeaker.music.local.genres.members.GenreMembersActivity;
import com.lge.media.lgsmartspeaker.music.local.genres.members.GenreMembersFragment;
import com.lge.media.lgsmartspeaker.music.local.tracks.AlbumTracksActivity;
import com.lge.media.lgsmartspeaker.music.local.tracks.AlbumTracksFragment;
import com.lge.media.lgsmartspeaker.testing.PhoneMusic;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.fragment;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.open;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.queue;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.row;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.rows;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.tab;
import static org.junit.Assert.assertEquals;

/** F1-F5: the "My phone" tabs list what the phone's media store holds, open their members, and a tap queues a song. */
public class LocalMusicTest extends PhoneMusic.OnMyPhone {
    @Test
    public void albumsOpenTheirTracksInTrackOrder() {
        // Album rows read "album | artist", and the two albums come in title order.
        AlbumsFragment albums = tab(main, AlbumsFragment.class);
        assertEquals(Arrays.asList("Summer | Anna", "Winter | Bert"), rows(albums));
        AlbumTracksActivity album = open(main, albums, "Summer", AlbumTracksActivity.class);
        AlbumTracksFragment tracks = fragment(album, AlbumTracksFragment.class);
        // Member rows read "duration | title | artist".
        assertEquals(Arrays.asList("0:01 | apple tree | Anna", "0:01 | Blue Sky | Anna"), rows(tracks));
        row(tracks, "Blue Sky").performClick();
        // The queue holds only the tapped song, although the album has two.
        assertEquals(Arrays.asList("Blue Sky"), queue());
    }

    @Test
    public void artistsOpenTheirSongs() {
        ArtistsFragment artists = tab(main, ArtistsFragment.class);
        assertEquals(Arrays.asList("Anna | 2 songs", "Bert | 1 song"), rows(artists));
        ArtistSongsActivity artist = open(main, artists, "Anna", ArtistSongsActivity.class);
        ArtistSongsFragment songs = fragment(artist, ArtistSongsFragment.class);
        // The artist list's own order is not pinned down, so both sides are compared in plain
        // String order. That order is case-sensitive, which is why "Blue Sky" ('B' is 0x42) comes
        // before "apple tree" ('a' is 0x61) here.
        assertEquals(Arrays.asList("0:01 | Blue Sky | Anna", "0:01 | apple tree | Anna"), sorted(rows(songs)));
        row(songs, "apple tree").performClick();
        assertEquals(Arrays.asList("apple tree"), queue());
    }

    /** The sort ignores case, digits come first and Hangul last, and each row sits under its letter's section. */
    @Test
    public void songsAreSortedByTitleUnderTheirLetters() throws Exception {
        // The two added songs have titles that start with a digit and with a Hangul syllable, the
        // two ends of the sort. With the three existing songs they make five rows.
        PhoneMusic.song("9 Lives", "Bert", "Winter", 2, null, "Bert/Winter");
        PhoneMusic.song("나비", "Anna", "Summer", 3, null, "Anna/Summer");
        SongsFragment songs = tab(main, SongsFragment.class);
        // The list reloads on its own after the media store changes, so the test polls until all
        // five rows are there before reading them.
        com.lge.media.lgsmartspeaker.testing.Device.waitFor(() -> rows(songs).size() == 5, 5000);
        assertEquals(Arrays.asList("0:01 | 9 Lives | Bert", "0:01 | apple tree | Anna", "0:01 | Blue Sky | Anna",
                "0:01 | Cold Rain | Bert", "0:01 | 나비 | Anna"), rows(songs));
        // Each row maps to a section: "9 Lives" to "#", "apple tree" to "A", "Blue Sky" to "B",
        // "Cold Rain" to "C", and "나비" to its initial consonant "ㄴ".
        assertEquals(Arrays.asList("#", "A", "B", "C", "ㄴ"), sections(songs, 5));
        row(songs, "Cold Rain").performClick();
        assertEquals(Arrays.asList("Cold Rain"), queue());
    }

    @Test
    public void genresOpenTheirSongs() {
        GenresFragment genres = tab(main, GenresFragment.class);
        assertEquals(Arrays.asList("Pop | 2 songs", "Rock | 1 song"), rows(genres));
        GenreMembersActivity genre = open(main, genres, "Pop", GenreMembersActivity.class);
        GenreMembersFragment songs = fragment(genre, GenreMembersFragment.class);
        assertEquals(Arrays.asList("0:01 | apple tree | Anna", "0:01 | Blue Sky | Anna"), rows(songs));
        row(songs, "Blue Sky").performClick();
        assertEquals(Arrays.asList("Blue Sky"), queue());
    }

    @Test
    public void foldersOpenTheirFiles() {
        FoldersFragment folders = tab(main, FoldersFragment.class);
        assertEquals(Arrays.asList("Summer | 2 songs", "Winter | 1 song"), rows(folders));
        FolderMembersActivity folder = open(main, folders, "Winter", FolderMembersActivity.class);
        FolderMembersFragment files = fragment(folder, FolderMembersFragment.class);
        assertEquals(Arrays.asList("0:01 | Cold Rain.wav | Bert"), rows(files));
        row(files, "Cold Rain.wav").performClick();
        assertEquals(Arrays.asList("Cold Rain"), queue());
    }

    /**
     * Sorts a copy so the list that rows() returned is left untouched. sort(null) uses natural
     * String order, which compares case-sensitive code units.
     */
    private static List<String> sorted(List<String> rows) {
        List<String> copy = new ArrayList<>(rows);
        copy.sort(null);
        return copy;
    }

    /**
     * Reads the fast-scroll section label for each of the first count rows. It goes from the
     * RecyclerView with id android.R.id.list, to its adapter, which must implement SectionIndexer
     * or the cast throws, then maps position to section index and section index to section object.
     * count must not exceed the number of rows, and every section object must be a String.
     */
    private static List<String> sections(Fragment list, int count) {
        SectionIndexer adapter = (SectionIndexer) ((android.support.v7.widget.RecyclerView) list.getView()
                .findViewById(android.R.id.list)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            out.add((String) adapter.getSections()[adapter.getSectionForPosition(i)]);
        }
        return out;
    }
}
