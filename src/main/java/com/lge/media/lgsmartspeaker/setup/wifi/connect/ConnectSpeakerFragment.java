/*
 * Shows the speaker-connection progress screen and connects ConnectPresenter to the UI. It creates
 * the presenter with the home network name and password, and it keeps the latest remaining seconds
 * so that a recreated fragment resumes the countdown. On the presenter's callbacks it updates the
 * timer text, opens the connection-fail guide, or replaces itself with the registered speaker
 * list. The presenter is registered and started in onCreateView and torn down in onDestroy.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.setup.WifiConnectFragment;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideActivity;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideFragment;
import com.lge.media.lgsmartspeaker.setup.wifi.register.RegisteredSpeakerListFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.util.ArrayList;

public class ConnectSpeakerFragment extends WifiConnectFragment implements ConnectSpeakerContract.Listener {

    public static final String TAG21 = ConnectSpeakerFragment.class.getSimpleName();
    /**
     * Consumes the back key's release while the view has focus, so a back press doesn't leave this
     * step through the activity's back handling.
     */
    private static boolean isBackKey(View v, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
    }
    ProgressBar progressBar;
    TextView remainTimeTextView;
    private ConnectPresenter presenter;
    /**
     * Same 120-second length as the presenter's own timeout.
     */
    public final int timeoutSeconds = 2*60;
    private int remainSeconds = timeoutSeconds;

    public static ConnectSpeakerFragment createConnectionCallbacks() {
        return new ConnectSpeakerFragment();
    }

    @Override
    public void onRemainTimeChanged(int remainTimeSeconds) {
        // Stored before the attach check, so onSaveInstanceState keeps the latest value even when
        // the text can't be updated.
        remainSeconds = remainTimeSeconds;
        if (!isAdded()) {
            return;
        }
        String text;
        // Values above 1 use the plural string, while 1 and 0 use the other string.
        if (remainTimeSeconds > 1) {
            text = getString(R.string.zz_android_more_than_one_sec, remainTimeSeconds);
        } else {
            text = getString(R.string.zz_android_number_of_sec, remainTimeSeconds);
        }
        remainTimeTextView.setText(text);
    }

    @Override
    public void onConnectFailed(SpeakerInfo speaker) {
        // The countdown and listeners are torn down before the attach check, so they stop even for
        // a detached fragment.
        presenter.stopCountdown();
        presenter.unregister();

        if(isAdded() && getActivity() != null) {
            Intent intent = new Intent(getActivity(), ConnectionFailGuideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("fail_status", ConnectionFailGuideFragment.FailStatus.CONNECT);
            int type = 1;
            // Type is 0 when disableCoachMark() contains the current ssid. Otherwise it is 1, and
            // the speaker's device id is added when a speaker was recorded.
            if(disableCoachMark().contains(ssid)) {
                type = 0;
            } else {
                if (speaker != null) {
                    intent.putExtra("key_speaker", speaker.getDeviceId());
                } else {
                    type = 1;
                }
            }
            intent.putExtra("type", type);
            // Started from the activity, so the result for request 2 goes to the activity's
            // onActivityResult rather than to this fragment.
            getActivity().startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onSpeakersFound(ArrayList<SpeakerInfo> speakers) {
        if(isAdded() && getActivity() != null) {
            // The speaker list replaces this fragment without a back-stack entry.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, RegisteredSpeakerListFragment.newInstance(speakers), RegisteredSpeakerListFragment.TAG22).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_wifi_connect");

        presenter = new ConnectPresenter(this);
        // ssid and password are copied into the presenter here, so later changes to these fields
        // don't reach it.
        presenter.setHomeApInfo2(ssid, password);

        if (savedInstanceState != null) {
            // Restores the countdown from "saved_time_out"; an ended or missing one starts the full 120 seconds.
            int saved = savedInstanceState.getInt("saved_time_out", timeoutSeconds);
            if (saved > 0) {
                remainSeconds = saved;
                presenter.setRemainingSeconds(saved);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("saved_time_out", remainSeconds);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_wifi_connect_speakers, null);

        ButterKnife.bind(this, view);

        ((TextView) view.findViewById(android.R.id.title)).setText(R.string.setup_connect_speaker_title);

        // A fresh start resets the presenter to 120 seconds, while a restored one keeps the saved
        // count. Both paths remove any earlier timer and listeners before register() and start()
        // below post a fresh timer.
        if (savedInstanceState == null) {
            presenter.reset();
        } else {
            presenter.stopCountdown();
            presenter.unregister();
        }
        presenter.register();
        presenter.start();

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(ConnectSpeakerFragment::isBackKey);

        return view;
    }

    @Override
    public void onDestroy() {

        // Stops the ticks and removes both listeners from SpeakerManager when the fragment is
        // destroyed.
        if (presenter != null) {
            presenter.stopCountdown();
            presenter.unregister();
        }

        super.onDestroy();
    }
}
