/*
 * Drives the music search opened from the main activity's toolbar, together with its stored word
 * history. openSearch() clicks the menu item and builds the MusicSearchActivity from the Intent
 * that was started, since Robolectric does not launch it by itself. It then pauses so the history
 * can load. history() reads the words from the list's attached child views, skipping any whose
 * text is empty. searchView() finds the SearchView by a depth-first walk of the window. The first
 * test checks result tabs and that a submitted query is remembered; the second checks the 20-word
 * limit, filtering while typing, and deleting.
 */
package com.lge.media.lgsmartspeaker.music;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.music.search.MusicSearchActivity;
import com.lge.media.lgsmartspeaker.music.search.SearchFragment;
import com.lge.media.lgsmartspeaker.music.search.SearchHistoryStore;
import com.lge.media.lgsmartspeaker.music.search.SearchResultsFragment;
import com.lge.media.lgsmartspeaker.music.search.results.AlbumSearchFragment;
import com.lge.media.lgsmartspeaker.music.search.results.ArtistSearchFragment;
import com.lge.media.lgsmartspeaker.music.search.results.SongSearchFragment;
import com.lge.media.lgsmartspeaker.music.local.tracks.AlbumTracksActivity;
import com.lge.media.lgsmartspeaker.music.local.tracks.AlbumTracksFragment;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PhoneMusic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.child;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.fragment;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.open;
import static com.lge.media.lgsmartspeaker.testing.PhoneMusic.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F7: searching the phone's music from the toolbar, the result tabs, and the search history. */
public class MusicSearchTest extends PhoneMusic.OnMyPhone {
    @Test
    public void aSearchShowsItsMatchesInTabsAndIsRemembered() {
        MusicSearchActivity search = openSearch();
        // The second argument true submits the query. "Blue Sky" by Anna has no "r" in its title
        // or artist and must not appear. Both albums contain "r" and are both listed.
        searchView(search).setQuery("r", true);
        // The condition never becomes true, so this is a fixed pause that lets the search results
        // load.
        Device.waitFor(() -> false, 300);
        SearchResultsFragment results = fragment(search, SearchResultsFragment.class);
        assertEquals(Arrays.asList("0:01 | apple tree | Anna", "0:01 | Cold Rain | Bert"), rows(child(results, SongSearchFragment.class)));
        assertEquals(Arrays.asList("Bert | 1 song"), rows(child(results, ArtistSearchFragment.class)));
        AlbumSearchFragment albums = child(results, AlbumSearchFragment.class);
        assertEquals(Arrays.asList("Summer | Anna", "Winter | Bert"), rows(albums));
        AlbumTracksActivity album = open(search, albums, "Winter", AlbumTracksActivity.class);
        assertEquals(Arrays.asList("0:01 | Cold Rain | Bert"), rows(fragment(album, AlbumTracksFragment.class)));

        // A fresh search screen lists "r", so submitting a query stores it in the history.
        assertEquals(Arrays.asList("r"), history(openSearch()));
    }

    /** The history lists the newest 20 words first, filters as one types, and deletes one word or all. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp-xhdpi")
    public void theHistoryKeepsTheNewest20() {
        SearchHistoryStore store = new SearchHistoryStore(main);
        // i runs from 0 through 20, giving 21 words. The oldest, "w0", falls out, leaving "w20"
        // first and "w1" in position 19.
        for (int i = 0; i <= 20; i++) {
            store.addWord("w" + i);
        }
        MusicSearchActivity search = openSearch();
        List<String> words = history(search);
        assertEquals(20, words.size());
        assertEquals(Arrays.asList("w20", "w19"), words.subList(0, 2));
        assertEquals("w1", words.get(19));

        // The query is typed but not submitted (false), so the history is filtered instead of a
        // search running. "w1" keeps w19 down to w10 plus "w1" itself, 11 words, newest first.
        searchView(search).setQuery("w1", false);
        Device.waitFor(() -> history(search).size() == 11, 3000);
        assertEquals(Arrays.asList("w19", "w18", "w17", "w16", "w15", "w14", "w13", "w12", "w11", "w10", "w1"), history(search));
        // Each history row has its own delete button.
        PhoneMusic.row(fragment(search, SearchFragment.class), "w15").findViewById(R.id.list_item_del).performClick();
        Device.waitFor(() -> history(search).size() == 10, 3000);
        assertEquals(10, history(search).size());
        assertTrue(!history(search).contains("w15"));

        // Clear-all empties the shown list. Reopening the search afterwards shows the history
        // store is empty too.
        search.findViewById(R.id.clear_all).performClick();
        Device.waitFor(() -> history(search).isEmpty(), 3000);
        assertEquals(Arrays.asList(), history(search));
        assertEquals(Arrays.asList(), history(openSearch()));
    }

    private MusicSearchActivity openSearch() {
        // clickMenuItem returns false if the click was not handled; the assertion catches that
        // before the Intent is read.
        assertTrue(shadowOf(main).clickMenuItem(R.id.media_search_menu_item));
        Intent next = shadowOf(main).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its fragments and views
        // exist when it is returned.
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class, next).setup().get();
        Device.waitFor(() -> false, 300);
        return search;
    }

    private static List<String> history(MusicSearchActivity search) {
        View list = fragment(search, SearchFragment.class).getView().findViewById(android.R.id.list);
        // A fixed pause so that filtering or deleting has updated the list before its children are
        // read.
        Device.waitFor(() -> false, 200);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            String word = PhoneMusic.texts(((ViewGroup) list).getChildAt(i));
            // Child views that hold no text are skipped, so only rows that show a word are
            // counted.
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static SearchView searchView(MusicSearchActivity search) {
        return find(search.getWindow().getDecorView(), SearchView.class);
    }

    /**
     * Depth-first, pre-order search: returns the first view of type cls, including view itself, or
     * null if there is none. The loop condition stops at views that are not ViewGroups.
     */
    private static <V> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
