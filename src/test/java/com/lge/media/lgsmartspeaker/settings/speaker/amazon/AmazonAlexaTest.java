/*
 * Tests Alexa sign-in and sign-out for a single speaker. AmazonAlexaSettingActivity is reached
 * either from the speaker list's Amazon button or from the Alexa row of speaker settings. Each
 * test builds its own SpeakerStandIn from SpeakerRig.config and stores it in the field so tearDown
 * can pass it to AlexaRadioRig.reset. signIn imitates the browser round trip by consuming the
 * started activity and cycling the activity's lifecycle. The tests then check the fragment in
 * R.id.container and the speaker's AVS_AUTH_DATA and AVS_META_DATA state.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.amazon;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.google.gson.JsonObject;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsActivity;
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

import java.time.Duration;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E13: signing a speaker in to and out of Amazon Alexa. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class AmazonAlexaTest {
    private SpeakerStandIn speaker;

    @After
    public void tearDown() {
        AlexaRadioRig.reset(speaker);
    }

    /** The speaker list's Alexa button: metadata from the speaker, sign-in, the fresh code goes to the speaker. */
    @Test
    public void signInFromTheSpeakerListGivesTheSpeakerAFreshCode() throws Exception {
        speaker = new SpeakerStandIn(SpeakerRig.config("living-room", "127.0.0.30", "SPK-ALEXA-30"));
        ActivityController<AmazonAlexaSettingActivity> alexa = openFromList();
        Fragment login = alexa.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(login instanceof AmazonAlexaLoginFragment);

        signIn(alexa);
        assertTrue(Device.waitFor(() -> speaker.state("AVS_AUTH_DATA").has("s_auth_code"), 10000));
        JsonObject auth = speaker.state("AVS_AUTH_DATA");
        // The code the speaker receives must be 32 characters long, and the client id must carry
        // the amzn1.application-oa2-client. prefix.
        assertEquals(32, auth.get("s_auth_code").getAsString().length());
        assertTrue(auth.get("s_client_id").getAsString().startsWith("amzn1.application-oa2-client."));
        assertTrue(speaker.state("AVS_META_DATA").get("b_avsmrm_status").getAsBoolean());
        assertTrue(Device.waitFor(() -> shown(alexa) instanceof AmazonAlexaLoginCompletedFragment, 5000));
        assertTrue(alexa.get().findViewById(android.R.id.button1).isShown());
    }

    /** A cancelled and a failed sign-in leave the login page and send the speaker nothing; a later one still works. */
    @Test
    public void cancelledOrFailedSignInSendsNothingAndStaysOnTheLoginPage() throws Exception {
        speaker = new SpeakerStandIn(SpeakerRig.config("living-room", "127.0.0.31", "SPK-ALEXA-31"));
        ActivityController<AmazonAlexaSettingActivity> alexa = openFromList();
        // failNextWith sets up the next sign-in to fail, so each of these two attempts fails once,
        // one cancelled and one with an error. The third attempt has nothing set and must succeed.
        AuthorizationManager.failNextWith(new AuthCancellation("closed the browser"));
        signIn(alexa);
        AuthorizationManager.failNextWith(new AuthError("network"));
        signIn(alexa);
        // A fixed 1 s pause gives any late request time to arrive before the test checks that no
        // AVS_AUTH_DATA was sent.
        Device.waitFor(() -> false, 1000);
        assertTrue(shown(alexa) instanceof AmazonAlexaLoginFragment);
        assertFalse(speaker.requests().stream().anyMatch(r -> r.get("msg").getAsString().equals("AVS_AUTH_DATA")));

        signIn(alexa);
        assertTrue(Device.waitFor(() -> shown(alexa) instanceof AmazonAlexaLoginCompletedFragment, 10000));
    }

    /** A signed-in speaker's AMAZON_ALEXA settings row opens the logout page; signing out clears the speaker's code. */
    @Test
    public void signOutFromTheSettingsRowClearsTheCode() throws Exception {
        JsonObject config = SpeakerRig.config("living-room", "127.0.0.32", "SPK-ALEXA-32");
        // b_avsmrm_status is set in all three messages, and an earlier code is stored, so the
        // speaker starts signed in and the settings row leads to the logout page.
        for (String msg : new String[]{"SPK_LIST_VIEW_INFO", "SETTING_VIEW_INFO", "AVS_META_DATA"}) {
            config.getAsJsonObject("state").getAsJsonObject(msg).addProperty("b_avsmrm_status", true);
        }
        config.getAsJsonObject("state").getAsJsonObject("AVS_AUTH_DATA").addProperty("s_auth_code", "earlier-code");
        speaker = new SpeakerStandIn(config);
        MainActivity main = AlexaRadioRig.speakerList(speaker);
        main.findViewById(R.id.button_settings).performClick();
        SpeakerSettingsActivity settings = AlexaRadioRig.follow(main, SpeakerSettingsActivity.class);
        String rowTitle = settings.getString(R.string.settings_amazon_alexa);
        RecyclerView list = (RecyclerView) settings.findViewById(android.R.id.list);
        assertTrue(Device.waitFor(() -> {
            // The Alexa row may be off screen, so scroll one position at a time, idling the main
            // looper 20 ms each, until its title appears or the adapter ends; waitFor retries this
            // for up to 10 s.
            for (int i = 0; i < list.getAdapter().getItemCount() && !Device.describe(list).contains(rowTitle); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            return Device.describe(list).contains(rowTitle);
        }, 10000));
        row(settings.getWindow().getDecorView(), rowTitle).performClick();
        // The tap makes settings start the Alexa activity; the test builds that activity from the
        // recorded intent.
        Device.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 5000);
        ActivityController<AmazonAlexaSettingActivity> alexa = Robolectric.buildActivity(AmazonAlexaSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        assertTrue(shown(alexa) instanceof AmazonAlexaLogoutFragment);

        alexa.get().findViewById(android.R.id.button1).performClick();
        // Signing out must remove s_auth_code and set b_avsmrm_status false, after which the page
        // returns to login with the login label on button1.
        assertTrue(Device.waitFor(() -> !speaker.state("AVS_AUTH_DATA").has("s_auth_code"), 10000));
        assertFalse(speaker.state("AVS_META_DATA").get("b_avsmrm_status").getAsBoolean());
        assertTrue(Device.waitFor(() -> shown(alexa) instanceof AmazonAlexaLoginFragment, 5000));
        assertEquals(alexa.get().getString(R.string.settings_amazon_alexa_login),
                ((TextView) alexa.get().findViewById(android.R.id.button1)).getText().toString());
    }

    private ActivityController<AmazonAlexaSettingActivity> openFromList() throws Exception {
        MainActivity main = AlexaRadioRig.speakerList(speaker);
        View alexaButton = main.findViewById(R.id.button_amazon);
        assertTrue(alexaButton.isShown());
        alexaButton.performClick();
        SpeakerSettingsActivity settings = AlexaRadioRig.follow(main, SpeakerSettingsActivity.class);
        // The Amazon button leads to SpeakerSettingsActivity, which in turn starts the Alexa
        // activity; it is built from that started intent.
        return Robolectric.buildActivity(AmazonAlexaSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
    }

    /** Taps the login button, waits for the browser step to start and comes back to the page, as after the browser. */
    private static void signIn(ActivityController<AmazonAlexaSettingActivity> alexa) {
        alexa.get().findViewById(android.R.id.button1).performClick();
        assertTrue(Device.waitFor(() -> shadowOf(alexa.get()).peekNextStartedActivity() != null, 10000));
        // Taking the intent removes it from the queue, so the peek in the next signIn sees only
        // the new one.
        shadowOf(alexa.get()).getNextStartedActivity();
        // Moves the activity to the background and back, as happens when the user returns from the
        // browser.
        alexa.pause().stop().restart().start().resume();
    }

    private static Fragment shown(ActivityController<AmazonAlexaSettingActivity> alexa) {
        return alexa.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list row (the RecyclerView's child) that shows the title. */
    private static View row(View view, String title) {
        // Depth-first search. On a TextView whose text equals the title, it climbs parents until
        // the parent is the RecyclerView and returns that row. Views that are not ViewGroups end
        // the loop at once, and null means no match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(title)) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
