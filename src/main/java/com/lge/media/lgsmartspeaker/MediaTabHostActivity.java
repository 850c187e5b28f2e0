/*
 * Hosts a tabbed media screen inside the sliding-panel layout, with a toolbar only when the
 * subclass carries a TabHostConfig annotation asking for one. The TabLayout bound from R.id.tabs
 * and the menuItem field are handed to MediaTabHostFragment through initSlidingPanel and
 * setupPanelListeners.
 */
package com.lge.media.lgsmartspeaker;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;
import android.view.Window;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MediaTabHostActivity extends SlidingPanelActivity {
    protected TabLayout tabs;
    protected MenuItem menuItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate and setupLayout.
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        super.onCreate(savedInstanceState);
        boolean hasToolbar = false;
        // getClass() reads the annotation from the concrete subclass; without one the toolbar
        // stays off.
        TabHostConfig tc = this.getClass().getAnnotation(TabHostConfig.class);
        if (tc != null) {
            hasToolbar = tc.hasToolbar();
        }
        setupLayout(R.layout.activity_media_tabs, hasToolbar, true);
        this.getWindow().setBackgroundDrawable(null);
    }
    /**
     * Does not call super, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Returns the tabs view bound from R.id.tabs; MediaTabHostFragment uses it as its TabLayout.
     */
    public TabLayout initSlidingPanel(){
        return tabs;
    }

    public MenuItem setupPanelListeners() {
        return menuItem;
    }

    @Override
    public void expandAppBar() {
        super.expandAppBar();
    }

    /**
     * RUNTIME retention is required for getAnnotation in onCreate to find it.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface TabHostConfig {
        boolean hasToolbar() default false;
    }
}
