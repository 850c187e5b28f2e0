/*
 * Tracks speaker setup sessions from discovery to Wi-Fi provisioning. Sessions handed to
 * addDevices wait in pendingDevices. connectNextDevice asks them to connect with this manager as
 * their callback, and onConnected2 moves a matching session into connectedDevices, keyed by
 * address. After service discovery the manager requests status and reads two log characteristics.
 * Characteristic-6 notifications and write results become SetupState values on the session, and
 * read values are appended to its log. Registered SpeakerListListeners hear about list changes,
 * and connectToHomeAp sends Wi-Fi credentials to the first ready session.
 */
package com.lge.media.lgsmartspeaker.connection.gatt.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.lge.media.lgsmartspeaker.connection.gatt.uuid.GattUuids;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupSession;
import com.lge.media.lgsmartspeaker.setup.ble.found.SpeakerListListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleConnectionManager implements BleCallback {
    public static final String TAG = "b";
    private static BleConnectionManager instance;
    /**
     * Static and keyed by session address, so a second session with the same address replaces the
     * first; holds every session that has connected, including failed ones, until it is removed or
     * disconnectAll clears the map.
     */
    private static Map<String, BleSetupSession> connectedDevices = new ConcurrentHashMap<>();
    /**
     * onCharacteristicChanged2 casts every entry to SpeakerSelectionListener, so a listener
     * registered while status notifications arrive must implement that subinterface or the cast
     * throws ClassCastException.
     */
    private static ArrayList<SpeakerListListener> listeners = new ArrayList<>();
    /**
     * Set by connectToHomeAp to the session that received the credentials, or to null when no
     * session qualified.
     */
    private BleSetupSession connectingDevice;
    /**
     * Sessions not yet connected; an entry leaves on onConnected2 or onDisconnected2 for its
     * address.
     */
    private ArrayList<BleSetupSession> pendingDevices = new ArrayList<>();
    /**
     * While true, connectNextDevice starts nothing and onServiceDiscovered2 drops its event,
     * including the listener notification.
     */
    private boolean paused = false;

    /**
     * Lazily creates the single instance on its first call; later calls return the same object.
     */
    public static BleConnectionManager getInstance() {
        if (instance == null)
            instance = new BleConnectionManager();
        return instance;
    }

    private BleConnectionManager() {
    }

    private void requestStatusIfConnected(BleSetupSession setupSession) {
        if (setupSession.isConnected()) {
            setupSession.sendStatusRequest();
        }
    }

    /**
     * Hands the characteristic UUID to the session only while it is connected; the resulting
     * values for characteristics 7 and 8 come back through onCharacteristicRead2.
     */
    private void readUuid(BleSetupSession setupSession, UUID uuid) {
        Log.d(TAG, "readUUID()");
        if (setupSession.isConnected()) {
            setupSession.sendUuid(uuid);
        }
    }

    @Override
    public void onConnected2(BluetoothDevice device) {
        Log.d(TAG, "onConnected()");
        Iterator<BleSetupSession> it = pendingDevices.iterator();
        while (it.hasNext()) {
            BleSetupSession setupSession  = it.next();
            // Only the first pending session with this address is moved; the break stops the
            // search there.
            if (setupSession.getAddress().equals(device.getAddress())) {
                // Every connected session is given the fixed SSID "SoundBar" before it is stored.
                setupSession.setSelectedSsid("SoundBar");
                connectedDevices.put(setupSession.getAddress(), setupSession);
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // loop walks the list.
                it.remove();
                break;
            }
        }
    }

    @Override
    public void onCharacteristicChanged2(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "onCharacteristicChanged()");
        BleSetupSession setupSession = connectedDevices.get(device.getAddress());
        if (setupSession == null) return;
        // Only characteristic-6 notifications carry setup status; notifications from other
        // characteristics are ignored.
        if (!characteristic.getUuid().equals(GattUuids.characteristic6Uuid))
            return;

        byte[] responseArray = characteristic.getValue();
        SetupState state = SetupState.WAITING;
        // The first byte is read as an ASCII digit; for example, a value starting with '3' (0x33)
        // becomes INVALID_PASSWORD.
        switch (responseArray[0]) {
            case '0':
            case '1':
                // Codes '0' and '1' change nothing and notify no listener.
                return;
            case '2':
                state = SetupState.CONNECTED_TO_NETWORK;
                break;
            case '3':
                state = SetupState.INVALID_PASSWORD;
                break;
            case '4':
                state = SetupState.SEARCHING_FOR_NETWORK;
                break;
            case '5':
                state = SetupState.CONNECTING_TO_NETWORK;
                break;
            case '6':
                state = SetupState.NETWORK_NOT_FOUND;
                break;
            case '7':
                state = SetupState.FAIL_NOT_DEFINED;
                break;
            case '8':
                state = SetupState.CONNECTION_FAIL;
                break;
            // Any other byte keeps WAITING, which is still stored on the session and announced.
            default:
                break;
        }
        setupSession.setState(state);
        Log.e(TAG, "state : " + state.name());

        for (SpeakerListListener listener : listeners) {
            ((SpeakerListListener.SpeakerSelectionListener) listener).onSpeakerSelected(setupSession);
        }
    }

    @Override
    public void onCharacteristicWrite2(BluetoothDevice device, BluetoothGattCharacteristic characteristic, String result, boolean success) {
        Log.d(TAG, "onCharacteristicWrite()");
        BleSetupSession setupSession = connectedDevices.get(device.getAddress());
        if (setupSession != null) {
            // A write of "6" to characteristic 5 drops the session from the map and asks it to
            // retry, skipping the listener notification.
            if (characteristic != null && GattUuids.characteristic5Uuid.equals(characteristic.getUuid()) && "6".equalsIgnoreCase(result)) {
                connectedDevices.remove(device.getAddress());
                setupSession.retry();
                return;
            }

            SetupState state = SetupState.WAITING;
            // The string is the whole written text after its first character, so a case matches
            // only when that remainder is exactly one digit: "c4" gives "4", which becomes
            // COMMAND_WRITTEN, while "c48" gives "48" and leaves the state unchanged.
            switch (result) {
                case "0":
                case "1":
                case "2":
                case "4":
                case "5":
                    state = SetupState.COMMAND_WRITTEN;
                    setupSession.setState(state);
                    break;
                case "8":
                    // This case falls through into the empty default, so the effect is only the
                    // WAITING state.
                    state = SetupState.WAITING;
                    setupSession.setState(state);
                default:
                    break;
            }
        }
        // Listeners hear about every write, even one from an address with no session.
        for (SpeakerListListener listener : listeners) {
            listener.onListChanged();
        }
    }

    @Override
    public void onCharacteristicRead2(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean success) {
        Log.d(TAG, "onCharacteristicRead()");

        BleSetupSession setupSession = connectedDevices.get(device.getAddress());
        if (setupSession == null) return;
        try {
            // Characteristics 7 and 8 carry log text, which is decoded as UTF-8 and trimmed; reads
            // of other characteristics are ignored, and no listener is notified either way.
            if (GattUuids.characteristic7Uuid.equals(characteristic.getUuid())) {
                String log = new String(characteristic.getValue(), "UTF-8").trim();
                setupSession.appendLog(log);
            } else if (GattUuids.characteristic8Uuid.equals(characteristic.getUuid())) {
                String log = new String(characteristic.getValue(), "UTF-8").trim();
                setupSession.appendLog(log);
            } else {
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDiscovered2(BluetoothDevice device, boolean success) {
        Log.d(TAG, "onServiceDiscovered()");
        if (paused) return;
        if (success) {
            BleSetupSession setupSession = connectedDevices.get(device.getAddress());
            if (setupSession == null) return;
            // Marking the session retryable also makes connectNextDevice skip it from now on.
            setupSession.setRetryable(true);
            requestStatusIfConnected(setupSession);
            readUuid(setupSession, GattUuids.characteristic7Uuid);
            readUuid(setupSession, GattUuids.characteristic8Uuid);
        } else {
            // On a failed discovery the session is dropped but not put back into pendingDevices.
            connectedDevices.remove(device.getAddress());
        }
        for (SpeakerListListener listener : listeners) {
            // Listeners are notified after both success and failure, unless the session for this
            // device was missing.
            listener.onSpeakersAdded();
        }
    }

    public void addListener(SpeakerListListener listener) {
        listeners.add(listener);
    }

    public void addDevices(ArrayList<BleSetupSession> devices) {
        pendingDevices.addAll(devices);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean connectToHomeAp(String ssid, String password) {
        Log.d(TAG, "connectSmartSpeakerToHomeAP()");
        // Takes the first session in the map's iteration order, which is not insertion order, that
        // is finished, connected and still WAITING; only that one session receives the
        // credentials.
        for (BleSetupSession setupSession : connectedDevices.values()) {
            if (setupSession.isFinished() && setupSession.isConnected() && setupSession.getState() == SetupState.WAITING) {
                setupSession.connectToAp(ssid, password);
                connectingDevice = setupSession;
                return true;
            }
        }
        connectingDevice = null;
        return false;
    }

    /**
     * Builds a new list on each call, containing only the sessions that currently report a
     * connection.
     */
    public ArrayList<BleSetupSession> getConnectedDevices() {
        ArrayList<BleSetupSession> setupSessions = new ArrayList<>();
        for (BleSetupSession setupSession : connectedDevices.values()) {
            if (setupSession.isConnected())
                setupSessions.add(setupSession);
        }
        return setupSessions;
    }

    @Override
    public void onDisconnected2(BluetoothDevice device) {
        Log.d(TAG, "onDisconnected()");
        if (connectedDevices.containsKey(device.getAddress())) {
            BleSetupSession setupSession = connectedDevices.get(device.getAddress());
            // a speaker already on the network keeps its state
            if (setupSession.getState() == SetupState.CONNECTED_TO_NETWORK || setupSession.getState() == SetupState.CONNECTION_COMPLETE)
                return;
            // Any other session stays in the map but is marked as failed.
            setupSession.setState(SetupState.CONNECTION_FAIL);
        }
        Iterator<BleSetupSession> it = pendingDevices.iterator();
        while (it.hasNext()) {
            BleSetupSession setupSession  = it.next();
            if (setupSession.getAddress().equals(device.getAddress())) {
                it.remove();
                break;
            }
        }
        for (SpeakerListListener listener : listeners) {
            listener.onSpeakersRemoved();
        }
    }

    public void removeListener(SpeakerListListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a new list of the sessions that report they are finished, whether or not they are
     * still connected.
     */
    public ArrayList<BleSetupSession> getSetupDevices() {
        ArrayList<BleSetupSession> setupSessions = new ArrayList<>();
        for (BleSetupSession setupSession : connectedDevices.values()) {
            if (setupSession.isFinished())
                setupSessions.add(setupSession);
        }
        return setupSessions;
    }

    public boolean connectNextDevice() {
        Log.d(TAG, "connectGatt()");
        if (paused) return false;
        // Starts a connection on each unconnected, non-retryable pending session in turn and stops
        // at the first whose link reports ready; sessions that were started but are not ready stay
        // pending while the loop moves on.
        for (BleSetupSession setupSession : pendingDevices) {
            if (!setupSession.isConnected() && !setupSession.isRetryable()) {
                setupSession.createConnection(this);
                if (setupSession.isLinkReady()) return true;
            }
        }
        return false;
    }

    public void disconnectAll() {
        // Completed sessions are told they were cancelled and all others are asked to retry;
        // afterwards the map is emptied, but pendingDevices is left as it is.
        for (BleSetupSession connectedDevice : connectedDevices.values()) {
            if (connectedDevice.getState() == SetupState.CONNECTION_COMPLETE) {
                connectedDevice.notifyCancelled();
            } else {
                connectedDevice.retry();
            }
        }
        connectedDevices.clear();
    }

    public BleSetupSession getConnectingDevice() {
        return connectingDevice;
    }
}
