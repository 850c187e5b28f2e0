/*
 * Tests the sound effect settings under Robolectric: choosing an equalizer preset, the user EQ
 * bass control, the enhanced bass toggle, and the external equalizer dialog that a particular
 * preset brings up. Each test calls open with an edit of the rig's state object, usually through
 * plain, which strips the enhanced-bass and clear-vocal fields and installs a preset list. The
 * screen is then driven by row clicks and menu items, and the rig's EQ and setting state and the
 * rows' spoken text are checked. preset turns an EqualizerPreset index into its on-screen title so
 * rows can be found by text.
 */
package com.lge.media.lgsmartspeaker.settings;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerPreset;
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

import java.util.function.Consumer;

import static com.lge.media.lgsmartspeaker.testing.SettingsRig.click;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.dialog;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.drag;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.row;
import static com.lge.media.lgsmartspeaker.testing.SettingsRig.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E2: sound mode / EQ preset, bass and treble, Meridian enhanced bass, and the external EQ dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundEffectTest {
    /**
     * Stays null if open fails before building it, which is why tearDown checks it.
     */
    private SettingsRig rig;
    private SpeakerSettingsActivity screen;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.close();
        }
    }

    private void open(Consumer<JsonObject> eq) throws Exception {
        // Unlike the other settings tests, the edit here gets the config's state object, not the
        // whole config, and it must not be null because it is called unconditionally.
        rig = new SettingsRig("127.0.0.22", config -> eq.accept(config.getAsJsonObject("state")));
        screen = rig.open(SpeakerSettingsActivity.class);
        assertTrue(Device.waitFor(() -> row(screen, screen.getString(R.string.settings_reset)) != null, 10000));
    }

    /** A speaker without Meridian effects, with the given presets. */
    private static void plain(JsonObject state, int... presets) {
        // Both flags are removed, not set false, so they are absent from EQ_VIEW_INFO; ai_eq_list
        // is replaced by the given indices in order, so a call with no presets leaves an empty
        // list.
        JsonObject eq = state.getAsJsonObject("EQ_VIEW_INFO");
        eq.remove("b_enhanced_bass");
        eq.remove("b_clear_vocal");
        JsonArray list = new JsonArray();
        for (int preset : presets) {
            list.add(preset);
        }
        eq.add("ai_eq_list", list);
    }

    /**
     * fromIndex gives the enum entry for a preset index, and its resID is the title the rows are
     * looked up by.
     */
    private String preset(int index) {
        return screen.getString(EqualizerPreset.fromIndex(index).resID);
    }

    @Test
    public void presetIsChosenOnTheSpeakerAndMarked() throws Exception {
        open(state -> plain(state, 0, 1, 2, 3));
        click(screen, screen.getString(R.string.settings_sound_effect));
        assertTrue(Device.waitFor(() -> row(screen, preset(2)) != null, 10000));
        // label_selected formatted with an empty argument is the part common to every selected
        // row's spoken text, so it marks preset 0 as selected at the start.
        assertTrue(spoken(row(screen, preset(0))).contains(screen.getString(R.string.label_selected, "")));
        click(screen, preset(2));
        // Choosing preset 2 must set i_curr_eq to 2 in the rig, then move the mark from row 0 to
        // row 2.
        assertTrue(rig.waitState("EQ_VIEW_INFO", "i_curr_eq", "2"));
        assertTrue(Device.waitFor(() -> spoken(row(screen, preset(2))).contains(screen.getString(R.string.label_selected, "")), 10000));
        assertTrue(!spoken(row(screen, preset(0))).contains(screen.getString(R.string.label_selected, "")));
    }

    @Test
    public void userEqSetsBassOnTheSpeakerAndShowsIt() throws Exception {
        open(state -> plain(state, 0, 1, EqualizerPreset.USEREQ.index));
        click(screen, screen.getString(R.string.settings_sound_effect));
        assertTrue(Device.waitFor(() -> row(screen, preset(1)) != null, 10000));
        // user_eq is an options menu item, clicked through the activity's shadow; the preset list
        // set up here includes USEREQ.
        shadowOf(screen).clickMenuItem(R.id.user_eq);
        // The root view is kept so the bass label can be read from the same dialog window after
        // the drag.
        View tone = dialog(screen, "tone_control_dialog").getDialog().findViewById(R.id.bass_custom_progressbar).getRootView();
        assertEquals("0 dB", ((TextView) tone.findViewById(R.id.bass_value)).getText().toString());
        // Starting from 0 dB, step 8 is sent as i_bass 8 but labelled 3 dB, so the label is not
        // the raw step.
        drag((SeekBar) tone.findViewById(R.id.bass_custom_progressbar), 8);
        assertTrue(rig.waitState("EQ_VIEW_INFO", "i_bass", "8"));
        assertTrue(Device.waitFor(() -> "3 dB".equals(((TextView) tone.findViewById(R.id.bass_value)).getText().toString()), 10000));
    }

    @Test
    public void meridianEnhancedBassTurnsOnOnTheSpeakerAndShows() throws Exception {
        // An empty edit keeps b_enhanced_bass and b_clear_vocal, which plain removes, and the
        // enhanced bass layout is expected to appear.
        open(state -> { });
        click(screen, screen.getString(R.string.settings_sound_effect));
        assertTrue(Device.waitFor(() -> screen.findViewById(R.id.enhanced_bass_layout) != null, 10000));
        View bass = screen.findViewById(R.id.enhanced_bass_layout);
        String on = screen.getString(R.string.label_selected, screen.getString(R.string.eq_enhanced_bass));
        // A content description shows the view has been bound before it is tapped; afterwards it
        // must read label_selected with the enhanced bass name.
        assertTrue(Device.waitFor(() -> bass.getContentDescription() != null, 10000));
        bass.performClick();
        assertTrue(rig.waitState("EQ_VIEW_INFO", "b_enhanced_bass", "true"));
        assertTrue(Device.waitFor(() -> on.contentEquals(bass.getContentDescription()), 10000));
    }

    /** While Dolby Atmos is on, the auto volume switch opens the external EQ dialog (showing Dolby Atmos) and sends nothing. */
    @Test
    public void dolbyAtmosLeadsToTheExternalEqualizer() throws Exception {
        // The preset is made current in both EQ_VIEW_INFO and SETTING_VIEW_INFO before the screen
        // opens, and the sound effect row must show its title.
        open(state -> {
            plain(state, 0, 1, EqualizerPreset.DOLBY_ATMOS.index);
            state.getAsJsonObject("EQ_VIEW_INFO").addProperty("i_curr_eq", EqualizerPreset.DOLBY_ATMOS.index);
            state.getAsJsonObject("SETTING_VIEW_INFO").addProperty("i_curr_eq", EqualizerPreset.DOLBY_ATMOS.index);
        });
        String sound = screen.getString(R.string.settings_sound_effect);
        assertTrue(Device.waitFor(() -> preset(EqualizerPreset.DOLBY_ATMOS.index).equals(SettingsRig.option(screen, sound)), 10000));
        // With that preset current, the auto volume switch must open external_equalizer_dialog
        // naming the preset.
        row(screen, screen.getString(R.string.settings_auto_volume)).findViewById(R.id.setting_switch).performClick();
        assertTrue(Device.describe(dialog(screen, "external_equalizer_dialog").getDialog().getWindow().getDecorView())
                .contains(preset(EqualizerPreset.DOLBY_ATMOS.index)));
        // A wait on a condition that never holds serves as a half-second pause, giving any request
        // time to reach the rig before b_auto_vol is read as still false.
        Device.waitFor(() -> false, 500);
        assertEquals("false", rig.state("SETTING_VIEW_INFO", "b_auto_vol"));
    }
}
