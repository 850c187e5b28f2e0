/*
 * Shows the calibration failure screen. The error type passed to newInstance picks the message
 * text, and OK closes the screen with RESULT_OK. The type is read from the arguments in onCreate
 * and applied in onCreateView, which runs after it.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.error;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;

public class CalibrationErrorFragment extends SpeakerSettingsBaseFragment implements RetryCallback {
    TextView textViewStatus;

    Button buttonOk;

    /**
     * Defaults to 2, the general calibration error. Values 0 and 1 select the woofer and mic-mute
     * connection messages.
     */
    private int errorType = 2;

    public static CalibrationErrorFragment newInstance(String speakerDeviceId, int errorType) {
        CalibrationErrorFragment fragment = new CalibrationErrorFragment();
        Bundle args = new Bundle();
        args.putString("selected_speaker", speakerDeviceId);
        args.putInt("key_error", errorType);

        fragment.setArguments(args);
        return fragment;
    }

    void confirm() {
        finishWithResult(Activity.RESULT_OK);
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

        if (speaker != null) {
            presenter = new CalibrationErrorPresenter(speaker);
        }

        if(getArguments() != null) {
            // getInt returns 0 when the key is missing, so arguments without "key_error" give the
            // woofer message instead of the default 2.
            errorType = getArguments().getInt("key_error");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calibration_error, null);

        ButterKnife.bind(this, view);

        buttonOk.setText(android.R.string.ok);

        // Any type other than 0, 1 or 2 leaves the status text as the layout defines it.
        if(errorType == 2) {
            textViewStatus.setText(R.string.settings_calibration_error);
        } else if(errorType == 0) {
            textViewStatus.setText(R.string.settings_calibration_connection_error_for_woofer);
        } else if(errorType == 1) {
            textViewStatus.setText(R.string.settings_calibration_connection_error_for_mic_mute);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The presenter exists only when onCreate found a speaker.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }
}
