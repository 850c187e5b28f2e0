/*
 * Exercises the app settings screen, AppSettingsActivity, under Robolectric: the usage-data
 * switch, Google Cast pages, time-zone choice, the version row and developer mode, the terms,
 * privacy and licences pages, and the developer log. atHome sets a home Wi-Fi and the
 * terms_of_use, agree_google_cast and skip_setup_wizard flags, then starts the playback and cast
 * services. Tests that need speakers create them through speaker(), and tearDown closes them after
 * stopping discovery. The navigation helpers address rows by adapter position in the RecyclerView
 * of the fragment that is currently on top, and pause after each build, tap or back press.
 * Assertions then check shared_prefs, speaker state, logcat and the asset page a WebView loaded.
 */
package com.lge.media.lgsmartspeaker.settings.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.settings.app.developer.DeveloperModeFragment;
import com.lge.media.lgsmartspeaker.settings.app.developer.LogFragment;
import com.lge.media.lgsmartspeaker.settings.app.licences.LicencesFragment;
import com.lge.media.lgsmartspeaker.settings.app.privacy.PrivacyPolicyFragment;
import com.lge.media.lgsmartspeaker.settings.app.terms.TermsOfUseFragment;
import com.lge.media.lgsmartspeaker.settings.app.timezone.GoogleCastFragment;
import com.lge.media.lgsmartspeaker.settings.app.timezone.GoogleCastGroupHowToFragment;
import com.lge.media.lgsmartspeaker.settings.app.timezone.GoogleCastGroupsFragment;
import com.lge.media.lgsmartspeaker.settings.app.timezone.GoogleCastLegalFragment;
import com.lge.media.lgsmartspeaker.settings.app.timezone.TimeZoneFragment;
import com.lge.media.lgsmartspeaker.settings.app.timezone.TimeZonePickerDialog;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1-H6: the app settings reached from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class AppSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every speaker made by speaker() is recorded here so tearDown can close all of them.
     */
    private final List<SpeakerStandIn> speakers = new ArrayList<>();

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the file name must match the one the app writes to, or the tests
        // would read defaults.
        return app.getSharedPreferences("shared_prefs", 0);
    }

    @Before
    public void atHome() {
        Device.homeWifi("HomeNetwork");
        // commit writes synchronously, so the flags are in place before any activity below reads
        // them.
        prefs().edit().putBoolean("terms_of_use", true).putBoolean("agree_google_cast", true)
                .putBoolean("skip_setup_wizard", true).commit();
        Device.runServices(PlaybackService.class, GoogleCastService.class);
    }

    @After
    public void tearDown() {
        // SpeakerManager is reached through getInstance, so its discovery and list are reset here;
        // otherwise speakers from one test could still be listed in the next.
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
        speakers.forEach(SpeakerStandIn::close);
    }

    private SpeakerStandIn speaker(String address) throws Exception {
        JsonObject config = JsonParser.parseReader(new FileReader("stubs/speaker/kitchen.json")).getAsJsonObject();
        config.addProperty("address", address);
        config.addProperty("deviceId", "SPK-APPSET-" + address.replace(".", ""));
        SpeakerStandIn speaker = new SpeakerStandIn(config);
        // Recorded before announce, so the speaker is still closed in tearDown if announce throws.
        speakers.add(speaker);
        speaker.announce();
        return speaker;
    }

    /** The drawer's settings entry on the main screen. */
    private AppSettingsActivity openFromDrawer(MainActivity main) {
        // Clears earlier started activities so the next one read is the one the settings click
        // starts.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.settings).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The drawer must open settings with startActivityForResult and request code 17.
        assertEquals(17, started.requestCode);
        return settings(started.intent);
    }

    private static AppSettingsActivity settings(android.content.Intent intent) {
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class, intent).setup().get();
        // A condition that is never true turns waitFor into a fixed pause of about 200 ms; the
        // same pattern follows taps and back presses below.
        Device.waitFor(() -> false, 200);
        return settings;
    }

    private static Fragment top(FragmentActivity activity) {
        // The fragment in R.id.container is the page currently shown; tap and back change which
        // one this returns.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View row(FragmentActivity activity, int position) {
        RecyclerView list = top(activity).getView().findViewById(android.R.id.list);
        // Only rows that are laid out have view holders, so scroll first and wait up to 5 s for
        // the holder at that position.
        list.scrollToPosition(position);
        assertTrue(Device.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Fragment tap(FragmentActivity activity, int position) {
        row(activity, position).performClick();
        Device.waitFor(() -> false, 200);
        // Returns the page shown after the tap, so callers can check which fragment the row
        // opened.
        return top(activity);
    }

    private static void back(FragmentActivity activity) {
        activity.onBackPressed();
        Device.waitFor(() -> false, 200);
    }

    /** The page shown comes from the app's assets, and the part it points at is there. */
    private void assertLocalPage(FragmentActivity activity) throws Exception {
        String url = shadowOf((WebView) top(activity).getView().findViewById(R.id.web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        String[] parts = url.substring("file:///android_asset/".length()).split("#");
        try (InputStream page = app.getAssets().open(parts[0])) {
            // The "\A" delimiter makes the whole stream a single token, so next() returns the full
            // page.
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(url, parts.length == 1 || html.contains("id=\"" + parts[1] + "\""));
        }
    }

    @Test
    public void h1UsageDataSwitchTurnsAnalyticsOnAndOff() {
        // Starting with the switch on means one click turns it off.
        prefs().edit().putBoolean("user_improvement_participation_enabled", true).commit();
        AppSettingsActivity settings = openFromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(top(settings) instanceof AppSettingsFragment);
        View usage = row(settings, 0);
        usage.findViewById(R.id.setting_switch).performClick();
        assertFalse(prefs().getBoolean("user_improvement_participation_enabled", true));
        // Logs are cleared so only what a newly built settings activity logs counts. With
        // participation off, nothing is logged under the FA tag; after the row is tapped back on,
        // a new activity does log under it.
        ShadowLog.clear();
        settings(null);
        assertTrue(ShadowLog.getLogsForTag("FA").toString(), ShadowLog.getLogsForTag("FA").isEmpty());
        tap(settings, 0);
        assertTrue(prefs().getBoolean("user_improvement_participation_enabled", false));
        settings(null);
        assertFalse(ShadowLog.getLogsForTag("FA").isEmpty());
    }

    @Test
    public void h2GoogleCastPagesComeFromTheAppAndHowToOffersTheHomeApp() throws Exception {
        // Row 1 opens the Google Cast page. There, the enabled-app button and row 0 each show an
        // asset page, and row 1 leads to the groups page. The groups page's row 0 shows a page and
        // its row 1 opens the how-to, whose button1 must raise a no_app_installed dialog.
        AppSettingsActivity settings = settings(null);
        assertTrue(tap(settings, 1) instanceof GoogleCastFragment);
        top(settings).getView().findViewById(R.id.button_chromecast_enabled_app).performClick();
        Device.waitFor(() -> false, 200);
        assertLocalPage(settings);
        back(settings);
        tap(settings, 0);
        assertLocalPage(settings);
        back(settings);
        assertTrue(tap(settings, 1) instanceof GoogleCastGroupsFragment);
        tap(settings, 0);
        assertLocalPage(settings);
        back(settings);
        assertTrue(tap(settings, 1) instanceof GoogleCastGroupHowToFragment);
        settings.findViewById(android.R.id.button1).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(settings.getString(R.string.no_app_installed), message.getText().toString());
        back(settings);
        back(settings);
        // The two back presses return to the Google Cast page; its row 2 is the legal page, whose
        // first three rows each load an asset page.
        assertTrue(tap(settings, 2) instanceof GoogleCastLegalFragment);
        for (int page = 0; page < 3; page++) {
            tap(settings, page);
            assertLocalPage(settings);
            back(settings);
        }
    }

    @Test
    public void h3TimeZoneIsStoredAndSentToEveryListedSpeaker() throws Exception {
        SpeakerStandIn first = speaker("127.0.0.81");
        SpeakerStandIn second = speaker("127.0.0.82");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Device.waitFor(() -> SpeakerManager.getInstance().getSpeakerList().size() == 2, 30000));
        AppSettingsActivity settings = openFromDrawer(main);
        AlertDialog dialog = openZonePicker(settings);
        ListView list = dialog.findViewById(android.R.id.list);
        // Picks a zone that differs from the JVM default so the choice is a real change:
        // Asia/Seoul, or Europe/Berlin when Seoul is already the default.
        String zone = TimeZone.getDefault().getID().equals("Asia/Seoul") ? "Europe/Berlin" : "Asia/Seoul";
        int position = positionOf(list, zone);
        // setSelection brings the row into view so it has a child. getChildAt counts from the
        // first visible row: position 40 with first visible 35 gives child 5.
        list.setSelection(position);
        Device.waitFor(() -> false, 200);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        Device.waitFor(() -> false, 200);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> false, 200);
        assertTrue(Device.describe(row(settings, 1)).contains(zone));
        back(settings);
        // Each of the two listed speakers must end up with the zone in C4A_SETTING_INFO
        // s_timezone.
        for (SpeakerStandIn speaker : new SpeakerStandIn[]{first, second}) {
            assertTrue(speaker.address(), Device.waitFor(() -> zone.equals(speaker.state("C4A_SETTING_INFO").get("s_timezone").getAsString()), 10000));
        }
        assertEquals(zone, prefs().getString("date_time_set_time_zone_id", ""));
        // Picking a zone by hand must leave automatic time zone off.
        assertFalse(prefs().getBoolean("date_time_auto_time_zone", true));
    }

    @Test
    public void okAtOnceKeepsTheCurrentZoneEvenWhenItsRowIsOutOfSight() {
        // The default TimeZone is JVM-wide, so it is restored in finally for later tests.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
        try {
            AppSettingsActivity settings = settings(null);
            AlertDialog dialog = openZonePicker(settings);
            ListView list = dialog.findViewById(android.R.id.list);
            assertTrue(Device.waitFor(() -> list.getChildCount() > 0, 5000));
            int position = positionOf(list, "Pacific/Auckland");
            // The Auckland row is below the last visible one. Pressing OK at once must still keep
            // the current zone even though its row was never laid out.
            assertTrue(position > list.getLastVisiblePosition());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Device.waitFor(() -> false, 200);
            String shown = Device.describe(row(settings, 1));
            assertTrue(shown, shown.contains("Pacific/Auckland"));
            back(settings);
            assertEquals("Pacific/Auckland", prefs().getString("date_time_set_time_zone_id", ""));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /** Turns automatic time zone off on the time-zone screen and opens the zone picker. */
    private static AlertDialog openZonePicker(AppSettingsActivity settings) {
        // Row 1 then row 3 reach TimeZoneFragment. There, row 0 turns the automatic zone off and
        // row 1 opens the picker, found by its fragment tag.
        tap(settings, 1);
        assertTrue(tap(settings, 3) instanceof TimeZoneFragment);
        tap(settings, 0);
        tap(settings, 1);
        TimeZonePickerDialog picker = (TimeZonePickerDialog) settings.getSupportFragmentManager().findFragmentByTag("timezone_selected_date");
        return (AlertDialog) picker.getDialog();
    }

    /** The picker row of the zone with this id. */
    private static int positionOf(ListView list, String zone) {
        int position = 0;
        // The picker's items are TimeZone objects; this returns the first position whose id
        // matches.
        while (!((TimeZone) list.getItemAtPosition(position)).getID().equals(zone)) {
            position++;
        }
        return position;
    }

    @Test
    public void h4VersionShownAndDeveloperModeAfterMoreThanTwentyQuickTaps() throws Exception {
        AppSettingsActivity settings = settings(null);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        String shown = Device.describe(row(settings, 2));
        // The row must contain the version label followed by ": <versionName>" and a line break.
        assertTrue(shown, shown.contains(settings.getString(R.string.settings_app_version)) && shown.contains(": " + version + "\n"));
        View versionRow = row(settings, 2);
        // Twenty taps, a 1.7 s pause, then twenty more. Per the assertion message, neither 20 taps
        // nor a pause of 1.5 s unlocks anything, so the 21st tap of the second burst is the first
        // to turn developer mode on.
        for (int i = 0; i < 20; i++) {
            versionRow.performClick();
        }
        Device.waitFor(() -> false, 1700);
        for (int i = 0; i < 20; i++) {
            versionRow.performClick();
        }
        assertFalse("20 taps, or a pause of 1.5 s, unlock nothing", prefs().getBoolean(".developer.enabled", false));
        versionRow.performClick();
        assertTrue(prefs().getBoolean(".developer.enabled", false));
        assertEquals("Developer mode enabled", ShadowToast.getTextOfLatestToast());
        // Enabling the mode finishes the screen; a newly built one lists developer mode at row 6.
        assertTrue(settings.isFinishing());
        settings = settings(null);
        assertTrue(Device.describe(row(settings, 6)).contains(settings.getString(R.string.zz_android_developer_mode)));
    }

    @Test
    public void h5TermsPrivacyAndLicencesPages() throws Exception {
        AppSettingsActivity settings = settings(null);
        assertTrue(tap(settings, 3) instanceof TermsOfUseFragment);
        assertTrue(Device.describe(top(settings).getView()).contains(settings.getString(R.string.settings_terms_of_use)));
        back(settings);
        assertTrue(tap(settings, 4) instanceof PrivacyPolicyFragment);
        assertLocalPage(settings);
        back(settings);
        assertTrue(tap(settings, 5) instanceof LicencesFragment);
        assertLocalPage(settings);
        // The licences asset must credit RxJava, jmDNS and the Apache License 2.0.
        try (InputStream page = app.getAssets().open("opensource.html")) {
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("RxJava") && html.contains("jmDNS") && html.contains("Apache License 2.0"));
        }
    }

    @Test
    public void h6DeveloperLogShowsDiscoveryAndLeavingTurnsTheModeOff() throws Exception {
        // The mode is turned on before the speaker appears so its discovery is written to the log
        // file; the test waits up to 20 s for the onSmartSpeakerAdded line.
        prefs().edit().putBoolean(".developer.enabled", true).commit();
        speaker("127.0.0.83");
        assertTrue(Device.waitFor(() -> AppUtils.readLogFile().contains("onSmartSpeakerAdded"), 20000));
        AppSettingsActivity settings = settings(null);
        assertTrue(tap(settings, 6) instanceof DeveloperModeFragment);
        assertTrue(tap(settings, 2) instanceof LogFragment);
        String log = ((TextView) settings.findViewById(R.id.log_textview)).getText().toString();
        assertTrue(log, log.contains("onSmartSpeakerAdded"));
        back(settings);
        // Row 0 of the developer page turns the mode off, which must also empty the log file and
        // finish settings.
        tap(settings, 0);
        assertFalse(prefs().getBoolean(".developer.enabled", true));
        assertEquals("", AppUtils.readLogFile());
        assertTrue(settings.isFinishing());
    }
}
