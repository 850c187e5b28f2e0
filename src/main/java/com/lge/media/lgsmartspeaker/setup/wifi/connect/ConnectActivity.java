/*
 * Hosts ConnectSpeakerFragment on the shared setup layout and acts as a pass-through: any result
 * from an activity it started becomes this activity's own result, and it finishes.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.connect;

import android.content.Intent;
import android.os.Bundle;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.SetupStepActivity;

public class ConnectActivity extends SetupStepActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is checked, so every returned result closes this screen, including the
        // connection-fail guide's.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // Skipping the transaction on recreation keeps the restored fragment instead of adding a
        // second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ConnectSpeakerFragment.createConnectionCallbacks(), ConnectSpeakerFragment.TAG21)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }
}
