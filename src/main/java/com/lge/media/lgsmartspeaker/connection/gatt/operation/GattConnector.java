/*
 * Opens a GATT client connection to a remote Bluetooth device through the application context,
 * with autoConnect set to false. connectGatt2 logs and delegates to connectCompat. On API 23 and
 * later, connectCompat also asks for the LE transport. The returned BluetoothGatt is the handle
 * that the operation classes act on.
 */
package com.lge.media.lgsmartspeaker.connection.gatt.operation;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Build;
import android.util.Log;

import com.lge.media.lgsmartspeaker.MediaApplication;

public class GattConnector {
    public static final String TAG = "b";

    /**
     * Connect to remote device with non-reflection version
     */
    private BluetoothGatt connectCompat(BluetoothGattCallback callback,
                                        BluetoothDevice remoteDevice) {
        Log.d(TAG, "Connecting without reflection");
        // Before API 23 the overload that takes a transport is not available, so the platform
        // picks the transport.
        if (Build.VERSION.SDK_INT >= 23) {
            return remoteDevice.connectGatt(MediaApplication.getInstance(),
                                            false, callback,
                                            BluetoothDevice.TRANSPORT_LE);
        } else {
            return remoteDevice.connectGatt(MediaApplication.getInstance(),
                                            false, callback);
        }
    }

    /**
     * Connect to remote device
     */
    public BluetoothGatt connectGatt2(BluetoothDevice remoteDevice,
                                      BluetoothGattCallback callback) {
        Log.d(TAG, "connectGatt()");
        return connectCompat(callback, remoteDevice);
    }
}
