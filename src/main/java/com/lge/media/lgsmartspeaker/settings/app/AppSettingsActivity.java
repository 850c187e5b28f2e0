/*
 * Hosts the app settings screens in one container. The first screen goes onto the back stack, and
 * both the up arrow and the back key pop one screen at a time. When only that first entry remains,
 * the activity closes instead.
 */
package com.lge.media.lgsmartspeaker.settings.app;

import android.os.Bundle;
import android.view.MenuItem;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;

public class AppSettingsActivity extends SlidingPanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_media_settings, false, true);

        // Skipped on recreation, because the fragment manager restores the screen itself and a
        // second add would stack a duplicate.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AppSettingsFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means only the first screen is left, and popping it would leave an empty
        // container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            finish();
        else
            getSupportFragmentManager().popBackStack();
    }
}
