/*
 * Runs the sound diagnostics screen. A throttled tap on the listen button sends a diagnostic info
 * GET to the speaker, and SoundDiagnosticsSubscriber passes the reply to onDiagInfo. If an initial
 * setting in the reply differs from the speaker's current state, a SoundDiagnosticsDialog is
 * shown; otherwise a test tone is requested at once. Confirming the dialog comes back through
 * onActivityResult, which sends a new diagnostic info request and requests the test tone after a
 * 1.5 second pause with the button disabled. The woofer guide row first follows the argument and
 * later follows each reply.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound2;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.TestToneRequest;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound.dialogs.SoundDiagnosticsDialog;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SoundDiagnosticsFragment extends SpeakerSettingsBaseFragment implements SoundDiagnosticsCallbacks.DiagInfoListener {
    /**
     * These view fields are filled by SoundDiagnosticsFragment_ViewBinding and cleared again in
     * its unbind.
     */
    LinearLayout wooferLayout;
    RelativeLayout listenToSoundLayout;
    TextView wooferGuideTextView;
    LinearLayout progressLayout;
    TextView listenToSoundTextView;
    ImageView listenToSoundImageView;

    /**
     * Holds the click subscription. It is cleared in onDestroyView so it can be filled again when
     * the view is recreated.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private SoundDiagnosticsDialog diagnosticsDialog;
    /**
     * Read from the arguments; it only sets the woofer row's visibility before any reply arrives.
     */
    private boolean wooferConnected;
    /**
     * Holds at most one pending re-enable timer, which is replaced each time showListenProgress
     * runs.
     */
    private Subscription delayedListenSubscription;

    public static SoundDiagnosticsFragment newInstance(String selectedSpeaker, boolean wooferConnection) {
        SoundDiagnosticsFragment fragment = new SoundDiagnosticsFragment();
        Bundle args = new Bundle();
        args.putString("selected_speaker", selectedSpeaker);
        args.putBoolean("woofer_connection", wooferConnection);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The parameter exists only to fit the click stream's subscribe. Each click that gets through
     * the throttle sends one GET request.
     */
    private void requestDiagInfo(Void click) {
        presenter.sendRequest(speaker.getAddress(), new DiagInfoRequest(SmartSpeakerRequest.COMMAND.GET));
    }

    /**
     * Runs on the main thread once the timer fires. With showDialog true it also sends the test
     * tone, then it undoes the disabled look set in showListenProgress.
     */
    private void onListenToneDelayed(boolean showDialog, Long aLong) {
        if (showDialog) {
            presenter.sendRequest(speaker.getAddress(), new TestToneRequest());
        }
        progressLayout.setVisibility(View.GONE);
        listenToSoundLayout.setEnabled(true);
        listenToSoundTextView.setEnabled(true);
        // 255 is full opacity, which undoes the 70 set while waiting.
        listenToSoundImageView.getBackground().setAlpha(255);
    }

    // Disables the listen button and re-enables it after 1.5 seconds.
    private void showListenProgress(boolean showDialog) {
        progressLayout.setVisibility(View.VISIBLE);
        listenToSoundLayout.setEnabled(false);
        listenToSoundTextView.setEnabled(false);
        // An alpha of 70 out of 255 dims the icon to show that it is disabled.
        listenToSoundImageView.getBackground().setAlpha(70);

        // Cancelling the earlier timer makes a second call restart the 1.5 second wait. Otherwise
        // an older timer would re-enable the button early or send an extra tone.
        if (delayedListenSubscription != null) {
            delayedListenSubscription.unsubscribe();
        }
        delayedListenSubscription = Observable.timer(1500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onListenToneDelayed(showDialog, aLong), Throwable::printStackTrace);
    }

    @Override
    public void onDiagInfo(DiagInfoResponse diagInfoResponse) {
        // Only replies whose cmd is notibyget are handled; other replies, and replies without init
        // data, change nothing.
        if ("notibyget".equals(diagInfoResponse.cmd)) {
            if (diagInfoResponse.getInitData() != null) {
                //check woofer
                if (diagInfoResponse.getInitData().wooferLevel == null || diagInfoResponse.getInitData().wooferLevel == -1) {
                    //woofer not connected
                    wooferLayout.setVisibility(View.VISIBLE);
                } else {
                    // When a woofer is present, its level is compared first. For example, a
                    // wooferLevel of 5 against a contrastLevel of 3 opens the dialog and skips
                    // every later check.
                    wooferLayout.setVisibility(View.GONE);
                    if (speaker.contrastLevel != diagInfoResponse.getInitData().wooferLevel) {
                        showDiagnosticsDialog(diagInfoResponse);
                        return;
                    }
                }

                //show the diagnostics dialog when a setting on the speaker differs from its initial value
                if (diagInfoResponse.getInitData().function != null && diagInfoResponse.getInitData().function != speaker.channelCount) {
                    showDiagnosticsDialog(diagInfoResponse);
                    return;
                }

                if (diagInfoResponse.getInitData().mute != null && (diagInfoResponse.getInitData().mute != speaker.powerOn)) {
                    showDiagnosticsDialog(diagInfoResponse);
                    return;
                }

                // The checks run in the order woofer, function, mute, volume, and the first
                // difference opens the dialog. A null initial value skips its check, and only when
                // no check finds a difference does the test tone go out directly.
                if (diagInfoResponse.getInitData().volume != null && diagInfoResponse.getInitData().volume != speaker.brightness) {
                    showDiagnosticsDialog(diagInfoResponse);
                    return;
                }

                //send test tone..
                presenter.sendRequest(speaker.getAddress(), new TestToneRequest());
            }
        }
    }

    /**
     * Any dialog still showing is dismissed first, so only one is on screen. The speaker's
     * deviceId is passed as the dialog's selected speaker, and request code 115 is what
     * onActivityResult matches. Nothing is shown while the fragment has no activity.
     */
    public void showDiagnosticsDialog(DiagInfoResponse diagInfoResponse) {
        if (diagnosticsDialog != null) {
            diagnosticsDialog.dismissAllowingStateLoss();
        }


        if (getActivity() != null) {
            diagnosticsDialog = SoundDiagnosticsDialog.newInstance(speaker.deviceId, diagInfoResponse.getInitData());
            diagnosticsDialog.setTargetFragment(SoundDiagnosticsFragment.this, 115);
            diagnosticsDialog.show(getActivity().getSupportFragmentManager(), "sound_diagnostics_dialog");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.diagnostics_sound);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the dialog's result code does not matter.
        // showListenProgress(true) then sends the test tone once its 1.5 second wait ends.
        if (requestCode == 115) {
            //request diag info again once the diagnostics dialog was confirmed
            presenter.sendRequest(speaker.getAddress(), new DiagInfoRequest.Data().build());
            showListenProgress(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            wooferConnected = getArguments().getBoolean("woofer_connection");
        }

        // presenter is created only when speaker is known, which is why onStart checks it for null
        // before attaching.
        if (speaker != null) {
            presenter = new SoundDiagnosticsSubscriber(speaker);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_smart_diagnostics_sound, null);
        ButterKnife.bind(this, rootView);

        // The argument sets only the first state; onDiagInfo may change it later.
        if (!wooferConnected) {
            wooferLayout.setVisibility(View.VISIBLE);
        } else {
            wooferLayout.setVisibility(View.GONE);
        }

        // Screen readers announce the layout as a button, since it acts as one.
        listenToSoundLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                event.setClassName(Button.class.getName());
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });


        String string = getString(R.string.diagnostics_connection_guide);
        SpannableString ss = new SpannableString(string);
        // Underlines the whole guide text, from index 0 to its length.
        ss.setSpan(new UnderlineSpan(), 0, string.length(), 0);
        wooferGuideTextView.setText(ss);

        // throttleFirst passes the first click and drops further clicks for 1.5 seconds, the same
        // length as the progress delay.
        subscriptions.add(RxView.clicks(listenToSoundLayout)
                .throttleFirst(1500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::requestDiagInfo, Throwable::printStackTrace));


        // The button starts disabled for 1.5 seconds, and no tone is sent because showDialog is
        // false.
        showListenProgress(false);
        return rootView;

    }

    @Override
    public void onDestroyView() {
        // Unlike unsubscribe, clear leaves the composite usable for the next onCreateView.
        subscriptions.clear();
        if (delayedListenSubscription != null) {
            delayedListenSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching lets the presenter deliver replies to onDiagInfo.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * Invoked by the help text click listener set up in the binding class.
     */
    void wooferGuide() {
        showCustomDialog(getString(R.string.diagnostics_woofer_connection_guide), getLayoutInflater().inflate(R.layout.dialog_woofer_connection_guide, null));
    }


}
