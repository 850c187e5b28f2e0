/*
 * Lets the user either follow the device's own time zone or pick one, and sends the resulting zone
 * id to every known speaker. Rows come from a string array: the entry matching the auto title
 * becomes a switch, and every other entry becomes a zone row that is disabled while auto mode is
 * on. Taps and toggles both go through each row's valueListener. Picking a zone opens
 * TimeZonePickerDialog, whose result comes back through onActivityResult with request code 112.
 * Settings load from preferences in onCreate and are sent and saved in onStop.
 */
package com.lge.media.lgsmartspeaker.settings.app.timezone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SpeakerConnectionManager;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.C4aSettingInfoRequest;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerAdapter;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerFragment;
import com.lge.media.lgsmartspeaker.settings.app.AppSettingsAdapter;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeZoneFragment extends SettingsRecyclerFragment {

    /**
     * True until onCreate reads the saved value; it decides whether the zone fields come from the
     * device or from preferences.
     */
    private boolean autoTimeZone = true;
    private String standardName;
    private String dstName;
    private String zoneId;

    public static TimeZoneFragment newInstance() {
        return new TimeZoneFragment();
    }

    /**
     * Turning auto on also replaces the zone fields with the device's current zone. It relies on
     * the zone row sitting at index 1, which is enabled only in manual mode.
     */
    private void onAutoTimeZoneChanged(SettingsItem item, String s, boolean isChecked) {
        item.switchOn = isChecked;
        autoTimeZone = isChecked;
        items.get(1).enabled = !isChecked;
        if (autoTimeZone) {
            onRetryConnection();
        }
        adapter.notifyDataSetChanged();
    }

    private void onTimeZoneClicked(String s, boolean isChecked) {
        // A tap on the zone row does nothing while auto mode is on.
        if (autoTimeZone)
            return;

        TimeZonePickerDialog timeZonePicker = TimeZonePickerDialog.newInstance(zoneId);
        // onActivityResult checks for request code 112 before applying the picked zone.
        timeZonePicker.setTargetFragment(this, 112);
        timeZonePicker.show(getActivity().getSupportFragmentManager(), "timezone_selected_date");
    }

    private void onRetryConnection() {
        // A new GregorianCalendar uses the default time zone, so this reads the zone the device is
        // set to.
        Calendar calendar = new GregorianCalendar();
        zoneId = calendar.getTimeZone().getID();
        // Passing false asks for the non-daylight name in the default locale: dstName gets the
        // long form and standardName the short form.
        dstName = calendar.getTimeZone().getDisplayName(false, TimeZone.LONG);
        standardName = calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT);

        disableCoachMark();
    }

    private void disableCoachMark() {
        // In onCreate this runs before items exist, so the guard skips it; onContentReady then
        // builds the same subtitle from these fields.
        if (!items.isEmpty())
            items.get(1).subtitle = standardName + ", " + zoneId + ", " + dstName;
    }


    @Override
    public void onToggle(int position, boolean switchOn) {
        // Both listeners ignore the string argument, so the item's optionText has no effect here.
        SettingsItem val = items.get(position);
        val.valueListener.handleEvent(val.optionText, switchOn);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        SettingsItem setting = items.get(position);
        // The zone row is passed false as a filler. The switch row is passed the flipped state,
        // and its listener updates switchOn before the announcement reads it.
        if (!setting.hasSwitch)
            setting.valueListener.handleEvent(setting.optionText, false);
        else {
            setting.valueListener.handleEvent(setting.optionText, !setting.switchOn);
            view.announceForAccessibility(getString(setting.switchOn ? R.string.label_on : R.string.off));
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        return false;
    }

    @Override
    protected SettingsRecyclerAdapter<?> showCoachMarkIfEnabled() {
        return new AppSettingsAdapter(getActivity(), items, this);
    }

    @Override
    public void onContentReady() {
        items.clear();

        String[] settings_array = getResources().getStringArray(R.array.time_zone_array);
        for (String item : settings_array) {
            SettingsItem app = new SettingsItem();

            if (item.equals(getString(R.string.settings_google_cast_timezone_auto))) {
                app.hasSwitch = true;
                // Copies the mode loaded in onCreate, so the switch starts in the saved state.
                app.switchOn = autoTimeZone;
                app.title = item;
                app.subtitle = getString(R.string.settings_google_cast_timezone_auto_description);
                // The lambda keeps a reference to this row, so the listener can write switchOn
                // back to it.
                app.valueListener = (s, isChecked) -> onAutoTimeZoneChanged(app, s, isChecked);
            } else {
                app.subtitle = standardName + ", " + zoneId + ", " + dstName;
                app.title = item;
                app.valueListener = this::onTimeZoneClicked;

                if (autoTimeZone) {
                    // In auto mode the zone row starts disabled; onAutoTimeZoneChanged enables it
                    // when the switch goes off.
                    app.enabled = false;
                }
            }
            items.add(app);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitleRes(R.string.settings_google_cast_timezone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Apply the time zone chosen in the picker
        if (requestCode == 112) {
            // The three extras replace the matching fields, and the zone row's subtitle is rebuilt
            // from them.
            dstName = data.getStringExtra("timezone_selection_name");
            standardName = data.getStringExtra("timezone_selection_gmt");
            zoneId = data.getStringExtra("timezone_selection_id");
            disableCoachMark();
        }

        // The list is redrawn for any request code, not only the picker's.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to auto mode when nothing is saved.
        autoTimeZone = preferences.getBoolean("date_time_auto_time_zone", true);
        if (autoTimeZone) {
            onRetryConnection();
        } else {
            // Missing keys read as empty strings, which leaves the subtitle as two bare commas and
            // spaces.
            dstName = preferences.getString("date_time_set_time_zone_name", "");
            standardName = preferences.getString("date_time_set_time_zone_gmt", "");
            zoneId = preferences.getString("date_time_set_time_zone_id", "");
        }

        // Runs after the zone fields are set, so the zone row's subtitle uses them.
        onContentReady();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each speaker in SpeakerManager's list is sent the current zone id, in auto or manual
        // mode alike, every time the screen stops.
        for (SpeakerInfo speaker : SpeakerManager.getInstance().getSpeakerList()) {
            SpeakerConnectionManager.getInstance().sendRequest(speaker.getAddress(),
                    new C4aSettingInfoRequest.Data()
                            .setC4aInfo(zoneId)
                            .build());
        }

        // Saves all four values, so the next onCreate restores the same mode and, in manual mode,
        // the same zone.
        preferences.edit()
                .putBoolean("date_time_auto_time_zone", autoTimeZone)
                .putString("date_time_set_time_zone_name", dstName)
                .putString("date_time_set_time_zone_gmt", standardName)
                .putString("date_time_set_time_zone_id", zoneId)
                .apply();

    }
}
