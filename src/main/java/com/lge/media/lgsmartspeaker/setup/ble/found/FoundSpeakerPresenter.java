/*
 * Links the found-speaker view to the process-wide BleConnectionManager singleton. Device lists
 * are wrapped as BleSetupSession objects and added there, connectNextDevice advances the
 * connections, and the manager's connected-device list is what the view shows. Between
 * startListening and stopListening the presenter is registered as a manager listener. It forwards
 * list changes to the view and, after each addition or removal, decides whether the search has
 * ended.
 */
package com.lge.media.lgsmartspeaker.setup.ble.found;

import com.lge.media.lgsmartspeaker.connection.gatt.client.BleConnectionManager;
import com.lge.media.lgsmartspeaker.connection.bluetooth.BleScanner;
import com.lge.media.lgsmartspeaker.setup.ble.BleDevice;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupSession;
import com.lge.media.lgsmartspeaker.setup.ble.search.SpeakerScanPresenter;

import java.util.ArrayList;

public class FoundSpeakerPresenter extends SpeakerScanPresenter implements SpeakerListListener {
    private FoundSpeakerContract.FoundSpeakerView view;

    FoundSpeakerPresenter(FoundSpeakerContract.FoundSpeakerView foundSpeakerView) {
        super(foundSpeakerView);
        this.view = foundSpeakerView;
        this.bleScanner = new BleScanner();
    }

    /**
     * The view refreshes first. With 4 or more connected, retryable sessions, the short-circuit
     * skips connectNextDevice and the search ends; otherwise it ends only when connectNextDevice
     * returns false. For example, 2 sessions and no next device report onSearchFinished(2).
     */
    private void refreshSelectionState() {
        onListChanged();
        int finishedSpeakerCount = 0;

        for (BleSetupSession speaker : getSpeakers()) {
            if (speaker.isConnected() && speaker.isRetryable()) {
                ++finishedSpeakerCount;
            }
        }

        if (finishedSpeakerCount >= 4 || !BleConnectionManager.getInstance().connectNextDevice()) {
            view.onSearchFinished(finishedSpeakerCount);
        }
    }

    /**
     * Flips the finished flag only for a connected session and returns null otherwise; a bad
     * position throws IndexOutOfBoundsException to the caller.
     */
    public BleSetupSession toggleSpeaker(int position) {
        ArrayList<BleSetupSession> speakers = BleConnectionManager.getInstance().getConnectedDevices();

        BleSetupSession foundBleSession = speakers.get(position);
        if (!foundBleSession.isConnected()) {
            return null;
        } else {
            foundBleSession.setFinished(!foundBleSession.isFinished());
            onListChanged();
            return foundBleSession;
        }
    }

    public void startListening() {
        BleConnectionManager.getInstance().addListener(this);
    }

    /**
     * Each device gets a new session; the return value is whether connectNextDevice started
     * another connection.
     */
    public boolean notifyListener(ArrayList<BleDevice> results) {
        ArrayList<BleSetupSession> devices = new ArrayList<>();

        for (BleDevice speaker : results) {
            devices.add(new BleSetupSession(speaker));
        }

        BleConnectionManager.getInstance().addDevices(devices);
        return BleConnectionManager.getInstance().connectNextDevice();
    }

    public void stopListening() {
        BleConnectionManager.getInstance().removeListener(this);
    }

    /**
     * The prepare command, used for the tone test, is sent only to a connected session.
     */
    public void activateSpeaker(int position) {
        ArrayList<BleSetupSession> speakers = BleConnectionManager.getInstance().getConnectedDevices();
        BleSetupSession foundSession = speakers.get(position);
        if (foundSession.isConnected()) {
            foundSession.sendPrepareCommand();
        }

    }

    /**
     * true pauses the manager and false resumes it.
     */
    public void setSearching(boolean value) {
        BleConnectionManager.getInstance().setPaused(value);
    }

    @Override
    public void onListChanged() {
        this.view.onListUpdated();
    }

    @Override
    public void onSpeakersAdded() {
        refreshSelectionState();
    }

    @Override
    public void onSpeakersRemoved() {
        refreshSelectionState();
    }

    public void clearSpeakers() {
        BleConnectionManager.getInstance().disconnectAll();
    }

    ArrayList<BleSetupSession> getSpeakers() {
        return BleConnectionManager.getInstance().getConnectedDevices();
    }
}
