/*
 * Robolectric tests of three side routes around Bluetooth LE setup: a scan that finds nothing
 * opens the search-fail guide, whose button searches again; a Bluetooth-off guide turns the
 * adapter on; and the help button opens a guide list and then one page. The @Before method puts
 * the phone on the BLE path. openBleSetup starts BleSetupActivity straight from an intent instead
 * of through SetupRig.addSpeakerFromList. Each child activity is built from the intent its parent
 * started, and the first test hands the fail guide's result back with receiveResult.
 */
package com.lge.media.lgsmartspeaker.setup;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupActivity;
import com.lge.media.lgsmartspeaker.setup.ble.guide.BluetoothConnectionGuideActivity;
import com.lge.media.lgsmartspeaker.setup.ble.search.SpeakerSearchFragment;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideActivity;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideFragment;
import com.lge.media.lgsmartspeaker.setup.guide.SetupGuideActivity;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SetupRig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B3 (no speaker found, retry), B4 (turn Bluetooth on) and B5 (setup help) around BLE setup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class SetupGuidesTest {
    /**
     * Set by openBleSetup, which every test calls first.
     */
    private BleSetupActivity setup;

    @Before
    public void phone() {
        SetupRig.phone("HomeNetwork", true);
    }

    private void openBleSetup() {
        setup = Robolectric.buildActivity(BleSetupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BleSetupActivity.class).putExtra("from_speakerlist", true)).setup().get();
    }

    private static String screen(Activity activity) {
        return Device.describe(activity.getWindow().getDecorView());
    }

    @Test
    public void noSpeakerFoundOpensTheSearchFailGuideWhoseNextSearchesAgain() {
        openBleSetup();
        // This class neither shadows SetupRig.SpeakerGatt nor creates a BleSpeaker, so the scan
        // started here finds nothing.
        setup.findViewById(android.R.id.button2).performClick();
        assertTrue(Device.waitFor(() -> shadowOf(setup).peekNextStartedActivity() != null, 25000));
        Intent failIntent = shadowOf(setup).getNextStartedActivity();
        assertEquals(ConnectionFailGuideActivity.class.getName(), failIntent.getComponent().getClassName());
        Activity fail = Robolectric.buildActivity(ConnectionFailGuideActivity.class, failIntent).setup().get();
        assertTrue(screen(fail), screen(fail).contains(fail.getString(R.string.fail_to_search_title)));

        // button2 finishes the guide with RESULT_OK and FailStatus.SEARCH as fail_status, which is
        // what the setup activity gets back below.
        fail.findViewById(android.R.id.button2).performClick();
        assertTrue(fail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fail).getResultCode());
        Intent result = shadowOf(fail).getResultIntent();
        assertEquals(ConnectionFailGuideFragment.FailStatus.SEARCH, result.getSerializableExtra("fail_status"));
        // A condition that is always false turns waitFor into a fixed 500 ms pause before the
        // result is delivered.
        Device.waitFor(() -> false, 500);
        shadowOf(setup).receiveResult(failIntent, Activity.RESULT_OK, result);
        // On that result the setup activity must show SpeakerSearchFragment again, that is, search
        // a second time.
        assertTrue(Device.waitFor(() -> setup.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SpeakerSearchFragment, 3000));
        assertTrue(screen(setup), screen(setup).contains(setup.getString(R.string.ble_setup_search_speaker)));
    }

    @Test
    public void withBluetoothOffTheGuideTurnsItOn() {
        // With the adapter off before the activity opens, BleSetupActivity starts the Bluetooth
        // guide during setup, so the guide is the next started activity without any tap.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openBleSetup();
        Intent guideIntent = shadowOf(setup).getNextStartedActivity();
        assertEquals(BluetoothConnectionGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(BluetoothConnectionGuideActivity.class, guideIntent).setup().get();
        assertTrue(screen(guide).contains(guide.getString(R.string.bluetooth_on)));
        // button2 enables the adapter; the guide is checked as finishing only after the STATE_ON
        // broadcast sent below.
        guide.findViewById(android.R.id.button2).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // the system reports the adapter on
        guide.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Device.waitFor(guide::isFinishing, 2000);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    @Test
    public void theHelpButtonOpensTheGuideListAndAPage() {
        openBleSetup();
        setup.findViewById(R.id.setup_info_button).performClick();
        Intent helpIntent = shadowOf(setup).getNextStartedActivity();
        assertEquals(SetupGuideActivity.class.getName(), helpIntent.getComponent().getClassName());
        Activity help = Robolectric.buildActivity(SetupGuideActivity.class, helpIntent).setup().get();
        String[] titles = help.getResources().getStringArray(R.array.setup_guide);
        // Before any tap, the list must show titles[1] from R.array.setup_guide.
        assertTrue(screen(help), screen(help).contains(titles[1]));
        RecyclerView list = help.findViewById(android.R.id.list);
        // Tapping position 1 opens that page; after a 300 ms pause the screen must show titles[1]
        // but no longer titles[0], so the list has been replaced.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Device.waitFor(() -> false, 300);
        assertTrue(screen(help), screen(help).contains(titles[1]) && !screen(help).contains(titles[0]));
    }
}
