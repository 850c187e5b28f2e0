/*
 * Plays the speaker end of SpeakerConnectionManager's TCP protocol on port 9741 of loopback
 * addresses. Each Wire accepts the app's connections, decodes its requests, and writes back
 * replies in exactly the byte pieces a test chooses. A frame is one leading byte 0x10, a 4-byte
 * big-endian body length and an AES/CBC body. Tests collect speaker names from SPK_LIST_VIEW_INFO
 * replies in arrival order and compare them with the frames they sent.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SpeakerListViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SpeakerListViewInfoResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.testing.SpeakerRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wire rules of SpeakerConnectionManager against a speaker played byte by byte on 127.0.0.15-18: frames that
 * arrive in pieces or several in one read, and a reply whose result is not "ok".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class) // the speaker-list tests' sandbox: native-lib loads in one class loader only
public class SpeakerConnectionManagerTest {
    /**
     * Every Wire adds itself here in its constructor, so tearDown closes servers, connections and
     * mDNS registrations even after a failed test.
     */
    private final List<Closeable> open = new ArrayList<>();
    /**
     * Synchronized because the listener may add names on another thread while the test thread
     * polls the size.
     */
    private final List<String> names = Collections.synchronizedList(new ArrayList<>());
    private final SpeakerManager.MessageListener listener = (sender, response) ->
            names.add(((SpeakerListViewInfoResponse) response).getSpeakerName());

    @After
    public void tearDown() throws IOException {
        // getInstance hands out a shared manager, so the listener must be removed or later tests
        // would see names from this one.
        SpeakerManager.getInstance().removeMessageListener(SmartSpeakerMessageType.SPK_LIST_VIEW_INFO, listener);
        SpeakerRig.reset();
        for (Closeable c : open) {
            c.close();
        }
    }

    @Test
    public void framesArrivingInPiecesOrTogetherAreEachHandledOnce() throws Exception {
        Wire speaker = new Wire("127.0.0.15");
        SpeakerManager.getInstance().addMessageListener(SmartSpeakerMessageType.SPK_LIST_VIEW_INFO, listener);
        InetSocketAddress address = new InetSocketAddress("127.0.0.15", 9741);
        SpeakerConnectionManager.getInstance().sendRequest(address, new SpeakerListViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
        // Waiting for the request also makes sure the app's connection was accepted and
        // Wire.socket points at it before any write.
        assertTrue(Device.waitFor(() -> speaker.received("SPK_LIST_VIEW_INFO") == 1, 10000));

        byte[] first = frame(reply("SPK_LIST_VIEW_INFO", "ok", "{\"s_user_name\":\"Attic speaker with a long name\",\"i_vol\":3}"));
        byte[] second = frame(reply("SPK_LIST_VIEW_INFO", "ok", "{\"s_user_name\":\"Bedroom\"}"));
        byte[] third = frame(reply("SPK_LIST_VIEW_INFO", "ok", "{\"s_user_name\":\"Cellar\"}"));
        // the header split, then the body split, then the body's rest with two whole frames in one read
        speaker.write(Arrays.copyOfRange(first, 0, 3));
        // Bytes 3 to 23 finish the 5-byte header and carry the first 19 body bytes; the first body
        // is far longer than that, so it is still incomplete here.
        speaker.write(Arrays.copyOfRange(first, 3, 24));
        speaker.write(concat(Arrays.copyOfRange(first, 24, first.length), second, third));
        // and one frame in two pieces again, after all that
        speaker.write(Arrays.copyOfRange(second, 0, 9));
        speaker.write(Arrays.copyOfRange(second, 9, second.length));

        // Four names are expected because the second frame is sent twice; the extra half second
        // lets any duplicate or late name arrive before the exact list is compared.
        assertTrue(Device.waitFor(() -> names.size() >= 4, 10000));
        Device.waitFor(() -> false, 500);
        assertEquals(List.of("Attic speaker with a long name", "Bedroom", "Cellar", "Bedroom"), names);
    }

    @Test
    public void twoSpeakersFramesInterleavedInPiecesKeepTheirOwnBytes() throws Exception {
        // Two Wires on different addresses, each with its own connection, check that partial bytes
        // from one speaker are never joined with the other's.
        Wire attic = new Wire("127.0.0.17");
        Wire bedroom = new Wire("127.0.0.18");
        SpeakerManager.getInstance().addMessageListener(SmartSpeakerMessageType.SPK_LIST_VIEW_INFO, listener);
        for (String host : List.of("127.0.0.17", "127.0.0.18")) {
            SpeakerConnectionManager.getInstance().sendRequest(new InetSocketAddress(host, 9741),
                    new SpeakerListViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
        }
        // Both requests must be in before the writes, so that each Wire has a connection to write
        // on.
        assertTrue(Device.waitFor(() -> attic.received("SPK_LIST_VIEW_INFO") == 1
                && bedroom.received("SPK_LIST_VIEW_INFO") == 1, 10000));

        byte[] fromAttic = frame(reply("SPK_LIST_VIEW_INFO", "ok", "{\"s_user_name\":\"Attic\"}"));
        // the attic's header split, the bedroom's whole frame between, then the attic's rest with a short last piece
        attic.write(Arrays.copyOfRange(fromAttic, 0, 3));
        bedroom.write(frame(reply("SPK_LIST_VIEW_INFO", "ok", "{\"s_user_name\":\"Bedroom\"}")));
        // Everything but the last two bytes is sent, so the attic frame only completes after the
        // bedroom frame was handled, which is why Bedroom comes first.
        attic.write(Arrays.copyOfRange(fromAttic, 3, fromAttic.length - 2));
        attic.write(Arrays.copyOfRange(fromAttic, fromAttic.length - 2, fromAttic.length));

        assertTrue(Device.waitFor(() -> names.size() >= 2, 10000));
        Device.waitFor(() -> false, 500);
        assertEquals(List.of("Bedroom", "Attic"), names);
    }

    @Test
    public void timeZoneIsSentAgainOnlyAfterAnOkReply() throws Exception {
        // Discovery needs the phone to be on a Wi-Fi network.
        Device.homeWifi("HomeNetwork");
        Wire speaker = new Wire("127.0.0.16");
        // Registers this Wire over mDNS as _lg-smart-device._tcp with its IPv4 address in the TXT
        // record, so that startDiscovery finds it and connects.
        speaker.announce("SPK-WIRE-16");
        SpeakerManager.getInstance().startDiscovery();
        // discovery, then PRODUCT_INFO; its answer makes the app send the time zone
        assertTrue(Device.waitFor(() -> speaker.received("PRODUCT_INFO") > 0, 40000));
        speaker.write(frame(reply("PRODUCT_INFO", "ok", "{\"i_model_type\":0,\"s_model_name\":\"SL8Y\"}")));
        assertTrue(Device.waitFor(() -> speaker.received("C4A_SETTING_INFO") > 0, 10000));
        // The count at this moment, so that resends can be told apart from requests sent earlier.
        long sent = speaker.received("C4A_SETTING_INFO");

        speaker.write(frame(reply("C4A_SETTING_INFO", "fail", "{\"i_agree\":0}")));
        // assertFalse means waitFor timed out: after a fail reply, no new C4A_SETTING_INFO request
        // arrives within two seconds.
        assertFalse(Device.waitFor(() -> speaker.received("C4A_SETTING_INFO") > sent, 2000));

        speaker.write(frame(reply("C4A_SETTING_INFO", "ok", "{\"i_agree\":0}")));
        // After the ok reply, exactly one more request is sent.
        assertTrue(Device.waitFor(() -> speaker.received("C4A_SETTING_INFO") == sent + 1, 10000));
    }

    /**
     * Builds a reply JSON with the given msg, result and raw data object; cmd is always notibyset.
     */
    private static String reply(String msg, String result, String data) {
        return "{\"msg\":\"" + msg + "\",\"cmd\":\"notibyset\",\"result\":\"" + result + "\",\"data\":" + data + "}";
    }

    /**
     * Joins the arrays into one buffer sized by their total length, so several frames go out in a
     * single write.
     */
    private static byte[] concat(byte[]... parts) {
        ByteBuffer all = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        Arrays.stream(parts).forEach(all::put);
        return all.array();
    }

    private static byte[] frame(String json) throws Exception {
        byte[] body = crypt(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8));
        return ByteBuffer.allocate(5 + body.length).put((byte) 0x10).putInt(body.length).put(body).array();
    }

    /**
     * Key and IV are the ASCII bytes of the SPEAKER_KEY and SPEAKER_IV environment variables,
     * which must both be set; AES needs 16, 24 or 32 key bytes and a 16-byte IV. The same pair
     * both encrypts replies and decrypts requests.
     */
    private static byte[] crypt(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(System.getenv("SPEAKER_KEY").getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(System.getenv("SPEAKER_IV").getBytes(StandardCharsets.US_ASCII)));
        return cipher.doFinal(input);
    }

    /** A speaker whose bytes the test writes itself, in the pieces it chooses; it decodes the app's requests. */
    private final class Wire implements Closeable {
        private final ServerSocket server;
        private final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<>());
        /**
         * The connection that most recently sent a request; it is volatile because reader threads
         * set it while the test thread writes through it.
         */
        private volatile Socket socket;
        /**
         * Connections still open, in accept order, so that another one can become the write target
         * when the current one closes.
         */
        private final List<Socket> live = new java.util.concurrent.CopyOnWriteArrayList<>();
        private JmDNS jmdns;

        Wire(String host) throws IOException {
            // Bound to the given loopback address only, so several Wires can share port 9741 on
            // distinct addresses.
            server = new ServerSocket(9741, 1, InetAddress.getByName(host));
            open.add(this);
            Thread reader = new Thread(this::read, "wire-" + host);
            // Daemon threads never keep the JVM alive once the tests end.
            reader.setDaemon(true);
            reader.start();
        }

        void announce(String id) throws IOException {
            jmdns = JmDNS.create(server.getInetAddress(), id);
            jmdns.registerService(ServiceInfo.create("_lg-smart-device._tcp.local.", id, 9741, 0, 0,
                    Map.of("ipv4", server.getInetAddress().getHostAddress(), "Model_Type", "0")));
        }

        private void read() {
            try {
                while (true) {
                    // Each accepted connection becomes the write target at once and gets its own
                    // reader thread.
                    Socket client = server.accept();
                    socket = client;
                    live.add(client);
                    Thread reader = new Thread(() -> read(client), "wire-client");
                    reader.setDaemon(true);
                    reader.start();
                }
            } catch (IOException e) {
                // closed
            }
        }

        private void read(Socket client) {
            try {
                DataInputStream in = new DataInputStream(client.getInputStream());
                while (true) {
                    // The leading byte of each request is read and ignored; the length then sizes
                    // the body, and readFully blocks until the whole body has arrived.
                    in.readUnsignedByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    // A request marks this connection as the one that later writes answer on.
                    socket = client;
                    requests.add(JsonParser.parseString(new String(crypt(Cipher.DECRYPT_MODE, body), StandardCharsets.UTF_8)).getAsJsonObject());
                }
            } catch (Exception e) {
                // closed: later writes go to the connection that last sent a request and is still open
                live.remove(client);
                if (socket == client && !live.isEmpty()) {
                    socket = live.get(live.size() - 1);
                }
            }
        }

        long received(String msg) {
            // Streaming a synchronized list is not synchronized by itself, so the count holds the
            // list's lock while it runs.
            synchronized (requests) {
                return requests.stream().filter(r -> msg.equals(r.get("msg").getAsString())).count();
            }
        }

        /** One write on the connection that last sent a request, then a pause, so the app reads these bytes on their own. */
        void write(byte[] bytes) throws Exception {
            // The app must already have connected, since socket is only set once a connection is
            // accepted.
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
            Thread.sleep(200);
        }

        @Override
        public void close() throws IOException {
            // Closing the server ends the accept loop, and closing the current connection ends its
            // reader.
            if (jmdns != null) {
                jmdns.close();
            }
            server.close();
            if (socket != null) {
                socket.close();
            }
        }
    }
}
