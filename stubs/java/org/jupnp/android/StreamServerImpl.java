// Stand-in for Cling's JDK HTTP server transport, org.fourthline.cling.transport.impl.StreamServerImpl, which
// jUPnP 3.0.4 dropped (its only server needs Jetty, not on the class path). Uses jUPnP's HttpExchangeUpnpStream.
package org.jupnp.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jupnp.model.message.Connection;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.HttpExchangeUpnpStream;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Receives UPnP's HTTP requests (descriptor GETs, SOAP actions, GENA events) with the JDK's HTTP server and hands
 * each to the router as an UpnpStream.
 */
public class StreamServerImpl implements StreamServer<StreamServerImpl.Configuration> {

    public static class Configuration implements StreamServerConfiguration {
        private final int listenPort;

        /** listenPort 0 picks a free port. */
        public Configuration(int listenPort) {
            this.listenPort = listenPort;
        }

        @Override
        public int getListenPort() {
            return listenPort;
        }
    }

    private final Configuration configuration;
    private HttpServer server;

    public StreamServerImpl(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public synchronized void init(InetAddress bindAddress, Router router) throws InitializationException {
        try {
            server = HttpServer.create(new InetSocketAddress(bindAddress, configuration.getListenPort()), 0);
        } catch (IOException e) {
            throw new InitializationException("Could not start the HTTP server on " + bindAddress + ": " + e, e);
        }
        server.createContext("/", exchange -> router.received(
                new HttpExchangeUpnpStream(router.getProtocolFactory(), exchange) {
                    @Override
                    protected Connection createConnection() {
                        return new ExchangeConnection(exchange);
                    }
                }));
    }

    @Override
    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public synchronized void run() {
        server.start();
    }

    @Override
    public synchronized void stop() {
        if (server != null) {
            server.stop(1);
        }
    }

    /** The HTTP server does not tell whether the client is still connected: taken as open. */
    private static class ExchangeConnection implements Connection {
        private final HttpExchange exchange;

        ExchangeConnection(HttpExchange exchange) {
            this.exchange = exchange;
        }

        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public InetAddress getRemoteAddress() {
            return exchange.getRemoteAddress() != null ? exchange.getRemoteAddress().getAddress() : null;
        }

        @Override
        public InetAddress getLocalAddress() {
            return exchange.getLocalAddress() != null ? exchange.getLocalAddress().getAddress() : null;
        }
    }
}
