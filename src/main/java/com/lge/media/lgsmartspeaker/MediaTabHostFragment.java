/*
 * Shows a ViewPager of media list pages wired to the TabLayout owned by the host
 * MediaTabHostActivity. Subclasses supply the pager adapter, built in onCreate, and the first page
 * index through onRetryConnection. onCreateView binds the pager, keeps every page alive, attaches
 * the activity's tabs in a posted runnable and installs a page listener that updates busy state
 * and Picasso loading for the selected page. onDestroyView detaches the shared tabs again, because
 * they outlive this fragment's view.
 */
package com.lge.media.lgsmartspeaker;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.squareup.picasso.Picasso;
import com.lge.media.lgsmartspeaker.music.local.genres.GenresFragment;

public abstract class MediaTabHostFragment extends MediaFragment {

    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected TabPagerAdapter pagerAdapter;

    /**
     * Detaches the activity-owned tabs from this fragment's pager.
     */
    private void dismissCoachMarkIfShown() {
        tabLayout.setupWithViewPager(null);
    }

    private void showCoachMarkIfEnabled() {
        ViewTreeObserver vto = tabLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the check runs on one layout pass only.
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // TabLayout is a HorizontalScrollView whose only child holds all the tabs, so this
                // compares the tabs' combined width with the visible width. Example: 300 px of
                // tabs in a 360 px bar switches to fixed, filling mode, while 500 px stays
                // scrollable.
                int tab1Width = tabLayout.getChildAt(0).getMeasuredWidth();
                int tabsWidth = tabLayout.getMeasuredWidth();

                if (tab1Width <= tabsWidth) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                }
            }
        });
    }

    private void attachTabsToPager() {
        tabLayout.setupWithViewPager(viewPager);
    }

    protected abstract TabPagerAdapter createAdapter();
    protected abstract int onRetryConnection();

    /**
     * instantiateItem returns the page the FragmentPagerAdapter has already created, so this
     * reaches every live page; pages that are not CursorListFragment are skipped.
     */
    public void disableCoachMark() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) pagerAdapter.instantiateItem(viewPager, i);
            if (fragment instanceof CursorListFragment) {
                ((CursorListFragment) fragment).disableCoachMark();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This overload updates the title only below API 23; onAttach(Context) does it on every
        // version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).updateTitle(R.id.nav_music);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).updateTitle(R.id.nav_music);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps the adapter to at most one per fragment instance.
        if (pagerAdapter == null) {
            pagerAdapter = createAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_tabs, container, false);

        // The host must be a MediaTabHostActivity or this cast fails; the tabs belong to the
        // activity, not to this view.
        tabLayout = ((MediaTabHostActivity) getActivity()).initSlidingPanel();
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        // With the limit equal to the page count, no page is destroyed when it scrolls off screen,
        // so the listener below finds every page.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Posted, so the tabs are linked to the pager after the current pass has finished.
        tabLayout.post(() -> attachTabsToPager());
        // Keeps the tabs in sync with the pager and updates the pages on selection
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Every page must be a MediaRecyclerFragment or this cast fails.
                    MediaRecyclerFragment fragment = (MediaRecyclerFragment) pagerAdapter.instantiateItem(viewPager, i);
                    boolean isGenre = fragment instanceof GenresFragment;
                    if (i == position) {
                        // A genres page shows busy only while it is selected and still loading;
                        // genres pages that are not selected are cleared.
                        if ((isGenre) && (((GenresFragment) fragment).loading)) {
                            fragment.setBusy(true);
                        }
                        // Resumes Picasso requests tagged with the selected page's fragment tag.
                        Picasso.with(getActivity()).resumeTag(fragment.getTag());
                    } else {
                        if (isGenre) {
                            fragment.setBusy(false);
                        }
                    }
                    if (pagerAdapter != null
                            && pagerAdapter.getPageTitle(position) != null) {
                        tabLayout.announceForAccessibility(getString(R.string.label_selected, pagerAdapter.getPageTitle(position)));
                    }
                }
                MediaTabHostActivity activity = (MediaTabHostActivity) getActivity();
                if (activity != null) {
                    MenuItem item = activity.setupPanelListeners();
                    // An expanded action view on the activity's menu item is collapsed on every
                    // page change.
                    if (item != null && android.support.v4.view.MenuItemCompat.isActionViewExpanded(item)) {
                        android.support.v4.view.MenuItemCompat.collapseActionView(item);
                    }
                }
            }
        });
        // onRetryConnection supplies the index of the page shown first.
        viewPager.setCurrentItem(onRetryConnection());
        // Starts scrollable; the posted check below may switch to fixed once the tabs are
        // measured.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.post(() -> showCoachMarkIfEnabled());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted like the attach call, so it runs after the current pass.
        tabLayout.post(() -> dismissCoachMarkIfShown());
        // Clears the listener, which refers to this fragment's adapter and pager.
        viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
    }

    /**
     * The page count and titles come straight from the titles array, and getPageTitle throws for
     * an index outside it. Subclasses still supply getItem.
     */
    public abstract class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private String[] titles;

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        // Number of tabs
        @Override
        public int getCount() {
            return titles.length;
        }

        // Title of the tab at the given position
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
