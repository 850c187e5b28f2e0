/*
 * Hosts one setup failure screen, picked from the launching intent's type extra, and lets the back
 * button unwind fragments before it cancels. Type 1 shows ChangeApGuideFragment, built for a
 * specific speaker when key_speaker is non-empty. Any other type shows ConnectionFailGuideFragment
 * with the fail_status extra, and the type is passed through.
 */
package com.lge.media.lgsmartspeaker.setup.fail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.SetupStepActivity;

public class ConnectionFailGuideActivity extends SetupStepActivity {

    @Override
    public void onBackPressed() {

        // Back first pops fragments on the back stack; only when none remain does it end the
        // activity with RESULT_CANCELED.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        Fragment fragmentForAdding;
        String fragmentTag;
        // A missing type extra defaults to 2, which opens the failure guide; there, only type 0
        // hides the manual setup button.
        int type = getIntent().getIntExtra("type", 2);
        FragmentTransaction transaction;
        // type 1 opens the access point change guide, any other type the failure guide
        if (type == 1) {

            String speakerName = getIntent().getStringExtra("key_speaker");
            if (TextUtils.isEmpty(speakerName)) {
                fragmentForAdding = ChangeApGuideFragment.createConnectionCallbacks();
            } else {
                fragmentForAdding = ChangeApGuideFragment.newInstanceForSpeaker(speakerName);
            }
            transaction = getSupportFragmentManager().beginTransaction();
            fragmentTag = ChangeApGuideFragment.TAG;
        } else {
            transaction = getSupportFragmentManager().beginTransaction();
            fragmentForAdding = ConnectionFailGuideFragment.newInstance((ConnectionFailGuideFragment.FailStatus) getIntent().getSerializableExtra(ConnectionFailGuideFragment.KEY_FAIL), type);
            fragmentTag = ConnectionFailGuideFragment.TAG;
        }
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved.
        transaction.replace(R.id.container, fragmentForAdding, fragmentTag).commitAllowingStateLoss();
    }
}
