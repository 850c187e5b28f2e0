package com.lge.media.lgsmartspeaker.speakerlist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SpeakerConnectionManager;
import com.lge.media.lgsmartspeaker.playback.CustomStepSeekBar;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.equalizer.MeridianEqualizerFragment;
import com.lge.media.lgsmartspeaker.speakerlist.function.SpeakerFunctionDialog;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SpeakerRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1-C7 and Wi-Fi loss from the main screen's speaker list, with stand-in speakers on 127.0.0.10-14. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp")
public class SpeakerListFragmentTest {
    private final List<SpeakerStandIn> speakers = new ArrayList<>();
    /**
     * Stays null until a test calls SpeakerRig.main; tearDown skips the activity lifecycle when it
     * is still null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void atHome() {
        SpeakerRig.home();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        SpeakerRig.reset();
        speakers.parallelStream().forEach(SpeakerStandIn::close);
    }

    private SpeakerStandIn speaker(int n, String name, Consumer<JsonObject> edit) throws Exception {
        SpeakerStandIn speaker = SpeakerRig.speaker(n, name, edit);
        speakers.add(speaker);
        return speaker;
    }

    private SpeakerStandIn speaker(int n, String name) throws Exception {
        return speaker(n, name, state -> { });
    }

    /** The list row that shows this speaker's name, or null. */
    private View row(String name) {
        RecyclerView list = main.get().findViewById(android.R.id.list);
        // Only the rows the RecyclerView has attached are searched, so a row scrolled out of view
        // counts as absent. With duplicate names the first attached row wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // contentEquals compares the CharSequence from getText without building a String.
            if (name.contentEquals(((TextView) child.findViewById(R.id.text_speaker_name)).getText())) {
                return child;
            }
        }
        return null;
    }

    private boolean shows(String name) {
        // Tests wait on this both for a row to appear and for it to disappear.
        return row(name) != null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int volume(View row) {
        // The progress is a step count: c1 expects 12 on a bar whose maximum is 40.
        return ((CustomStepSeekBar) row.findViewById(R.id.volume)).getProgress();
    }

    private static long received(SpeakerStandIn speaker, String msg) {
        return speaker.requests().stream().filter(r -> msg.equals(r.get("msg").getAsString())).count();
    }

    private static JsonObject data(String json) {
        // Turns a JSON literal into the object that push sends as a speaker-side change.
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void c1ListShowsEachSpeakerWithWhatItPlays() throws Exception {
        SpeakerStandIn den = speaker(10, "Den");
        speaker(11, "Hall", state -> {
            // Function 1 is set in both messages that carry i_curr_func; the assertion below
            // expects the row to show the Bluetooth label in place of a track title.
            state.getAsJsonObject("SPK_LIST_VIEW_INFO").addProperty("i_curr_func", 1);
            state.getAsJsonObject("FUNC_VIEW_INFO").addProperty("i_curr_func", 1);
        });
        main = SpeakerRig.main("Den", "Hall");
        View row = row("Den");
        assertTrue(row.findViewById(R.id.text_playback_track_title).isShown());
        assertEquals("Morning Walk", text(row, R.id.text_playback_track_title));
        assertEquals("Stand-in Band", text(row, R.id.text_playback_track_info));
        assertEquals(12, volume(row));
        assertEquals(40, ((CustomStepSeekBar) row.findViewById(R.id.volume)).getMax());
        assertEquals(main.get().getString(R.string.bluetooth), text(row("Hall"), R.id.text_playback_track_title));
        // The connection to Den must have requested each of these six message types. The type name
        // serves as the assertion message, so a failure names the one that was missing.
        for (String msg : new String[]{"PRODUCT_INFO", "SPK_LIST_VIEW_INFO", "PLAY_INFO", "FUNC_VIEW_INFO", "EQ_VIEW_INFO", "C4A_SETTING_INFO"}) {
            assertTrue(msg, received(den, msg) > 0);
        }
    }

    @Test
    public void c2RefreshRebuildsTheList() throws Exception {
        SpeakerStandIn den = speaker(10, "Den");
        main = SpeakerRig.main("Den");
        SwipeRefreshLayout swipe = main.get().findViewById(R.id.swipe_refresh);
        // Waiting for the startup refresh to end first makes the baseline count include the
        // startup requests.
        assertTrue(SpeakerRig.waitFor(() -> !swipe.isRefreshing(), 10000));
        long asked = received(den, "PRODUCT_INFO");
        // The menu refresh empties SpeakerManager's list at once, which the next line asserts. The
        // row then disappears within 2 s and returns within 30 s.
        shadowOf(main.get()).clickMenuItem(R.id.speaker_refresh);
        assertTrue(swipe.isRefreshing());
        assertTrue(SpeakerManager.getInstance().getSpeakerList().isEmpty());
        assertTrue(SpeakerRig.waitFor(() -> !shows("Den"), 2000));
        assertTrue(SpeakerRig.waitFor(() -> shows("Den") && !swipe.isRefreshing(), 30000));
        // A higher PRODUCT_INFO count proves the speaker was queried again, not kept from before.
        assertTrue(received(den, "PRODUCT_INFO") > asked);
    }

    @Test
    public void c3VolumeAndMuteReachTheSpeakerAndItsOwnChangesComeBack() throws Exception {
        SpeakerStandIn den = speaker(10, "Den");
        main = SpeakerRig.main("Den");
        // a tap right of the thumb is one step up
        CustomStepSeekBar bar = row("Den").findViewById(R.id.volume);
        // x sits one pixel inside the right padding, at the far end of the track. Down and up at
        // the same point 50 ms apart form a tap, so 12 becomes 13.
        float x = bar.getWidth() - bar.getPaddingRight() - 1, y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The first wait checks that the step reached the speaker; the second checks that the row
        // reflects it.
        assertTrue(SpeakerRig.waitFor(() -> den.state("SPK_LIST_VIEW_INFO").get("i_vol").getAsInt() == 13, 10000));
        assertTrue(SpeakerRig.waitFor(() -> volume(row("Den")) == 13, 10000));

        row("Den").findViewById(R.id.button_mute).performClick();
        assertTrue(SpeakerRig.waitFor(() -> den.state("SPK_LIST_VIEW_INFO").get("b_mute").getAsBoolean(), 10000));
        // After muting, the button's content description is label_mute formatted with the
        // speaker's name.
        String muted = main.get().getString(R.string.label_mute, "Den");
        assertTrue(SpeakerRig.waitFor(() -> muted.contentEquals(row("Den").findViewById(R.id.button_mute).getContentDescription()), 10000));

        // another client turns it up and renames it
        den.push("SPK_LIST_VIEW_INFO", data("{\"i_vol\":30,\"s_user_name\":\"Study\"}"));
        // The row is now looked up under the pushed name, and its bar shows the pushed volume of
        // 30.
        assertTrue(SpeakerRig.waitFor(() -> shows("Study") && volume(row("Study")) == 30, 10000));
    }

    @Test
    public void c4InputChosenInTheFunctionDialogReachesTheSpeaker() throws Exception {
        SpeakerStandIn den = speaker(10, "Den");
        main = SpeakerRig.main("Den");
        row("Den").findViewById(R.id.button_function).performClick();
        // A condition that is never true just runs the main looper for 300 ms, so the dialog
        // fragment is committed before the lookup.
        SpeakerRig.waitFor(() -> false, 300);
        SpeakerFunctionDialog dialog = (SpeakerFunctionDialog) main.get().getSupportFragmentManager().findFragmentByTag("function_selection_dialog");
        ListView functions = ((AlertDialog) dialog.getDialog()).findViewById(android.R.id.list);
        // the stand-in lists Wi-Fi, Bluetooth, portable, HDMI, FM and USB; USB only while it plays
        assertTrue(SpeakerRig.waitFor(() -> functions.getAdapter().getCount() == 5, 10000));
        assertEquals(main.get().getString(R.string.bluetooth), text(functions.getAdapter().getView(1, null, functions), R.id.title));
        shadowOf(functions).performItemClick(1);
        assertTrue(SpeakerRig.waitFor(() -> den.state("FUNC_VIEW_INFO").get("i_curr_func").getAsInt() == 1, 10000));
        assertTrue(SpeakerRig.waitFor(() -> main.get().getString(R.string.bluetooth).equals(text(row("Den"), R.id.text_playback_track_title)), 10000));
        // Choosing an input dismisses the dialog fragment.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void c5SettingsButtonOpensThatSpeakersSettings() throws Exception {
        speaker(10, "Den");
        main = SpeakerRig.main("Den");
        row("Den").findViewById(R.id.button_settings).performClick();
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SpeakerSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("SPK-TEST-10", settings.getStringExtra("selected_speaker"));
    }

    @Test
    public void c6SpotifyAreaOpensSpotifyOrOffersToInstallIt() throws Exception {
        // b_spotify_connect is set so the row's Spotify area responds to clicks.
        speaker(10, "Den", state -> state.getAsJsonObject("SPK_LIST_VIEW_INFO").addProperty("b_spotify_connect", true));
        main = SpeakerRig.main("Den");
        String spotify = main.get().getString(R.string.package_spotify);
        row("Den").findViewById(R.id.spotify_layout).performClick();
        // With the package not installed, the click shows a dialog with the no_app_installed
        // message.
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.get().getString(R.string.no_app_installed), ((TextView) install.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts an activity whose data URI contains the package name.
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SpeakerRig.waitFor(() -> false, 200);
        assertTrue(shadowOf(main.get()).getNextStartedActivity().getData().toString().contains(spotify));

        // Registering the package plus a launcher ResolveInfo for it lets the app find a launch
        // intent for the second click.
        PackageInfo app = new PackageInfo();
        app.packageName = spotify;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = spotify;
        shadowOf(main.get().getPackageManager()).installPackage(app);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = spotify;
        launcher.activityInfo.name = spotify + ".Main";
        shadowOf(main.get().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(spotify), launcher);
        row("Den").findViewById(R.id.spotify_layout).performClick();
        assertEquals(spotify, shadowOf(main.get()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void c7SettingsIntentFromAnotherAppOpensThatSpeakersEqualizer() throws Exception {
        speaker(10, "Den");
        speaker(11, "Hall");
        main = SpeakerRig.main("Den", "Hall");
        // SPEAKER_LIST starts no activity and leaves both rows in place.
        main.newIntent(new Intent("com.lge.media.lgsmartspeaker.SPEAKER_LIST"));
        SpeakerRig.waitFor(() -> false, 500);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertTrue(shows("Den") && shows("Hall"));

        // SETTINGS with an ip_address selects the speaker at that address. The started intent asks
        // to go straight to the equalizer.
        main.newIntent(new Intent("com.lge.media.lgsmartspeaker.SETTINGS").putExtra("ip_address", "127.0.0.10"));
        assertTrue(SpeakerRig.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 5000));
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("SPK-TEST-10", settings.getStringExtra("selected_speaker"));
        assertTrue(settings.getBooleanExtra("goto_equalizer", false));
        // The settings activity is built from that intent as Android would build it, so the
        // equalizer choice runs for real.
        SpeakerSettingsActivity eq = Robolectric.buildActivity(SpeakerSettingsActivity.class, settings).setup().get();
        SpeakerRig.waitFor(() -> false, 500);
        Fragment shown = eq.getSupportFragmentManager().findFragmentById(R.id.container);
        // the stand-in reports enhanced bass and clear vocal, so its EQ is the Meridian one
        assertTrue(String.valueOf(shown), shown instanceof MeridianEqualizerFragment);
    }

    @Test
    public void wifiLossDisconnectsTheSpeakersAndClosesTheScreensAboveTheList() throws Exception {
        speaker(10, "Den");
        main = SpeakerRig.main("Den");
        row("Den").findViewById(R.id.button_settings).performClick();
        // Building the settings activity from the intent the settings button started leaves both
        // screens alive.
        Activity settings = Robolectric.buildActivity(SpeakerSettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertTrue(SpeakerConnectionManager.getInstance().isConnected(new InetSocketAddress("127.0.0.10", 9741)));

        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        // Clearing the active network and broadcasting a disconnected Wi-Fi info together mimic
        // losing Wi-Fi.
        shadowOf((ConnectivityManager) settings.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        settings.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost));
        SpeakerRig.waitFor(() -> false, 500);
        // Only the screen above the list finishes; the connection closes and the speaker list
        // empties.
        assertTrue(settings.isFinishing());
        assertFalse(main.get().isFinishing());
        assertFalse(SpeakerConnectionManager.getInstance().isConnected(new InetSocketAddress("127.0.0.10", 9741)));
        assertTrue(SpeakerManager.getInstance().getSpeakerList().isEmpty());
    }

    @Test
    public void speakerThatDropsTheConnectionIsReachedAgainAndOneThatLeavesIsRemoved() throws Exception {
        SpeakerStandIn den = speaker(10, "Den");
        speaker(11, "Hall");
        main = SpeakerRig.main("Den", "Hall");
        den.dropConnections();
        InetSocketAddress address = new InetSocketAddress("127.0.0.10", 9741);
        assertTrue(SpeakerRig.waitFor(() -> !SpeakerConnectionManager.getInstance().isConnected(address), 10000));
        assertTrue(shows("Den"));
        row("Den").findViewById(R.id.button_mute).performClick();
        assertTrue(SpeakerRig.waitFor(() -> den.state("SPK_LIST_VIEW_INFO").get("b_mute").getAsBoolean(), 10000));

        den.close();
        assertTrue(SpeakerRig.waitFor(() -> !shows("Den"), 15000));
        assertTrue(shows("Hall"));
        assertNull(SpeakerManager.getInstance().findSpeakerByAddress(address));
    }
}
