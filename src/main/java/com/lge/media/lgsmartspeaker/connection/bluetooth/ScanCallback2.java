/*
 * Callback through which a scanner delivers each BLE scan result to its owner, as BleScanner does.
 */
package com.lge.media.lgsmartspeaker.connection.bluetooth;

import com.lge.media.lgsmartspeaker.connection.ble.scan.core.BleScanResult;

public interface ScanCallback2 {
    /**
     * Execute on scan result
     */
    void onScanResult(BleScanResult result);
}
