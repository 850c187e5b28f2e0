package com.lge.media.lgsmartspeaker.testing;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.speaker.SpeakerStandIn;

import static org.robolectric.Shadows.shadowOf;

/** The speaker-list tests' home: stand-in speakers on 127.0.0.10-19 and the app past its first start on Wi-Fi. */
public final class SpeakerRig {
    private SpeakerRig() {
    }

    /**
     * A stand-in's config: stubs/speaker/file.json moved to the given address (which its settings report) under the
     * given device id.
     */
    public static JsonObject config(String file, String address, String deviceId) throws IOException {
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/speaker/" + file + ".json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        config.addProperty("address", address);
        config.addProperty("deviceId", deviceId);
        config.getAsJsonObject("state").getAsJsonObject("SETTING_VIEW_INFO").addProperty("s_ipv4_addr", address);
        return config;
    }

    /** A speaker made from stubs/speaker/living-room.json, on 127.0.0.N with its own id and name, changed by edit. */
    public static SpeakerStandIn speaker(int n, String name, Consumer<JsonObject> edit) throws IOException {
        JsonObject config = config("living-room", "127.0.0." + n, "SPK-TEST-" + n);
        JsonObject state = config.getAsJsonObject("state");
        state.getAsJsonObject("SPK_LIST_VIEW_INFO").addProperty("s_user_name", name);
        edit.accept(state);
        SpeakerStandIn speaker = new SpeakerStandIn(config);
        speaker.announce();
        return speaker;
    }

    /** The phone at home on Wi-Fi, with the terms accepted and the start-up notice seen. */
    public static void home() {
        Device.homeWifi("HomeNetwork");
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("skip_setup_wizard", true).putBoolean("terms_of_use", true)
                .putBoolean("agree_google_cast", true).putBoolean("display_terminate_dialog", false)
                .putBoolean("key_calibration_dialog_disable", true).commit();
        Device.runServices(PlaybackService.class, GoogleCastService.class);
    }

    /** MainActivity as the launcher starts it, once its list shows the speakers of these names. */
    public static ActivityController<MainActivity> main(String... names) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        String[] shown = {""};
        if (!waitFor(() -> {
            shown[0] = Device.describe(root);
            return Arrays.stream(names).allMatch(shown[0]::contains);
        }, 40000)) {
            throw new AssertionError("the list shows " + shown[0]);
        }
        return main;
    }

    /**
     * As Device.waitFor, but Android's clock on the main looper moves on with real time too, so the app's postDelayed
     * and Handler timers (the refresh spinner's 5 s, discovery's removal delay) run as on a phone.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (now - start > millis) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Forgets every speaker and stops discovery, as the next test must start from none. */
    public static void reset() {
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
