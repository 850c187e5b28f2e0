/*
 * Drives one end-to-end Cast scenario under Robolectric: two 30-second songs start on the phone,
 * the user casts them from the playback panel to the "Kitchen" device, controls them there, and
 * then stops casting. A SpeakerStandIn configured at the Cast device's own address is the second
 * thing the panel must discover before its equalizer button turns on. Every wait goes through
 * PlaybackRig.run with a timeout, so a step that never happens fails the assertion instead of
 * hanging. The steps must run in order, because each one leans on the session, queue or dialog
 * that the step before it left behind.
 */
package com.lge.media.lgsmartspeaker.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.mediaserver.MediaLibrary;
import com.lge.media.lgsmartspeaker.mediaserver.MediaServer;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.PhoneMusic;
import com.lge.media.lgsmartspeaker.testing.PlaybackRig;
import com.lge.media.lgsmartspeaker.testing.PlaybackRig.Song;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F10: casting the queue to a Cast speaker from the mini-player, and controlling it there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp-xhdpi")
public class CastPlaybackTest {
    /**
     * Created inside the test rather than in a setup method, so it stays null if the test fails
     * before building it; tearDown checks for that before closing.
     */
    private SpeakerStandIn speakerStandIn;

    @After
    public void tearDown() {
        // Playback state is torn down before the speaker is closed, which happens only if the test
        // got as far as creating one.
        PlaybackRig.tearDown();
        if (speakerStandIn != null) speakerStandIn.close();
    }

    @Test
    public void castButtonSendsTheQueueToTheSpeakerAndThePanelControlsIt() throws Exception {
        // The kitchen speaker on 127.0.0.61: a Cast device and, at the same address, the speaker of the control protocol.
        System.setProperty("cast.devices", "Kitchen@127.0.0.61");
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/speaker/kitchen.json")))).getAsJsonObject();
        config.addProperty("address", "127.0.0.61");
        config.addProperty("deviceId", "SPK-PLAYBACK-61");
        speakerStandIn = new SpeakerStandIn(config);
        // Announced before any service or activity starts, so the speaker is already present when
        // the app begins looking for it.
        speakerStandIn.announce();
        Device.homeWifi("HomeNetwork");
        PhoneMusic.install();
        Song first = PlaybackRig.addSong(1, "First Song", "Artist A", "Album A", 30);
        Song second = PlaybackRig.addSong(2, "Second Song", "Artist B", "Album B", 30);
        Device.runServices(PlaybackService.class, GoogleCastService.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Queueing has to wait until the services are bound and MediaLibrary reports ready.
        assertTrue(PlaybackRig.run(() -> PlaybackRig.bound() && MediaLibrary.isReady(), 10000));
        PlaybackController.getInstance().addAll(Arrays.asList(first.item(), second.item()));
        assertTrue(PlaybackRig.run(() -> PlaybackController.getInstance().getController().isPlaying(), 10000));

        // The user opens the panel, taps its Cast button and chooses the speaker.
        main.findViewById(R.id.playback_sliding_panel_layout).performClick();
        main.findViewById(R.id.media_route_button).performClick();
        // The result is not asserted; if no dialog appears, the next lines fail on a null chooser.
        PlaybackRig.run(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(Device.describe(chooser.getWindow().getDecorView()).contains("Kitchen"));
        ListView routes = chooser.findViewById(android.R.id.list);
        // Picks the first route row, which the previous assertion showed belongs to a list that
        // mentions "Kitchen".
        routes.performItemClick(routes.getChildAt(0), 0, 0);

        // The speaker fetches the song from the app's server: its length comes from the bytes it read.
        RemoteMediaClient speaker = CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        assertTrue(PlaybackRig.run(() -> speaker.isPlaying(), 15000));
        // Builds the expected content URL from the phone's MediaServer port and the library UUID;
        // appending a song's id gives the full id, so song 1 ends in "-1" and song 2 in "-2".
        String url = "http://127.0.0.1:" + MediaServer.port + "/audio-item-" + MediaLibrary.getUuidString() + "-";
        assertEquals(url + "1", speaker.getMediaInfo().getContentId());
        // Each song was added with length 30, and the speaker reports 30000 ms, so the duration is
        // given in milliseconds.
        assertEquals(30000, speaker.getStreamDuration());
        assertTrue(PlaybackController.getInstance().getController() instanceof GoogleCastService);
        assertEquals("First Song", text(main, R.id.playback_panel_title));
        assertEquals("Artist A", text(main, R.id.playback_panel_artist));
        // Stores the current playtime text, then waits for it to change, which shows the panel is
        // following the remote clock and not just showing a fixed value.
        String time = text(main, R.id.playback_playtime);
        assertTrue(PlaybackRig.run(() -> !text(main, R.id.playback_playtime).equals(time), 5000));

        // The speaker of the control protocol at the Cast device's address is found: the equalizer button is enabled.
        assertTrue(PlaybackRig.run(() -> main.findViewById(R.id.playback_eq_button).isEnabled(), 20000));

        // Pause, next and seek act on the speaker.
        click(main, R.id.playback_pause_button);
        // Play and pause swap places, so after a pause the play button must be the one that is
        // visible.
        assertTrue(PlaybackRig.run(() -> speaker.isPaused(), 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.playback_play_button).getVisibility());
        click(main, R.id.playback_next_button);
        assertTrue(PlaybackRig.run(() -> speaker.isPlaying() && speaker.getMediaInfo().getContentId().equals(url + "2"), 15000));
        assertTrue(PlaybackRig.run(() -> "Second Song".equals(text(main, R.id.playback_panel_title)), 5000));
        SeekBar bar = main.findViewById(R.id.playback_playtime_seekbar);
        // setProgress does not end a touch gesture, so the listener's onStopTrackingTouch is
        // called by hand, as a finger lift would call it.
        bar.setProgress(20000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(PlaybackRig.run(() -> speaker.getApproximateStreamPosition() >= 20000, 5000));
        // A 20000 ms position shows as "0:20"; matching the prefix "0:2" accepts any second from
        // 0:20 to 0:29 while the clock keeps running.
        assertTrue(PlaybackRig.run(() -> text(main, R.id.playback_playtime).startsWith("0:2"), 5000));

        // The volume button opens the route's controller dialog; "Stop casting" brings playback back to the phone.
        click(main, R.id.playback_volume_button);
        PlaybackRig.run(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        AlertDialog controller = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Device.describe(controller.getWindow().getDecorView()).contains("Kitchen"));
        controller.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A fixed 500 ms pause, since the condition is never true, to give the session time to end
        // before the checks.
        PlaybackRig.run(() -> false, 500);
        assertNull(CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession());
        assertTrue(PlaybackController.getInstance().getController() instanceof PlaybackService);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Requires the view to be shown before clicking it, so a hidden button fails the test instead
     * of taking a click that has no effect.
     */
    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }
}
