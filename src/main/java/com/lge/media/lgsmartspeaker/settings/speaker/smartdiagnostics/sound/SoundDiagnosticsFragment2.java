/*
 * Diagnostics screen tied to one speaker through the device id given to newInstance. It registers
 * its speaker-list listener with SpeakerManager in onStart and removes it in onStop. Removals are
 * therefore seen only while the fragment is started.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerListCallback;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

/**
 * Diagnostics screen that only inflates the error layout; it closes itself when the selected
 * speaker is removed.
 */
public class SoundDiagnosticsFragment2 extends SpeakerSettingsBaseFragment {

    /**
     * Only removal of the selected speaker closes the screen; the removed deviceId is compared
     * with the selected speaker.
     */
    private SpeakerListCallback speakerListener = new SpeakerListCallback() {
        @Override
        public void onSpeakerFound(SpeakerInfo speaker) {
        }

        @Override
        public void onSpeakerRemoved(String deviceId) {
            Bundle args = getArguments();
            // TextUtils.equals treats two nulls as equal, so a null removed id matches arguments
            // that lack the key.
            if (args != null && TextUtils.equals(deviceId, args.getString("selected_speaker"))) {
                finishWithResult(0);
            }
        }
    };

    public static SoundDiagnosticsFragment2 newInstance(String deviceId) {
        SoundDiagnosticsFragment2 fragment = new SoundDiagnosticsFragment2();
        Bundle bundle = new Bundle();
        // The "selected_speaker" key must match the one the listener reads.
        bundle.putString("selected_speaker", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.diagnostics_sound);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_diagnostics_error, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is never left registered after the
        // screen stops.
        SpeakerManager.getInstance().addViewListener(speakerListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        SpeakerManager.getInstance().removeViewListener(speakerListener);
    }
}
