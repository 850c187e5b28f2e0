/*
 * Runs the music search screen. It first shows a SearchFragment with the saved query history, then
 * swaps in a SearchResultsFragment when a query is submitted. The toolbar SearchView feeds typed
 * text to the history fragment as a live filter. Submitting a query saves it to history, replaces
 * the container with results, hides the keyboard, puts the query in the title and shows the tabs.
 * setupSearchView must run before onQuerySubmitted, because it stores the menuItem that submission
 * collapses.
 */
package com.lge.media.lgsmartspeaker.music.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.lge.media.lgsmartspeaker.MediaTabHostActivity;
import com.lge.media.lgsmartspeaker.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@MediaTabHostActivity.TabHostConfig
public class MusicSearchActivity extends MediaTabHostActivity {

    /**
     * Runtime-retained marker annotation with no members.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SearchSource {
    }

    /**
     * Finds the history fragment by tag and filters its list by the typed text. Once the results
     * fragment has replaced it, the lookup returns null and typing does nothing.
     */
    private void onQueryChanged(String newText) {
        SearchFragment searchFragment = (SearchFragment)
                getSupportFragmentManager().findFragmentByTag(SearchFragment.FRAGMENT_TAG);

        if (searchFragment != null) {
            if (searchFragment.isAdded()) {
                searchFragment.search(newText);
            }
        }
    }

    /**
     * Despite the method's wording, this adds the keyword to the stored history through the
     * fragment, which then refreshes its list.
     */
    private void saveQueryToHistory(String keyword) {
        SearchFragment searchFragment = (SearchFragment)
                getSupportFragmentManager().findFragmentByTag(SearchFragment.FRAGMENT_TAG);

        if (searchFragment != null) {
            if (searchFragment.isAdded()) {
                searchFragment.filterHistory(keyword);
            }
        }
    }

    /**
     * The history is saved before the results fragment is shown. commitAllowingStateLoss lets the
     * swap proceed even if the activity has already saved its state.
     */
    public void onQuerySubmitted(String query) {
        saveQueryToHistory(query);

        SearchResultsFragment srf = SearchResultsFragment.newInstance(query);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, srf, SearchResultsFragment.TAG)
                .commitAllowingStateLoss();

        // The keyboard is hidden only when the window and a focused view exist, since the window
        // token comes from that focused view.
        Window window = getWindow();
        if (window != null) {
            View view = window.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(query);
        }
        // The tabs are hidden in onCreate and become visible only once results are shown.
        tabs.setVisibility(View.VISIBLE);
        menuItem.collapseActionView();

        expandAppBar();
    }

    /**
     * Keeps the search MenuItem in menuItem for onQuerySubmitted, then wires the SearchView to
     * this activity's searchable configuration.
     */
    public void setupSearchView(Menu menu) {
        setToolbarScrollable(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.media_search_menu_item);
        menuItem = searchItem;
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchManager != null && searchView != null) {
            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
            searchView.setQueryHint(getString(R.string.media_search));
            searchView.setSearchableInfo(info);
            searchView.setIconifiedByDefault(true);
            searchView.clearFocus();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    onQuerySubmitted(query);
                    // Returning true marks the submit as handled, so SearchView does not launch
                    // its default search intent.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    onQueryChanged(newText);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The history screen starts without tabs. onQuerySubmitted shows them again.
        tabs.setVisibility(View.GONE);
        SearchFragment fragment = SearchFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, SearchFragment.FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (inflateSearchMenu(menu)) {
            setupSearchView(menu);
            // The search field opens automatically only while no results fragment exists, so
            // reopening the menu on the results screen leaves it collapsed.
            if (getSupportFragmentManager().findFragmentByTag(SearchResultsFragment.TAG) == null) {
                MenuItem item = menu.findItem(R.id.media_search_menu_item);
                onOptionsItemSelected(item);
            }

            expandAppBar();
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Expanding the action view opens the SearchView in the toolbar. onCreateOptionsMenu
            // calls this branch to open it programmatically.
            case R.id.media_search_menu_item:
                item.expandActionView();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
