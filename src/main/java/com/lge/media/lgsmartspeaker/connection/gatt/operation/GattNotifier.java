/*
 * Turns notifications for one characteristic of a connected device on or off. enableNotification
 * looks up the service and throws NullPointerException when it is missing. applyNotification then
 * takes the two steps Android needs: register the characteristic locally with
 * setCharacteristicNotification, then write the client configuration descriptor on the remote
 * device. A missing characteristic, a missing descriptor or a failed call is only logged, so
 * callers get no return value and must rely on logs or the descriptor-write callback.
 */
package com.lge.media.lgsmartspeaker.connection.gatt.operation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.Objects;
import java.util.UUID;

public class GattNotifier {
    public static final String TAG = "c";

    /**
     * The standard Bluetooth client characteristic configuration descriptor UUID; GattUuids holds
     * the same value.
     */
    public static final UUID clientConfigUuid = UUID.fromString(
            "00002902-0000-1000-8000-00805F9B34FB");

    private void applyNotification(BluetoothGatt gatt,
                                   BluetoothGattService service,
                                   UUID characteristicUuid, boolean enable) {
        BluetoothGattCharacteristic characteristic =
                service.getCharacteristic(characteristicUuid);

        if (characteristic == null) {
            Log.e(TAG, String.format("[%s] no characteristic found: %s",
                    gatt.getDevice().toString(), characteristicUuid));
            return;
        }

        // A failed local registration is only logged; the descriptor write below still goes ahead.
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            Log.e(TAG, String.format(
                    "[%s] failed to set notification: %s",
                    gatt.getDevice().toString(),
                    characteristicUuid));
        }

        BluetoothGattDescriptor descriptor =
                characteristic.getDescriptor(clientConfigUuid);
        if (descriptor == null) {
            Log.e(TAG, String.format("[%s] no descriptor for %s",
                                     gatt.getDevice().toString(),
                                     clientConfigUuid));
            return;
        }

        // Only the notification values are used, so indications are never requested here.
        descriptor.setValue(enable ?
                            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :
                            BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        // True only means the write was started; its result arrives later through the connection's
        // callback.
        if (gatt.writeDescriptor(descriptor)) {
            Log.d(TAG, String.format("[%s] set notification       : %s success",
                                     gatt.getDevice().getAddress(),
                                     characteristicUuid));
        } else {
            Log.e(TAG, String.format("[%s] failed to write descriptor: %s",
                                     gatt.getDevice().toString(),
                                     characteristicUuid));
        }
    }

    public void enableNotification(BluetoothGatt gatt,
                                   UUID serviceUuid,
                                   UUID characteristicUuid, boolean enable) {

        BluetoothGattService service = gatt.getService(serviceUuid);
        Objects.requireNonNull(service, "No service is available");
        applyNotification(gatt, service, characteristicUuid, enable);
    }
}
