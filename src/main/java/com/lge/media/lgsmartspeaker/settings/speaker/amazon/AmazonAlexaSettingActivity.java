package com.lge.media.lgsmartspeaker.settings.speaker.amazon;

import android.os.Bundle;
import android.view.MenuItem;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;

/**
 * Hosts the Amazon Alexa screens in R.id.container. A speaker whose login session is on
 * ("key_login_session") opens on the logout screen, otherwise on the login screen; the fragments
 * then switch among login, completed and logout themselves.
 */
public class AmazonAlexaSettingActivity extends SlidingPanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_media_settings, false, true);

        String speakerId = getIntent().getStringExtra("selected_speaker");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, getIntent().getBooleanExtra("key_login_session", false)
                            ? AmazonAlexaLogoutFragment.newInstance(speakerId)
                            : AmazonAlexaLoginFragment.newInstance(speakerId))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up leaves the Alexa screens like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
