/*
 * Hosts a speaker's settings screens in one container. On first creation it reads the intent to
 * pick the starting fragment: either an equalizer screen chosen by the speaker's Bluetooth state,
 * or the main speaker settings list. Later fragments stack on the back stack, and Back or Up pops
 * them until only the first remains, at which point the activity finishes.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.equalizer.MeridianEqualizerFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.equalizer.SoundEffectFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

public class SpeakerSettingsActivity extends SlidingPanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_media_settings, false, true);
        // After recreation the fragment manager restores the fragments itself, so adding one again
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction transaction;
        MediaFragment fragment;
        // The Meridian equalizer is used only when the named speaker is found and connected over
        // Bluetooth; an unknown speaker falls through to SoundEffectFragment.
        if (getIntent().getBooleanExtra("goto_equalizer", false)) {
            SpeakerInfo speaker = SpeakerManager.getInstance().findSpeakerByName(getIntent().getStringExtra("selected_speaker"));
            if (speaker != null && speaker.bluetoothConnected) {
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = MeridianEqualizerFragment.newInstance(getIntent().getStringExtra("selected_speaker"));
            } else {
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = SoundEffectFragment.newInstance(getIntent().getStringExtra("selected_speaker"));
            }
        } else {
            transaction = getSupportFragmentManager().beginTransaction();
            // The flag for going straight to Amazon settings is passed through, defaulting to
            // false.
            fragment = SpeakerSettingsFragment2.newInstance(getIntent().getStringExtra("selected_speaker"), getIntent().getBooleanExtra("key_goto_amazon_settings", false));
        }
        // The first fragment also goes on the back stack, so the count is 1 while it is the only
        // one showing, and onBackPressed relies on that.
        transaction.add(R.id.container, fragment).addToBackStack((String) null).commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED, and only that result for request 18 closes
        // the activity.
        if (requestCode == 18 && resultCode == 0) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes through onBackPressed so it follows the same pop-or-finish rule.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With one entry or none, popping would leave the container empty, so the activity
        // finishes instead. For example, after opening one sub-screen the count is 2, and Back
        // pops to the list.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }


}
