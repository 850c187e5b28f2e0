/*
 * Shows the screen before speaker calibration starts. The Start button sends a calibration
 * view-info GET through CalibrationReadyPresenter, and the presenter's callbacks then pick the
 * screen that replaces this one. A woofer/mic result leads to CalibratingFragment, or to
 * CalibrationErrorFragment with type 0 or 1. A started or error reply leads to the error screen
 * with type 2. Cancel finishes with RESULT_CANCELED. The presenter exists only if speaker is set
 * by onCreate, and it gets this fragment as its view in onStart.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.ready;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.CalibrationViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationCallbacks;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.calibrating.CalibratingFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.error.CalibrationErrorFragment;

public class CalibrationReadyFragment extends SpeakerSettingsBaseFragment implements
        CalibrationCallbacks.CompleteView {

    Button buttonCancel;
    Button buttonStart;

    /**
     * The device id goes under the "selected_speaker" argument key, the same key the equalizer
     * fragment and the rear level dialog use for their speaker.
     */
    public static CalibrationReadyFragment newInstance(String deviceId) {
        CalibrationReadyFragment fragment = new CalibrationReadyFragment();

        Bundle bundle = new Bundle();
        bundle.putString("selected_speaker", deviceId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Both showSuccess and showFailure end here with error type 2, whatever boolean they were
     * given.
     */
    private void onRetryConnection() {
        replaceFragment(CalibrationErrorFragment.newInstance(speaker.getDeviceId(), 2), false);
    }

    @Override
    public void showSuccess(boolean isSuccess) {
        onRetryConnection();
    }

    @Override
    public void showResult(boolean isConnectedWoofer, boolean isMicMuted) {
        // A muted mic outranks a missing woofer: woofer false with mic true gives type 1, and
        // woofer false with mic false gives type 0. Only woofer true with mic false goes on to
        // calibrating.
        if (!isConnectedWoofer || isMicMuted) {
            // Show calibration error
            int errorType = isMicMuted ? 1 : 0;
            replaceFragment(CalibrationErrorFragment.newInstance(speaker.getDeviceId(), errorType), false);
        } else {
            // Show calibrating
            replaceFragment(CalibratingFragment.newInstance(speaker.getDeviceId()), false);
        }
    }

    @Override
    public void showFailure(boolean isError) {
        onRetryConnection();
    }

    void cancel() {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    /**
     * Only sends the request; the screen changes later, when the presenter passes the reply to
     * showResult, showSuccess or showFailure. This needs both presenter and speaker to be
     * non-null.
     */
    void start() {
        CalibrationViewInfoRequest request = new CalibrationViewInfoRequest(SmartSpeakerRequest.COMMAND.GET);
        presenter.sendRequest(speaker.getAddress(), request);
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
        // With no speaker, no presenter is made, so onStart attaches nothing and replies have no
        // view to reach.
        if (speaker != null) {
            presenter = new CalibrationReadyPresenter(speaker);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_calibration_ready, null);
        // bind fills buttonCancel and buttonStart, so the setText calls must come after it.
        ButterKnife.bind(this, view);

        buttonCancel.setText(android.R.string.cancel);
        buttonStart.setText(R.string.settings_calibration_start);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Attaching here means results are delivered only once the fragment has started.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }
}
