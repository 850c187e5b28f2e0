/*
 * Callback through which a scanner hands over each batch of found devices, keyed by string.
 */
package com.lge.media.lgsmartspeaker.setup.ble.search;

import java.util.Map;

import com.lge.media.lgsmartspeaker.setup.ble.BleDevice;

public interface OnDevicesFoundListener {
    void onDevicesFound(Map<String, BleDevice> map);
}
