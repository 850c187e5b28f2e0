package com.lge.media.lgsmartspeaker.testing;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.mediaserver.MediaLibrary;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.upnp.MediaServerUpnpService;
import com.lge.media.lgsmartspeaker.upnp.SmartSpeakerUpnpService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's part for the DLNA jobs (G1, G2): starting the app's services in the order Android runs them when
 * MainActivity starts on Wi-Fi. The phone's songs are {@link PhoneMusic}'s.
 */
public final class DlnaRig {
    private DlnaRig() {
    }

    /**
     * The phone on the home Wi-Fi with the terms agreed; MainActivity starts and binds PlaybackService and
     * GoogleCastService (which shares the library, G2), then MediaServerUpnpService that GoogleCastService started.
     */
    public static MainActivity startAtHome() {
        Application app = RuntimeEnvironment.getApplication();
        Device.homeWifi("HomeNetwork");
        app.getSharedPreferences("shared_prefs", 0).edit().putBoolean("skip_setup_wizard", true)
                .putBoolean("terms_of_use", true).putBoolean("agree_google_cast", true).commit();
        if (MediaLibrary.isReady()) {
            MediaLibrary.getInstance(app).reset(app); // left by an earlier test class in this JVM
        }
        Device.runServices(SmartSpeakerUpnpService.class, PlaybackService.class, GoogleCastService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.waitFor(() -> castService() != null, 10000);
        Device.runServices(MediaServerUpnpService.class);
        return main;
    }

    private static GoogleCastService castService() {
        GoogleCastService cast = PlaybackController.getInstance().getCastService();
        return cast != null && cast.getApplication() == RuntimeEnvironment.getApplication() ? cast : null;
    }

    /** Stops what startAtHome started that outlives the test: the UPnP stack and the shared library. */
    public static void stop() {
        if (MediaServerUpnpService.getUpnpService() != null) {
            MediaServerUpnpService.getUpnpService().get().shutdown();
        }
        if (castService() != null && castService().getPlaybackManager() != null) {
            castService().getPlaybackManager().reset(RuntimeEnvironment.getApplication());
        }
    }

    /** Clicks the list row that shows the text. */
    public static boolean clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Device.describe(row).contains(": " + text + "\n")) {
                return row.performClick();
            }
        }
        return false;
    }
}
