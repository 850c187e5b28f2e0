/*
 * Hosts the setup guide screens in R.id.container, starting with the menu fragment. Back presses
 * pop guide pages first and finish the activity with RESULT_OK only once the back stack is empty.
 */
package com.lge.media.lgsmartspeaker.setup.guide;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;

public class SetupGuideActivity extends SlidingPanelActivity {

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Runs only on first creation; after re-creation the fragment manager restores the
        // existing fragment, and adding another would put a duplicate on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, SetupGuideMenuFragment.newInstance()).commit();
        }
    }
}
