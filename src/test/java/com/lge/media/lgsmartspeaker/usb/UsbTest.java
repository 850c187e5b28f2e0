package com.lge.media.lgsmartspeaker.usb;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.testing.AlexaRadioRig;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SpeakerRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D3: the USB stick in a speaker whose input is USB, opened by choosing USB in the speaker's input dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class UsbTest {
    /**
     * Set by open() and shared by the helpers below, so open() has to run first in every test.
     */
    private SpeakerStandIn speaker;
    private UsbActivity usb;

    @After
    public void tearDown() {
        // Runs after every test, including one that failed before open() finished and left speaker
        // null.
        AlexaRadioRig.reset(speaker);
    }

    /** D3: open a folder and play one of its files: the speaker plays it and the row is marked as playing. */
    @Test
    public void openAFolderAndPlayAFile() throws Exception {
        open("127.0.0.36");
        row("/Albums").performClick();
        await(() -> screen().contains("second.mp3"));
        row("second.mp3").performClick();
        // In the speaker's list, intro.mp3 is index 0 and first.mp3 is 1, so the click on
        // second.mp3 has to reach the speaker as index 2.
        await(() -> speaker.state("MUSIC_LIST").get("i_index").getAsInt() == 2 && playing("second.mp3"));
        assertEquals("second.mp3", speaker.state("PLAY_INFO").get("s_title").getAsString());
        assertFalse(playing("first.mp3"));
        assertTrue(usb.findViewById(R.id.pause_button).isShown());
    }

    /** The parent button goes back to the folder list, where the folder holding the playing file is marked. */
    @Test
    public void parentReturnsToTheFoldersAndMarksThePlayingOne() throws Exception {
        open("127.0.0.37");
        assertFalse(usb.findViewById(R.id.parent_folder).isShown());
        row("/Albums").performClick();
        await(() -> screen().contains("first.mp3"));
        assertTrue(usb.findViewById(R.id.parent_folder).isShown());
        assertEquals("/Albums", ((TextView) usb.findViewById(R.id.text_path)).getText().toString());
        row("first.mp3").performClick();
        await(() -> playing("first.mp3"));

        usb.findViewById(R.id.parent_folder).performClick();
        // The row text is waited on because the folder list is filled asynchronously after the
        // click.
        await(() -> screen().contains("/Albums") && !screen().contains("first.mp3"));
        assertFalse(usb.findViewById(R.id.parent_folder).isShown());
        assertEquals(usb.getString(R.string.folder_list), ((TextView) usb.findViewById(R.id.text_path)).getText().toString());
        assertTrue(playing("/Albums"));
        // Only the folder holding the playing file is marked; the root folder "/" is not.
        assertFalse(playing("/"));
    }

    /** Pause, next, previous, repeat, shuffle and seek change the speaker, and the buttons follow its answers. */
    @Test
    public void playbackControlsFollowTheSpeaker() throws Exception {
        open("127.0.0.38");
        row("/").performClick();
        await(() -> screen().contains("intro.mp3"));
        assertTrue(usb.findViewById(R.id.play_button).isShown());
        usb.findViewById(R.id.play_button).performClick();
        // i_play_ctrl reads 0 while playing and 1 while paused, and the button shown has to swap
        // to match.
        await(() -> play().get("i_play_ctrl").getAsInt() == 0 && usb.findViewById(R.id.pause_button).isShown());
        usb.findViewById(R.id.pause_button).performClick();
        await(() -> play().get("i_play_ctrl").getAsInt() == 1 && usb.findViewById(R.id.play_button).isShown());
        usb.findViewById(R.id.next_button).performClick();
        // Next goes from intro.mp3 (index 0) to first.mp3 (index 1), as the assertion below
        // confirms.
        await(() -> "first.mp3".equals(play().get("s_title").getAsString()) && usb.findViewById(R.id.pause_button).isShown());
        assertEquals(1, speaker.state("MUSIC_LIST").get("i_index").getAsInt());
        usb.findViewById(R.id.prev_button).performClick();
        await(() -> speaker.state("MUSIC_LIST").get("i_index").getAsInt() == 0 && playing("intro.mp3"));

        usb.findViewById(R.id.repeat_button).performClick();
        // Each press moves the repeat mode one step, and the content description changes only once
        // the speaker answers.
        await(() -> usb.getString(R.string.label_repeat_one).equals(usb.findViewById(R.id.repeat_button).getContentDescription()));
        usb.findViewById(R.id.repeat_button).performClick();
        await(() -> usb.getString(R.string.label_repeat_folder).equals(usb.findViewById(R.id.repeat_button).getContentDescription()));
        usb.findViewById(R.id.shuffle_button).performClick();
        await(() -> play().get("b_shuffle").getAsBoolean()
                && usb.getString(R.string.label_shuffle_on).equals(usb.findViewById(R.id.shuffle_button).getContentDescription()));

        SeekBar seek = usb.findViewById(R.id.playback_playtime_seekbar);
        // setProgress alone sends nothing. The seek goes out only when the listener's
        // onStopTrackingTouch is called, so the test calls it directly as a finger release would.
        seek.setProgress(42);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        await(() -> play().get("i_position").getAsInt() == 42);
    }

    /** The seek bar spans the track's duration and moves with the position the speaker reports. */
    @Test
    public void seekBarFollowsTheTrackLengthAndPosition() throws Exception {
        open("127.0.0.39");
        SeekBar seek = usb.findViewById(R.id.playback_playtime_seekbar);
        // This wait's result is not checked; the assertEquals below it fails if the speaker's
        // duration, 180 here, never reaches the seek bar.
        Device.waitFor(() -> seek.getMax() == 180, 10000);
        assertEquals(play().get("i_duration").getAsInt(), seek.getMax());
        JsonObject position = new JsonObject();
        position.addProperty("i_position", 150);
        // Only i_position is pushed, so the bar has to take the position from a PLAY_INFO update
        // that carries nothing else.
        speaker.push("PLAY_INFO", position);
        Device.waitFor(() -> seek.getProgress() == 150, 10000);
        assertEquals(150, seek.getProgress());
    }

    /** After a rotation the list is there once, and Back at the root closes the USB screen. */
    @Test
    public void backAtTheRootClosesTheScreenAfterARotation() throws Exception {
        open("127.0.0.40");
        // A second UsbActivity is built from the same intent and then recreated, which is how a
        // rotation is simulated.
        ActivityController<UsbActivity> screen = Robolectric.buildActivity(UsbActivity.class, usb.getIntent()).setup();
        screen.recreate();
        usb = screen.get();
        await(() -> screen().contains("/Albums"));
        // One back-stack entry shows the list fragment was not added a second time on recreation.
        assertEquals(1, usb.getSupportFragmentManager().getBackStackEntryCount());
        usb.onBackPressed();
        assertTrue(usb.isFinishing());
    }

    /** A speaker on USB; its row's input button opens the input dialog, choosing USB opens the USB screen. */
    private void open(String address) throws Exception {
        JsonObject config = SpeakerRig.config("living-room", address, "SPK-USB-" + address);
        // The value 18 is written to both the list row and the input info, so the speaker reports
        // USB as its current input everywhere.
        AlexaRadioRig.set(config, "SPK_LIST_VIEW_INFO", "i_curr_func", 18);
        AlexaRadioRig.set(config, "FUNC_VIEW_INFO", "i_curr_func", 18);
        speaker = new SpeakerStandIn(config);
        MainActivity main = AlexaRadioRig.speakerList(speaker);
        main.findViewById(R.id.button_function).performClick();
        // The condition never holds, so this just lets 500 ms of looper time pass while the dialog
        // opens.
        Device.waitFor(() -> false, 500);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("function_selection_dialog");
        ListView inputs = dialog.getDialog().findViewById(android.R.id.list);
        String usbTitle = main.getString(R.string.usb);
        // Every visible input row whose text contains the USB title is clicked, not only the
        // first.
        for (int i = 0; i < inputs.getChildCount(); i++) {
            if (Device.describe(inputs.getChildAt(i)).contains(usbTitle)) {
                inputs.performItemClick(inputs.getChildAt(i), i, i);
            }
        }
        // The wait's result is not checked; follow() fails later if no activity was started.
        Device.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        usb = AlexaRadioRig.follow(main, UsbActivity.class);
        await(() -> screen().contains("/Albums"));
    }

    /**
     * Unlike Device.waitFor, a timeout here fails the test.
     */
    private static void await(BooleanSupplier condition) {
        assertTrue(Device.waitFor(condition, 10000));
    }

    private JsonObject play() {
        return speaker.state("PLAY_INFO");
    }

    private String screen() {
        return Device.describe(usb.findViewById(android.R.id.list));
    }

    /** The list row whose title is the name. */
    private View row(String name) {
        RecyclerView list = usb.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.list_item_title)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Only rows the RecyclerView has laid out are searched, so a name scrolled out of view
        // also gives null.
        return null;
    }

    /** Whether the row of that name is shown and marked as playing. */
    private boolean playing(String name) {
        View row = row(name);
        // The playing mark is the row's music_animation view being shown.
        return row != null && row.findViewById(R.id.music_animation).isShown();
    }
}
