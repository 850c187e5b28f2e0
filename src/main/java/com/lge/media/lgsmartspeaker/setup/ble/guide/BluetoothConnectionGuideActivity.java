/*
 * Hosts the Bluetooth guide fragment in the shared setup container and reports back to its caller
 * through the activity result. Back with an empty fragment back stack cancels the step, while the
 * fragment sets OK or CANCELED on its own exits.
 */
package com.lge.media.lgsmartspeaker.setup.ble.guide;

import android.app.Activity;
import android.os.Bundle;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.SetupStepActivity;

public class BluetoothConnectionGuideActivity extends SetupStepActivity {

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_setup);

            // replace() keeps one guide fragment in the container, and commitAllowingStateLoss
            // lets the commit go through even if state has already been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, BluetoothConnectionGuideFragment.newInstance(), BluetoothConnectionGuideFragment.TAG)
                    .commitAllowingStateLoss();
        }
}
