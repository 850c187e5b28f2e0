// Stand-in for the Google Cast SDK's com.google.android.gms.cast.CastDevice (not served by any registry).
package com.google.android.gms.cast;

import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Cast SDK's CastDevice (not served by any registry): a Cast receiver
 * (here: a speaker) with a name and an IPv4 address. The devices "on the network" come from the
 * system property {@code cast.devices}: comma-separated {@code name@127.0.0.x} entries, one per
 * speaker; only 127.0.0.0/8 addresses are taken, and the default is empty (no devices).
 */
public class CastDevice {
    public static final String DEVICES_PROPERTY = "cast.devices";

    public static final int CAPABILITY_VIDEO_OUT = 1;
    public static final int CAPABILITY_VIDEO_IN = 2;
    public static final int CAPABILITY_AUDIO_OUT = 4;
    public static final int CAPABILITY_AUDIO_IN = 8;
    public static final int CAPABILITY_MULTIZONE_GROUP = 32;

    private static final String TAG = "CastDevice";

    private final String friendlyName;
    private final Inet4Address ipAddress;
    private final int capabilities;

    private CastDevice(String friendlyName, Inet4Address ipAddress, int capabilities) {
        this.friendlyName = friendlyName;
        this.ipAddress = ipAddress;
        this.capabilities = capabilities;
    }

    /**
     * Reads the devices from the {@code cast.devices} setting. A speaker is an audio receiver;
     * entries that are malformed or outside 127.0.0.0/8 are skipped.
     */
    public static List<CastDevice> fromSetting() {
        List<CastDevice> devices = new ArrayList<>();
        String setting = System.getProperty(DEVICES_PROPERTY, "");
        for (String entry : setting.split(",")) {
            entry = entry.trim();
            int at = entry.lastIndexOf('@');
            if (at <= 0) {
                if (!entry.isEmpty()) Log.w(TAG, "ignoring cast device entry " + entry);
                continue;
            }
            String host = entry.substring(at + 1).trim();
            if (!host.matches("127\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                Log.w(TAG, "ignoring cast device outside 127.0.0.0/8: " + entry);
                continue;
            }
            try {
                // A numeric literal: no name lookup takes place.
                InetAddress address = InetAddress.getByName(host);
                devices.add(new CastDevice(entry.substring(0, at).trim(), (Inet4Address) address, CAPABILITY_AUDIO_OUT));
            } catch (UnknownHostException | ClassCastException e) {
                Log.w(TAG, "ignoring cast device entry " + entry, e);
            }
        }
        return devices;
    }

    public String getDeviceId() {
        return friendlyName + "@" + ipAddress.getHostAddress();
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public Inet4Address getIpAddress() {
        return ipAddress;
    }

    public boolean hasCapability(int capability) {
        return (capabilities & capability) == capability;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CastDevice && TextUtils.equals(getDeviceId(), ((CastDevice) o).getDeviceId());
    }

    @Override
    public int hashCode() {
        return getDeviceId().hashCode();
    }

    @Override
    public String toString() {
        return "\"" + friendlyName + "\" (" + ipAddress.getHostAddress() + ")";
    }
}
