// Stand-in for Cling's Android module, org.fourthline.cling.android.AndroidUpnpServiceConfiguration (not served;
// jUPnP 3.0.4 has no Android part): jUPnP's default configuration with a transport that needs no Jetty.
package org.jupnp.android;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

/**
 * jUPnP's defaults, but HTTP goes through the JDK (HttpURLConnection, com.sun.net.httpserver) instead of Jetty,
 * and the network is found by AndroidNetworkAddressFactory.
 */
public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public AndroidUpnpServiceConfiguration() {
        this(0);
    }

    /** streamListenPort 0 picks a free port. jUPnP's check that refuses the Android runtime is turned off. */
    public AndroidUpnpServiceConfiguration(int streamListenPort) {
        super(streamListenPort, 0, false);
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        return new AndroidNetworkAddressFactory(streamListenPort, multicastResponsePort);
    }

    @Override
    public StreamClient createStreamClient() {
        return new StreamClientImpl(new StreamClientImpl.Configuration(getSyncProtocolExecutorService()));
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        return new StreamServerImpl(new StreamServerImpl.Configuration(networkAddressFactory.getStreamListenPort()));
    }
}
