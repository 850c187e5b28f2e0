/*
 * Hosts the Wi-Fi connection guide as a setup step: onCreate puts a WiFiConnectionGuideFragment
 * into the container, and back first pops any fragments pushed on top of it.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.guide;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.SetupStepActivity;

public class WiFiConnectionGuideActivity extends SetupStepActivity {

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // Only once the back stack is empty does back close the screen, and the caller then
            // receives RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        getSupportFragmentManager()
                .beginTransaction().replace(R.id.container, WiFiConnectionGuideFragment.createConnectionFailedListener(), WiFiConnectionGuideFragment.FRAGMENT_TAG).commitAllowingStateLoss();
    }
}
