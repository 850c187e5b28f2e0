/*
 * Base for a single GATT action. Subclasses fill the package-visible characteristic field, and
 * execute runs the action on a BluetoothGatt and returns whether Android accepted it. Also holds
 * helpers the subclasses share: hex formatting for logs, a bounds-checked array slice, and a
 * repeating-key XOR that CharacteristicWriter applies to each outgoing packet.
 */
package com.lge.media.lgsmartspeaker.connection.gatt.operation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

abstract public class GattOperation {
    BluetoothGattCharacteristic characteristic;

    //----------------------------------------------------------
    // utility functions
    //----------------------------------------------------------
    public static String toHexString(byte[] byteArray) {
        StringBuilder sb = new StringBuilder();

        for(byte be: byteArray) {
            // Each byte becomes two uppercase hex digits and a trailing space, so {1, -1} gives
            // "0x01 0xFF ".
            sb.append(String.format("0x%02X ", be));
        }

        return sb.toString();
    }

    static byte[] copyRange(byte[] src, int start, int length) {
        // An out-of-range request returns null instead of throwing; for example, start 10 with
        // length 9 on an 18-byte array fails because 19 > 18.
        if (start < 0 || length < 0 ||
                src == null || start + length > src.length) {
            return null;
        }

        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = src[start + i];
        }

        return result;
    }

    //----------------------------------------------------------
    // obfuscation related
    //----------------------------------------------------------
    // XOR key (placeholder)
    private static final byte[] xorKey = { 0x00, 0x00, 0x00, 0x00, 0x00,
                                           0x00, 0x00, 0x00, 0x00, 0x00 };

    public static byte[] obfuscate(byte[] src) {
        return xor(src);
    }

    static byte[] xor(final byte[] original) {
        if (original == null) {
            return null;
        }

        final int length = original.length;
        // Works on a clone, so the caller's array is left unchanged.
        byte[] xored = original.clone();

        for (int i = 0; i < length; i++) {
            // The key repeats every xorKey.length bytes, so byte 12 uses key index 2; running xor
            // twice gives back the input.
            xored[i] ^= xorKey[i % xorKey.length];
        }

        return xored;
    }

    //----------------------------------------------------------
    // abstract functions
    //----------------------------------------------------------
    abstract public boolean execute(BluetoothGatt gatt);

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }
}
