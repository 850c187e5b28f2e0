/*
 * Shows the last calibration screen, where the user compares the speaker's original and calibrated
 * sound, then applies or cancels the calibration. Button taps build a CalibrationViewInfoRequest
 * and send it to the speaker's address through the presenter. Replies come back through the
 * ReadyView callbacks, which update the play buttons, close the screen with RESULT_OK, or swap in
 * the error screen. playState holds the last play status reported back, and the play handlers read
 * it to choose between starting a sound and stopping playback. The presenter is created in
 * onCreate only when a speaker was resolved, and it is attached to this view in onStart.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.complete;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.CalibrationViewInfoRequest;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationCallbacks;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationStatus;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.error.CalibrationErrorFragment;

public class CalibrationCompleteFragment extends SpeakerSettingsBaseFragment implements CalibrationCallbacks.ReadyView {

    /**
     * Last play status passed to showStep: 0 stopped, 1 original playing, 2 calibrated playing. It
     * starts at 0 and changes only when a response arrives, not when a request is sent.
     */
    private int playState;

    ImageButton buttonBeforeCalibration;
    ImageButton buttonAfterCalibration;

    Button buttonCancel;
    Button buttonApply;

    /**
     * Stores the device id under the "selected_speaker" argument key, the same key
     * CalibrationErrorFragment.newInstance uses.
     */
    public static CalibrationCompleteFragment newInstance(String speakerDeviceId) {
        CalibrationCompleteFragment fragment = new CalibrationCompleteFragment();
        Bundle args = new Bundle();
        args.putString("selected_speaker", speakerDeviceId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Toggles the original sound. If state 1 is already reported, a tap sends a stop; otherwise it
     * asks for play 1. For example, tapping while the state is 2 switches straight to the original
     * sound, with no stop request first.
     */
    void playOriginalSound() {
        if(playState == 1) {
            disableCoachMark();
        } else {
            CalibrationViewInfoRequest calibrationViewInfoRequest = new CalibrationViewInfoRequest.Data().
                            play(1).build();
            presenter.sendRequest(speaker.getAddress(), calibrationViewInfoRequest);
        }
    }

    /**
     * Mirrors playOriginalSound for the calibrated sound, keyed on state 2.
     */
    void playCalibratedSound() {
        if(playState == 2) {
            disableCoachMark();
        } else {
            CalibrationViewInfoRequest calibrationViewInfoRequest = new CalibrationViewInfoRequest.Data().
                            play(2).build();
            presenter.sendRequest(speaker.getAddress(), calibrationViewInfoRequest);
        }
    }

    /**
     * Sends play 0, which showStep treats as stopped. The buttons change only when a response with
     * that play status reaches showStep.
     */
    private void disableCoachMark() {
        CalibrationViewInfoRequest calibrationViewInfoRequest = new CalibrationViewInfoRequest.Data().
                        play(0).build();
        presenter.sendRequest(speaker.getAddress(), calibrationViewInfoRequest);
    }

    /**
     * Records the reported state, then sets each button's icon and spoken description so that only
     * the playing sound shows a stop icon. Any other value still updates playState but leaves the
     * buttons as they were.
     */
    @Override
    public void showStep(int step) {
        playState = step;

        // 0: stopped, 1: original sound playing, 2: calibrated sound playing
        switch(step) {
            case 0:
                buttonBeforeCalibration.setImageResource(R.drawable.btn_music_apply_play);
                buttonAfterCalibration.setImageResource(R.drawable.btn_music_apply_play);
                buttonBeforeCalibration.setContentDescription(getString(R.string.settings_calibration_before_applying) + "-" + getString(R.string.label_play));
                buttonAfterCalibration.setContentDescription(getString(R.string.settings_calibration_after_applying) + "-" + getString(R.string.label_play));

                break;
            case 1:
                buttonBeforeCalibration.setImageResource(R.drawable.btn_music_apply_stop);
                buttonAfterCalibration.setImageResource(R.drawable.btn_music_apply_play);
                buttonBeforeCalibration.setContentDescription(getString(R.string.settings_calibration_before_applying) + "-" + getString(R.string.label_stop));
                buttonAfterCalibration.setContentDescription(getString(R.string.settings_calibration_after_applying) + "-" + getString(R.string.label_play));

                break;
            case 2:
                buttonBeforeCalibration.setImageResource(R.drawable.btn_music_apply_play);
                buttonAfterCalibration.setImageResource(R.drawable.btn_music_apply_stop);
                buttonBeforeCalibration.setContentDescription(getString(R.string.settings_calibration_before_applying) + "-" + getString(R.string.label_play));
                buttonAfterCalibration.setContentDescription(getString(R.string.settings_calibration_after_applying) + "-" + getString(R.string.label_stop));

                break;
            default:
                // Nothing to do.
        }

    }

    /**
     * Called when an applied result is routed here. The flag is not read: the screen finishes with
     * RESULT_OK whether the value is true or false.
     */
    @Override
    public void showLoading(boolean isApplied) {
        finishWithResult(Activity.RESULT_OK);
    }

    /**
     * Cancel does not leave the screen itself. It sends apply(false), and the screen then follows
     * whatever response the presenter routes back.
     */
    void cancel() {
        onRetryConnection();
    }

    /**
     * Sends apply(true). The screen stays open until an applied response arrives and showLoading
     * finishes it.
     */
    void apply() {
        CalibrationViewInfoRequest calibrationViewInfoRequest = new CalibrationViewInfoRequest.Data().
                        apply(true).build();
        presenter.sendRequest(speaker.getAddress(), calibrationViewInfoRequest);

    }

    /**
     * Sends apply(false); cancel() delegates here.
     */
    public void onRetryConnection() {
        CalibrationViewInfoRequest calibrationViewInfoRequest = new CalibrationViewInfoRequest.Data().
                        apply(false).build();
        presenter.sendRequest(speaker.getAddress(), calibrationViewInfoRequest);

    }

    /**
     * Replaces this screen with the error screen using error type 2, which
     * CalibrationErrorFragment shows as the general calibration error. isError is not read.
     */
    @Override
    public void showCancelled(boolean isError) {
        CalibrationErrorFragment newFragment = CalibrationErrorFragment.newInstance(speaker.getDeviceId(), 2);
        replaceFragment(newFragment, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitleRes(R.string.settings_calibration);

        // description is a view held by the base fragment and is made visible for this screen.
        description.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no speaker, no presenter is created here, and onStart returns before reading the
        // speaker's state.
        if (speaker == null) {
            return;
        }

        presenter = new CalibrationCompletePresenter(speaker);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_calibration_complete, null);

        // Binding fills the button fields, so it must come before the calls below. showStep(0)
        // then sets the stopped look before any response arrives.
        ButterKnife.bind(this, view);

        buttonCancel.setText(android.R.string.cancel);
        buttonApply.setText(R.string.settings_calibration_apply);
        showStep(0);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The presenter is attached before the early return below, so it is attached even when no
        // activity is available.
        if (presenter != null) {
            presenter.attachView(this);
        }

        if (speaker == null || getActivity() == null) {
            return;
        }

        // A speaker still marked as calibrating goes straight to the error screen. Otherwise a
        // status that is already CALIBRATED closes the screen with RESULT_OK, and any other status
        // leaves it open.
        if(speaker.calibrating) {
            showCancelled(true);
        } else {
            CalibrationStatus calibrationStatus = CalibrationStatus.fromValue(speaker.calibrationState);
            if (calibrationStatus == CalibrationStatus.CALIBRATED) { // in this case finishing screen
                finishWithResult(Activity.RESULT_OK);
            }
        }
    }
}
