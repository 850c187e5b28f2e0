/*
 * Exercises the seek-bar dialogs for woofer level, AV sync and the channel levels on a speaker
 * settings screen whose rig gets i_top_min -4 in SETTING_VIEW_INFO. Each dialog is opened by
 * clicking its row title and found by fragment tag; dragging its bar must change the matching
 * SETTING_VIEW_INFO field in the rig, and the row's option text must then follow. setUp waits for
 * the reset row so the list has loaded before any click, and tearDown closes the rig after each
 * test.
 */
package com.lge.media.lgsmartspeaker.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsActivity;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SettingsRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.lge.media.lgsmartspeaker.testing.SettingsRig.click;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.dialog;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.drag;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.option;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E4: the channel level and AV sync dialogs (ProgressBaseDialog + SpeakerSettingsPresenter) on a speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelDialogsTest {
    private SettingsRig rig;
    private SpeakerSettingsActivity screen;

    @Before
    public void setUp() throws Exception {
        // i_top_min -4 gives the top level a range other than the -6..6 of most channels, so the
        // table below shows that the dialog takes its minimum from each field instead of assuming
        // one.
        rig = new SettingsRig("127.0.0.21", config -> config.getAsJsonObject("state").getAsJsonObject("SETTING_VIEW_INFO")
                .addProperty("i_top_min", -4));
        screen = rig.open(SpeakerSettingsActivity.class);
        assertTrue(Device.waitFor(() -> SettingsRig.row(screen, screen.getString(R.string.settings_reset)) != null, 10000));
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /**
     * Returns the shown Dialog, not the fragment, so tests can reach the bar and labels by id.
     */
    private Dialog open(int title, String tag) {
        click(screen, screen.getString(title));
        return dialog(screen, tag).getDialog();
    }

    @Test
    public void wooferLevelAndAvSyncAreSetOnTheSpeakerAndShown() {
        String woofer = screen.getString(R.string.settings_woofer_level);
        // The row starts at 0 and the dialog shows 0 dB; dragging to step 20 sends the raw step 20
        // as i_woofer_level, while the row then reads 5, so the row does not show the raw step.
        assertEquals("0", option(screen, woofer));
        Dialog dialog = open(R.string.settings_woofer_level, "woofer_level_setting_dialog");
        SeekBar bar = dialog.findViewById(R.id.progress_bar);
        assertEquals(30, bar.getMax());
        assertEquals("0 dB", ((TextView) dialog.findViewById(R.id.progress_value)).getText().toString());
        drag(bar, 20);
        assertTrue(rig.waitState("SETTING_VIEW_INFO", "i_woofer_level", "20"));
        assertTrue(Device.waitFor(() -> "5".equals(option(screen, woofer)), 10000));
        // Confirmed so the woofer dialog is out of the way before the AV sync row is clicked.
        press(dialog(screen, "woofer_level_setting_dialog"), DialogInterface.BUTTON_POSITIVE);

        String avSync = screen.getString(R.string.settings_av_sync);
        dialog = open(R.string.settings_av_sync, "av_sync_setting_dialog");
        bar = dialog.findViewById(R.id.progress_bar);
        assertEquals(30, bar.getMax());
        // Step 12 goes to the speaker as i_av_sync 12 and is labelled 120 ms in the dialog and
        // 120ms on the row, ten milliseconds per step, with different spacing in the two places.
        drag(bar, 12);
        assertTrue(rig.waitState("SETTING_VIEW_INFO", "i_av_sync", "12"));
        assertEquals("120 ms", ((TextView) dialog.findViewById(R.id.progress_value)).getText().toString());
        assertTrue(Device.waitFor(() -> "120ms".equals(option(screen, avSync)), 10000));
    }

    /**
     * Each level dialog spans the speaker's min..max as seek steps 0..(max - min), labelled from min: dragging past the
     * end stops at max, which the speaker accepts and the row shows.
     */
    @Test
    public void levelDialogsKeepToTheSpeakersRange() {
        // Each entry holds the title, the dialog tag, the SETTING_VIEW_INFO field, the minimum and
        // the maximum; the top entry's -4 matches setUp.
        Object[][] levels = {
                {R.string.settings_center_sound_level, "center_speaker_level_setting_dialog", "i_center_level", -6, 6},
                {R.string.settings_dilaog_level, "dialog_level_setting_dialog", "i_dialog_level", 0, 6},
                {R.string.settings_top_sound_level, "top_level_setting_dialog", "i_top_level", -4, 6},
                {R.string.settings_side_sound_level, "side_level_setting_dialog", "i_side_level", -6, 6},
                {R.string.settings_rear_sound_level, "rear_speaker_level_setting_dialog", "i_rear_level", -6, 6},
                {R.string.settings_rear_top_level, "rear_top_level_setting_dialog", "i_rear_top_level", -6, 6}};
        for (Object[] level : levels) {
            int min = (int) level[3];
            int max = (int) level[4];
            Dialog dialog = open((int) level[0], (String) level[1]);
            SeekBar bar = dialog.findViewById(R.id.progress_bar);
            // Worked for the center level: -6..6 gives a bar maximum of 12 with labels -6 and 6; a
            // drag to 100 stops at step 12, so the speaker field becomes 12 while the row shows 6.
            assertEquals((String) level[1], max - min, bar.getMax());
            assertEquals(String.valueOf(min), ((TextView) dialog.findViewById(R.id.zero_value)).getText().toString());
            assertEquals(String.valueOf(max), ((TextView) dialog.findViewById(R.id.max_value)).getText().toString());
            drag(bar, 100);
            assertTrue((String) level[2], rig.waitState("SETTING_VIEW_INFO", (String) level[2], String.valueOf(max - min)));
            assertTrue(Device.waitFor(() -> String.valueOf(max).equals(option(screen, screen.getString((int) level[0]))), 10000));
            DialogFragment shown = dialog(screen, (String) level[1]);
            // Waiting until the tag has left the fragment manager keeps the next round's lookup
            // from finding this dialog again.
            press(shown, DialogInterface.BUTTON_POSITIVE);
            assertTrue(Device.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag((String) level[1]) == null, 5000));
        }
    }
}
