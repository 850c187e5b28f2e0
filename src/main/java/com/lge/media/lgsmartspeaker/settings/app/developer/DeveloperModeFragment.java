/*
 * Shows a developer settings list built from a string array resource and reacts to row taps.
 * onCreate fills the shared items list through onContentReady, and showCoachMarkIfEnabled wraps
 * that list in an AppSettingsAdapter with this fragment as listener, so taps come back to
 * onItemClick by position. Row 0 turns developer mode off, clears speaker state, restarts
 * discovery and closes the screen. Row 2 opens the log viewer.
 */
package com.lge.media.lgsmartspeaker.settings.app.developer;

import android.os.Bundle;
import android.view.View;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerAdapter;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerFragment;
import com.lge.media.lgsmartspeaker.settings.app.AppSettingsAdapter;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.util.concurrent.TimeUnit;

public class DeveloperModeFragment extends SettingsRecyclerFragment implements SettingsRecyclerAdapter.ItemViewHolder.ItemListener {

    public static DeveloperModeFragment newInstance() {
        return new DeveloperModeFragment();
    }

    @Override
    protected SettingsRecyclerAdapter showCoachMarkIfEnabled() {
        return new AppSettingsAdapter(getActivity(), items, this);
    }


    @Override
    public void onContentReady() {
        // Clearing first keeps a repeated call from appending a second copy of every row.
        items.clear();
        String[] arrayString = getResources().getStringArray(R.array.developer_array);
        for (String str : arrayString) {
            SettingsItem item = new SettingsItem();
            item.title = str;
            // Only the row whose title matches the discovery string gets option text, and that
            // text is fixed to JMDNS here.
            if (item.title.equals(getString(R.string.zz_android_discovery))) {
                item.hasOptionText = true;
                item.optionText = "JMDNS";
            }
            items.add(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.zz_android_developer_mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are built here, so they exist before any view or adapter work later in the
        // lifecycle.
        onContentReady();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Positions follow the order of developer_array, so reordering that array changes what
        // each row does; any position other than 0 and 2 does nothing.
        switch (position) {
            case 0:
                // Leave developer mode, restart discovery after a short delay and close the screen
                SpeakerManager.getInstance().stopDiscovery();
                SpeakerManager.getInstance().clearSpeakers();
                // Writing false under this key is what switches developer mode off.
                preferences.edit().putBoolean(".developer.enabled", false).apply();
                SpeakerManager.getInstance().stopDiscovery();
                // After a one-second delay resetSpeakerState starts discovery again; an error only
                // prints a stack trace.
                rx.Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribe(DeveloperModeFragment::resetSpeakerState, Throwable::printStackTrace);
                AppUtils.deleteLogFile();
                getActivity().finish();
                break;
            case 2:
                replaceFragment(LogFragment.newInstance(), true);
                break;

        }
    }

    /**
     * The timer's tick value is ignored; only the restart of discovery matters.
     */
    private static void resetSpeakerState(Long tick) {
        SpeakerManager.getInstance().startDiscovery();
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        return false;
    }

    @Override
    public void onToggle(int position, boolean isOn) {

    }
}
