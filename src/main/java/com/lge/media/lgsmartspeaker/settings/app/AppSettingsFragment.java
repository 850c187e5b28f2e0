/*
 * Builds the top-level app settings list from a string array and stores the participation switch
 * both in preferences and in the analytics state. Each other tap opens a sub-screen chosen by
 * position. Rapid taps on position 2 are counted with an RxJava timer; once the count passes
 * MAX_COUNT, a developer flag is saved and the activity closes. Whenever the list is built with
 * that flag set, an extra row is appended that opens the developer screen. onCreate fills items
 * before any view exists, and onStop cancels a pending timer.
 */
package com.lge.media.lgsmartspeaker.settings.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerAdapter;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerFragment;
import com.lge.media.lgsmartspeaker.settings.app.developer.DeveloperModeFragment;
import com.lge.media.lgsmartspeaker.settings.app.licences.LicencesFragment;
import com.lge.media.lgsmartspeaker.settings.app.privacy.PrivacyPolicyFragment;
import com.lge.media.lgsmartspeaker.settings.app.terms.TermsOfUseFragment;
import com.lge.media.lgsmartspeaker.settings.app.timezone.GoogleCastFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class AppSettingsFragment extends SettingsRecyclerFragment implements SettingsRecyclerAdapter.ItemViewHolder.ItemListener {

    /**
     * The check is a strict greater-than, so MAX_COUNT + 1 quick taps are needed: the 21st tap
     * triggers.
     */
    private static final int MAX_COUNT = 20;

    private int pollCount = 0;
    /**
     * Holds the timer for the latest tap only; each new tap cancels the previous one, so only the
     * most recent window can reset the count.
     */
    public Subscription pollSubscription;

    public static AppSettingsFragment newInstance() {
        return new AppSettingsFragment();
    }

    /**
     * Timer callback; the emitted value is ignored, and only the reset matters.
     */
    private void resetPollCount(Long aLong) {
        pollCount = 0;
    }

    /**
     * Re-reads the flag before writing, so a second trigger does nothing. While the flag is still
     * off, it shows a toast, saves the flag and finishes the activity. The next time this fragment
     * is created, onContentReady appends the developer row.
     */
    private void disableCoachMark() {
        pollCount = 0;
        boolean developOn = onRetryConnection();
        if (!developOn) {
            Toast.makeText(MediaApplication.getInstance(), "Developer mode enabled", Toast.LENGTH_SHORT).show();

            preferences.edit().putBoolean(".developer.enabled", true).apply();

            if (getActivity() != null)
                getActivity().finish();

        }

    }

    @Override
    public void onToggle(int position, boolean switchOn) {
        // Only position 0 is handled. It writes the new state to the item, to the preference key
        // read back in onContentReady and to MediaApplication, then redraws the list.
        switch (position) {
            case 0:
                items.get(position).switchOn = switchOn;
                preferences.edit().putBoolean("user_improvement_participation_enabled", switchOn).apply();

                MediaApplication.getInstance().setAnalyticsEnabled(switchOn);

                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        MediaFragment newFragment = null;

        // Positions index into items, so they follow the order of settings_array. Position 6
        // reaches DeveloperModeFragment only if the array has six entries and the developer row
        // was appended after them.
        switch (position) {
            case 0:
                onToggle(position, !items.get(position).switchOn);
                // onToggle has already flipped switchOn, so the announcement speaks the new state.
                view.announceForAccessibility(getString(items.get(position).switchOn ? R.string.label_on : R.string.off));
                return;

            case 1:
                newFragment = GoogleCastFragment.newInstance();
                break;

            case 2:
                // Tapping this entry repeatedly enables developer mode; the count resets after 1.5 s without a tap
                final boolean developerOn = onRetryConnection();
                // Once the flag is set, further taps are ignored and no timer starts.
                if (developerOn)
                    return;

                pollCount++;
                if (pollSubscription != null && !pollSubscription.isUnsubscribed())
                    pollSubscription.unsubscribe();
                // Example: taps 1 s apart keep raising the count, since each restarts the timer
                // before it fires; a 2 s pause lets it fire and the count drops back to 0.
                pollSubscription = Observable.timer(1500L, TimeUnit.MILLISECONDS).subscribe(aLong -> resetPollCount(aLong), Throwable::printStackTrace);

                if (pollCount > MAX_COUNT)
                    disableCoachMark();
                return;

            case 3:
                newFragment = TermsOfUseFragment.newInstance();
                break;

            case 4:
                newFragment = PrivacyPolicyFragment.newInstance();
                break;

            case 5:
                newFragment = LicencesFragment.newInstance();
                break;

            case 6:
                newFragment = DeveloperModeFragment.newInstance();
                break;

            default:
                // Out-of-range positions return here, so replaceFragment is never handed a null
                // fragment.
                return;
        }

        replaceFragment(newFragment, true);
    }

    protected boolean onRetryConnection() {
        // A missing key reads as false, so developer mode starts off.
        return preferences.getBoolean(".developer.enabled", false);
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        return false;
    }

    /**
     * Every list screen in these packages supplies this same adapter type and passes itself as the
     * listener for taps and toggles.
     */
    @Override
    protected SettingsRecyclerAdapter showCoachMarkIfEnabled() {
        return new AppSettingsAdapter(getActivity(), items, this);
    }

    @Override
    public void onContentReady() {
        // Cleared first so that a repeated call does not duplicate rows.
        items.clear();

        String[] settings_array = getResources().getStringArray(R.array.settings_array);
        for (String item : settings_array) {
            SettingsItem app = new SettingsItem();
            app.title = item;

            // Rows get their special roles by comparing titles with string resources, not by
            // position; any other title becomes a plain row.
            if (item.equals(getString(R.string.settings_user_improvement_participation))) {
                app.subtitle = getString(R.string.settings_user_improvement_participation_sub);
                app.hasSwitch = true;
                // Defaults to false, so participation stays off until the user turns it on.
                app.switchOn = preferences.getBoolean("user_improvement_participation_enabled", false);
            } else if (item.equals(getString(R.string.settings_app_version))) {
                app.hasOptionText = true;
                try {
                    // Reads the version name of this app's own package; if the lookup throws, the
                    // row shows Unidentified instead.
                    app.optionText = MediaApplication.getInstance().getPackageManager().getPackageInfo(MediaApplication.getInstance().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    app.optionText = "Unidentified";
                }
            }
            items.add(app);
        }

        // Appended after all array rows, so the developer row's position equals the array length.
        if (onRetryConnection()) {
            SettingsItem app = new SettingsItem();
            app.title = getString(R.string.zz_android_developer_mode);
            items.add(app);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitleRes(R.string.settings);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_app_setting");

        // The list is filled at creation, before any view is made.
        onContentReady();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops a pending reset from firing after the screen stops; pollCount keeps its current
        // value.
        if (pollSubscription != null && !pollSubscription.isUnsubscribed())
            pollSubscription.unsubscribe();
    }
}
