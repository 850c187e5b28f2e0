/*
 * Shows the in-progress calibration screen and moves to the next screen based on speaker responses
 * and on the speaker's stored state. onCreate builds a CalibratingPresenter and sends a request
 * with start set to true. onStart attaches this fragment as the presenter's callback and checks
 * the stored state. Cancelling, by the button or by the activity's back handling, sends the same
 * request with start set to false, and a later onStarted(false) finishes with RESULT_CANCELED. A
 * reported second step or an error replaces this screen with the complete or error screen.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.calibrating;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.CalibrationViewInfoRequest;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationCallbacks;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationStatus;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.complete.CalibrationCompleteFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.error.CalibrationErrorFragment;

public class CalibratingFragment extends SpeakerSettingsBaseFragment implements CalibrationCallbacks.CalibratingView {

    Button buttonCancel;

    public static CalibratingFragment newInstance(String address) {

        CalibratingFragment f = new CalibratingFragment();

        Bundle args = new Bundle();
        args.putString("selected_speaker", address);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onStarted(boolean success) {
        // A true result needs no action; the screen stays until another response or state change
        // moves it on.
        if (!success) {
            finishWithResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onRetryConnection() {
        Fragment fragment = CalibrationCompleteFragment.newInstance(speaker.getDeviceId());
        replaceFragment(fragment, false);
    }

    @Override
    public void onError(boolean retry) {
        // The retry flag is not used, so every error leads to the same error screen.
        Fragment fragment = CalibrationErrorFragment.newInstance(speaker.getDeviceId(), 2);
        replaceFragment(fragment, false);
    }

    public void disableCoachMark() {
        presenter.sendRequest(speaker.getAddress(), new CalibrationViewInfoRequest.Data().start(false).build());
    }

    void cancel() {
        disableCoachMark();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.settings_calibration);
        description.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a resolved speaker, no presenter is made and no start request is sent.
        if (speaker != null) {
            presenter = new CalibratingPresenter(speaker);
            presenter.sendRequest(speaker.getAddress(), new CalibrationViewInfoRequest.Data().start(true).build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calibrating, null);
        ButterKnife.bind(this, view);

        buttonCancel.setText(android.R.string.cancel);

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null) {
            presenter.setCallback(this);
        }

        // Move on to the screen that matches the speaker's current calibration state
        if (speaker != null && getActivity() != null) {
            // The calibrating flag is checked before the stored state, so a speaker flagged as
            // calibrating goes to the error screen whatever its state. Any other state leaves this
            // screen in place.
            if (speaker.calibrating) {
                onError(true);
            } else if (CalibrationStatus.fromValue(speaker.calibrationState) == CalibrationStatus.CALIBRATING_SECOND_STEP) {
                onRetryConnection();
            } else if (CalibrationStatus.fromValue(speaker.calibrationState) == CalibrationStatus.CALIBRATED) {
                finishWithResult(Activity.RESULT_OK);
            }
        }
    }


}
