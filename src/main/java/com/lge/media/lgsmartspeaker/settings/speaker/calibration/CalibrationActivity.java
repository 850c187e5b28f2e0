/*
 * Hosts the calibration screens in one container and routes back navigation through them. The
 * ready screen for the "selected_speaker" extra is added first, and the toolbar home button
 * follows the same back path as the system back key.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.calibrating.CalibratingFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.complete.CalibrationCompleteFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.ready.CalibrationReadyFragment;

public class CalibrationActivity extends SlidingPanelActivity {

    @Override
    public void onBackPressed() {
        // The first calibrating or complete fragment found handles back itself, and nothing is
        // popped or finished here.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof CalibratingFragment) {
                ((CalibratingFragment) f).disableCoachMark();
                return;
            }
            if (f instanceof CalibrationCompleteFragment) {
                ((CalibrationCompleteFragment) f).onRetryConnection();
                return;
            }
        }

        // The first ready screen is a back-stack entry too, so popping at a count of 1 would leave
        // an empty container; the activity closes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_media_settings, false, true);
        // On recreation the fragment manager restores the fragments, so adding here again would
        // put a second ready screen in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CalibrationReadyFragment.newInstance(getIntent().getStringExtra("selected_speaker")))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
