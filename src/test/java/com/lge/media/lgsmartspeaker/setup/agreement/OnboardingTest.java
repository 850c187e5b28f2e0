/*
 * Robolectric tests of the gates MainActivity opens at start through AgreementActivity: the two
 * terms screens, the Wi-Fi guide, the location permission screen and the list of speakers already
 * on the network. Gate state lives in three booleans in the shared_prefs preferences; agreed()
 * writes them directly, and the tests read them back after taps. startMain builds MainActivity and
 * returns the activity it started for result, or null when no gate opened. open checks that
 * result's request code and class and then builds the screen. Robolectric does not chain
 * activities, so each next screen is built from the started intent and results are handed back
 * with receiveResult.
 */
package com.lge.media.lgsmartspeaker.setup.agreement;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.permission.PermissionActivity;
import com.lge.media.lgsmartspeaker.permission.PermissionDialogFragment;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.setup.wifi.ManualSetupActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.guide.WiFiConnectionGuideActivity;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileReader;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1-A5: the first start's terms, Wi-Fi and permission gates, and the speakers already found. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class OnboardingTest {

    /**
     * The application the activities share, so permissions, preferences and system services set
     * here are what they see.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SpeakerStandIn speaker;

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; agreed() only has an effect if this file name is the one
        // the app reads.
        return app.getSharedPreferences("shared_prefs", 0);
    }

    @Before
    public void atHome() {
        // Every test starts on home Wi-Fi with the playback services running; tests change Wi-Fi
        // or the network afterwards as needed.
        Device.homeWifi("HomeNetwork");
        Device.runServices(PlaybackService.class, GoogleCastService.class);
    }

    @After
    public void tearDown() {
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
        if (speaker != null) {
            speaker.close();
        }
    }

    private void agreed(boolean terms, boolean cast, boolean skip) {
        // commit writes synchronously, so the next startMain reads these values.
        prefs().edit().putBoolean("terms_of_use", terms).putBoolean("agree_google_cast", cast)
                .putBoolean("skip_setup_wizard", skip).commit();
    }

    private void locationGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Starts MainActivity as the splash does; returns the gate it opened (null: none). */
    private ShadowActivity.IntentForResult startMain() {
        // Cleared first so the returned intent is the gate this start opened, not one left by an
        // earlier start; gateRulesSendTheUserWhereThePrefsAndWifiSay calls startMain several
        // times.
        shadowOf(app).clearNextStartedActivities();
        return shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivityForResult();
    }

    private static <T extends Activity> T open(Class<T> cls, ShadowActivity.IntentForResult started, int requestCode) {
        // Request codes in these tests are 0 for AgreementActivity, 1 for PermissionActivity and 8
        // for WiFiConnectionGuideActivity.
        assertEquals(requestCode, started.requestCode);
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, started.intent).setup().get();
        // The always-false wait is a 200 ms pause, so work posted during setup runs before the
        // caller inspects the screen.
        Device.waitFor(() -> false, 200);
        return activity;
    }

    /** Taps "next" on the permission screen and answers the system's request. */
    private void answer(PermissionActivity permission, int result) {
        // The permission request shows up as a started intent, so earlier intents are cleared to
        // make it the next one.
        shadowOf(app).clearNextStartedActivities();
        click(permission, android.R.id.button2);
        Intent request = shadowOf(permission).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // Names and results are paired by index, and only one result is sent, so the answer covers
        // fine location alone.
        shadowOf(permission).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        Device.waitFor(() -> false, 200);
    }

    private static String screen(Activity activity) {
        return Device.describe(activity.getWindow().getDecorView());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Device.waitFor(() -> false, 200);
    }

    private static Fragment shown(FragmentActivity activity) {
        // The fragment in the container tells which gate page is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void a2TermsThenCastTermsWithLegalLinksFromAssets() {
        // Location is granted so the permission gate stays out of the way; with no flags set, the
        // terms screen comes first.
        locationGranted();
        AgreementActivity agreement = open(AgreementActivity.class, startMain(), 0);
        assertTrue(screen(agreement).contains(agreement.getString(R.string.settings_terms_of_use)));
        click(agreement, android.R.id.button1);
        assertTrue(prefs().getBoolean("terms_of_use", false));
        assertTrue(screen(agreement).contains(agreement.getString(R.string.google_cast_service)));
        TextView description = agreement.findViewById(android.R.id.text2);
        // The description must hold exactly two ClickableSpans, and each one clicked must open
        // GoogleLegalWebActivity loading a page from the app's assets.
        ClickableSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(description);
            // Each pass consumes one started intent, in the order the links were clicked.
            Activity web = Robolectric.buildActivity(GoogleLegalWebActivity.class, shadowOf(agreement).getNextStartedActivity()).setup().get();
            String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file:///android_asset/"));
        }
        // The second accept sets both the cast flag and user_improvement_participation_enabled,
        // and AgreementActivity then finishes with RESULT_OK.
        click(agreement, android.R.id.button1);
        assertTrue(prefs().getBoolean("agree_google_cast", false));
        assertTrue(prefs().getBoolean("user_improvement_participation_enabled", false));
        assertTrue(agreement.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
    }

    @Test
    public void a3WifiGuideTurnsWifiOnAndTheFlowGoesOn() {
        // With every flag set and location granted, Wi-Fi off is the only gate left, and
        // AgreementActivity opens the guide with request code 8.
        agreed(true, true, true);
        locationGranted();
        ((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setWifiEnabled(false);
        AgreementActivity agreement = open(AgreementActivity.class, startMain(), 0);
        ShadowActivity.IntentForResult toGuide = shadowOf(agreement).getNextStartedActivityForResult();
        WiFiConnectionGuideActivity guide = open(WiFiConnectionGuideActivity.class, toGuide, 8);
        assertTrue(screen(guide).contains(guide.getString(R.string.wifi_on)));
        // button1 opens the system Wi-Fi panel; the test reconnects home Wi-Fi before handing back
        // the panel's result, and the guide must then finish with RESULT_OK.
        click(guide, android.R.id.button1);
        Intent panel = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.Panel.ACTION_WIFI, panel.getAction());
        Device.homeWifi("HomeNetwork");
        shadowOf(guide).receiveResult(panel, Activity.RESULT_OK, null);
        assertTrue(Device.waitFor(guide::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        // Returning the guide's result lets AgreementActivity finish with RESULT_OK too.
        shadowOf(agreement).receiveResult(toGuide.intent, Activity.RESULT_OK, null);
        assertTrue(agreement.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
    }

    @Test
    public void a4LocationPermissionGrantedDeniedOrSkipped() {
        // With skip_setup_wizard false and location not granted, AgreementActivity opens the
        // permission screen with request code 1.
        agreed(true, true, false);
        AgreementActivity agreement = open(AgreementActivity.class, startMain(), 0);
        ShadowActivity.IntentForResult toPermission = shadowOf(agreement).getNextStartedActivityForResult();
        PermissionActivity permission = open(PermissionActivity.class, toPermission, 1);
        assertTrue(screen(permission).contains(permission.getString(R.string.location_permission_title)));
        // denied for good: the dialog leads to the app's details page
        answer(permission, PackageManager.PERMISSION_DENIED);
        PermissionDialogFragment dialog = (PermissionDialogFragment) permission.getSupportFragmentManager().findFragmentByTag("permission_enable_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> false, 200);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(permission).getNextStartedActivity().getAction());
        // The permission screen stays open while the user is in the app details settings.
        assertFalse(permission.isFinishing());
        // granted there: the next request succeeds
        locationGranted();
        answer(permission, PackageManager.PERMISSION_GRANTED);
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        // With permission granted and skip_setup_wizard false, AgreementActivity goes on to
        // ManualSetupActivity and finishes.
        shadowOf(agreement).receiveResult(toPermission.intent, Activity.RESULT_OK, null);
        assertEquals(ManualSetupActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreement.isFinishing());

        // skip: no setup wizard, straight to the main screen
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).clearNextStartedActivities();
        // Built directly, without MainActivity, only to reach the permission screen again with the
        // permission denied.
        AgreementActivity again = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        toPermission = shadowOf(again).getNextStartedActivityForResult();
        permission = open(PermissionActivity.class, toPermission, 1);
        // button1 skips: it sets skip_setup_wizard and returns RESULT_CANCELED.
        click(permission, android.R.id.button1);
        assertTrue(prefs().getBoolean("skip_setup_wizard", false));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permission).getResultCode());
        shadowOf(app).clearNextStartedActivities();
        // On that cancel AgreementActivity starts nothing and still sets RESULT_OK, so the user
        // lands on the main screen.
        shadowOf(again).receiveResult(toPermission.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void a5SpeakersFoundGoHomeAndTheGateStaysOpenNextStart() throws Exception {
        // The speaker config is read from a path relative to the working directory; address and
        // deviceId are overridden for this test.
        JsonObject config = JsonParser.parseReader(new FileReader("stubs/speaker/living-room.json")).getAsJsonObject();
        config.addProperty("address", "127.0.0.80");
        config.addProperty("deviceId", "SPK-ONBOARD-0080");
        speaker = new SpeakerStandIn(config);
        speaker.announce();
        locationGranted();
        AgreementActivity agreement = open(AgreementActivity.class, startMain(), 0);
        // Waits until discovery has found the speaker; only then are both terms accepted with two
        // button1 taps.
        assertTrue(Device.waitFor(() -> SpeakerManager.getInstance().getSpeakers().size() > 0, 20000));
        click(agreement, android.R.id.button1);
        click(agreement, android.R.id.button1);
        assertTrue(shown(agreement) instanceof RegisteredSpeakerListFragment);
        TextView found = agreement.findViewById(R.id.number_of_speakers);
        // The count text is compared with the string formatted with the soundbar type name.
        assertEquals(agreement.getString(R.string.zz_android_number_of_speaker, agreement.getString(R.string.zz_android_type_soundbar)), found.getText().toString());
        shadowOf(app).clearNextStartedActivities();
        // button2 leaves the list: it sets skip_setup_wizard, returns RESULT_OK and starts
        // nothing, so the next startMain opens no gate.
        click(agreement, android.R.id.button2);
        assertTrue(prefs().getBoolean("skip_setup_wizard", false));
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        assertNull(shadowOf(agreement).getNextStartedActivity());
        assertNull("asked again at the next start", startMain());
    }

    @Test
    public void gateRulesSendTheUserWhereThePrefsAndWifiSay() {
        locationGranted();
        agreed(true, true, true);
        // With all three flags true, location granted and home Wi-Fi, no gate opens.
        assertNull(startMain());
        agreed(false, true, true);
        // terms_of_use false shows SmartSpeakerTosFragment; agree_google_cast false on its own
        // shows GoogleCastTosFragment.
        assertTrue(shown(open(AgreementActivity.class, startMain(), 0)) instanceof SmartSpeakerTosFragment);
        agreed(true, false, true);
        assertTrue(shown(open(AgreementActivity.class, startMain(), 0)) instanceof GoogleCastTosFragment);
        agreed(true, true, false);
        // skip_setup_wizard false sends AgreementActivity straight on to ManualSetupActivity.
        AgreementActivity agreement = open(AgreementActivity.class, startMain(), 0);
        assertEquals(ManualSetupActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreement.isFinishing());
        agreed(true, true, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // With Wi-Fi off, AgreementActivity opens the Wi-Fi guide with request code 8; turning
        // Wi-Fi back on clears that gate.
        agreement = open(AgreementActivity.class, startMain(), 0);
        assertEquals(8, shadowOf(agreement).getNextStartedActivityForResult().requestCode);
        wifi.setWifiEnabled(true);
        assertNull(startMain());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Wi-Fi is enabled but a mobile connection is active, and startMain still opens request
        // code 0, so the gate looks at the active network and not only at whether Wi-Fi is on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, startMain().requestCode);

        // declining closes the app
        agreed(false, false, false);
        shadowOf(app).clearNextStartedActivities();
        // MainActivity is kept so the agreement's result can be handed back to it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        agreement = open(AgreementActivity.class, gate, 0);
        // Back on the terms screen returns RESULT_CANCELED, and MainActivity must finish on that
        // result.
        agreement.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(agreement).getResultCode());
        shadowOf(main).receiveResult(gate.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }
}
