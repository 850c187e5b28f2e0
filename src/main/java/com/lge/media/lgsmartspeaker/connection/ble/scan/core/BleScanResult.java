package com.lge.media.lgsmartspeaker.connection.ble.scan.core;

import android.bluetooth.BluetoothDevice;

/**
 * One LE scan result as the scanner hands it to ScanCallback2: the device, its RSSI and the raw
 * scan record bytes.
 */
public class BleScanResult {
    public final BluetoothDevice device;
    public final int rssi;
    public final byte[] scanRecord;

    public BleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }
}
