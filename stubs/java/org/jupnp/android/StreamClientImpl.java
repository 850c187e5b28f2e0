// Stand-in for Cling's JDK HTTP client transport, org.fourthline.cling.transport.impl.StreamClientImpl, which
// Cling's Android configuration used and jUPnP 3.0.4 dropped (its only client needs Jetty, not on the class path).
package org.jupnp.android;

import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpRequest;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.message.header.UpnpHeader;
import org.jupnp.transport.spi.AbstractStreamClient;
import org.jupnp.transport.spi.AbstractStreamClientConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Sends UPnP's HTTP requests (device and service descriptors, SOAP actions) with HttpURLConnection. Methods that
 * HttpURLConnection refuses (GENA's SUBSCRIBE, UNSUBSCRIBE, NOTIFY) are not sent: the request gets no response.
 */
public class StreamClientImpl extends AbstractStreamClient<StreamClientImpl.Configuration, StreamClientImpl.Request> {
    private static final Logger log = LoggerFactory.getLogger(StreamClientImpl.class);

    public static class Configuration extends AbstractStreamClientConfiguration {
        public Configuration(ExecutorService requestExecutorService) {
            super(requestExecutorService);
        }
    }

    /** A request and, once opened, its connection (so that a timeout can abort it). */
    public static class Request {
        final StreamRequestMessage message;
        volatile HttpURLConnection connection;

        Request(StreamRequestMessage message) {
            this.message = message;
        }
    }

    private final Configuration configuration;

    public StreamClientImpl(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    protected Request createRequest(StreamRequestMessage requestMessage) {
        return new Request(requestMessage);
    }

    @Override
    protected Callable<StreamResponseMessage> createCallable(StreamRequestMessage requestMessage, Request request) {
        return () -> send(request);
    }

    @Override
    protected void abort(Request request) {
        HttpURLConnection connection = request.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    protected boolean logExecutionException(Throwable t) {
        return false;
    }

    @Override
    public void stop() {
        // Connections are closed per request; nothing stays open.
    }

    private StreamResponseMessage send(Request request) throws IOException {
        StreamRequestMessage message = request.message;
        UpnpRequest operation = message.getOperation();
        HttpURLConnection connection = (HttpURLConnection) operation.getURI().toURL().openConnection();
        request.connection = connection;
        try {
            try {
                connection.setRequestMethod(operation.getHttpMethodName());
            } catch (ProtocolException e) {
                log.warn("HTTP method {} is not supported here, request not sent: {}", operation.getHttpMethodName(),
                        operation.getURI());
                return null;
            }
            int timeoutMillis = configuration.getTimeoutSeconds() * 1000;
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            if (!message.getHeaders().containsKey(UpnpHeader.Type.USER_AGENT)) {
                connection.setRequestProperty(UpnpHeader.Type.USER_AGENT.getHttpName(),
                        configuration.getUserAgentValue(message.getUdaMajorVersion(), message.getUdaMinorVersion()));
            }
            for (Map.Entry<String, List<String>> header : message.getHeaders().entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            if (message.hasBody()) {
                byte[] body = message.getBodyType() == UpnpMessage.BodyType.STRING
                        ? message.getBodyString().getBytes(StandardCharsets.UTF_8) : message.getBodyBytes();
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            return readResponse(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static StreamResponseMessage readResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        if (status == -1) {
            log.warn("No valid HTTP response from {}", connection.getURL());
            return null;
        }
        StreamResponseMessage response = new StreamResponseMessage(new UpnpResponse(status,
                connection.getResponseMessage()));
        Map<String, List<String>> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) { // the status line has no name
                headers.put(header.getKey(), header.getValue());
            }
        }
        response.setHeaders(new UpnpHeaders(headers));
        byte[] body = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
        if (body.length > 0) {
            if (response.isContentTypeMissingOrText()) {
                response.setBodyCharacters(body);
            } else {
                response.setBody(UpnpMessage.BodyType.BYTES, body);
            }
        }
        return response;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
