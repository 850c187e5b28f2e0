/*
 * Robolectric tests that walk Bluetooth LE setup from the speaker list's add button through the
 * scan, the found-speaker screen and the Wi-Fi password, to registration once the speaker shows up
 * on the home network. SetupRig.SpeakerGatt is shadowed in, so GATT writes are recorded per
 * Bluetooth address and characteristic UUID and read back as values or raw chunks.
 * BleSpeaker.status pushes a status character from the speaker to the app. foundSpeakers is the
 * shared path to a connected ConnectActivity, and each test taps on from there.
 * BleConnectionManager, SpeakerManager and the rig's write log outlive a test, so tearDown resets
 * them.
 */
package com.lge.media.lgsmartspeaker.setup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.gatt.client.BleConnectionManager;
import com.lge.media.lgsmartspeaker.connection.gatt.uuid.GattUuids;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupActivity;
import com.lge.media.lgsmartspeaker.setup.ble.found.ConnectActivity;
import com.lge.media.lgsmartspeaker.setup.ble.register.RegisteredSpeakerListFragment;
import com.lge.media.lgsmartspeaker.setup.dialog.WifiPasswordDialog;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideActivity;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerModel;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SetupRig;
import com.lge.media.lgsmartspeaker.testing.SetupRig.BleSpeaker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1: a new speaker gets the home Wi-Fi over Bluetooth LE. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServices.class, SetupRig.SpeakerGatt.class})
public class BleSetupTest {
    // Address the first test's BleSpeaker uses; SetupRig keys the recorded writes by it, so the
    // assertions pass the same string.
    private static final String BT = "00:11:22:33:44:41";
    // Twenty-one characters long, which is what splits the characteristic2 write into the two
    // chunks checked in the first test.
    private static final String PASSWORD = "correct horse battery";
    private SpeakerStandIn speaker;

    @After
    public void tearDown() {
        // Only the first test creates a speaker, so this stays null in the second test and in any
        // run that fails early.
        if (speaker != null) {
            speaker.close();
        }
        // These singletons keep connections, the paused flag, discovery and found speakers across
        // tests; without the reset a later test could see an earlier setup device at index 0,
        // which foundSpeakers checks.
        BleConnectionManager.getInstance().disconnectAll();
        BleConnectionManager.getInstance().setPaused(false);
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
        // The assertions compare whole lists of written values, so earlier writes must be gone
        // before the next test.
        SetupRig.clearWrites();
    }

    /** From the speaker list's add button to the found list: the speaker is connected and asked its status and id. */
    private ConnectActivity foundSpeakers(BleSpeaker ble, String id) {
        Intent setupIntent = SetupRig.addSpeakerFromList();
        // SetupRig.phone with true as its second argument makes the add button lead here;
        // ManualSetupTest passes false and gets the access-point path.
        assertEquals(BleSetupActivity.class.getName(), setupIntent.getComponent().getClassName());
        Activity setup = Robolectric.buildActivity(BleSetupActivity.class, setupIntent).setup().get();
        // button2 starts the scan; the 25 s wait leaves room past the 10 s scan named in the
        // message.
        setup.findViewById(android.R.id.button2).performClick();
        assertTrue("10 s scan", Device.waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null, 25000));
        Intent found = shadowOf(setup).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), found.getComponent().getClassName());
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, found).setup().get();
        // Passes only when the first setup device carries the id the BleSpeaker was built with.
        assertTrue(Device.waitFor(() -> !BleConnectionManager.getInstance().getSetupDevices().isEmpty()
                && id.equals(BleConnectionManager.getInstance().getSetupDevices().get(0).getUuid()), 15000));
        // The list must hold exactly this one value, so a second write to characteristic9 while
        // connecting fails here.
        assertEquals(Arrays.asList("C400"), SetupRig.values(ble.address, GattUuids.characteristic9Uuid));
        return connect;
    }

    // Precondition: the ap_password field is on screen; if it is missing, setText throws a
    // NullPointerException.
    private static void typePassword(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.ap_password)).setText(password);
        activity.findViewById(android.R.id.button2).performClick();
    }

    @Test
    public void theSpeakerGetsTheTypedWifiOverGattAndIsRegisteredOnceItAppearsAtHome() throws Exception {
        SetupRig.phone("HomeNetwork", true);
        BleSpeaker ble = new BleSpeaker(BT, "LG Speaker (41)", 1, "B1SPK4142");
        ConnectActivity connect = foundSpeakers(ble, "B1SPK4142");
        // The screen dump is also the failure message, so a miss prints what was shown.
        assertTrue(Device.describe(connect.getWindow().getDecorView()), Device.describe(connect.getWindow().getDecorView())
                .contains(connect.getString(R.string.ble_setup_found_speaker_title)));

        connect.findViewById(android.R.id.button2).performClick();
        // The wait's result is not asserted; if the field never appears, typePassword fails
        // instead.
        Device.waitFor(() -> connect.findViewById(R.id.ap_password) != null, 2000);
        typePassword(connect, PASSWORD);
        // Waiting for "0" on characteristic5 orders the checks: the SSID and password lists are
        // read only after that write.
        assertTrue(Device.waitFor(() -> SetupRig.values(BT, GattUuids.characteristic5Uuid).contains("0"), 10000));
        assertEquals(Arrays.asList("HomeNetwork"), SetupRig.values(BT, GattUuids.characteristic1Uuid));
        assertEquals(Arrays.asList(PASSWORD), SetupRig.values(BT, GattUuids.characteristic2Uuid));
        // 21 bytes: two chunks of at most 18, headers (total << 4) | sequence
        List<byte[]> chunks = SetupRig.chunks(BT, GattUuids.characteristic2Uuid);
        // Worked through: the 21-byte password goes as 18 + 3 bytes; headers are (2 << 4) | 0 =
        // 0x20 and (2 << 4) | 1 = 0x21, and the first chunk is 1 header byte + 18 = 19 bytes.
        assertEquals(2, chunks.size());
        assertEquals(0x20, chunks.get(0)[0]);
        assertEquals(0x21, chunks.get(1)[0]);
        assertEquals(19, chunks.get(0).length);

        // The speaker reports status 5 and then 2 over GATT; only then does a SpeakerStandIn whose
        // name ends in the same id announce itself, and the test waits up to 40 s for the
        // registered list.
        ble.status('5');
        ble.status('2');
        speaker = SetupRig.standIn("127.0.0.41", "LG-B1SPK4142");
        speaker.announce();
        assertTrue(Device.waitFor(() -> connect.getSupportFragmentManager()
                .findFragmentByTag(RegisteredSpeakerListFragment.TAG) != null, 40000));
        // (each mDNS resolve of the new speaker before its first reply can add it once more: see the report)
        String screen = Device.describe(connect.getWindow().getDecorView());
        // The screen must name the model that number 1 maps to, which is the model number the
        // BleSpeaker was built with.
        assertTrue(screen, screen.contains(connect.getString(R.string.setup_connected_speaker_title))
                && screen.contains(connect.getString(SpeakerModel.getModelName(1))));

        // button2 confirms; the request must carry s_user_name SoundBar, a value this test never
        // types, and the activity must be finishing.
        connect.findViewById(android.R.id.button2).performClick();
        assertTrue(Device.waitFor(() -> speaker.requests().stream().anyMatch(r -> r.toString().contains("\"s_user_name\":\"SoundBar\"")), 10000));
        assertTrue(connect.isFinishing());
    }

    @Test
    public void aWrongPasswordIsAskedAgainAndANetworkNotFoundEndsInTheFailGuide() {
        SetupRig.phone("HomeNetwork", true);
        // A different address from BT, so this speaker's writes are recorded under their own key.
        String bt = "00:11:22:33:44:42";
        BleSpeaker ble = new BleSpeaker(bt, "LG Speaker (42)", 1, "B1SPK4242");
        ConnectActivity connect = foundSpeakers(ble, "B1SPK4242");
        connect.findViewById(android.R.id.button2).performClick();
        Device.waitFor(() -> connect.findViewById(R.id.ap_password) != null, 2000);
        typePassword(connect, "wrong-pass");
        assertTrue(Device.waitFor(() -> SetupRig.values(bt, GattUuids.characteristic5Uuid).contains("0"), 10000));

        // Status 3 from the speaker is expected to bring back the password prompt as a
        // WifiPasswordDialog fragment.
        ble.status('3');
        assertTrue(Device.waitFor(() -> connect.getSupportFragmentManager().findFragmentByTag(WifiPasswordDialog.TAG) != null, 5000));
        // The dialog's views live in the AlertDialog's own window, so they are reached through the
        // DialogFragment rather than the activity.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) connect.getSupportFragmentManager().findFragmentByTag(WifiPasswordDialog.TAG)).getDialog();
        ((EditText) dialog.findViewById(R.id.ap_password)).setText("right-pass");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Writes to characteristic2 are appended, so both passwords appear in the order sent.
        assertTrue(Device.waitFor(() -> SetupRig.values(bt, GattUuids.characteristic2Uuid).size() == 2, 10000));
        assertEquals(Arrays.asList("wrong-pass", "right-pass"), SetupRig.values(bt, GattUuids.characteristic2Uuid));
        assertTrue(Device.waitFor(() -> SetupRig.values(bt, GattUuids.characteristic5Uuid).equals(Arrays.asList("0", "0")), 10000));

        // Status 6 must open ConnectionFailGuideActivity with FailStatus.CONNECT in the
        // fail_status extra.
        ble.status('6');
        assertTrue(Device.waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null, 5000));
        Intent fail = shadowOf(connect).getNextStartedActivity();
        assertEquals(ConnectionFailGuideActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals(ConnectionFailGuideFragment.FailStatus.CONNECT, fail.getSerializableExtra("fail_status"));
        // the speaker is told to wait for a new setup
        assertTrue(Device.waitFor(() -> SetupRig.values(bt, GattUuids.characteristic5Uuid).equals(Arrays.asList("0", "0", "6")), 10000));
    }
}
