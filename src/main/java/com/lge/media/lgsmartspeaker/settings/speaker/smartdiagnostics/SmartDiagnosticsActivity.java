/*
 * Hosts the smart diagnostics screen, passing the speaker id from the launching intent to the
 * fragment it shows, and finishes rather than leaving an empty container on back.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics;

import android.os.Bundle;
import android.view.MenuItem;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;

public class SmartDiagnosticsActivity extends SlidingPanelActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.activity_media_settings, false, true);

        if (savedInstanceState == null) {
            // Only on first creation, since a restored activity already has its fragment; it goes
            // on the back stack, so the count is 1 with just this fragment.
            getSupportFragmentManager().beginTransaction().add(R.id.container, SmartDiagnosticsFragment.newInstance(getIntent().getStringExtra("selected_speaker"))).addToBackStack((String)null).commit();
        }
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
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        }
        else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
