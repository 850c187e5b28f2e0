/*
 * Receives the GATT events of one remote Bluetooth device: connection, service discovery,
 * characteristic read, write and change results, and disconnection. GattConnection delivers each
 * one on the Android main thread.
 */
package com.lge.media.lgsmartspeaker.connection.gatt.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

public interface BleCallback {

    void onConnected2(BluetoothDevice gatt);

    void onCharacteristicChanged2(BluetoothDevice gatt, BluetoothGattCharacteristic characteristic);

    void onCharacteristicWrite2(BluetoothDevice gatt, BluetoothGattCharacteristic characteristic, String data, boolean isSuccess);

    void onCharacteristicRead2(BluetoothDevice gatt, BluetoothGattCharacteristic characteristic, boolean isSuccess);

    void onServiceDiscovered2(BluetoothDevice gatt, boolean isSuccess);

    void onDisconnected2(BluetoothDevice gatt);
}
