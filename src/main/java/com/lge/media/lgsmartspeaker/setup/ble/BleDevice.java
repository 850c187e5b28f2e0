/*
 * Parcelable snapshot of one scanned Bluetooth device: its address, name, signal strength, raw
 * advertisement bytes and a flags value filled in later from the advertisement. Instances travel
 * between activities in intent extras, so writeToParcel and the Parcel constructor must keep the
 * same field order: address, name, rssi, length, optional bytes, flags.
 */
package com.lge.media.lgsmartspeaker.setup.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class BleDevice implements Parcelable {
    /**
     * Both Creator callbacks delegate to helper methods that build a device from a parcel or
     * allocate an empty array of the requested size.
     */
    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        public BleDevice newDevice(Parcel in) {
            return new BleDevice(in);
        }

        public BleDevice[] newDeviceArray(int size) {
            return new BleDevice[size];
        }

        @Override
        public BleDevice createFromParcel(Parcel in) {
            return newDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return newDeviceArray(size);
        }
    };
    public static final String TAG = "c";
    private String address;
    private byte[] data;
    private int dataLength;
    /**
     * Stays -1 until setFlags stores a value taken from the advertisement's manufacturer data.
     */
    private int flags = -1;
    private String name;
    private Integer rssi;

    /**
     * The advertisement bytes are cloned, so later changes to the caller's array do not reach this
     * object; null leaves data null and dataLength 0.
     */
    public BleDevice(BluetoothDevice device, int rssi, byte[] bytes) {
        this.address = device.getAddress();
        this.name = device.getName();
        this.rssi = Integer.valueOf(rssi);
        if (bytes == null) {
            this.dataLength = 0;
            this.data = null;
            return;
        }
        this.dataLength = bytes.length;
        this.data = (byte[]) bytes.clone();
    }

    protected BleDevice(Parcel in) {
        this.address = in.readString();
        this.name = in.readString();
        this.rssi = Integer.valueOf(in.readInt());
        this.dataLength = in.readInt();
        // Mirrors writeToParcel: the array is read only when a positive length was written, so an
        // empty or missing advertisement comes back as null. The array is sized from dataLength
        // before the bytes are read into it.
        if (this.dataLength > 0) {
            this.data = new byte[this.dataLength];
            in.readByteArray(this.data);
        }
        this.flags = in.readInt();
    }

    public String getAddress() {
        return this.address;
    }

    public void setRssi(int rssi) {
        this.rssi = Integer.valueOf(rssi);
    }

    public void setData(byte[] data) {
        if (data == null) {
            this.dataLength = 0;
            this.data = null;
            return;
        }
        this.dataLength = data.length;
        this.data = (byte[]) data.clone();
    }

    public String getName() {
        return this.name;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Integer getRssi() {
        return this.rssi;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this device's data.
     */
    public byte[] getData() {
        return this.data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getFlags() {
        return this.flags;
    }

    @Override
    public String toString() {
        // For a device named Kitchen with RSSI -60 this gives "Kitchen [address], RSSI -60 dBm".
        // Locale.US keeps the number formatting independent of the user's locale.
        return String.format(Locale.US, "%s [%s], RSSI %d dBm", this.name, this.address, this.rssi);
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        dest.writeString(this.address);
        dest.writeString(this.name);
        // rssi is unboxed here. It is never null, because both constructors and setRssi always
        // assign it.
        dest.writeInt(this.rssi.intValue());
        dest.writeInt(this.dataLength);
        if (this.dataLength > 0) {
            dest.writeByteArray(this.data);
        }
        dest.writeInt(this.flags);
    }
}
