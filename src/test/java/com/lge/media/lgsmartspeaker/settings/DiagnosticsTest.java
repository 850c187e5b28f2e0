/*
 * Checks connection and sound diagnostics by opening speaker settings under Robolectric against a
 * SettingsRig, following the smart diagnosis row into SmartDiagnosticsActivity, and tapping its
 * views while watching the rendered text and the rig's recorded requests and state. Each test must
 * call open first, since it builds the rig and the diagnostics activity that every helper and
 * assertion reads. The polling helpers return booleans after waiting up to 10 seconds rather than
 * failing, so every wait is wrapped in assertTrue.
 */
package com.lge.media.lgsmartspeaker.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.SmartDiagnosticsActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound.SoundDiagnosticsFragment2;
import com.lge.media.lgsmartspeaker.speakerlist.function.FunctionType;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SettingsRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import static com.lge.media.lgsmartspeaker.testing.SettingsRig.click;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.dialog;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.press;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E11 and E12: connection and sound diagnostics (DIAG_INFO, TEST_TONE_REQ) and the amp fault page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiagnosticsTest {
    /**
     * Set only by open and closed by tearDown after every test.
     */
    private SettingsRig rig;
    /**
     * Built from the intent the settings screen recorded rather than launched by it; the settings
     * activity itself stays local to open.
     */
    private SmartDiagnosticsActivity diagnostics;

    @After
    public void tearDown() {
        rig.close();
    }

    /** Opens the settings, taps "Smart diagnosis" and builds the activity it starts (request 19). */
    private void open(Consumer<JsonObject> edit) throws Exception {
        rig = new SettingsRig("127.0.0.25", edit);
        SpeakerSettingsActivity settings = rig.open(SpeakerSettingsActivity.class);
        assertTrue(Device.waitFor(() -> row(settings, settings.getString(R.string.smart_diagnostics)) != null, 10000));
        click(settings, settings.getString(R.string.smart_diagnostics));
        // getNextStartedActivity removes the recorded intent, and the class check makes sure the
        // row started diagnostics and not some other screen.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SmartDiagnosticsActivity.class.getName(), intent.getComponent().getClassName());
        diagnostics = Robolectric.buildActivity(SmartDiagnosticsActivity.class, intent).setup().get();
    }

    /**
     * Takes literal text rather than a resource id, so it can look for values that come from the
     * speaker, such as the network name.
     */
    private boolean shows(Activity activity, String text) {
        return Device.waitFor(() -> Device.describe(activity.getWindow().getDecorView()).contains(text), 10000);
    }

    /**
     * Scans every request the rig's speaker has received and compares only the msg field; each
     * request is expected to carry msg as a string.
     */
    private boolean asked(String msg) {
        return Device.waitFor(() -> rig.speaker.requests().stream().anyMatch(r -> msg.equals(r.get("msg").getAsString())), 10000);
    }

    @Test
    public void connectionDiagnosticsShowTheNetworkAndSignalAndChangeTheInput() throws Exception {
        open(null);
        click(diagnostics, diagnostics.getString(R.string.connection_diagnostics));
        // With open(null), the network name HomeNetwork must appear once the speaker's reply has
        // been rendered.
        assertTrue(shows(diagnostics, "HomeNetwork"));
        // The guide button can exist before it is shown, so the wait checks isShown and not just
        // presence; its dialog must include the stable-signal message.
        assertTrue(Device.waitFor(() -> diagnostics.findViewById(R.id.guide_button1).isShown(), 10000));
        diagnostics.findViewById(R.id.guide_button1).performClick();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Device.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(diagnostics.getString(R.string.diagnostics_wifi_stable)), 10000));
        // Dismissed before moving on to the input selector.
        ShadowDialog.getLatestDialog().dismiss();

        diagnostics.findViewById(R.id.button_open).performClick();
        // Position 1 in the function list is expected to become i_curr_func 1 and the BLUETOOTH
        // title, so list position and function index line up here.
        android.widget.ListView inputs = dialog(diagnostics, "function_selection_dialog").getDialog().findViewById(android.R.id.list);
        shadowOf(inputs).performItemClick(1);
        assertTrue(rig.waitState("FUNC_VIEW_INFO", "i_curr_func", "1"));
        assertTrue(shows(diagnostics, diagnostics.getString(FunctionType.BLUETOOTH.titleRes)));
    }

    @Test
    public void soundDiagnosticsRestoreTheSpeakersSoundAndPlayATestTone() throws Exception {
        open(null);
        click(diagnostics, diagnostics.getString(R.string.diagnostics_sound));
        android.support.v4.app.DialogFragment found = dialog(diagnostics, "sound_diagnostics_dialog");
        // The confirmation text must contain [12] before confirming, and confirming must set i_vol
        // in SPK_LIST_VIEW_INFO to 10.
        assertTrue(Device.describe(found.getDialog().getWindow().getDecorView()).contains("[12]"));
        press(found, DialogInterface.BUTTON_POSITIVE);
        assertTrue(rig.waitState("SPK_LIST_VIEW_INFO", "i_vol", "10"));
        // The listen row is polled until it is enabled, since it can exist before it becomes
        // tappable.
        assertTrue(Device.waitFor(() -> diagnostics.findViewById(R.id.listen_to_sound_layout) != null
                && diagnostics.findViewById(R.id.listen_to_sound_layout).isEnabled(), 10000));
        diagnostics.findViewById(R.id.listen_to_sound_layout).performClick();
        assertTrue(asked("TEST_TONE_REQ"));
    }

    @Test
    public void anAmpFaultLeadsToTheAmpPage() throws Exception {
        // b_fine_amp false in DIAG_INFO must lead the sound option to replace the container with
        // SoundDiagnosticsFragment2.
        open(config -> config.getAsJsonObject("state").getAsJsonObject("DIAG_INFO").addProperty("b_fine_amp", false));
        click(diagnostics, diagnostics.getString(R.string.diagnostics_sound));
        assertTrue(Device.waitFor(() -> diagnostics.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof SoundDiagnosticsFragment2, 10000));
    }
}
