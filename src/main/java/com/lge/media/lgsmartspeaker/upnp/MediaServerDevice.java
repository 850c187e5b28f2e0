/*
 * Wraps a discovered jUPnP Device so it can be stored and compared, with equality and hashing
 * based only on the UDN captured at construction.
 */
package com.lge.media.lgsmartspeaker.upnp;

import org.jupnp.model.meta.Device;
import org.jupnp.model.types.UDN;

public class MediaServerDevice {
    private UDN udn;
    private Device device;

    public MediaServerDevice(Device device) {
        this.udn = device.getIdentity().getUdn();
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaServerDevice other = (MediaServerDevice) o;

        // Two wrappers around different Device objects that share a UDN are equal, which matches
        // the UDN keys of the map that stores them.
        if (!udn.equals(other.udn)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }

    /**
     * Used to display a name of device
     *
     * @return display name, marked with " *" while the device is not fully hydrated
     */
    @Override
    public String toString() {
        String display = device.getDetails().getFriendlyName() != null ?
                device.getDetails().getFriendlyName() :
                device.getDisplayString();

        return !device.isFullyHydrated() ? display + " *" : display;
    }
}
