/*
 * Hosts the Bluetooth setup flow, starting with the prepare step on its back stack. Results of
 * activities launched from its fragments are routed back to that step. Leaving the flow, through a
 * cancel result or through back on the first step, records a preference that skips the setup
 * wizard.
 */
package com.lge.media.lgsmartspeaker.setup.ble;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.SetupStepActivity;
import com.lge.media.lgsmartspeaker.setup.ble.prepare.PrepareFragment;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideFragment;

public class BleSetupActivity extends SetupStepActivity {
    private void skipSetupWizard() {
        preferences.edit().putBoolean("skip_setup_wizard", true).apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment retryFragment;
        Fragment requestFragment;
        super.onActivityResult(requestCode, resultCode, data);
        // Request 999 only advances the prepare step, and only on RESULT_OK. For any other
        // request, RESULT_CANCELED ends the flow. RESULT_OK with a fail_status extra of SEARCH
        // returns control to the prepare step as if permission had just been granted; a missing
        // extra casts to null and matches nothing.
        if (requestCode == 999) {
            if (resultCode == -1 && (requestFragment = getSupportFragmentManager().findFragmentByTag(PrepareFragment.TAG)) != null) {
                ((PrepareFragment) requestFragment).proceedToNextStep();
            }
        } else if (resultCode == 0) {
            skipSetupWizard();
            finish();
        } else if (resultCode == -1 && data != null && ((ConnectionFailGuideFragment.FailStatus) data.getSerializableExtra("fail_status")) == ConnectionFailGuideFragment.FailStatus.SEARCH && (retryFragment = getSupportFragmentManager().findFragmentByTag(PrepareFragment.TAG)) != null) {
            ((PrepareFragment) retryFragment).onPermissionGranted();
        }
    }

    @Override
    public void onBackPressed() {
        // The prepare step is itself a back-stack entry, so popping at one entry would leave an
        // empty container; at that point the activity finishes with RESULT_OK instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        skipSetupWizard();
        setResult(-1);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // On recreation the fragment manager restores the prepare step itself, so it is added only
        // on a fresh start. The from_speakerlist extra defaults to false.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, PrepareFragment.newInstance(getIntent().getBooleanExtra("from_speakerlist", false)), PrepareFragment.TAG).addToBackStack((String) null).commitAllowingStateLoss();
        }
    }
}
