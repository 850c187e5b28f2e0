/*
 * Hosts the BLE step of setup that connects speakers to the home network. It creates a
 * ConnectSpeakerPresenter that scans and connects each setup session, shows the sessions through a
 * ConnectSpeakerAdapter, and reacts to the presenter's callbacks. Wi-Fi credentials come from
 * inherited fields on start or from an activity result, and each time they are passed to the
 * presenter, which begins an attempt. On completion the fragment moves to the registered speaker
 * list, or to a failure guide when none connected, and then stops the presenter.
 */
package com.lge.media.lgsmartspeaker.setup.ble.connect;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MusicflowAlertDialog;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.connection.gatt.client.SetupState;
import com.lge.media.lgsmartspeaker.setup.ble.BleBaseFragment;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupSession;
import com.lge.media.lgsmartspeaker.setup.ble.register.RegisteredSpeakerListFragment;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideActivity;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;

public class ConnectSpeakerFragment extends BleBaseFragment implements ConnectSpeakerContract.ConnectSpeakerView {

    public static final String TAG = ConnectSpeakerFragment.class.getSimpleName();

    private ConnectSpeakerPresenter presenter;
    private ConnectSpeakerAdapter adapter;

    /**
     * OK stops the presenter, which cancels its timers, calls disconnectAll and unregisters its
     * listeners, and then finishes the activity with RESULT_OK.
     */
    private void onDialogOk(DialogInterface dialogInterface, int which) {
        presenter.stop();

        if (this.getActivity() == null) {
            return;
        }

        this.getActivity().setResult(Activity.RESULT_OK);
        this.getActivity().finish();
    }

    /**
     * When the dialog came from a non-OK credentials result (isFail true), Cancel reopens the
     * password dialog with the last SSID and security type; otherwise it only closes the dialog.
     */
    private void onCancelRetry(boolean isFail, DialogInterface dialogInterface, int which) {
        if (isFail) {
            if (isAdded()) {
                showPasswordDialog(
                        this.ssid,
                        this.security,
                        true
                );
            }
        }
    }

    private boolean onBackKeyPressed(View v, int keyCode, KeyEvent event) {
        // Acting only on key release gives one dialog per press. Returning true consumes the
        // release, so the default back handling does not also leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            showCancelDialog(false);
            return true;
        }

        return false;
    }

    private void showCancelDialog(final boolean isFail) {
        if (this.getActivity() == null) {
            return;
        }
        MusicflowAlertDialog alertDialog = new MusicflowAlertDialog(this.getActivity());
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(android.R.string.ok), (dialogInterface, which) -> this.onDialogOk(dialogInterface, which));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(android.R.string.cancel), (dialogInterface, which) -> this.onCancelRetry(isFail, dialogInterface, which));
        alertDialog.setTitle(R.string.ble_setup_cancel_title);
        alertDialog.setMessage(this.getString(R.string.ble_setup_cancel_question));
        // Touching outside or pressing back cannot dismiss the dialog, so one of its two buttons
        // must be chosen.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    void next() {
    }

    void skip() {
        showCancelDialog(false);
    }

    public static ConnectSpeakerFragment newInstance() {
        ConnectSpeakerFragment fragment = new ConnectSpeakerFragment();

        return fragment;
    }

    @Override
    public void onConnectionCompleted(ArrayList<SpeakerInfo> speakers) {
        Log.e(TAG, "onCompleted()");
        // A single CONNECTION_FAIL session is enough to set the flag passed to the registered list
        // screen.
        boolean hasFailedNumber = false;

        ArrayList<BleSetupSession> tmps = this.presenter.getBleSpeakers();
        for (BleSetupSession tmp : tmps) {
            if (tmp.getState() == SetupState.CONNECTION_FAIL) {
                Log.e(TAG, "failed speaker : " + tmp);
                hasFailedNumber = true;
                break;
            }
        }

        final boolean finalHasFailedNumber = hasFailedNumber;

        // While detached nothing happens here, and the presenter is stopped in onDestroy instead.
        if (this.isAdded() && this.getActivity() != null) {
            // An empty list means no speaker reached the network, so the connect failure guide
            // opens instead of the registered list.
            if (speakers.isEmpty()) {
                Intent intent = new Intent(this.getActivity(), ConnectionFailGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("fail_status", ConnectionFailGuideFragment.FailStatus.CONNECT);
                intent.putExtra("type", 2);
                this.getActivity().startActivityForResult(intent, 6);
            } else {
                // commitAllowingStateLoss lets the swap go through even if this callback arrives
                // after the activity has saved its state.
                this.getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, RegisteredSpeakerListFragment.newInstance(speakers, finalHasFailedNumber), RegisteredSpeakerListFragment.TAG)
                        .commitAllowingStateLoss();
            }
            // Stopping ends the presenter's timers and callbacks so nothing more reaches a
            // fragment that is being replaced.
            this.presenter.stop();
        }
    }

    @Override
    public void onRetryConnection() {
        if (isAdded()) {
            showPasswordDialog(
                    this.ssid,
                    this.security,
                    true
            );
        }
    }

    @Override
    public void refreshList() {
        if (isAdded()) {
            adapter.setSpeakers(presenter.getBleSpeakers());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showConnectionFailure() {
        // The guide opens only while Bluetooth is on; with Bluetooth off nothing is shown.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {

            if (this.getActivity() == null) {
                return;
            }
            Intent intent = new Intent(this.getActivity(), ConnectionFailGuideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("fail_status", ConnectionFailGuideFragment.FailStatus.CONNECT);
            this.getActivity().startActivityForResult(intent, 6);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 543 carries the SSID, password and authentication type as extras;
        // they replace the inherited fields and go to the presenter, which starts connecting.
        if (requestCode == 543) {
            if (resultCode == Activity.RESULT_OK) {
                this.ssid = data.getStringExtra("wireless_ssid");
                this.password = data.getStringExtra("wireless_password");
                this.security = data.getStringExtra("wireless_authentication_type");
                presenter.setWifiCredentials(this.ssid, this.password);
            } else {
                // Any result other than OK opens the cancel dialog with isFail true, so its Cancel
                // button reopens the password dialog.
                this.showCancelDialog(true);
            }
        }
    }

    /*Life cycle*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_ble_connect");
        // The presenter is built first because the adapter takes its session list; beginScan
        // restarts speaker discovery after one second.
        presenter = new ConnectSpeakerPresenter(this);
        presenter.beginScan();
        this.adapter = new ConnectSpeakerAdapter(getActivity(), presenter.getBleSpeakers());
        adapter.setHasStableIds(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_ble_connect_speakers, null);
        ButterKnife.bind(this, view);

        TextView title = ((TextView) view.findViewById(android.R.id.title));
        title.setText(R.string.setup_connect_speaker_title);

        RecyclerView mainView = ((RecyclerView) view.findViewById(android.R.id.list));
        mainView.setAdapter(this.adapter);
        mainView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainView.setHasFixedSize(false);
        // With no item animator, the frequent notifyDataSetChanged calls from refreshList redraw
        // rows without change animations.
        mainView.setItemAnimator(null);

        Button back = (Button) view.findViewById(android.R.id.button1);
        back.setText(R.string.back);

        Button next = (Button) view.findViewById(android.R.id.button2);
        next.setText(R.string.next);
        // The root view must hold focus for its key listener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> this.onBackKeyPressed(v, keyCode, event));

        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When sessions already exist, the inherited credentials are sent again so an attempt
        // starts on every start; with no sessions nothing is started here.
        refreshList();
        if (!presenter.getBleSpeakers().isEmpty()) {
            presenter.setWifiCredentials(this.ssid, this.password);
        }
    }
}
