/*
 * Hosts the software-update screens in R.id.container, starting with a loading screen for the
 * speaker id passed in the selected_speaker extra. When it closes by back, it returns RESULT_OK.
 * The toolbar's home button is routed to the progress or fail screen when one is found by tag, so
 * those screens decide how leaving works.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.update.fail.FailFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.update.loading.LoadingFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.update.progress.UpdateProgressFragment;

public class UpdateSettingActivity extends SlidingPanelActivity {

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_media_settings, false, true);
        // On recreation the fragment manager restores the current screen, so adding the loading
        // screen again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LoadingFragment.newInstance(getIntent().getStringExtra("selected_speaker")))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Fragment updateProgressFragment = getSupportFragmentManager().findFragmentByTag(UpdateProgressFragment.TAG);
            if (updateProgressFragment != null) {
                ((UpdateProgressFragment) updateProgressFragment).showCoachMarkIfEnabled();
                return true;
            }
            Fragment failFragment = getSupportFragmentManager().findFragmentByTag(FailFragment.TAG);
            if (failFragment != null) {
                ((FailFragment) failFragment).dismissCoachMarkIfShown();
                return true;
            }
            // Any other screen, such as loading or version info, closes the same way as the back
            // key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
