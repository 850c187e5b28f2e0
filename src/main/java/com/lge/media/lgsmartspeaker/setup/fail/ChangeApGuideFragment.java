/*
 * Guides the user to put the phone back on the network named by the inherited ssid field, then
 * either hands control back to the caller or waits for one speaker to reappear. The next button
 * checks the phone's network first. With no speaker name it ends the activity with RESULT_OK and a
 * CONNECT status; otherwise it starts a SpeakerWaitPresenter wait and shows a progress overlay.
 * The presenter is registered in onStart and unregistered in onStop, and it answers through
 * onSpeakerFound, which swaps in the registered speaker list, or onTimeout, which swaps in the
 * connect failure guide. Back and cancel both end the activity with RESULT_CANCELED.
 */
package com.lge.media.lgsmartspeaker.setup.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.setup.WifiConnectFragment;
import com.lge.media.lgsmartspeaker.setup.wifi.register.RegisteredSpeakerListFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.util.ArrayList;

public class ChangeApGuideFragment extends WifiConnectFragment implements FailSetupCallbacks.SetupListener {

    public static final String TAG = ChangeApGuideFragment.class.getSimpleName();

    /**
     * Progress overlay and the dim view behind it, filled in by the view binding; the two are
     * always shown and hidden together.
     */
    LinearLayout progressLayout;
    View dimView;

    /**
     * Comes from the key_speaker argument; while it is empty, next() returns to the caller instead
     * of waiting.
     */
    private String speakerName;
    private SpeakerWaitPresenter presenter;

    public ChangeApGuideFragment() {
    }

    /**
     * Builds the variant that, once the network check passes, waits for the speaker whose device
     * ID equals speakerName.
     */
    public static Fragment newInstanceForSpeaker(String speakerName) {

        Fragment fragment = new ChangeApGuideFragment();
        Bundle args = new Bundle();
        args.putString("key_speaker", speakerName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the variant with no arguments, so speakerName stays null and next() finishes with
     * RESULT_OK instead of waiting.
     */
    public static Fragment createConnectionCallbacks() {
        return new ChangeApGuideFragment();
    }

    /**
     * Acts only on the release of the back key, cancelling the activity; every other key event
     * returns false and is left to other handlers.
     */
    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            finishSetup();
            return true;
        }
        return false;
    }

    /**
     * Shows the overlay while the presenter waits; hideProgress undoes it on either outcome.
     */
    private void createConnectionFailedListener() {

        this.progressLayout.setVisibility(View.VISIBLE);
        this.dimView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {

        this.progressLayout.setVisibility(View.GONE);
        this.dimView.setVisibility(View.GONE);
    }

    private void finishSetup() {

        if (this.getActivity() != null) {
            this.getActivity().setResult(Activity.RESULT_CANCELED);
            this.getActivity().finish();
        }
    }

    @Override
    public void onSpeakerFound(SpeakerInfo speaker) {

        // The overlay is hidden before the isAdded check, and the one found speaker is wrapped in
        // a one-element list for the speaker list screen.
        hideProgress();
        if (isAdded() && getActivity() != null) {

            ArrayList<SpeakerInfo> speakers = new ArrayList<>();
            speakers.add(speaker);

            this.getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, RegisteredSpeakerListFragment.newInstance(speakers), RegisteredSpeakerListFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    void next() {

        // The phone has to be connected to the expected network before going on
        String ssid = this.disableCoachMark();
        // This is a substring test: with ssid "Home", a returned "Home_5G" passes too, while a
        // null or empty result fails.
        if (TextUtils.isEmpty(ssid) || !ssid.contains(this.ssid)) {
            showToastRes(R.string.setup_change_ap_not_peroperly_connected);
            return;
        }

        // With no speaker name there is nothing to wait for, so the result carries CONNECT under
        // fail_status, the same key as ConnectionFailGuideFragment.KEY_FAIL.
        if ((TextUtils.isEmpty(this.speakerName) && getActivity() != null)) {

            Intent data = new Intent();
            data.putExtra("fail_status", ConnectionFailGuideFragment.FailStatus.CONNECT);
            this.getActivity().setResult(Activity.RESULT_OK, data);
            this.getActivity().finish();
        } else {

            // Arms the 30-second timeout; the wait then ends through onSpeakerFound or onTimeout.
            presenter.startWaiting();

            this.createConnectionFailedListener();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_wifi_change_ap_guide");

        Bundle args = getArguments();
        if (args != null) {
            speakerName = args.getString("key_speaker");
        }
        presenter = new SpeakerWaitPresenter(this);
        if (speakerName != null) {
            presenter.setSpeakerId(speakerName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setup_change_ap_guide, container, false);
        ButterKnife.bind(this, view);
        ((TextView) view.findViewById(android.R.id.title)).setText(R.string.setup_change_ap_title);
        ((TextView) view.findViewById(R.id.textview_ssid)).setText(this.ssid);
        ((TextView) view.findViewById(R.id.textview_change_ap_setup_second)).setText(getString(R.string.setup_change_ap_step_second, this.ssid));
        ((TextView) view.findViewById(R.id.textview_change_ap_setup_third)).setText(getString(R.string.setup_change_ap_step_third, getString(R.string.zz_android_app_name)));
        ((Button) view.findViewById(android.R.id.button1)).setText(android.R.string.cancel);
        ((Button) view.findViewById(android.R.id.button2)).setText(R.string.next);
        // Focus is requested so the root view receives key events and handleKeyEvent sees the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> handleKeyEvent(v, keyCode, event));
        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        this.presenter.register();
    }

    @Override
    public void onStop() {

        // Unregistering before super.onStop drops speaker callbacks and cancels a pending timeout
        // while the fragment is stopped.
        presenter.unregister();
        super.onStop();
    }

    @Override
    public void onTimeout() {

        hideProgress();
        if (getActivity() != null) {
            // Type 0 makes the failure guide hide its manual setup button.
            replaceFragment(ConnectionFailGuideFragment.newInstance(ConnectionFailGuideFragment.FailStatus.CONNECT, 0), false);
        }
    }

    void skip() {

        Bundle header = new Bundle();
        // Records a failed registration status before the activity is cancelled.
        header.putString("reg_status", "fail");
        EventLogger.logControlEvent(header, "lg_mf2_control_wifi_change_ap_guide");
        finishSetup();
    }

}
