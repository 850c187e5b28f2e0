/*
 * Checks the main speaker settings list under Robolectric: each test builds a SettingsRig at an
 * address with an optional config edit, opens SpeakerSettingsActivity once the reset row exists,
 * acts on one row, then waits for both the rig's speaker state and the row's shown or spoken text
 * to change. Rows are found by their title string and dialogs by fragment tag, and started
 * activities are read from the shadow instead of being launched. One test removes fields from
 * SETTING_VIEW_INFO to see which rows depend on them, and one runs under Korean qualifiers to
 * reach the FAQ row.
 */
package com.lge.media.lgsmartspeaker.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.app.timezone.WebViewFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsActivity;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SettingsRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.lge.media.lgsmartspeaker.testing.SettingsRig.click;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.dialog;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.option;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.press;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.row;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speaker settings list (E1, E3, E5, E6, E7, E9, E14) against a speaker stand-in, as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeakerSettingsTest {
    /**
     * Null until open has built it, and tearDown skips close in that case.
     */
    private SettingsRig rig;
    private SpeakerSettingsActivity screen;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.close();
        }
    }

    /**
     * The edit may be null; waiting for the reset row works for every config here because reset
     * shows whatever the speaker reports.
     */
    private void open(String address, java.util.function.Consumer<com.google.gson.JsonObject> edit) throws Exception {
        rig = new SettingsRig(address, edit);
        screen = rig.open(SpeakerSettingsActivity.class);
        assertTrue(Device.waitFor(() -> row(screen, screen.getString(R.string.settings_reset)) != null, 10000));
    }

    private String text(int res) {
        return screen.getString(res);
    }

    /**
     * Searches the whole described window, so the text matches wherever it appears, not only on
     * one row.
     */
    private boolean shows(String text) {
        return Device.waitFor(() -> Device.describe(screen.getWindow().getDecorView()).contains(text), 10000);
    }

    @Test
    public void renameSetsTheSpeakerNameAndTheScreenShowsIt() throws Exception {
        open("127.0.0.20", null);
        click(screen, text(R.string.settings_change_name));
        DialogFragment rename = dialog(screen, "custom_speaker_dialog");
        ((EditText) rename.getDialog().findViewById(R.id.speaker_name_edit)).setText("Den");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        assertTrue(rig.waitState("SETTING_VIEW_INFO", "s_user_name", "Den"));
        assertTrue(shows("Den"));
    }

    @Test
    public void soundSwitchTurnsOnOnTheSpeakerAndTheRowFollows() throws Exception {
        open("127.0.0.20", null);
        String drc = text(R.string.settings_drc);
        // spoken returns the row's accessibility text; DRC starts off, and the switch inside the
        // row is tapped rather than the row.
        assertTrue(spoken(row(screen, drc)).endsWith(text(R.string.off)));
        row(screen, drc).findViewById(R.id.setting_switch).performClick();
        assertTrue(rig.waitState("SETTING_VIEW_INFO", "b_drc", "true"));
        assertTrue(Device.waitFor(() -> spoken(row(screen, drc)).endsWith(text(R.string.label_on)), 10000));
    }

    @Test
    public void deviceSwitchTurnsOffOnTheSpeakerAndTheRowFollows() throws Exception {
        open("127.0.0.20", null);
        String autoPower = text(R.string.settings_auto_power);
        // Auto power starts on, the reverse of the DRC case, so this test covers turning a switch
        // off.
        assertTrue(spoken(row(screen, autoPower)).endsWith(text(R.string.label_on)));
        row(screen, autoPower).findViewById(R.id.setting_switch).performClick();
        assertTrue(rig.waitState("SETTING_VIEW_INFO", "b_auto_power", "false"));
        assertTrue(Device.waitFor(() -> spoken(row(screen, autoPower)).endsWith(text(R.string.off)), 10000));
    }

    @Test
    public void sleepTimerIsSetOnTheSpeakerAndShown() throws Exception {
        open("127.0.0.20", null);
        String sleep = text(R.string.settings_sleep);
        assertEquals(text(R.string.off), option(screen, sleep));
        click(screen, sleep);
        ListView choices = dialog(screen, "timer_setting_dialog").getDialog().findViewById(android.R.id.list);
        // Position 3 in the timer list is expected to become i_sleep_time 30, which the row then
        // shows as 30.
        shadowOf(choices).performItemClick(3);
        assertTrue(rig.waitState("SETTING_VIEW_INFO", "i_sleep_time", "30"));
        assertTrue(Device.waitFor(() -> "30".equals(option(screen, sleep)), 10000));
    }

    @Test
    public void rearSpeakerOutputIsChosenOnTheSpeakerAndShown() throws Exception {
        open("127.0.0.20", null);
        String rear = text(R.string.settings_rear_box);
        assertEquals(text(R.string.settings_rear_box_surround), option(screen, rear));
        click(screen, rear);
        // The rear output page opens in place of the list, so original_button is awaited; picking
        // it sets b_rear false, and onBackPressed returns to the list, where the row must read the
        // original label.
        assertTrue(Device.waitFor(() -> screen.findViewById(R.id.original_button) != null, 10000));
        screen.findViewById(R.id.original_button).performClick();
        assertTrue(rig.waitState("SETTING_VIEW_INFO", "b_rear", "false"));
        screen.onBackPressed();
        assertTrue(Device.waitFor(() -> text(R.string.settings_rear_box_origin).equals(option(screen, rear)), 10000));
    }

    @Test
    public void factoryResetResetsTheSpeakerAndClosesTheScreen() throws Exception {
        open("127.0.0.20", null);
        click(screen, text(R.string.settings_reset));
        press(dialog(screen, "reset_dialog"), DialogInterface.BUTTON_POSITIVE);
        // Reset is checked by a FACTORY_SET_REQ among the recorded requests rather than by state,
        // and the screen must then finish within 5 seconds.
        assertTrue(Device.waitFor(() -> rig.speaker.requests().stream()
                .anyMatch(r -> "FACTORY_SET_REQ".equals(r.get("msg").getAsString())), 10000));
        assertTrue(Device.waitFor(screen::isFinishing, 5000));
    }

    /** Rows follow the SETTING_VIEW_INFO reply: a missing or false flag hides its row; reset and version always show. */
    @Test
    public void rowsFollowWhatTheSpeakerSupports() throws Exception {
        // b_set_device_name is set false while the other fields are removed, covering both the
        // false and the missing case; the IPv4 field is removed and an IPv6 one added, so the IP
        // row must show the IPv6 value.
        open("127.0.0.20", config -> {
            com.google.gson.JsonObject setting = config.getAsJsonObject("state").getAsJsonObject("SETTING_VIEW_INFO");
            setting.addProperty("b_set_device_name", false);
            setting.remove("b_support_diag");
            setting.remove("i_woofer_level");
            setting.remove("b_drc");
            setting.remove("s_ipv4_addr");
            setting.addProperty("s_ipv6_addr", "fe80::20");
        });
        // The FAQ row is also expected to be absent in this config; the test with Korean
        // qualifiers finds it.
        for (int gone : new int[]{R.string.settings_change_name, R.string.smart_diagnostics, R.string.settings_woofer_level,
                R.string.settings_drc, R.string.settings_faq}) {
            assertNull(text(gone), row(screen, text(gone)));
        }
        // Night, center level and sleep keep their fields in this edit, so their rows stay.
        for (int shown : new int[]{R.string.settings_reset, R.string.settings_software_version_info, R.string.settings_night,
                R.string.settings_center_sound_level, R.string.settings_sleep}) {
            assertNotNull(text(shown), row(screen, text(shown)));
        }
        assertTrue(Device.describe(row(screen, text(R.string.settings_ip_information))).contains("fe80::20"));
    }

    /** E14: the IP row shows the speaker's address; Korean users get the FAQ page; the Chromecast row opens its page. */
    @Test
    @Config(qualifiers = "ko-rKR-w360dp-h640dp-xhdpi")
    public void infoRowsShowTheAddressAndOpenTheHelpPages() throws Exception {
        // The method's qualifiers repeat the class's screen size and density with the Korean
        // locale added; with no edit, the IP row shows the address the rig was built with.
        open("127.0.0.20", null);
        View ip = row(screen, text(R.string.settings_ip_information));
        assertTrue(Device.describe(ip).contains("127.0.0.20"));
        click(screen, text(R.string.settings_faq));
        // The FAQ row starts an intent whose data string must equal the faq_link resource.
        Intent faq = shadowOf(screen).getNextStartedActivity();
        assertEquals(text(R.string.faq_link), faq.getDataString());
        click(screen, text(R.string.settings_learn_about_google_cast_privacy));
        // The privacy row swaps a WebViewFragment into the container instead of starting an
        // activity; the first WebView inside it must have last loaded the address from the
        // resource.
        assertTrue(Device.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WebViewFragment, 10000));
        android.webkit.WebView web = SettingsRig.first(screen.findViewById(R.id.container), android.webkit.WebView.class);
        assertTrue(Device.waitFor(() -> text(R.string.zz_android_settings_google_cast_learn_privacy_policy_address)
                .equals(shadowOf(web).getLastLoadedUrl()), 10000));
    }
}
