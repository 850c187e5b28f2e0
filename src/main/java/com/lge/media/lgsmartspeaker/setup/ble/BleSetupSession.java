/*
 * Holds the state of one setup attempt with a single speaker over a GATT connection: its address,
 * flags from the scan, retry bookkeeping and an appended text buffer. createConnection must run
 * before any link call. Each send method first checks that the connection is CONNECTED and returns
 * false without writing anything otherwise. Commands are characteristic writes on the service,
 * with characteristic5 carrying single command codes written after any data characteristics.
 */
package com.lge.media.lgsmartspeaker.setup.ble;

import android.text.TextUtils;
import android.util.Log;

import com.lge.media.lgsmartspeaker.connection.gatt.client.BleCallback;
import com.lge.media.lgsmartspeaker.connection.gatt.client.GattConnection;
import com.lge.media.lgsmartspeaker.connection.gatt.client.SetupState;
import com.lge.media.lgsmartspeaker.connection.gatt.uuid.GattUuids;

import java.util.UUID;

public class BleSetupSession {

    public static final String TAG = "b";
    private String address;
    private int attempt = 1;
    private GattConnection connection;
    private boolean finished;
    private StringBuilder log = new StringBuilder();
    private String name;
    private boolean retryable;
    private int flags;
    private String selectedSsid;
    /**
     * volatile, so a state set on one thread, such as a GATT callback thread, is visible to
     * readers on another.
     */
    private volatile SetupState state = SetupState.WAITING;

    public BleSetupSession(BleDevice device) {
        this.address = device.getAddress();
        String deviceName = device.getName();
        // Keeps only the text before the last "(", so "Speaker (A1)" becomes "Speaker " with its
        // trailing space; a name without "(" leaves this field null.
        if (deviceName.contains("(")) {
            this.name = deviceName.substring(0, deviceName.lastIndexOf("("));
        }
        this.flags = device.getFlags();
    }

    /**
     * A retryable session gets command "6" on characteristic5; otherwise the connection is reset.
     */
    private void retryOrDisconnect() {
        if (this.connection != null) {
            if (isRetryable()) {
                this.connection.writeCharacteristic(GattUuids.serviceUuid, GattUuids.characteristic5Uuid, "6");
            } else {
                this.connection.reset();
            }
        }
    }

    public String getAddress() {
        return this.address;
    }

    public void setState(SetupState state) {
        this.state = state;
    }

    public void createConnection(BleCallback callback) {
        this.connection = new GattConnection(this.address, callback);
    }

    public void setSelectedSsid(String selectedSsid) {
        this.selectedSsid = selectedSsid;
    }

    /**
     * Setting retryable also marks the session finished, whichever value is passed.
     */
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
        this.finished = true;
    }

    public boolean connectToAp(String ssid, String password) {
        Log.e(TAG, "connectToAp()");
        if (!isConnected()) {
            return false;
        }
        // The SSID is always written first. TextUtils.isEmpty treats null and "" alike, so an open
        // network then gets only code "4", while otherwise the password is written before code
        // "0".
        this.connection.writeCharacteristic(GattUuids.serviceUuid, GattUuids.characteristic1Uuid, ssid);
        if (TextUtils.isEmpty(password)) {
            this.connection.writeCharacteristic(GattUuids.serviceUuid, GattUuids.characteristic5Uuid, "4");
        } else {
            this.connection.writeCharacteristic(GattUuids.serviceUuid, GattUuids.characteristic2Uuid, password);
            this.connection.writeCharacteristic(GattUuids.serviceUuid, GattUuids.characteristic5Uuid, "0");
        }
        return true;
    }

    public boolean sendUuid(UUID uuid) {
        if (!isConnected()) {
            return false;
        }
        // Reads the given characteristic rather than writing it; the value arrives through the
        // BleCallback passed to createConnection.
        this.connection.readCharacteristic(GattUuids.serviceUuid, uuid);
        return true;
    }

    /**
     * The speaker's id as read from characteristic7 and characteristic8 (see
     * BleConnectionManager.readUuid); its mDNS device id contains it.
     */
    public String getUuid() {
        // Returns the concatenation, in order, of every string passed to appendLog so far; it is
        // empty until the first append.
        return this.log.toString();
    }

    public void appendLog(String logString) {
        this.log.append(logString);
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getFlags() {
        return this.flags;
    }

    /**
     * attempt starts at 1 and is decremented with no lower bound, so it can go negative.
     */
    public void decrementAttempt() {
        this.attempt--;
    }

    public int getAttempt() {
        return this.attempt;
    }

    /**
     * Requires createConnection to have been called first, since the connection is used without a
     * null check; the result is whatever GattConnection.connect() returns.
     */
    public boolean isLinkReady() {
        return this.connection.connect();
    }

    /**
     * Works like retry, except that a retryable session sends code "7" instead of "6" on
     * characteristic5.
     */
    public void notifyCancelled() {
        if (this.connection != null) {
            if (isRetryable()) {
                this.connection.writeCharacteristic(GattUuids.serviceUuid, GattUuids.characteristic5Uuid, "7");
            } else {
                this.connection.reset();
            }
        }
    }

    public boolean sendPrepareCommand() {
        if (!isConnected()) {
            return false;
        }
        this.connection.writeCharacteristic(GattUuids.serviceUuid, GattUuids.characteristic5Uuid, "3");
        return true;
    }

    public boolean sendStatusRequest() {
        if (!isConnected()) {
            return false;
        }
        // Status requests go to characteristic9 rather than to the command characteristic.
        this.connection.writeCharacteristic(GattUuids.serviceUuid, GattUuids.characteristic9Uuid, "C400");
        return true;
    }

    public boolean isConnected() {
        GattConnection connection = this.connection;
        // Copied to a local, so the null check and getState use the same reference even if
        // createConnection replaces the field in between.
        return connection != null && connection.getState() == GattConnection.GattConnectionState.CONNECTED;
    }

    public void retry() {
        if (this.connection != null) {
            retryOrDisconnect();
        }
    }

    public SetupState getState() {
        return this.state;
    }

    public boolean isRetryable() {
        return this.retryable;
    }

    public boolean isFinished() {
        return this.finished;
    }
}
