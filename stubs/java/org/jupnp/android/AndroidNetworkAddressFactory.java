// Stand-in for Cling's Android module, org.fourthline.cling.android.AndroidNetworkAddressFactory (not served;
// jUPnP 3.0.4 has no Android part).
package org.jupnp.android;

import org.jupnp.transport.impl.NetworkAddressFactoryImpl;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * jUPnP's interface discovery, with two differences for a phone: no usable network (Wi-Fi off) is not an error,
 * and a loopback interface that is up and multicast-capable is used too (so UPnP works on a device or network
 * namespace whose only network is loopback). System properties org.jupnp.network.useInterfaces /
 * useAddresses restrict the choice as in jUPnP.
 */
public class AndroidNetworkAddressFactory extends NetworkAddressFactoryImpl {

    public AndroidNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        super(streamListenPort, multicastResponsePort);
    }

    @Override
    protected boolean requiresNetworkInterface() {
        return false;
    }

    @Override
    protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
        if (isMulticastLoopback(iface)) {
            return useInterfaces.isEmpty() || useInterfaces.contains(iface.getName());
        }
        return super.isUsableNetworkInterface(iface);
    }

    @Override
    protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
        if (address instanceof Inet4Address && address.isLoopbackAddress() && isMulticastLoopback(iface)) {
            return useAddresses.isEmpty() || useAddresses.contains(address.getHostAddress());
        }
        return super.isUsableAddress(iface, address);
    }

    private static boolean isMulticastLoopback(NetworkInterface iface) {
        try {
            return iface.isLoopback() && iface.isUp() && iface.supportsMulticast();
        } catch (SocketException e) {
            return false;
        }
    }
}
