/*
 * Drives the whole app in one Robolectric run against speakers described by local JSON files. All
 * phone state is prepared before any activity starts; then the run walks from the splash to the
 * main screen, optionally into the drawer section named by -Dlauncher.section, and into any screen
 * MainActivity opened, printing and capturing each one.
 */
package com.lge.media.lgsmartspeaker;

import android.app.Activity;
import android.content.Intent;

import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PhoneMusic;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.upnp.MediaServerUpnpService;
import com.lge.media.lgsmartspeaker.upnp.SmartSpeakerUpnpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.speaker.SpeakerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone's launcher would (README: mvn -B test -Dtest=AppLauncher), at home: the phone is on the
 * Wi-Fi "HomeNetwork", Play services are present, and the two speaker stand-ins of stubs/speaker announce themselves.
 * It follows the splash into MainActivity, prints what each screen shows and writes a PNG of it to target/screens.
 * -Dlauncher.seconds sets how long the main screen runs (20).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        List<SpeakerStandIn> speakers = new ArrayList<>();
        // Each JSON file under stubs/speaker becomes one started and announced speaker; the
        // directory must exist, since listFiles gives no array for a missing directory.
        for (File file : new File("stubs/speaker").listFiles((dir, name) -> name.endsWith(".json"))) {
            SpeakerStandIn speaker = SpeakerStandIn.start(file);
            speaker.announce();
            speakers.add(speaker);
        }
        // Two cast devices, each given as name@address and separated by a comma, set before any
        // service runs.
        System.setProperty("cast.devices", "Living Room@127.0.0.2,Kitchen@127.0.0.3");
        // Wi-Fi and a phone music library with two songs are set up before services and activities
        // start, so their first queries already see them.
        Device.homeWifi("HomeNetwork");
        PhoneMusic.install();
        PhoneMusic.song(1, "Blue Train", "John Coltrane", "Blue Train", 5);
        PhoneMusic.song(2, "Naima", "John Coltrane", "Giant Steps", 4);
        Device.runServices(SmartSpeakerUpnpService.class, PlaybackService.class, GoogleCastService.class);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(splash, "1-splash");
        // The splash starts MainActivity by itself after a delay; peek leaves the intent queued so
        // that the next line can take it.
        Device.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the exact intent the splash sent, extras included.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A condition that never holds makes waitFor wait out the whole timeout, here one second.
        Device.waitFor(() -> false, 1000);
        // GoogleCastService (now bound by MainActivity) started MediaServerUpnpService: Android creates it now.
        Device.runServices(MediaServerUpnpService.class);
        // Long.getLong reads the launcher.seconds property, 20 when it is absent, and the result
        // is turned into milliseconds.
        Device.waitFor(() -> false, Long.getLong("launcher.seconds", 20) * 1000);
        show(main, "2-main");
        String section = System.getProperty("launcher.section");
        // The section is the resource name of a drawer menu item; getIdentifier turns it into its
        // id and performIdentifierAction selects that item as a tap would.
        if (section != null) {
            ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                    .performIdentifierAction(main.getResources().getIdentifier(section, "id", main.getPackageName()), 0);
            Device.waitFor(() -> false, 2000);
            show(main, "2-" + section);
        }
        // Any activity MainActivity started during the run, such as an agreement screen, is built
        // from its intent and captured as screen 3; when it started none, this step is skipped.
        Intent agreement = shadowOf(main).getNextStartedActivity();
        if (agreement != null) {
            System.out.println("MainActivity opened " + agreement.getComponent().getShortClassName());
            // The class is loaded by the name in the intent, so any activity type can be built.
            Activity first = Robolectric.buildActivity(Class.forName(agreement.getComponent().getClassName())
                    .asSubclass(Activity.class), agreement).setup().get();
            Device.waitFor(() -> false, 1000);
            show(first, "3-" + first.getClass().getSimpleName());
        }
        speakers.forEach(SpeakerStandIn::close);
    }

    /**
     * Prints the activity's class name together with what Device.screenshot returns for the saved
     * image, then Device.describe's text for the view tree from the decor view down.
     */
    private static void show(Activity activity, String name) throws Exception {
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + Device.screenshot(activity, name) + ")");
        System.out.println(Device.describe(activity.getWindow().getDecorView()));
    }
}
