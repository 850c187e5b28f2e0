package com.lge.media.lgsmartspeaker.connection.bluetooth.scan;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One advertising data element: its length byte, type byte and payload. Ordering and equality of
 * comparison use only the type.
 */
public class AdStructure implements Comparable {
    private int length;
    private int type;
    private byte[] data;

    public AdStructure(int length, int type, byte[] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }

    // Parser
    public static Map<Integer, AdStructure> parse(byte[] advData) {
        Map<Integer, AdStructure> structures = new HashMap<>();

        int index = 0;
        while (index < advData.length) {
            // The length byte counts the type byte plus the payload. A zero length, or one running
            // past the end of the array, stops parsing. Example: 02 01 06 gives length 2, type
            // 0x01, data {06}, and the next structure starts at index 3.
            int length = advData[index++] & 0xFF;
            if (length != 0 && length <= advData.length - index) {
                int type = advData[index] & 0xFF;
                if (type != 0) {
                    // The payload skips the type byte, so data.length is length - 1.
                    byte[] data = Arrays.copyOfRange(advData, index + 1, index + length);
                    // A later structure of the same type replaces the earlier one in the map.
                    structures.put(type, new AdStructure(length, type, data));
                    index += length;
                    continue;
                }
            }
            break;
        }

        return structures;
    }

    /**
     * Returns null for a null structure or any other type. Only the first UUID of a list is read.
     */
    public static UUID toUuid(AdStructure structure) {
        if (structure != null) {
            ByteBuffer buffer = ByteBuffer.wrap(structure.getData()).order(ByteOrder.LITTLE_ENDIAN);
            long lsb, msb;
            switch (structure.getType()) {
                case 0x02: // Incomplete List of 16-bit Service Class UUIDs.
                case 0x03: // Complete List of 16-bit Service Class UUIDs:
                    if (buffer.remaining() >= 2) {
                        // A 16-bit value is placed into the Bluetooth base UUID. Example: bytes 0F
                        // 18 read little endian give 0x180F, so the result is
                        // 0000180f-0000-1000-8000-00805f9b34fb.
                        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort()));
                    }
                    break;

                case 0x06: // Incomplete List of 128-bit Service Class UUIDs.
                case 0x07: // Complete List of 128-bit Service Class UUIDs.
                    if (buffer.remaining() >= 16) {
                        lsb = buffer.getLong(); // lsb comes first (little endian)
                        msb = buffer.getLong(); // msb comes next
                        return new UUID(msb, lsb);
                    }
                    break;
            }
        }
        return null;
    }

    public int getLength() {
        return length;
    }

    /**
     * Two structures of the same type compare equal even when their payloads differ.
     */
    public int compareWith(AdStructure o) {
        if (type < o.type) return -1;
        else if (type == o.type) return 0;
        else return 1;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        // Returns a copy, so callers cannot change the stored payload.
        return Arrays.copyOf(this.data, this.data.length);
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((AdStructure) o);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("[%02X] ", type));

        String name = "";
        switch (type) {
            case 0x01: // Flags for discoverability.
                name = "Flags: ";
                break;
            case 0x02: // Incomplete List of 16-bit Service Class UUIDs.
            case 0x03: // Complete List of 16-bit Service Class UUIDs:
            case 0x04: // Incomplete List of 32-bit Service Class UUIDs
            case 0x05: // Complete List of 32-bit Service Class UUIDs:
            case 0x06: // Incomplete List of 128-bit Service Class UUIDs.
            case 0x07: // Complete List of 128-bit Service Class UUIDs.
                name = "UUID: ";
                break;
            case 0x09: // Complete Local Name
            case 0x08: // Shortened Local Name:
                name = "Name: ";
                break;
            case 0x0A: // TX Power Level
                name = "Transmit Power: ";
                break;
            case 0x12: // Slave Connection Interval Range
                name = "Connect Interval: ";
                break;
            case 0x16: // Service Data - 16-bit UUID
                name = "Service Data: ";
                break;
            case 0x40: // Append data
                name = "Append data: ";
                break;
            case 0xFF: // Manufacturer Specific data
                name = "Manufacturer data: ";
                break;
            default:
                name = "Unknown Structure: ";
                break;
        }

        stringBuilder.append(name);

        // The payload is printed as hex bytes whatever the type.
        for (byte b : data) {
            stringBuilder.append(String.format("%02X ", b));
        }

        return stringBuilder.toString();
    }
}
