/*
 * Wraps the platform BLE scanner. start() begins an unfiltered, balanced-mode scan with no report
 * delay, and each accepted result is turned into a BleScanResult (device, RSSI, raw scan-record
 * bytes) and passed to the ScanCallback2 given at construction. stop() ends the scan with the same
 * callback object that started it. The scanning flag inherited from ScannerBase backs
 * isScanning().
 */
package com.lge.media.lgsmartspeaker.connection.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.lge.media.lgsmartspeaker.connection.ble.scan.core.BleScanResult;
import com.lge.media.lgsmartspeaker.connection.bluetooth.ScanCallback2;

public class BleScanner extends ScannerBase {

    private ScanCallback callback = null;
    private ScanSettings settings = null;

    public BleScanner(ScanCallback2 listener) {
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // A result is forwarded only when its RSSI is at most -15 and it has a scan
                // record, because the record's bytes are passed on; any other result is dropped
                // without notice.
                if (result.getRssi() <= -15 && result.getScanRecord() != null) {
                    listener.onScanResult(new BleScanResult(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes()));
                }
            }
        };

        settings = new ScanSettings.Builder().setReportDelay(0)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
    }

    @Override
    public void start() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // If the adapter offers no LE scanner, nothing starts and the scanning flag keeps its old
        // value.
        if (scanner != null) {
            scanning = true;
            scanner.startScan(null, settings, callback);
        }
    }

    @Override
    public void stop() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanning = false;
            scanner.stopScan(callback);
        }
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }
}
