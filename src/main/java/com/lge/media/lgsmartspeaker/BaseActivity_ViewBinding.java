/*
 * Connects BaseActivity's fields to views for ButterKnife. The constructor copies optional views
 * from the source into the activity and attaches a click handler to the settings view. unbind
 * reverses all of this, and a second unbind throws.
 */
package com.lge.media.lgsmartspeaker;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

public class BaseActivity_ViewBinding implements Unbinder {
    /**
     * Each optional lookup leaves its field null when the id is missing, but the settings view is
     * required, so a layout without it fails here.
     */
    public BaseActivity_ViewBinding(final BaseActivity target, View source) {
        this.target = target;
        target.navigationView = Utils.findOptionalViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBar = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBar'", AppBarLayout.class);
        target.toolbarProgressWheel = Utils.findOptionalViewAsType(source, R.id.toolbar_progress_wheel, "field 'toolbarProgressWheel'", ProgressWheel.class);
        settingsView = Utils.findRequiredView(source, R.id.settings, "method 'gotoSettings'");
        // The debouncing listener drops clicks that arrive in quick succession, then forwards to
        // gotoSettings.
        settingsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.gotoSettings();
            }
        });
    }

    /**
     * Clearing target first makes any later call throw; the listener is removed so the view no
     * longer holds the activity.
     */
    public void unbind() {
        BaseActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.navigationView = null;
            target.drawerLayout = null;
            target.toolbar = null;
            target.appBar = null;
            target.toolbarProgressWheel = null;
            settingsView.setOnClickListener(null);
            settingsView = null;
        }
    }

    private BaseActivity target;

    private View settingsView;
}
