/*
 * Provides the shared navigation-drawer, toolbar and app-bar behaviour for the app's activities. A
 * subclass calls setupLayout, which sets the layout, binds views through the generated binding,
 * installs the toolbar and then wires the drawer. The selected drawer item is kept in two static
 * fields that every instance shares. Picking a drawer item sets a result carrying the item id and
 * finishes the activity. onActivityResult relays that result back through each activity in turn
 * until one that overrides it, such as MainActivity, shows the section.
 */
package com.lge.media.lgsmartspeaker;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NavUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.music.search.MusicSearchActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Optional view filled by ButterKnife.bind in setupLayout, as are drawerLayout, toolbar,
     * appBar and toolbarProgressWheel; each stays null when the layout lacks its id, which is why
     * most methods null-check them.
     */
    NavigationView navigationView;

    DrawerLayout drawerLayout;

    ActionBarDrawerToggle drawerToggle;

    /**
     * Found directly in setupLayout rather than through the binding; it is null when the layout
     * has no coordinator id.
     */
    CoordinatorLayout coordinatorLayout = null;

    Toolbar toolbar = null;

    AppBarLayout appBar = null;

    ProgressWheel toolbarProgressWheel = null;

    protected CharSequence title = "";

    /**
     * Static, so the checked drawer item carries over between activity instances and each new
     * activity highlights the same entry.
     */
    private static int currentNavItemId = R.id.nav_speakers;

    /**
     * The item restoreNavItem goes back to, for example after an empty or cancelled activity
     * result.
     */
    private static int previousNavItemId = R.id.nav_speakers;

    /**
     * Only sets the title field, and ids other than the four listed keep the previous title;
     * nothing shows until a subclass applies it.
     */
    public void updateTitle(int navItemId) {
        switch (navItemId) {
            case R.id.nav_speakers:
                title = getString(R.string.my_speakers);
                break;
            case R.id.nav_music:
                title = getString(R.string.my_phone);
                break;
            case R.id.nav_playlist:
                title = getString(R.string.playlist);
                break;
            case R.id.nav_server:
                title = getString(R.string.music_server);
                break;
            default:
                break;
        }
    }

    /**
     * With isFromResult true the old item is remembered: current nav_speakers, select nav_music
     * gives previous nav_speakers and current nav_music, so restoreNavItem can go back. With false
     * both become nav_music. The drawer is closed even without a navigation view.
     */
    public void selectNavigationItem(int navItemId, boolean isFromResult) {
        if (navigationView != null) {
            checkNavigationItem(navItemId);
            previousNavItemId = isFromResult ? currentNavItemId : navItemId;
            currentNavItemId = navItemId;
        }
        closeDrawer();
    }

    /**
     * Order matters: the layout must be set before ButterKnife.bind can find views, and toolbar is
     * only non-null after binding, so setSupportActionBar and setupDrawer must come after.
     */
    protected void setupLayout(int layoutResId, boolean touchEnabled, boolean isModal) {
        if (isModal) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        setContentView(layoutResId);
        ButterKnife.bind(this);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);
        setSupportActionBar(toolbar);
        setupDrawer(touchEnabled);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(R.string.label_go_back_to_previous);
        }
    }

    /**
     * Tests only drawerLayout before using navigationView, so a layout with a drawer is expected
     * to contain both. drawerToggle is created only when touchEnabled is true and otherwise stays
     * null.
     */
    protected void setupDrawer(boolean touchEnabled) {
        if (drawerLayout != null) {
            navigationView.getMenu().findItem(currentNavItemId).setChecked(true);
            navigationView.setNavigationItemSelectedListener(this);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            if (touchEnabled) {
                drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                        R.string.label_wifi_speaker_menu,
                        R.string.label_wifi_speaker_menu) {
                    @Override
                    public void onDrawerClosed(View view) {
                        super.onDrawerClosed(view);
                        // Rebuilding the menu on close lets inflateSearchMenu add the search item
                        // again once the drawer no longer covers the screen.
                        supportInvalidateOptionsMenu();
                    }
                };
                // syncState is deferred until the drawer has been laid out, so the toggle icon
                // matches the drawer's real open or closed state.
                drawerLayout.post(() -> syncDrawerState());
                drawerLayout.addDrawerListener(drawerToggle);
            }
        }

        title = getTitle();
    }

    private void syncDrawerState() {
        drawerToggle.syncState();
    }

    protected boolean isDrawerOpen() {
        return navigationView != null
                && drawerLayout != null
                && drawerLayout.isDrawerOpen(navigationView);
    }

    /**
     * Returns false and adds nothing when there is no navigation view or the drawer is open,
     * hiding the search action behind an open drawer.
     */
    protected boolean inflateSearchMenu(Menu menu) {
        if (navigationView == null || drawerLayout.isDrawerOpen(navigationView)) {
            return false;
        }
        getMenuInflater().inflate(R.menu.ab_search, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, null data or an extra of -1 leaves the activity open; otherwise this
        // activity also finishes with the same item id, passing the choice further back.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getIntExtra("navigation_drawer_item_position", -1) != -1) {
                finishWithNavItem(data.getIntExtra("navigation_drawer_item_position", -1), true);
            }
        }
    }

    protected void closeDrawer() {
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(navigationView);
        }
    }

    public void navigateTo(int navItemId) {
        selectNavigationItem(navItemId, false);
    }

    /**
     * With scrolling true the toolbar scrolls away with the content and returns on any downward
     * scroll; 0 pins it. Nothing changes unless the toolbar sits directly in an AppBarLayout.
     */
    public void setToolbarScrollable(boolean scrolling) {
        if (toolbar != null) {
            final ViewGroup.LayoutParams toolbarLp = toolbar.getLayoutParams();
            if (toolbarLp instanceof AppBarLayout.LayoutParams) {
                AppBarLayout.LayoutParams appBarLp = (AppBarLayout.LayoutParams)toolbarLp;
                // These scroll flags configure the scrolling/non-scrolling behavior of the toolbar
                appBarLp.setScrollFlags(scrolling?
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS :
                        0);
            }
        }
    }

    public void restoreNavItem() {
        if (navigationView != null) {
            checkNavigationItem(previousNavItemId);
            currentNavItemId = previousNavItemId;
        }
    }

    /**
     * Stores the id in the activity's own launch intent, returns it as an OK result and finishes.
     * With startRoot false it finishes only for a different item; both callers here pass true.
     */
    private void finishWithNavItem(int navItemId, boolean startRoot) {
        if (startRoot || navItemId != currentNavItemId) {
            Intent intent = getIntent();
            intent.putExtra("navigation_drawer_item_position", navItemId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void checkNavigationItem(final int navItemId) {
        if (navigationView != null) {
            navigationView.setCheckedItem(navItemId);
        }
    }

    /**
     * Needs both the toolbar and the wheel; GONE is used so the hidden wheel takes no toolbar
     * space.
     */
    public void showProgress(boolean visible) {
        if (toolbar != null && toolbarProgressWheel != null) {
            if (visible) {
                toolbarProgressWheel.setVisibility(View.VISIBLE);
                toolbarProgressWheel.spin();
            } else {
                toolbarProgressWheel.stopSpinning();
                toolbarProgressWheel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty here; the binding calls it when the settings view is clicked.
     */
    void gotoSettings() {
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    static final int SEARCH_REQUEST_CODE = 16;

    /**
     * In MainActivity home opens the drawer; elsewhere it navigates up with a reverse slide and
     * still falls through to super. Search starts the search screen for result code 16, whose
     * reply reaches onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            if (this instanceof MainActivity) {
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            } else {
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            break;
        case R.id.media_search_menu_item:
            startActivityForResult(new Intent(this, MusicSearchActivity.class), SEARCH_REQUEST_CODE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Expands the app bar by sending its behavior a synthetic upward fling of velocity -10000. It
     * requires the app bar's behavior to be an AppBarLayout.Behavior for the cast to succeed.
     */
    public void expandAppBar() {
        if (coordinatorLayout != null && appBar != null) {
            final ViewGroup.LayoutParams appBarLp = appBar.getLayoutParams();
            if (appBarLp instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams coordLp = (CoordinatorLayout.LayoutParams) appBarLp;
                final CoordinatorLayout.Behavior behaviour = coordLp.getBehavior();
                if (behaviour != null) {
                    final AppBarLayout.Behavior appBehaviour = (AppBarLayout.Behavior) behaviour;
                    appBehaviour.onNestedFling(coordinatorLayout, appBar, null, 0, -10000, false);
                }
            }
        }
    }

    /**
     * A drawer choice here always finishes the activity and hands the item id to the caller;
     * MainActivity overrides this to switch sections in place.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        closeDrawer();
        finishWithNavItem(item.getItemId(), true);
        return true;
    }

    protected void onPostSetup() {

    }

    /**
     * Closes any open overflow menu whenever the activity stops.
     */
    @Override
    public void onStop() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.hideOverflowMenu();
        }
        super.onStop();
    }
}
