/*
 * Drives the firmware update screen end to end under Robolectric, against a SettingsRig whose
 * speaker carries out the update. setUp opens speaker settings, taps the software-version row and
 * keeps the intent that tap starts. Each test builds UpdateSettingActivity from that intent, then
 * reads the speaker's UPDATE_VIEW_INFO state and the text of the rendered screen. The
 * speaker.updateStepMs system property is set before the rig is created and cleared after it
 * closes.
 */
package com.lge.media.lgsmartspeaker.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.update.UpdateSettingActivity;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SettingsRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import static com.lge.media.lgsmartspeaker.testing.SettingsRig.click;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E10: firmware check and update; the speaker stand-in does the update and pushes its progress. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {
    private SettingsRig rig;
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        // Set before the SettingsRig is constructed so the value is already present when the rig
        // starts; tearDown clears it so later test classes don't inherit it.
        System.setProperty("speaker.updateStepMs", "800");
        rig = new SettingsRig("127.0.0.24", null);
        SpeakerSettingsActivity settings = rig.open(SpeakerSettingsActivity.class);
        // row returns null until the software-version row exists, so wait up to 10 s for it before
        // clicking.
        assertTrue(Device.waitFor(() -> row(settings, settings.getString(R.string.settings_software_version_info)) != null, 10000));
        click(settings, settings.getString(R.string.settings_software_version_info));
        // Robolectric records the started activity instead of launching it; keeping the intent
        // lets a test build the update screen more than once, as
        // backCancelsADownloadButNotAnInstall does.
        intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdateSettingActivity.class.getName(), intent.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        System.clearProperty("speaker.updateStepMs");
        rig.close();
    }

    /**
     * Device.describe of the decor view yields the screen's text, which the tests search with
     * contains.
     */
    private String screen(Activity activity) {
        return Device.describe(activity.getWindow().getDecorView());
    }

    /** Opens the update screen, waits for the versions and taps update. */
    private UpdateSettingActivity startUpdate() {
        UpdateSettingActivity update = Robolectric.buildActivity(UpdateSettingActivity.class, intent).setup().get();
        // Seeing "Main : 1.1.0" shows the version info has arrived, so button1 is ready to be
        // tapped.
        assertTrue(Device.waitFor(() -> screen(update).contains("Main : 1.1.0"), 10000));
        update.findViewById(android.R.id.button1).performClick();
        return update;
    }

    @Test
    public void updateRunsOnTheSpeakerAndTheScreenFollowsItToTheEnd() {
        UpdateSettingActivity update = startUpdate();
        Set<String> seen = new HashSet<>();
        // The condition also samples the screen. Each poll records the progress text if it is
        // shown, and "updating" if the updating string is on screen, so short-lived states caught
        // at any poll end up in seen. The wait ends once the speaker reports main version 1.1.0
        // and button1 still exists but is hidden.
        assertTrue(Device.waitFor(() -> {
            TextView progress = update.findViewById(R.id.progress_text);
            if (progress != null && progress.isShown()) {
                seen.add(progress.getText().toString());
            }
            if (screen(update).contains(update.getString(R.string.settings_updating))) {
                seen.add("updating");
            }
            return "1.1.0".equals(rig.speaker.state("UPDATE_VIEW_INFO").getAsJsonObject("o_system_ver").get("s_main").getAsString())
                    && update.findViewById(android.R.id.button1) != null && !update.findViewById(android.R.id.button1).isShown();
        }, 20000));
        // Both a 50% progress and the updating phase must have been caught at some poll; on
        // failure the message prints everything seen.
        assertTrue(seen.toString(), seen.contains("50%") && seen.contains("updating"));
        assertTrue(screen(update).contains("Main : 1.1.0"));
    }

    /** Versions compare part by part as numbers: a speaker on 1.9.0 is offered 1.10.0. */
    @Test
    public void aTwoDigitPartMakesAVersionNewer() {
        // The state is pushed before the activity is built, so the first load sees 1.9.0 installed
        // and 1.10.0 on the server. Compared as text, "1.9.0" would rank above "1.10.0" because
        // '9' > '1', and no update would be offered.
        rig.speaker.push("UPDATE_VIEW_INFO", JsonParser.parseString(
                "{\"o_system_ver\":{\"s_main\":\"1.9.0\"},\"o_server_ver\":{\"s_main\":\"1.10.0\"}}").getAsJsonObject());
        UpdateSettingActivity update = Robolectric.buildActivity(UpdateSettingActivity.class, intent).setup().get();
        assertTrue(Device.waitFor(() -> screen(update).contains("Main :"), 10000));
        assertTrue(screen(update), screen(update).contains("Main : 1.10.0"));
        assertTrue(update.findViewById(android.R.id.button1).isShown());
    }

    /** The update state machine: back while downloading cancels on the speaker; back while installing only leaves. */
    @Test
    public void backCancelsADownloadButNotAnInstall() {
        UpdateSettingActivity update = startUpdate();
        // The first back press comes while s_state is "download"; the second comes only after the
        // updating text is on screen.
        assertTrue(rig.waitState("UPDATE_VIEW_INFO", "s_state", "download"));
        shadowOf(update).clickMenuItem(android.R.id.home);
        assertTrue(rig.waitState("UPDATE_VIEW_INFO", "s_state", "cancel"));
        assertTrue(Device.waitFor(update::isFinishing, 10000));
        // Cancelling a download finishes the screen with RESULT_OK, while leaving an install gives
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());

        UpdateSettingActivity again = startUpdate();
        assertTrue(Device.waitFor(() -> screen(again).contains(again.getString(R.string.settings_updating)), 20000));
        // A snapshot of the request count; equality after back shows that leaving during the
        // install sent the speaker nothing.
        int sent = rig.speaker.requests().size();
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(Device.waitFor(again::isFinishing, 5000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(sent, rig.speaker.requests().size());
    }
}
