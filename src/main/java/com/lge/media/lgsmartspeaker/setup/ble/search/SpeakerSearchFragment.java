/*
 * Setup screen that shows a progress view while scanning for speakers and moves on with the first
 * reported batch. onStart sends the user back if Bluetooth is unavailable or off; otherwise it
 * drops all BLE connections and restarts the scan, which onStop stops again. When results arrive,
 * it opens either the connect screen with the speaker list or the failure guide, then pops the
 * back stack shortly afterwards. As a BleBaseFragment, it also pops itself when Bluetooth turns
 * off.
 */
package com.lge.media.lgsmartspeaker.setup.ble.search;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.connection.gatt.client.BleConnectionManager;
import com.lge.media.lgsmartspeaker.setup.ble.BleBaseFragment;
import com.lge.media.lgsmartspeaker.setup.ble.BleDevice;
import com.lge.media.lgsmartspeaker.setup.ble.found.ConnectActivity;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideActivity;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideFragment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SpeakerSearchFragment extends BleBaseFragment implements ScanCallbacks.SpeakerListListener {

    public static final String TAG = "c";
    private SpeakerScanPresenter scanner;

    /**
     * Pops only when an entry exists; the timer's value is ignored.
     */
    private void popBackStack(Long res) {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public static SpeakerSearchFragment newInstance() {
        return new SpeakerSearchFragment();
    }

    @Override
    public void onSpeakersUpdated(ArrayList<BleDevice> bleSpeakerArrayList) {
        Log.e(TAG, "speaker updated!!!");
        Log.e(TAG, "bleSpeakerArrayList size :" + bleSpeakerArrayList.size());
        // Skips results delivered after the fragment was detached, when getActivity() would be
        // null.
        if (isAdded() && getActivity() != null) {
            if (!bleSpeakerArrayList.isEmpty()) {
                Intent intent = new Intent(getActivity(), ConnectActivity.class);
                intent.addFlags(65536);
                intent.putParcelableArrayListExtra(ConnectActivity.speakerListExtra, bleSpeakerArrayList);
                // Started from the activity, so BleSetupActivity's onActivityResult, not this
                // fragment, receives the result for request 4 or 6.
                getActivity().startActivityForResult(intent, 4);
            } else {
                // An empty batch counts as a failed search. The guide gets fail_status SEARCH, the
                // same status BleSetupActivity checks in a RESULT_OK result before resuming the
                // prepare step.
                Intent intent2 = new Intent(getActivity(), ConnectionFailGuideActivity.class);
                intent2.addFlags(65536);
                intent2.putExtra("fail_status", ConnectionFailGuideFragment.FailStatus.SEARCH);
                intent2.putExtra("type", 2);
                getActivity().startActivityForResult(intent2, 6);
            }
            // Leave the search screen shortly after the next screen is started
            Observable.timer(100L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> popBackStack(res), Throwable::printStackTrace);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_ble_search");
        // The presenter is created once per fragment and reports each filtered batch back to
        // onSpeakersUpdated.
        this.scanner = new SpeakerScanPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setup_loading, null);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(R.string.ble_setup_found_speaker_title);
        ((TextView) rootView.findViewById(android.R.id.text1)).setText(R.string.ble_setup_search_speaker);
        // Visibility 0 is View.VISIBLE, so the progress indicator shows while the scan runs.
        rootView.findViewById(R.id.layout_progress).setVisibility(0);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Going back through the activity reuses its back handling, which either pops this step or
        // ends the flow.
        if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }
        // Existing BLE connections are dropped and any scan still running is stopped before the
        // new one starts, so only one scan is active.
        BleConnectionManager.getInstance().disconnectAll();
        this.scanner.stopScan();
        this.scanner.startScan();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because onStop stops the scan and onStart restarts it, a screen that returns to the
        // foreground always scans afresh.
        this.scanner.stopScan();
    }
}
