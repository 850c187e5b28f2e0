/*
 * Shows the screen after a failed version check. The back key or the home button leaves according
 * to the state argument, and a response with an update in progress closes the screen through
 * finishWithResult(0). It sends no request of its own and reacts only to what its presenter passes
 * to it.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update.fail;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoResponse;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.update.UpdateContract;
import com.lge.media.lgsmartspeaker.settings.speaker.update.UpdatePresenter;

public class FailFragment extends SpeakerSettingsBaseFragment implements UpdateContract.UpdateView {
    public static final String TAG = "a";
    /**
     * Values -1 and 0 leave through the activity's back handling, 1 finishes with result 0, and
     * any other value does nothing. It is 0 when no arguments were given.
     */
    private int state;

    public static FailFragment newInstance(String speakerId, int state) {
        FailFragment fragment = new FailFragment();
        Bundle args = new Bundle();
        args.putString("selected_speaker", speakerId);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the key-up of back is consumed, so one press runs dismissCoachMarkIfShown once.
     */
    private boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissCoachMarkIfShown();
            return true;
        }
        return false;
    }

    /**
     * Version results do not change this screen.
     */
    @Override
    public void showVersionInfo(UpdateViewInfoResponse response) {

    }

    @Override
    public void onRetryConnection() {
        finishWithResult(0);
    }

    @Override
    public void disableCoachMark() {
    }

    public void dismissCoachMarkIfShown() {
        switch (state) {
            case -1:
            case 0:
                // In UpdateSettingActivity this sets RESULT_OK and finishes the activity.
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case 1:
                finishWithResult(0);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.settings_software_version_info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            state = getArguments().getInt("state");
        }
        if(speaker != null) {
            presenter = new UpdatePresenter(speaker);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fail, null);
        ButterKnife.bind(this, view);
        // The root view must hold focus for its key listener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this::onKey);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is attached only when onCreate could build one, which happens only when
        // the base class supplied a speaker.
        if (presenter != null) presenter.attachView(this);
    }
}
