/*
 * Hosts the BLE found-speaker step by putting a FoundSpeakerListFragment, built from the speaker
 * list in the launching intent, into the container on first creation. It passes the results of
 * activities it launches on to its own caller, then finishes.
 */
package com.lge.media.lgsmartspeaker.setup.ble.found;

import android.content.Intent;
import android.os.Bundle;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.SetupStepActivity;

public class ConnectActivity extends SetupStepActivity {
    public static String speakerListExtra = "ble_speaker_list";

    @Override
    public void onBackPressed() {
        // The initial fragment is added to the back stack, so back unwinds fragments one at a
        // time; only with an empty stack does the activity finish.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FoundSpeakerListFragment.newInstance(getIntent().getParcelableArrayListExtra(speakerListExtra)), FoundSpeakerListFragment.TAG).addToBackStack((String) null).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK (-1) forwards the returned intent and RESULT_CANCELED (0) forwards a cancel;
        // any other code sets no result, but every path finishes.
        if (resultCode == -1) {
            setResult(-1, intent);
        } else if (resultCode == 0) {
            setResult(0);
        }
        finish();
    }
}
