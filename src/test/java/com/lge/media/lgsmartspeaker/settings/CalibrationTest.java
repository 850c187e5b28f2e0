/*
 * Tests room calibration by driving the speaker settings screen under Robolectric against a
 * SettingsRig set up per test, then building the CalibrationActivity that the calibration row
 * starts and checking the state the rig's speaker records. Each test calls open before anything
 * else: it creates the rig and the settings screen that the helpers read, and tearDown closes the
 * rig afterwards. rowStartsCalibration and start are chained to get from a tap on the row to a
 * running measurement. Assertions either poll the rendered views through Device.waitFor or wait on
 * named state fields in the rig, so each step waits for the speaker's reply before the next tap.
 */
package com.lge.media.lgsmartspeaker.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationActivity;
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
import org.robolectric.shadows.ShadowToast;

import static com.lge.media.lgsmartspeaker.testing.SettingsRig.click;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.dialog;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.press;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E8: room calibration (ready, calibrating, complete or error) and its reset, against a speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalibrationTest {
    /**
     * Set by open in each test and closed by tearDown after it.
     */
    private SettingsRig rig;
    private SpeakerSettingsActivity settings;

    @After
    public void tearDown() {
        rig.close();
    }

    /**
     * The edit may be null, as the first test passes it; waiting for the calibration row keeps
     * later clicks from running before the list has filled in.
     */
    private void open(java.util.function.Consumer<JsonObject> edit) throws Exception {
        rig = new SettingsRig("127.0.0.23", edit);
        settings = rig.open(SpeakerSettingsActivity.class);
        assertTrue(Device.waitFor(() -> row(settings, settings.getString(R.string.settings_calibration)) != null, 10000));
    }

    /** The calibration row starts CalibrationActivity (request 20); this builds it as Android would, and taps start. */
    private CalibrationActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume so its views exist, and the
        // wait then covers the button appearing later.
        CalibrationActivity calibration = Robolectric.buildActivity(CalibrationActivity.class, intent).setup().get();
        assertTrue(Device.waitFor(() -> calibration.findViewById(android.R.id.button2) != null, 10000));
        calibration.findViewById(android.R.id.button2).performClick();
        return calibration;
    }

    /**
     * The click is recorded, not launched, so the intent is taken from the shadow and its target
     * class checked; getNextStartedActivity removes it from the queue, so each call needs its own
     * click.
     */
    private Intent rowStartsCalibration() {
        click(settings, settings.getString(R.string.settings_calibration));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CalibrationActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns false after 15 seconds instead of failing, so callers wrap it in assertTrue; it
     * matches the resource text anywhere in the described window.
     */
    private boolean shows(Activity activity, int text) {
        return Device.waitFor(() -> Device.describe(activity.getWindow().getDecorView()).contains(activity.getString(text)), 15000);
    }

    @Test
    public void calibrationMeasuresComparesAndApplies() throws Exception {
        open(null);
        // The end of the measurement is marked by btn_after_calibration appearing, and
        // SETTING_VIEW_INFO must already read status 2 at that point, before anything is applied.
        CalibrationActivity calibration = start(rowStartsCalibration());
        assertTrue(Device.waitFor(() -> calibration.findViewById(R.id.btn_after_calibration) != null, 15000));
        assertEquals("2", rig.state("SETTING_VIEW_INFO", "i_calibration_status"));
        // Tapping it must set i_play to 2 in CALIBRATION_VIEW_INFO; the button's description then
        // becomes the applying label and the stop label joined by a hyphen, which shows the screen
        // took up the new play state.
        calibration.findViewById(R.id.btn_after_calibration).performClick();
        assertTrue(rig.waitState("CALIBRATION_VIEW_INFO", "i_play", "2"));
        String stop = calibration.getString(R.string.settings_calibration_after_applying) + "-" + calibration.getString(R.string.label_stop);
        assertTrue(Device.waitFor(() -> stop.contentEquals(calibration.findViewById(R.id.btn_after_calibration).getContentDescription()), 10000));
        // button2 now applies the result: status goes to 3, and the activity finishes with
        // RESULT_OK for the screen that started it.
        calibration.findViewById(android.R.id.button2).performClick();
        assertTrue(rig.waitState("SETTING_VIEW_INFO", "i_calibration_status", "3"));
        assertTrue(Device.waitFor(calibration::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(calibration).getResultCode());
    }

    /**
     * Calibration's states: a calibrated speaker offers a reset instead (toast, status 0); a muted mic stops at the
     * mic error; a failed measurement ends at the calibration error.
     */
    @Test
    public void calibrationStates() throws Exception {
        // Status 3 is written into both SETTING_VIEW_INFO and SPK_LIST_VIEW_INFO, the value the
        // first test reaches after applying, and the mic starts muted for the second step.
        open(config -> {
            JsonObject state = config.getAsJsonObject("state");
            state.getAsJsonObject("SETTING_VIEW_INFO").addProperty("i_calibration_status", 3);
            state.getAsJsonObject("SPK_LIST_VIEW_INFO").addProperty("i_calibration_status", 3);
            state.getAsJsonObject("CALIBRATION_VIEW_INFO").addProperty("b_mic_muted", true);
        });
        click(settings, settings.getString(R.string.settings_calibration));
        press(dialog(settings, "calibration_reset_dialog"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(rig.waitState("SETTING_VIEW_INFO", "i_calibration_status", "0"));
        assertEquals(settings.getString(R.string.settings_calibration_reset_toast), ShadowToast.getTextOfLatestToast());

        // The intent is kept so the retry below can build a second activity from it without
        // clicking the row again.
        Intent intent = rowStartsCalibration();
        assertTrue(shows(start(intent), R.string.settings_calibration_connection_error_for_mic_mute));

        // push delivers a CALIBRATION_VIEW_INFO update from the speaker side that clears the mute;
        // calibrationFails is set on the rig's config after start-up and is meant to take effect
        // for the second start.
        JsonObject unmuted = new JsonObject();
        unmuted.addProperty("b_mic_muted", false);
        rig.speaker.push("CALIBRATION_VIEW_INFO", unmuted);
        rig.config.addProperty("calibrationFails", true);
        assertTrue(shows(start(intent), R.string.settings_calibration_error));
        // The failed measurement leaves the status at the 0 that the reset set.
        assertEquals("0", rig.state("SETTING_VIEW_INFO", "i_calibration_status"));
    }
}
