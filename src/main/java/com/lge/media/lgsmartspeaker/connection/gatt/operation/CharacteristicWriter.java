package com.lge.media.lgsmartspeaker.connection.gatt.operation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

public class CharacteristicWriter extends GattOperation {
    public static final String TAG = "e";

    private byte[] payload;

    /**
     * Save characteristic and raw data
     */
    private void configure(BluetoothGattService service,
                           UUID characteristicUuid, byte[] rawData) {
        BluetoothGattCharacteristic characteristic =
                service.getCharacteristic(characteristicUuid);
        Objects.requireNonNull(characteristic, "no characteristic is available");
        this.characteristic = characteristic;

        this.payload = rawData;
    }

    private static final int DATA_SIZE_WITH_PACKET_INFO = 18;

    /**
     * Split input data into multiple packets
     * 1 header byte for one packet
     * - upper 4 bits for total packet number
     * - lower 4 bits for packet number
     */
    public static ArrayList<byte[]> splitIntoPackets(byte[] data) {
        byte[] subData = null;
        int seqNum = 0; // packet sequence starting with 0
        int pos = 0;
        int totalSubSize;
        int offset = 0;
        int remained;

        int dataSize = data.length;
        int numOfPackets = (dataSize + DATA_SIZE_WITH_PACKET_INFO - 1)
                           / DATA_SIZE_WITH_PACKET_INFO;

        ArrayList<byte[]> result = new ArrayList<>();

        while (offset < dataSize) {
            remained = dataSize - offset;
            totalSubSize = remained > DATA_SIZE_WITH_PACKET_INFO ?
                                      DATA_SIZE_WITH_PACKET_INFO : remained;
            subData = copyRange(data, offset, totalSubSize);
            if (subData == null) {
                break;
            }

            // copy 1 byte for header and data
            byte[] packet = new byte[totalSubSize + 1];
            pos = 0;
            packet[pos++] = (byte)(((numOfPackets & 0x0F) << 4) |
                                   (seqNum & 0x0F));

            // copy data
            for (int i=0; i < totalSubSize; i++) {
                packet[pos++] = subData[i];
            }

            seqNum++;
            offset += totalSubSize;

            // apply obfuscation
            result.add(xor(packet));
        }

        return result;
    }

    /**
     * Reverse of splitIntoPackets for one written packet (a characteristic holds one value at a
     * time): removes the obfuscation. The header byte stays at index 0.
     */
    public static byte[] reassemble(byte[] packet) {
        return xor(packet);
    }

    public void prepareWrite(BluetoothGatt gatt,
                             UUID serviceUuid, UUID characteristicUuid,
                             byte[] rawData) {
        // validate params
        if (serviceUuid == null || characteristicUuid== null) {
            throw new IllegalArgumentException("UUID is null");
        }

        // get BluetoothGattService object by UUID
        BluetoothGattService service = gatt.getService(serviceUuid);
        Objects.requireNonNull(service, "No service is available");

        // set characteristic from disovered services and UUID
        configure(service, characteristicUuid, rawData);
    }

    @Override
    public boolean execute(BluetoothGatt bluetoothGatt) {
        if (payload == null || payload.length == 0 ||
            bluetoothGatt == null) {
            return false;
        }

        characteristic.setValue(payload);
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    @Override
    public String toString() {
        return "Write " + toHexString(payload) + " to " +
                characteristic.getUuid().toString();
    }
}
