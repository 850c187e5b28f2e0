/*
 * A Robolectric test of setup through the speaker's own access point: with SetupRig.phone's second
 * argument false, the add button opens ManualSetupActivity. The phone's trip to its Wi-Fi settings
 * is played out by stepping the kept ActivityController through pause, stop, restart, start and
 * resume around SetupRig.joinWifi. ConnectActivity then sends SHARE_AP_INFO to the speaker on the
 * access point. That instance is closed, and a second SpeakerStandIn with the same name announces
 * itself on the home network at another address, after which the registered list must appear.
 */
package com.lge.media.lgsmartspeaker.setup;

import android.content.Intent;
import android.widget.EditText;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.wifi.ManualSetupActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.connect.ConnectActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.register.RegisteredSpeakerListFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SetupRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B2: a new speaker gets the home Wi-Fi through its own setup access point. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class ManualSetupTest {
    /**
     * One speaker is seen at two addresses in turn, so there are two fields; tearDown closes
     * whichever were created.
     */
    private SpeakerStandIn onAp;
    private SpeakerStandIn atHome;

    @After
    public void tearDown() {
        for (SpeakerStandIn s : new SpeakerStandIn[]{onAp, atHome}) {
            if (s != null) {
                s.close();
            }
        }
        // SpeakerManager is a singleton, so discovery and found speakers are reset for the next
        // test.
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
    }

    @Test
    public void theSpeakerOnItsAccessPointGetsTheTypedWifiAndIsRegisteredOnceItAppearsAtHome() throws Exception {
        SetupRig.phone("HomeNetwork", false);
        Intent setupIntent = SetupRig.addSpeakerFromList();
        assertEquals(ManualSetupActivity.class.getName(), setupIntent.getComponent().getClassName());
        // The controller is kept so the lifecycle can be stepped again after the Wi-Fi switch.
        ActivityController<ManualSetupActivity> controller = Robolectric.buildActivity(ManualSetupActivity.class, setupIntent).setup();
        ManualSetupActivity setup = controller.get();
        setup.findViewById(android.R.id.button2).performClick();
        // textview_ssid shows the step before the phone has joined the speaker's access point.
        assertTrue(Device.waitFor(() -> setup.findViewById(R.id.textview_ssid) != null, 3000));

        // The user joins the speaker's own access point in the phone's Wi-Fi settings and comes back.
        controller.pause().stop();
        SetupRig.joinWifi("LG_Speaker_B2");
        onAp = SetupRig.standIn("127.0.0.42", "LG-B2SPK");
        onAp.announce();
        controller.restart().start().resume();
        assertTrue(Device.waitFor(() -> setup.findViewById(R.id.ap_password) != null, 3000));
        ((EditText) setup.findViewById(R.id.ap_password)).setText("home-secret");
        setup.findViewById(android.R.id.button2).performClick();
        // Read right after the click with no wait, so the start must happen within the click.
        Intent connectIntent = shadowOf(setup).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), connectIntent.getComponent().getClassName());
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, connectIntent).setup().get();

        // Waits up to 40 s for a request whose msg member is SHARE_AP_INFO.
        assertTrue(Device.waitFor(() -> onAp.requests().stream().anyMatch(r -> "SHARE_AP_INFO".equals(r.get("msg").getAsString())), 40000));
        // Compared as exact JSON text, so key order and any extra member both count.
        assertEquals("{\"s_ssid\":\"HomeNetwork\",\"s_pwd\":\"home-secret\"}", onAp.state("SHARE_AP_INFO").toString());

        // The speaker leaves its access point for the home network, and so does the phone.
        onAp.close();
        SetupRig.joinWifi("HomeNetwork");
        atHome = SetupRig.standIn("127.0.0.43", "LG-B2SPK");
        atHome.announce();
        assertTrue(Device.waitFor(() -> connect.getSupportFragmentManager()
                .findFragmentByTag(RegisteredSpeakerListFragment.TAG22) != null, 40000));
        String screen = Device.describe(connect.getWindow().getDecorView());
        assertTrue(screen, screen.contains(connect.getString(R.string.setup_connected_speaker_title)));

        // This flow confirms with button1 where the BLE flow uses button2; the same SoundBar name
        // is expected in the request.
        connect.findViewById(android.R.id.button1).performClick();
        assertTrue(Device.waitFor(() -> atHome.requests().stream().anyMatch(r -> r.toString().contains("\"s_user_name\":\"SoundBar\"")), 10000));
        assertTrue(connect.isFinishing());
    }
}
