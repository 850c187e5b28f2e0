/*
 * Connects BLE setup speakers to the home network one device at a time and decides when the step
 * is over. startConnection asks BleConnectionManager to send the credentials, arms a 60-second
 * timeout, and hands the speakers collected so far to the view when connectToHomeAp returns false.
 * A device counts as connected when discovery reports a SpeakerInfo whose device id contains the
 * device's UUID. If the timeout fires first, up to three rediscovery rounds run before the next
 * attempt. The constructor registers with both managers, and stop cancels timers, blocks new
 * attempts and unregisters.
 */
package com.lge.media.lgsmartspeaker.setup.ble.connect;

import android.os.Handler;
import android.util.Log;

import com.lge.media.lgsmartspeaker.connection.gatt.client.BleConnectionManager;
import com.lge.media.lgsmartspeaker.connection.gatt.client.SetupState;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupSession;
import com.lge.media.lgsmartspeaker.setup.ble.found.SpeakerListListener;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerChangeListener;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerListCallback;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ConnectSpeakerPresenter implements SpeakerListListener.SpeakerSelectionListener, SpeakerChangeListener, SpeakerListCallback {

    public static final String TAG = "b";

    /**
     * Speakers confirmed on the network, in order of completion.
     */
    private ArrayList<SpeakerInfo> speakers = new ArrayList<>();
    private ConnectSpeakerContract.ConnectSpeakerView view;
    private String ssid;
    private String password;
    private boolean stopped = false;
    /**
     * Rediscovery rounds left for the current attempt; each startConnection resets it to 3.
     */
    private int retryCount = 3;

    private final int scanTimeoutMillis = 60000;
    private final int retryIntervalMillis = 15000;
    /**
     * Only the most recent timer is held; each new timer replaces the reference.
     */
    private Subscription timerSubscription;

    ConnectSpeakerPresenter(ConnectSpeakerContract.ConnectSpeakerView view) {
        this.view = view;
        BleConnectionManager.getInstance().addListener(this);
        SpeakerManager.getInstance().addViewListener(this);
        SpeakerManager.getInstance().addListListener(this);
    }

    /**
     * Bound to the looper of the thread that builds the presenter, so timeoutRunnable runs there,
     * which is the main thread when built from Fragment.onCreate.
     */
    private Handler handler = new Handler();

    /**
     * Marks the matched session complete, redraws, stores the speaker under the fixed name
     * "SoundBar", then starts the next attempt, which also re-arms the timeout.
     */
    private void completeConnection(BleSetupSession connectingDevice, SpeakerInfo speaker, Integer value) {
        connectingDevice.setState(SetupState.CONNECTION_COMPLETE);
        onListChanged();
        speaker.name = "SoundBar";
        speakers.add(speaker);
        startConnection();
    }

    private static void startDiscoveryDelayed(Long l) {
        SpeakerManager.getInstance().startDiscovery();
    }

    /**
     * One rediscovery round: scanning starts now, and rediscover runs again 15 s later unless a
     * new attempt cancels it first.
     */
    private void scanAndScheduleRetry(Long aLong) {
        SpeakerManager.getInstance().startDiscovery();
        // This timer is kept in timerSubscription, so startConnection and stop can cancel it.
        timerSubscription = Observable.timer(15000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe((aLong12) -> ConnectSpeakerPresenter.this.onRediscoverTick(aLong12), Throwable::printStackTrace);
    }

    private void onRediscoverTick(Long aLong12) {
        rediscover();
    }

    private static void restartScanAfterFailure(Long aLong1) {
        SpeakerManager.getInstance().startDiscovery();
    }

    /**
     * Fires scanTimeoutMillis after an attempt starts unless startConnection, an invalid-password
     * report or stop removes it first.
     */
    private Runnable timeoutRunnable = () -> rediscover();


    private void startConnection() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        // After stop no attempt starts and the timeout is not re-armed.
        if (stopped) {
            return;
        }
        retryCount = 3;
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, scanTimeoutMillis);
        // A false return ends the step: the timeout is cancelled and the view gets every speaker
        // collected so far, possibly none.
        if (!BleConnectionManager.getInstance().connectToHomeAp(ssid, password)) {
            handler.removeCallbacks(timeoutRunnable);
            view.onConnectionCompleted(speakers);
        }
    }

    /**
     * Trace with retryCount reset to 3: the timeout at 60 s makes it 2 and scans at 61 s; rounds
     * at 76 s and 92 s make it 1 and 0; at 108 s it becomes -1 and startConnection moves on. Each
     * round stops discovery, clears the found speakers and waits one second before scanning again.
     */
    private void rediscover() {
        Log.e(TAG, "rediscover!");
        Log.e(TAG, "retryCount : " + retryCount);
        retryCount--;
        if (retryCount < 0) {
            startConnection();
            return;
        }

        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();

        timerSubscription = Observable.timer(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong1 -> ConnectSpeakerPresenter.this.scanAndScheduleRetry(aLong1), Throwable::printStackTrace);
    }

    /**
     * Returns whatever list BleConnectionManager keeps for setup devices; this method makes no
     * copy.
     */
    ArrayList<BleSetupSession> getBleSpeakers() {
        return BleConnectionManager.getInstance().getSetupDevices();
    }

    @Override
    public void onSpeakerSelected(BleSetupSession bleSpeaker) {
        // A wrong password pauses this device: the timeout is removed, the session returns to
        // WAITING and the view asks for a new password.
        if (bleSpeaker.getState() == SetupState.INVALID_PASSWORD) {
            handler.removeCallbacks(timeoutRunnable);
            bleSpeaker.setState(SetupState.WAITING);
            view.onRetryConnection();
        } else if (bleSpeaker.getState() == SetupState.CANCELLED) {
            bleSpeaker.setState(SetupState.CANCELLED);
            startConnection();
        } else if (bleSpeaker.getState() == SetupState.CONNECTION_FAIL || bleSpeaker.getState() == SetupState.FAIL_NOT_DEFINED || bleSpeaker.getState() == SetupState.NETWORK_NOT_FOUND) {
            bleSpeaker.setState(SetupState.CONNECTION_FAIL);
            startConnection();
        }
        onListChanged();
    }

    @Override
    public void onSpeakerFound(SpeakerInfo speaker) {
        Log.e(TAG, "connection completed!!!");
        BleSetupSession connectingDevice = BleConnectionManager.getInstance().getConnectingDevice();
        // The match is a substring test of the device id against the session UUID. Completion
        // moves to the main thread because it updates the view and starts the next attempt.
        if (connectingDevice != null && speaker.getDeviceId().contains(BleConnectionManager.getInstance().getConnectingDevice().getUuid())) {
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe((value) -> ConnectSpeakerPresenter.this.completeConnection(connectingDevice, speaker, value), Throwable::printStackTrace);
        }
    }

    @Override
    public void onSpeakerRemoved(String s) {
    }

    @Override
    public void onSpeakerSelected(SpeakerInfo speaker) {
        Log.e(TAG, "connection fail!!!");
        BleSetupSession connectingDevice = BleConnectionManager.getInstance().getConnectingDevice();
        // Uses up one of the session's remaining attempts and restarts discovery one second after
        // clearing; when no attempts are left the report is ignored.
        if (connectingDevice != null && connectingDevice.getAttempt() > 0 && speaker.getDeviceId().contains(BleConnectionManager.getInstance().getConnectingDevice().getUuid())) {
            connectingDevice.decrementAttempt();
            SpeakerManager.getInstance().stopDiscovery();
            SpeakerManager.getInstance().clearSpeakers();
            Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe(aLong1 -> restartScanAfterFailure(aLong1), Throwable::printStackTrace);
        }
    }

    @Override
    public void onSpeakersAdded() {

    }

    @Override
    public void onSpeakersRemoved() {
        boolean allFailed = false;
        onListChanged();
        allFailed = true;
        // allFailed stays true only if every session is CONNECTION_FAIL; an empty session list
        // also counts as all failed.
        for (final BleSetupSession foundSetupSpeaker : BleConnectionManager.getInstance().getSetupDevices()) {
            if (foundSetupSpeaker.getState() != SetupState.CONNECTION_FAIL) {
                allFailed = false;
            }
        }
        if (allFailed && !stopped) {
            view.showConnectionFailure();
        }else {
            // A new attempt starts only if no session has a state with progress type -1; once the
            // presenter is stopped, startConnection returns at once.
            boolean startConnection = true;
            for (BleSetupSession bleSpeaker : BleConnectionManager.getInstance().getSetupDevices()) {
                // -1 marks a setup state that is still in progress
                if (bleSpeaker.getState().getProgressType() == -1) {
                    startConnection = false;
                    Log.e(TAG, "connection is in progress!!!");
                    Log.e(TAG, "bleSpeaker address : " + bleSpeaker.getAddress());
                    Log.e(TAG, "bleSpeaker status: " + bleSpeaker.getState());
                    break;
                }
            }
            if (startConnection) {
                startConnection();
            }
        }
    }

    @Override
    public void onListChanged() {
        view.refreshList();
    }


    /**
     * Every call starts an attempt unless the presenter is stopped; the values go to
     * connectToHomeAp without being checked.
     */
    public void setWifiCredentials(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        startConnection();
    }

    public void stop() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        stopped = true;
        handler.removeCallbacks(timeoutRunnable);
        BleConnectionManager.getInstance().disconnectAll();
        BleConnectionManager.getInstance().removeListener(this);
        SpeakerManager.getInstance().removeViewListener(this);
        SpeakerManager.getInstance().removeListListener(this);
    }

    /**
     * Discovery restarts one second after the clear, on RxJava's default computation scheduler
     * rather than the main thread.
     */
    public void beginScan() {
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
        Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe(aLong -> startDiscoveryDelayed(aLong), Throwable::printStackTrace);
    }

}
