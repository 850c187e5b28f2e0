/*
 * Checks playback on the phone itself through the PlaybackController singleton and
 * PlaybackService: the panel buttons, the foreground notification, media keys, headset unplugging,
 * the DummyActivity shutdown, and the queue rules for previous, next, repeat, shuffle, removal and
 * missing files. Each test adds 30-second songs through PlaybackRig, waits for the services to
 * bind, and then polls the controller's state with timeouts. Queue position and playlist are read
 * from static PlaybackService2 accessors. The MediaPlayer shadow is reached through reflection on
 * PlaybackService's private mediaPlayer field, so those checks make sense only while the phone
 * service is the active controller.
 */
package com.lge.media.lgsmartspeaker.playback;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.DummyActivity;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.PhoneMusic;
import com.lge.media.lgsmartspeaker.testing.PlaybackRig;
import com.lge.media.lgsmartspeaker.testing.PlaybackRig.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F11 (playing on the phone), F12 (notification, media session, media keys, headset), DummyActivity, and the queue rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PhonePlaybackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Comes from getInstance, so every test works on the same controller; PlaybackRig.tearDown
     * runs after each test to reset the state behind it.
     */
    private final PlaybackController controller = PlaybackController.getInstance();
    private Song first;
    private Song second;
    private Song third;

    @Before
    public void setUp() throws Exception {
        // With this flag off, Robolectric does not call onServiceDisconnected when a service is
        // unbound, so unbinding does not look like a service crash to the binding code.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Device.homeWifi("HomeNetwork");
        PhoneMusic.install();
        // Songs 1 to 3 are added fresh for each test, each 30 seconds long; the tests rely on that
        // length for the 29800 ms seek in endTrack.
        first = PlaybackRig.addSong(1, "First Song", "Artist A", "Album A", 30);
        second = PlaybackRig.addSong(2, "Second Song", "Artist B", "Album B", 30);
        third = PlaybackRig.addSong(3, "Third Song", "Artist C", "Album C", 30);
        Device.runServices(PlaybackService.class, GoogleCastService.class);
    }

    @After
    public void tearDown() {
        PlaybackRig.tearDown();
    }

    @Test
    public void withoutCastPlayStartsThePhonesPlayer() {
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(PlaybackRig.run(PlaybackRig::bound, 10000));
        controller.playOrAppend(first.item());
        assertTrue(PlaybackRig.run(() -> controller.getController().isPlaying(), 10000));
        assertTrue(controller.getController() instanceof PlaybackService);
        // Compares against the DataSource built from the song's file path, which shows the phone's
        // own MediaPlayer was given the local file.
        assertEquals(DataSource.toDataSource(first.file.getPath()), player().getDataSource());
        assertEquals("First Song", ((TextView) main.findViewById(R.id.playback_panel_title)).getText().toString());
        assertEquals("Artist A", ((TextView) main.findViewById(R.id.playback_panel_artist)).getText().toString());

        main.findViewById(R.id.playback_pause_panel_control).performClick();
        assertTrue(PlaybackRig.run(() -> player().getState() == ShadowMediaPlayer.State.PAUSED, 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.playback_play_panel_control).getVisibility());
        main.findViewById(R.id.playback_play_panel_control).performClick();
        assertTrue(PlaybackRig.run(() -> controller.getController().isPlaying(), 5000));
        assertTrue(PlaybackRig.run(() -> main.findViewById(R.id.playback_pause_panel_control).isShown(), 5000));
    }

    @Test
    public void notificationMediaKeysAndHeadsetControlThePhonesPlayer() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // commit() writes synchronously, so both flags are stored before the next step runs.
        app.getSharedPreferences("shared_prefs", 0).edit().putBoolean("terms_of_use", true).putBoolean("agree_google_cast", true).commit();
        assertTrue(PlaybackRig.run(PlaybackRig::bound, 10000));
        controller.addAll(Arrays.asList(first.item(), second.item()));
        assertTrue(PlaybackRig.run(() -> controller.getController().isPlaying(), 10000));

        // The user leaves the app: the notification offers previous, pause, next and exit, and opens the player.
        screen.pause().stop();
        PlaybackService phone = controller.getPlaybackService();
        Notification notification = shadowOf(phone).getLastForegroundNotification();
        // Four actions, with pause at index 1, which matches the order previous, pause, next,
        // exit.
        assertEquals(4, notification.actions.length);
        assertEquals(app.getString(R.string.zz_android_media_pause), notification.actions[1].title);
        // The content intent must open MainActivity with SHOW_PLAYBACK_ON_STARTUP set to true, not
        // the screen that was last shown.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("com.lge.media.lgsmartspeaker.SHOW_PLAYBACK_ON_STARTUP", false));

        // Media keys and the headset go through MediaButtonReceiver.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(PlaybackRig.run(() -> player().getState() == ShadowMediaPlayer.State.PAUSED, 5000));
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(PlaybackRig.run(phone::isPlaying, 5000));
        // The becoming-noisy broadcast, which the system sends when a headset is unplugged, must
        // pause the player just as a pause key does.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(PlaybackRig.run(() -> player().getState() == ShadowMediaPlayer.State.PAUSED, 5000));
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(PlaybackRig.run(phone::isPlaying, 5000));

        // Swiping the notification away stops playback.
        notification.deleteIntent.send();
        assertTrue(PlaybackRig.run(() -> player().getState() == ShadowMediaPlayer.State.STOPPED, 5000));
    }

    /**
     * Sends only an ACTION_DOWN event, limited to the app's package, so that only the app's own
     * receivers get the key.
     */
    private void mediaKey(int code) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
    }

    @Test
    public void dummyActivityTellsBothServicesTheAppIsRemoved() {
        // Starts the services straight from the controller with no activity built, so
        // DummyActivity is the only screen in play.
        controller.startServices(app);
        assertTrue(PlaybackRig.run(PlaybackRig::bound, 10000));
        controller.playOrAppend(first.item());
        assertTrue(PlaybackRig.run(() -> controller.getController().isPlaying(), 10000));

        Activity dummy = Robolectric.buildActivity(DummyActivity.class).create().get();
        // DummyActivity finishes during create; by then the phone player has stopped and both
        // services have called stopSelf.
        assertTrue(dummy.isFinishing());
        assertFalse(controller.getPlaybackService().isPlaying());
        assertTrue(shadowOf(controller.getPlaybackService()).isStoppedBySelf());
        assertTrue(shadowOf(controller.getCastService()).isStoppedBySelf());
    }

    @Test
    public void nextPreviousAndTheEndOfTheQueueFollowTheRepeatMode() {
        playFromTheFirst(first, second, third);

        // Previous from the first track goes to the last; next from the last wraps to the first.
        controller.skipToPrevious();
        assertTrue(playing(2));
        controller.skipTrack(true);
        assertTrue(playing(0));
        // Three seconds into a track, previous starts it again.
        controller.seekTo(5000);
        // The seek goes to 5000 ms; waiting for at least 3000 ms makes sure previous happens past
        // the three-second mark, so it restarts the track and index 0 does not change.
        assertTrue(PlaybackRig.run(() -> PlaybackService2.getPosition() >= 3000, 5000));
        controller.skipToPrevious();
        assertTrue(PlaybackRig.run(() -> PlaybackService2.getPosition() < 3000, 5000));
        assertEquals(0, PlaybackService2.getCurrentIndex());

        // A track's end: repeat off plays the next one and stops after the last one.
        assertEquals(PlaybackService2.RepeatMode.NONE, controller.getRepeatMode());
        endTrack();
        assertTrue(playing(1));
        // Jumps to the last track at position 0 so that ending it tests the end of the queue.
        controller.playIndex(2, 0);
        assertTrue(playing(2));
        endTrack();
        assertTrue(PlaybackRig.run(() -> player().getState() == ShadowMediaPlayer.State.STOPPED, 5000));
        assertFalse(controller.getController().isPlaying());
        // Repeat one plays the same track again; repeat all goes from the last one to the first.
        controller.cycleRepeatMode();
        assertEquals(PlaybackService2.RepeatMode.ONE, controller.getRepeatMode());
        controller.playIndex(2, 0);
        assertTrue(playing(2));
        endTrack();
        // Under repeat one the same index plays again from the start, so the raw position drops
        // below 1000 ms while playback goes on.
        assertTrue(PlaybackRig.run(() -> player().getCurrentPositionRaw() < 1000 && controller.getController().isPlaying(), 5000));
        assertEquals(2, PlaybackService2.getCurrentIndex());
        controller.cycleRepeatMode();
        assertEquals(PlaybackService2.RepeatMode.ALL, controller.getRepeatMode());
        endTrack();
        assertTrue(playing(0));
    }

    /** A song whose file is gone is skipped: the next one plays; with none after it, playback stops. */
    @Test
    public void aSongWhoseFileIsGoneIsSkippedOrStopsPlayback() throws Exception {
        // A fourth song is added so that a missing file can also be the last one in the queue.
        Song gone = PlaybackRig.addSong(4, "Ghost Track", "Artist D", "Album D", 30);
        playFromTheFirst(first, second, third, gone);
        // The files are deleted only after queueing, so the queue still holds songs whose files
        // are gone by the time they are played.
        assertTrue(second.file.delete() && gone.file.delete());

        // Index 1 has no file, so playback moves on to index 2, and the player's data source shows
        // the third song's file.
        controller.playIndex(1, 0);
        assertTrue(playing(2));
        assertEquals(DataSource.toDataSource(third.file.getPath()), player().getDataSource());
        // Index 3 has no file and nothing after it, so playback stops rather than wrapping around.
        controller.playIndex(3, 0);
        assertTrue(PlaybackRig.run(() -> player().getState() == ShadowMediaPlayer.State.STOPPED, 5000));
        assertFalse(controller.getController().isPlaying());
    }

    @Test
    public void shuffleVisitsEveryTrackOnceBeforeRepeatingOne() {
        playFromTheFirst(first, second, third);
        controller.toggleShuffle();
        assertTrue(controller.isShuffleEnabled());
        Set<Integer> visited = new HashSet<>();
        // Shuffle starts from the track already playing at index 0, so it counts as visited before
        // any skip.
        visited.add(0);
        // Two skips across three tracks: each must change the index, and the set ends up holding
        // all three only if neither skip repeats a track.
        for (int i = 0; i < 2; i++) {
            // Copied into a local variable so the lambda can capture it while the loop changes the
            // index.
            int before = PlaybackService2.getCurrentIndex();
            controller.skipTrack(true);
            assertTrue(PlaybackRig.run(() -> PlaybackService2.getCurrentIndex() != before && controller.getController().isPlaying(), 5000));
            visited.add(PlaybackService2.getCurrentIndex());
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), visited);
    }

    @Test
    public void removingTheLastSongWhilePlayingItShuffledGoesOnFromTheFirst() {
        playFromTheFirst(first, second, third);
        controller.toggleShuffle();
        assertTrue(controller.isShuffleEnabled());
        controller.playIndex(2, 0);
        assertTrue(playing(2));

        // The now-playing list's edit mode removes the selected positions through removeTracks.
        controller.removeTracks(Collections.singletonList(2));
        assertEquals(2, PlaybackService2.getPlaylist().size());
        assertEquals(0, PlaybackService2.getCurrentIndex());
        controller.skipTrack(true);
        assertTrue(playing(1));
    }

    /** Starts both services, queues the songs and waits until the first one plays. */
    private void playFromTheFirst(Song... songs) {
        controller.startServices(app);
        assertTrue(PlaybackRig.run(PlaybackRig::bound, 10000));
        controller.addAll(Arrays.stream(songs).map(Song::item).collect(Collectors.toList()));
        // Only the first track is checked, since addAll is expected to start playback at index 0.
        assertTrue(playing(0));
    }

    /**
     * Returns PlaybackRig.run's result, which is true only if, within 5000 ms, the index matches
     * and the controller is playing at the same moment.
     */
    private boolean playing(int index) {
        return PlaybackRig.run(() -> PlaybackService2.getCurrentIndex() == index && controller.getController().isPlaying(), 5000);
    }

    /** Lets the current track run out: a seek to just before its end, then the player's clock. */
    private void endTrack() {
        // The starting index is saved so the wait can tell when playback has moved to another
        // track.
        int index = PlaybackService2.getCurrentIndex();
        // A 30-second song is 30000 ms long, so 29800 ms leaves 200 ms for the player's clock to
        // reach the end.
        controller.seekTo(29800);
        // The wait stops at whichever outcome comes first: a new index, playback stopping, or a
        // position back below 29800 when the same track restarts. Its result is not checked here,
        // since callers assert the outcome they expect.
        PlaybackRig.run(() -> PlaybackService2.getCurrentIndex() != index || !controller.getController().isPlaying()
                || player().getCurrentPositionRaw() < 29800, 5000);
    }

    /**
     * Reads PlaybackService's private mediaPlayer field from the current controller through
     * reflection; a reflection failure becomes an AssertionError so the test fails at this point.
     */
    private ShadowMediaPlayer player() {
        try {
            java.lang.reflect.Field field = PlaybackService.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return shadowOf((MediaPlayer) field.get(controller.getController()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
