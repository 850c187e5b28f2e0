/*
 * AgreementActivity shows this fragment when speakers are already known. It names the first
 * speaker and counts the others, and offers two buttons wired by the generated binding. One starts
 * setup of another product, and the other goes home and sets the flag that makes AgreementActivity
 * skip this list later.
 */
package com.lge.media.lgsmartspeaker.setup.agreement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.ManualSetupActivity;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerModel;

import java.util.ArrayList;

public class RegisteredSpeakerListFragment extends MediaFragment {
    /**
     * These fields are assigned by the generated binding during ButterKnife.bind in onCreateView,
     * and package access lets the binding write them.
     */
    TextView textViewNumberOfSpeakers;

    ImageView imageViewSpeakerIcon;

    public static RegisteredSpeakerListFragment newInstance() {
        return new RegisteredSpeakerListFragment();
    }

    void goToHome() {
        // AgreementActivity.setupPanelListeners reads this flag and then finishes right away
        // instead of showing this list.
        preferences.edit().putBoolean("skip_setup_wizard", true).apply();
        finishWithResult(Activity.RESULT_OK);
    }

    void goToSetup() {
        // This is the same choice as in AgreementActivity: BLE setup when the device supports it,
        // otherwise manual setup, started before the result is passed to finishWithResult.
        Intent intent = AppUtils.hasBluetoothLe() ? new Intent(getActivity(), BleSetupActivity.class)
                : new Intent(getActivity(), ManualSetupActivity.class);
        startActivity(intent);
        finishWithResult(Activity.RESULT_OK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_reg_list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_registered_speakers, container, false);
        ButterKnife.bind(this, view);

        Button button1 = (Button) view.findViewById(android.R.id.button1);
        button1.setText(R.string.setup_connect_product);

        Button button2 = (Button) view.findViewById(android.R.id.button2);
        button2.setText(R.string.setup_use_now);

        ArrayList<SpeakerInfo> list = SpeakerManager.getInstance().getSpeakers();
        // With an empty list the text and icon keep their layout defaults.
        if (list.size() > 0) {
            String speakerName = getString(SpeakerModel.getModelName(list.get(0).modelType));
            String text;
            // The first speaker is named and the rest are counted. With three speakers the message
            // gets the first model name and 2.
            if (list.size() > 1) {
                text = getString(R.string.zz_android_more_than_one_speaker, speakerName, list.size() - 1);
            } else {
                text = getString(R.string.zz_android_number_of_speaker, speakerName);
            }
            textViewNumberOfSpeakers.setText(text);
            imageViewSpeakerIcon.setBackgroundResource(SpeakerModel.getModelDefaultIcon(list.get(0).modelType));
        }

        return view;
    }
}
