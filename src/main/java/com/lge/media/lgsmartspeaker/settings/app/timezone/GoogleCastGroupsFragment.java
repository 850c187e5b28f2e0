/*
 * Shows the Cast groups menu as a list built from a string array. Only positions 0 and 1 lead
 * anywhere: a web page about groups, then the how-to screen. The rows have no switches, so
 * onToggle does nothing, and the list is filled in onCreate.
 */
package com.lge.media.lgsmartspeaker.settings.app.timezone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerAdapter;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerFragment;
import com.lge.media.lgsmartspeaker.settings.app.AppSettingsAdapter;

public class GoogleCastGroupsFragment extends SettingsRecyclerFragment implements SettingsRecyclerAdapter.ItemViewHolder.ItemListener {
    public static GoogleCastGroupsFragment newInstance() {
        return new GoogleCastGroupsFragment();
    }

    @Override
    public void onToggle(int position, boolean switchOn) {
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        MediaFragment newFragment = null;
        switch (position) {
            case 0:
                // The last argument, false, hides the web screen's header, so its title goes to
                // the action bar.
                newFragment = WebViewFragment.newInstance(
                        getResources().getString(R.string.zz_android_settings_google_cast_learn_about_cast_groups_address),
                        getResources().getString(R.string.settings_google_cast_learn_about_cast_groups),
                        false
                );
                break;

            case 1:
                newFragment = GoogleCastGroupHowToFragment.newInstance();
                break;

            default:
                // Any other position returns here, so replaceFragment never gets a null fragment.
                return;
        }
        replaceFragment(newFragment, true);
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        return false;
    }

    @Override
    protected SettingsRecyclerAdapter showCoachMarkIfEnabled() {
        return new AppSettingsAdapter(getActivity(), items, this);
    }

    @Override
    public void onContentReady() {
        // Cleared first so that repeat calls don't double the rows; each row holds just a title.
        items.clear();

        String[] cast_arrays = getResources().getStringArray(R.array.setting_google_cast_group);
        for (String item : cast_arrays) {
            SettingsItem settings_group = new SettingsItem();
            settings_group.title = item;
            items.add(settings_group);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitleRes(R.string.settings_google_cast_groups);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Filling items at creation means the list exists before any view is made.
        onContentReady();
    }
}
