package com.lge.media.lgsmartspeaker.testing;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.upnp.MediaServerUpnpService;
import com.lge.media.lgsmartspeaker.upnp.SmartSpeakerUpnpService;

import org.robolectric.Robolectric;

import java.io.IOException;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Alexa, FM and USB tests' way in: a speaker stand-in on their addresses and the speaker list that finds it. */
public final class AlexaRadioRig {
    private AlexaRadioRig() {
    }

    /** Sets one field of one message type of the config's state. */
    public static void set(JsonObject config, String msg, String field, Number value) {
        config.getAsJsonObject("state").getAsJsonObject(msg).addProperty(field, value);
    }

    /** Starts and announces the speaker, opens the app on the speaker list and waits until the speaker shows in it. */
    public static MainActivity speakerList(SpeakerStandIn speaker) throws IOException {
        speaker.announce();
        MediaApplication.getInstance().getSharedPreferences("shared_prefs", 0).edit().putBoolean("skip_setup_wizard", true)
                .putBoolean("terms_of_use", true).putBoolean("agree_google_cast", true).commit();
        Device.homeWifi("HomeNetwork");
        Device.runServices(SmartSpeakerUpnpService.class, MediaServerUpnpService.class, PlaybackService.class,
                GoogleCastService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("speaker listed", Device.waitFor(() -> SpeakerManager.getInstance().getSpeakerList().stream()
                .anyMatch(s -> s.getDeviceId().equals(speaker.deviceId())) && main.findViewById(
                com.lge.media.lgsmartspeaker.R.id.text_speaker_name) != null, 30000));
        return main;
    }

    /** The activity that the given one started (asserting there is one), built and set up. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Forgets the speakers and closes the connections, so the next test class starts clean. */
    public static void reset(SpeakerStandIn speaker) {
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
        if (speaker != null) {
            speaker.close();
        }
    }

    public static SpeakerInfo info(SpeakerStandIn speaker) {
        return SpeakerManager.getInstance().findSpeakerByName(speaker.deviceId());
    }
}
