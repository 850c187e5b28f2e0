/*
 * Reads one GATT characteristic in two steps. prepareRead looks up the service and the
 * characteristic on a connected BluetoothGatt and stores the characteristic in the inherited
 * field. execute then asks that BluetoothGatt to read it. prepareRead must come first, because
 * execute checks only the gatt for null. The value arrives later through the connection's
 * BluetoothGattCallback; execute's return only says whether the read was started.
 */
package com.lge.media.lgsmartspeaker.connection.gatt.operation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Objects;
import java.util.UUID;

public class CharacteristicReader extends GattOperation {

    private void setCharacteristic(BluetoothGattService service,
                                   UUID characteristicUuid) {
        BluetoothGattCharacteristic characteristic =
                service.getCharacteristic(characteristicUuid);
        // A missing characteristic fails here with NullPointerException rather than leaving null
        // for execute.
        Objects.requireNonNull(characteristic, "no characteristic is available");
        this.characteristic = characteristic;
    }

    public void prepareRead(BluetoothGatt gatt,
                            UUID serviceUuid, UUID characteristicUuid) {
        // validate params
        if (serviceUuid == null || characteristicUuid== null) {
            throw new IllegalArgumentException("UUID is null");
        }

        // get BluetoothGattService object by UUID
        BluetoothGattService service = gatt.getService(serviceUuid);
        Objects.requireNonNull(service, "No service is available");

        // set characteristic from disovered services and UUID
        setCharacteristic(service, characteristicUuid);
    }

    @Override
    public boolean execute(BluetoothGatt bluetoothGatt) {
        if (bluetoothGatt == null) {
            return false;
        }

        return bluetoothGatt.readCharacteristic(characteristic);
    }
}
