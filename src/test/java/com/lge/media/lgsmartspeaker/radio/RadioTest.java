/*
 * Covers the FM radio screen for one speaker: tuning, adding presets, removing a preset by its
 * number, deleting all presets, and setting the reception mode. The open helper builds a speaker
 * config with i_curr_func set to 17 in two state views, adds an optional preset list, and reaches
 * RadioActivity from the option area of the speaker's row in the list. Each check then compares
 * the SpeakerStandIn's JSON state with what the screen shows, through polling waits of up to 10
 * seconds. Each test uses its own address, and tearDown hands the speaker to AlexaRadioRig.reset.
 */
package com.lge.media.lgsmartspeaker.radio;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.radio.fmmode.FmModeDialog;
import com.lge.media.lgsmartspeaker.testing.AlexaRadioRig;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SpeakerRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1, D2: FM radio on a speaker whose input is FM. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class RadioTest {
    private SpeakerStandIn speaker;
    /**
     * Set by open; every view helper below reads from it, so open has to run first.
     */
    private RadioActivity radio;

    @After
    public void tearDown() {
        // Called even if open failed before creating a speaker, in which case the field is still
        // null.
        AlexaRadioRig.reset(speaker);
    }

    /** D1: tune up, store the new station as a preset, choose another preset. */
    @Test
    public void tuneAddAPresetAndChooseOne() throws Exception {
        open("127.0.0.33", null);
        // The default config shows a second preset, P02, at 101.5 alongside the station the screen
        // opens on.
        assertTrue(screen().contains("P02") && screen().contains("101.5"));

        radio.findViewById(R.id.image_radio_forward).performClick();
        // Waits until the speaker's state and the on-screen frequency both read 98.2, so the tap
        // has to go through to the speaker and back.
        await(() -> current().get("s_freq").getAsString().equals("98.2") && text(R.id.text_current_radio_frequency).equals("98.2"));
        assertTrue(radio.findViewById(R.id.image_radio_favorite).isShown());
        // 98.2 is not a preset yet, so the add-favourite icon is visible and no preset number is
        // shown.
        assertFalse(radio.findViewById(R.id.image_favorite_number).isShown());

        radio.findViewById(R.id.image_radio_favorite).performClick();
        // Storing the station adds a third entry and labels it P03; after that the add icon is
        // hidden.
        await(() -> presets().size() == 3 && text(R.id.image_favorite_number).equals("P03"));
        assertEquals("98.2", presets().get(2).getAsJsonObject().get("s_freq").getAsString());
        assertFalse(radio.findViewById(R.id.image_radio_favorite).isShown());

        // Tapping the second row tunes to its 101.5 and shows its label, P02.
        list().getChildAt(1).performClick();
        await(() -> current().get("s_freq").getAsString().equals("101.5") && text(R.id.text_current_radio_frequency).equals("101.5"));
        assertEquals("P02", text(R.id.image_favorite_number));
    }

    /** Presets are removed by their own number, not their row; delete all asks first and empties the list. */
    @Test
    public void removeOneByItsNumberThenDeleteAll() throws Exception {
        // The preset numbers 1, 5 and 7 leave gaps on purpose, so a preset's row position and its
        // number never agree past the first row.
        open("127.0.0.34", "[{\"s_freq\":\"98.1\",\"i_preset_no\":1},{\"s_freq\":\"101.5\",\"i_preset_no\":5},"
                + "{\"s_freq\":\"104.3\",\"i_preset_no\":7}]");
        // The second row holds preset 5 at 101.5; only 1 and 7 remain afterwards, and they are not
        // renumbered.
        list().getChildAt(1).findViewById(R.id.layout_favorite_delete).performClick();
        confirm();
        await(() -> presets().size() == 2 && list().getChildCount() == 2);
        assertEquals("[1, 7]", numbers());
        assertFalse(screen().contains("101.5"));

        radio.findViewById(R.id.text_delete_all).performClick();
        confirm();
        // With no presets left, the empty view replaces the list and the add-favourite icon comes
        // back.
        await(() -> presets().size() == 0 && radio.findViewById(R.id.empty_view).isShown());
        assertFalse(list().isShown());
        assertTrue(radio.findViewById(R.id.image_radio_favorite).isShown());
    }

    /** D2: the FM menu's reception mode dialog sets mono on the speaker and marks it. */
    @Test
    public void fmModeDialogSetsMono() throws Exception {
        open("127.0.0.35", null);
        Toolbar toolbar = radio.findViewById(R.id.toolbar);
        // The menu is filled in after the activity appears, so the test waits for the item before
        // clicking it.
        await(() -> toolbar.getMenu().findItem(R.id.fm_setting) != null);
        shadowOf(radio).clickMenuItem(R.id.fm_setting);
        // A fixed 500 ms pause, since the condition is never true, so the dialog fragment can be
        // added before it is looked up by tag.
        Device.waitFor(() -> false, 500);
        FmModeDialog dialog = (FmModeDialog) radio.getSupportFragmentManager().findFragmentByTag("radio_signal_setting_dialog");
        ListView modes = dialog.getDialog().findViewById(android.R.id.list);
        assertEquals(2, modes.getChildCount());
        // Clicks row 1, and the speaker's i_fm_mode must then read 1; row 1 gets the "on" radio
        // drawable and row 0 the "off" one.
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        await(() -> speaker.state("RADIO_VIEW_INFO").get("i_fm_mode").getAsInt() == 1
                && shadowOf(modes.getChildAt(1).findViewById(R.id.radio_button).getBackground()).getCreatedFromResId()
                == R.drawable.btn_music_list_radio_on);
        assertEquals(R.drawable.btn_music_list_radio_off,
                shadowOf(modes.getChildAt(0).findViewById(R.id.radio_button).getBackground()).getCreatedFromResId());
    }

    /** A speaker on FM, reached by its row's option area in the speaker list; waits for its station to show. */
    private void open(String address, String presets) throws Exception {
        JsonObject config = SpeakerRig.config("living-room", address, "SPK-FM-" + address);
        // The same i_curr_func value, 17, goes into both the list view and the function view, so
        // both of the speaker's reports agree on the current input.
        AlexaRadioRig.set(config, "SPK_LIST_VIEW_INFO", "i_curr_func", 17);
        AlexaRadioRig.set(config, "FUNC_VIEW_INFO", "i_curr_func", 17);
        if (presets != null) {
            JsonObject state = config.getAsJsonObject("state").getAsJsonObject("RADIO_VIEW_INFO");
            state.add("ao_preset_list", JsonParser.parseString(presets));
            // The count of 3 matches the three entries in the list this class passes in.
            state.addProperty("i_preset_used_cnt", 3);
        }
        speaker = new SpeakerStandIn(config);
        MainActivity main = AlexaRadioRig.speakerList(speaker);
        // The row's option area has to be visible for this input before it can be clicked.
        View option = main.findViewById(R.id.option_text_layout);
        assertTrue(option.isShown());
        option.performClick();
        radio = AlexaRadioRig.follow(main, RadioActivity.class);
        // Every speaker opens on 98.1 as preset P01, and the list must have rows before the tests
        // use the child views.
        await(() -> text(R.id.text_current_radio_frequency).equals("98.1") && list().getChildCount() > 0);
        assertEquals("P01", text(R.id.image_favorite_number));
    }

    /**
     * Presses the positive button of the most recent AlertDialog, which is the delete confirmation
     * in the tests that call this.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void await(BooleanSupplier condition) {
        // Polls for up to 10000 ms and fails the test if the condition never becomes true.
        assertTrue(Device.waitFor(condition, 10000));
    }

    private RecyclerView list() {
        return radio.findViewById(android.R.id.list);
    }

    private String text(int id) {
        return ((TextView) radio.findViewById(id)).getText().toString();
    }

    private String screen() {
        return Device.describe(radio.getWindow().getDecorView());
    }

    private JsonObject current() {
        return speaker.state("RADIO_VIEW_INFO").getAsJsonObject("o_curr_radio");
    }

    private JsonArray presets() {
        return speaker.state("RADIO_VIEW_INFO").getAsJsonArray("ao_preset_list");
    }

    private String numbers() {
        StringBuilder out = new StringBuilder();
        // The first number is added without a separator, and a comma and space go before each
        // later one, so presets 1 and 7 give "[1, 7]".
        presets().forEach(p -> out.append(out.length() == 0 ? "" : ", ").append(p.getAsJsonObject().get("i_preset_no")));
        return "[" + out + "]";
    }
}
