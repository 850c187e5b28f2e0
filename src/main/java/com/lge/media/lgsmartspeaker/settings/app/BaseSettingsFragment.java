/*
 * Settings screens built on this class set the action bar title from a string resource and show
 * the bar again if it was hidden; when there is no action bar, nothing happens.
 */
package com.lge.media.lgsmartspeaker.settings.app;

import android.support.v7.app.ActionBar;

import com.lge.media.lgsmartspeaker.MediaFragment;

public class BaseSettingsFragment extends MediaFragment {

    @Override
    protected void setActionBarTitleRes(int res) {
        ActionBar actionBar = getSupportActionBarOrNull();
        if (actionBar != null) {
            actionBar.setTitle(getString(res));
            if (!actionBar.isShowing()) {
                actionBar.show();
            }
        }
    }
}
