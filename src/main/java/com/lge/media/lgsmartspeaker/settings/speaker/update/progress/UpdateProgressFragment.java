/*
 * Shows a speaker's software update in progress and lets the user cancel it. onCreate looks the
 * speaker up by name, starts a presenter and sends a start-update request. Presenter callbacks
 * then move updateState through 0 (download), 1 (install) and 2 (complete) and update the bar.
 * Releasing back during download, or before any state arrives, sends a cancel request and arms a
 * 10-second timeout; during install it finishes with RESULT_CANCELED. Completion swaps in
 * VersionInfoFragment, and an error swaps in FailFragment.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update.progress;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoResponse;
import com.lge.media.lgsmartspeaker.settings.speaker.update.fail.FailFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.update.info.VersionInfoFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class UpdateProgressFragment extends MediaFragment implements UpdateProgressContract.View2 {

    public static final String TAG = UpdateProgressFragment.class.getSimpleName();


    /**
     * These four views are set by UpdateProgressFragment_ViewBinding when onCreateView calls
     * ButterKnife.bind, so they are null until then.
     */
    TextView textViewProgress;
    TextView textViewStatus;
    ProgressBar progressBar;
    TextView description;

    /**
     * Null when no speaker has the given name; onCreate then finishes the activity and sends no
     * request.
     */
    protected SpeakerInfo speakerInfo;
    private UpdateProgressPresenter presenter;
    private UpdateViewInfoResponse updateResponse;
    // -1: no state yet, 0: download, 1: install, 2: complete
    private int updateState = -1;
    /**
     * False from sending a cancel request until a cancel reply arrives. While it is false, further
     * back presses send nothing and the timeout can still fire.
     */
    private boolean backEnabled = true;

    public static UpdateProgressFragment newInstance(String selectedSpeakerName, UpdateViewInfoResponse info) {
        UpdateProgressFragment fragment = new UpdateProgressFragment();
        Bundle args = new Bundle();
        args.putString("selected_speaker", selectedSpeakerName);
        args.putSerializable("version_response", info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the release of BACK is handled and consumed, so one press runs showCoachMarkIfEnabled
     * once; the press itself and all other keys return false.
     */
    private View.OnKeyListener createKeyListener() {
        return (v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    showCoachMarkIfEnabled();
                    return true;
                }
            }
            return false;
        };
    }

    /**
     * The timer emits once after 10 seconds on the main thread. onTimeout leaves the screen only
     * if no cancel reply has reset backEnabled by then.
     */
    private void startTimeout() {
        backEnabled = false;
        Observable.timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimeout, Throwable::printStackTrace);
    }

    private void onTimeout(Long ignore) {
        if (!backEnabled) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onRetry() {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    /**
     * For example, 42 sets the bar to 42 and the label to "42%".
     */
    @Override
    public void setProgress(int progress) {
        if (isAdded()) {
            progressBar.setProgress(progress);
            textViewProgress.setText(progress + "%");
        }
    }

    /**
     * A successful download report sets state 0, so back presses send a cancel request.
     */
    @Override
    public void onRetryConnection() {
        updateState = 0;
    }

    /**
     * Install phase: state 1 makes back finish the screen instead of sending a cancel. The bar
     * goes indeterminate and the percentage is hidden.
     */
    @Override
    public void disableCoachMark() {
        updateState = 1;

        if (isAdded()) {
            textViewProgress.setVisibility(View.GONE);
            progressBar.setIndeterminate(true);
            textViewStatus.setText(getString(R.string.settings_updating));
        }
    }

    /**
     * Complete phase: state 2 is recorded even when the fragment is not added, and back presses
     * are then ignored. commitAllowingStateLoss lets the replace run after state is saved.
     */
    @Override
    public void dismissCoachMarkIfShown() {
        updateState = 2;

        if (isAdded()) {
            if (speakerInfo != null) {
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(com.lge.media.lgsmartspeaker.R.id.container, VersionInfoFragment.newInstance(speakerInfo.getDeviceId(), updateResponse, 1))
                            .commitAllowingStateLoss();
                }
            }
        }
    }


    /**
     * Cancel refused: back handling is restored and the screen ends with RESULT_CANCELED.
     */
    @Override
    public void onCancelFailed() {
        backEnabled = true;
        finishWithResult(Activity.RESULT_CANCELED);
    }

    /**
     * Cancel accepted: backEnabled is set first, so a pending timeout does nothing, and then the
     * activity handles back.
     */
    @Override
    public void onCancelSucceeded() {
        backEnabled = true;
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Trace: with state -1 or 0 and backEnabled true, startTimeout sets it false and a
     * startUpdate=false request goes out. A second press before the reply sends nothing, and
     * nothing is sent when speakerInfo is null. State 1 finishes with RESULT_CANCELED, and state 2
     * is ignored.
     */
    public void showCoachMarkIfEnabled() {
        switch (updateState) {
            case 0:
            case -1:
                if (speakerInfo != null) {
                    if (backEnabled) {
                        startTimeout();
                        presenter.sendRequest(speakerInfo.getAddress(), new UpdateViewInfoRequest.Data()
                                .setStartUpdate(false)
                                .build());
                    }
                }
                break;
            case 1:
                finishWithResult(Activity.RESULT_CANCELED);
                break;
            default:
                // nothing to do
                break;
        }
    }


    /**
     * FailFragment receives the last successful phase. For example, a failed install report after
     * a successful download passes 0.
     */
    @Override
    public void onError() {
        if (isAdded()) {
            if (speakerInfo != null) {
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(com.lge.media.lgsmartspeaker.R.id.container, FailFragment.newInstance(speakerInfo.getDeviceId(), updateState))
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitleRes(R.string.settings_software_version_info);

        if (speakerInfo != null) {
            description.setText(speakerInfo.getName());
        }
    }

    /**
     * The presenter is created and started before the null check, so onDestroy always has one to
     * stop and detach.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        final String selectedSpeakerName = args.getString("selected_speaker");

        speakerInfo = SpeakerManager.getInstance().findSpeakerByName(selectedSpeakerName);
        updateResponse = (UpdateViewInfoResponse) args.getSerializable("version_response");

        presenter = new UpdateProgressPresenter(speakerInfo);
        presenter.attachView(this);
        presenter.start();

        if (speakerInfo == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        if (speakerInfo != null) {
            presenter.sendRequest(speakerInfo.getAddress(), new UpdateViewInfoRequest.Data()
                    .setStartUpdate(true)
                    .build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_progress, null);

        ButterKnife.bind(this, rootView);

        textViewStatus.setText(R.string.settings_downloading);
        textViewProgress.setVisibility(View.VISIBLE);
        textViewProgress.setText("0%");

        // The root view must be focusable and focused to receive the key events the listener
        // handles.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(createKeyListener());

        return rootView;
    }

    @Override
    public void onDestroy() {
        presenter.stop();
        presenter.detach();
        super.onDestroy();
    }

    /**
     * With state 2 recorded, each start opens VersionInfoFragment again, here with a null response
     * instead of updateResponse.
     */
    @Override
    public void onStart() {
        super.onStart();

        presenter.startListening();

        if (updateState == 2 && speakerInfo != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(com.lge.media.lgsmartspeaker.R.id.container, VersionInfoFragment.newInstance(speakerInfo.getDeviceId(), null, 1))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onStop() {
        presenter.stopListening();
        super.onStop();
    }
}
