/*
 * Keeps one AsyncSocket per speaker address and carries encrypted JSON messages over it in both
 * directions. sendRequest goes through connect, which reuses an open socket or opens one with a
 * single retry, and writes the request in the connect callback. The request is written as a frame:
 * one type byte, a 4-byte length, and the AES-encrypted bytes. Incoming bytes pass through
 * processIncomingBuffer, which rebuilds frames split across reads using pendingBuffers and
 * pendingMessages. handleMessage then decrypts each frame, picks the response class through
 * SmartSpeakerMessageType, and hands the result to SpeakerManager. Closed sockets are dropped from
 * connections, and user-triggered closes are reported to weakly held SocketClosedListener
 * instances.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.google.gson.Gson;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.crypto.SmartSpeakerCipher;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief Manager class of socket connection infos..
 */

public class SpeakerConnectionManager implements CompletedCallback {
    private static final String TAG = "a";
    /**
     * Created when the class loads, so the constructor and initCiphers run once for the process,
     * and every caller of getInstance shares the maps below.
     */
    private static SpeakerConnectionManager INSTANCE = new SpeakerConnectionManager();

    private static Gson gson = new Gson();

    /**
     * Both ciphers are set once by initCiphers and reused for every frame. doFinal returns a
     * Cipher to its initialised state, so one instance serves each message in turn.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    /**
     * Static list of weak references, so registering does not keep a listener alive. Cleared
     * references are skipped when notifying but stay in the list.
     */
    private static List<WeakReference<SocketClosedListener>> listeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Current socket for each speaker address. It is a ConcurrentHashMap, so disconnectAll and
     * onCompleted can remove entries through the iterator while other threads read it.
     */
    private Map<InetSocketAddress, AsyncSocket> connections = new ConcurrentHashMap();
    /**
     * Retries still allowed for an address whose connect failed. A missing entry means no failure
     * has been seen yet, and success or any close removes the entry.
     */
    private Map<InetSocketAddress, Integer> retryCounts = new ConcurrentHashMap<>();
    /**
     * Frame whose payload is still arriving, keyed by address. A HashMap is used because a
     * finished frame is stored as a null value, and a null lookup means the next byte starts a new
     * frame.
     */
    private Map<InetSocketAddress, PendingMessage> pendingMessages = new HashMap<>();
    /**
     * Trailing bytes of a read that were too short to hold a 5-byte header; they are put in front
     * of the next read from the same address.
     */
    private Map<InetSocketAddress, ByteBuffer> pendingBuffers = new HashMap<>();

    /**
     * @brief for socket read result.
     */
    public interface SocketClosedListener {
        /**
         * @brief socket connection is disconnected or closed
         * @param address closed address
         * @param isTriggeredByUser boolean to check disconnected by user event
         */
        void onSocketClosed(InetSocketAddress address, boolean isTriggeredByUser);
    }

    protected SpeakerConnectionManager() {
        initCiphers();
    }

    private static Boolean isReferenceAlive(WeakReference weakReference) {
        return (weakReference.get() != null);
    }

    // maps the wire types 16 and 17 to 0 and 1
    private byte normalizeType(byte type) {
        // Maps the wire type 16 to 0 (a message to decode) and 17 to 1 (skipped). Any other value
        // passes through unchanged and is handled as unknown; for example, 5 stays 5. writeRequest
        // sends 16, so the frames it builds arrive here as type 0.
        byte t = type;
        if (type == 16) {
            t = 0;
        } else if (type == 17) {
            t = 1;
        }
        return t;
    }

    /**
     * @brief get singleton instance
     * @return singleton instance
     */
    public static SpeakerConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * An empty payload gives null without touching the cipher. Block-size or padding failures are
     * printed and also give null, which handleMessage treats as nothing to process.
     */
    private String decrypt(byte[] msg) {
        String returnMessage = null;
        try {
            if (msg.length != 0) {
                returnMessage = new String(decryptCipher.doFinal(msg), StandardCharsets.UTF_8);
            }
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return returnMessage;
    }

    /**
     * @brief socket connection result callback
     * @param address connection address
     * @param listener call back listener
     * @param exception exception occurred ( if null, socket connection is success )
     * @param socket connected socket instance( if connection is failed, socket is null )
     */
    private void handleConnectResult(InetSocketAddress address, ConnectCallback listener, Exception exception, AsyncSocket socket) {
        // A non-null socket means the connect worked. The close and data callbacks are set only
        // when absent, so a socket that already has them keeps them. The data callback captures
        // the address, which keys all reassembly state.
        if(socket != null) {
            if (socket.getClosedCallback() == null) {
                socket.setClosedCallback(this);
            }

            if (socket.getDataCallback() == null) {
                socket.setDataCallback((socket2, bb) -> onBufferReceived(address, socket2, bb));
            }

            // A different socket already stored for the address is closed before being replaced,
            // so at most one open socket per address stays in the map.
            if(connections.containsKey(address)){
                AsyncSocket socket2 = connections.get(address);
                if (socket2 != null && socket2.isOpen()) {
                    // disconnect duplicated connection
                    socket2.close();
                }
            }

            connections.put(address, socket);

            // The socket is stored before the listener runs. This is needed because sendRequest's
            // listener calls writeRequest, which looks the socket up in connections.
            if(listener != null){
                listener.onConnectCompleted(exception, socket);
            }
            retryCounts.remove(address);
        } else {
            //it's prevent to write socket information to logs
            SharedPreferences preferences = MediaApplication.getInstance().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
            if( preferences != null && preferences.getBoolean(".developer.enabled", false)) {
                AppUtils.writeLog("["+address.getAddress().getHostAddress()+ " socket connection failed!!!!]");
            }

            // Only 0 is ever stored here, so a failing address gets exactly one retry. For
            // example, the first failure finds no entry, stores 0 and connects again. A second
            // failure finds 0, removes it, calls SpeakerManager.notifySpeakerAdded and stops.
            if(retryCounts.get(address) != null) {
                int remainCount = retryCounts.get(address);
                Log.e(TAG, "remainCount : " + remainCount);
                if (remainCount == 0) {
                    retryCounts.remove(address);
                    SpeakerManager.getInstance().notifySpeakerAdded(address);
                    return;
                } else {
                    Log.e(TAG, "retry connection!!");
                    retryCounts.put(address, --remainCount);
                }
            }else{
                Log.e(TAG, "retry connection!!");
                retryCounts.put(address, 0);
            }
            connect(address, listener);
        }
    }

    /**
     * Frames are a type byte, then a big-endian int length (ByteBuffer's default order), then that
     * many payload bytes. The method is synchronized so reads from several sockets do not
     * interleave their changes to the two pending maps.
     */
    private synchronized void processIncomingBuffer(InetSocketAddress address, ByteBufferList bb) {
        // Leftover header bytes from the previous read go in front, so a header split across two
        // reads is read whole.
        ByteBuffer pending = pendingBuffers.remove(address);
        if (pending != null && pending.hasRemaining()) {
            bb.addFirst(pending);
        }

        ByteBuffer buf = bb.getAll();
        while(buf.hasRemaining()) {
            // Fewer than 5 bytes cannot hold a full header unless they continue a pending payload.
            // For example, 3 trailing bytes are saved and the loop ends.
            if(buf.remaining() < 5 && pendingMessages.get(address) == null) { // min byte length
                // not enought bytes to check data, keep them for the next read
                byte[] rest = new byte[buf.remaining()];
                buf.get(rest);
                pendingBuffers.put(address, ByteBuffer.wrap(rest));
                break;
            }
            // The mark lets the continuation branch step back: when a payload is pending, the
            // "type" and "length" just read are really payload bytes.
            buf.mark();
            byte type = buf.get();
            int length = buf.remaining() >= 4 ? buf.getInt() : 0;

            boolean doNewMsg = true;
            // A non-null pending entry for this address means the bytes continue that payload, so
            // they are not parsed as a new header.
            if (pendingMessages.size() != 0) {
                if (pendingMessages.get(address) != null) {
                    doNewMsg = false;
                }
            }

            if (doNewMsg) {
                // new message
                type = normalizeType(type);
            }

            // Type 1 payloads are skipped. The skip is clamped to the bytes present, and a
            // negative length skips nothing.
            if (doNewMsg && type == 1) {
                // skip messages of type 1
                buf.position(buf.position() + Math.min(Math.max(length, 0), buf.remaining()));
            } else if (doNewMsg && type == 0) {
                // A negative length gives no way to find the next frame boundary, so the rest of
                // this read is dropped.
                if (length < 0) {
                    // a negative length cannot be framed, drop the rest of this read
                    buf.position(buf.limit());
                } else if (buf.remaining() >= length) {
                    byte[] msg = new byte[length];
                    buf.get(msg, 0, length);
                    handleMessage(address, new ByteBufferList(msg));
                } else {
                    // if small buffer length...

                    byte[] msg = new byte[buf.remaining()];
                    // Only part of the payload arrived; it is kept with the full expected length
                    // until later reads complete it.
                    buf.get(msg, 0, buf.remaining());

                    pendingMessages.put(address, new PendingMessage(length, new ByteBufferList(ByteBuffer.wrap(msg))));
                }
            } else if (doNewMsg) {
                // unknown type, skip its payload
                buf.position(buf.position() + Math.min(Math.max(length, 0), buf.remaining()));
            } else {
                // Continuation case, which also follows the unknown-type skip above. The position
                // returns to the mark so the 5 bytes read as a header count as payload.
                buf.reset();

                ByteBufferList pmb = pendingMessages.get(address).partialMessage;
                int pmbLength = pmb.remaining();
                int expectedTotalCapacity = pendingMessages.get(address).expectedLength;

                // For example, if 100 bytes are expected and 60 are held, a 30-byte read makes 90
                // and is only appended. A later 50-byte read reaches the total, so the next branch
                // takes 10 bytes and loops over the other 40.
                if (buf.remaining() + pmbLength < expectedTotalCapacity) {
                    // just append current message buffer to pending message buffer
                    byte[] msg = new byte[buf.remaining()];
                    buf.get(msg, 0, buf.remaining());

                    pmb.add(ByteBuffer.wrap(msg));
                } else {
                    // got all
                    ByteBufferList newPmb = new ByteBufferList();
                    // The held bytes move into a new list, followed by just the bytes needed to
                    // reach the expected length. Extra bytes stay in buf for the next frame.
                    if (pmb.hasRemaining()) {
                        pmb.get(newPmb);
                    }

                    int rest = expectedTotalCapacity - pmbLength;
                    byte[] msg = new byte[rest];
                    buf.get(msg, 0, rest);
                    newPmb.add(ByteBuffer.wrap(msg));

                    handleMessage(address, newPmb);
                    // Storing null rather than removing keeps the key, but get now returns null,
                    // so the next byte is read as a new header.
                    pendingMessages.put(address, null); // clear
                }
            }
        }

        // Recycling happens after the loop, once every byte of the joined buffer has been consumed
        // or saved in a copy.
        bb.recycle();
    }

    /**
     * @brief socket data callback
     * @param address connection address
     * @param socket data source
     * @param bb receive buffer
     */
    private void onBufferReceived(InetSocketAddress address, DataEmitter socket, ByteBufferList bb) {
        // Runs for each read the socket delivers and passes the bytes on with the address captured
        // when the socket connected.
        processIncomingBuffer(address, bb);
    }

    /**
     * @brief socket connection result callback
     * @param address connection address
     * @param request request
     * @param exception exception occurred ( if null, socket connection is success )
     * @param socket connected socket instance( if connection is failed, socket is null )
     */
    private void handleMessage2(InetSocketAddress address, SmartSpeakerRequest request, Exception exception, AsyncSocket socket){
        // The connect callback's exception and socket are not used. handleConnectResult only calls
        // a listener after a socket is stored, and writeRequest looks that socket up in
        // connections again.
        writeRequest(address, request);
    }

    private void notifySocketClosed(InetSocketAddress address, boolean isTriggeredByUser) {
        // The retry count is cleared on every close. Only closes triggered by the user reach
        // listeners, so the false calls from onCompleted only clear the count.
        retryCounts.remove(address);
        if(!isTriggeredByUser) {
            return;
        }
        // Errors from the stream or a listener are printed rather than thrown back to the caller
        // of disconnect.
        rx.Observable.from(listeners)
                .doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace)
                .filter((rx.functions.Func1<WeakReference, Boolean>) SpeakerConnectionManager::isReferenceAlive)
                .subscribe(weakReference -> notifyListener(address, isTriggeredByUser, weakReference), Throwable::printStackTrace);

    }

    /**
     * Called only after isReferenceAlive has passed, so the referent was non-null when filtered.
     */
    private static void notifyListener(InetSocketAddress address, boolean isTriggeredByUser, WeakReference weakReference) {
        ((SocketClosedListener) weakReference.get()).onSocketClosed(address, isTriggeredByUser);
    }

    /**
     * @brief gosn instance for parsing json string.
     * @return gosn instance
     */
    public static Gson getGson() {
        return gson;
    }

    private void connectSocket(InetSocketAddress address, ConnectCallback listener) {
        // Uses the library's default AsyncServer; the result comes back on its callback and always
        // goes to handleConnectResult.
        AsyncServer.getDefault().connectSocket(address, (exception, connection) -> handleConnectResult(address, listener, exception, connection));
    }

    /**
     * Synchronized with processIncomingBuffer on the same instance, so a frame is fully handled
     * before more bytes are parsed.
     */
    private synchronized void handleMessage(InetSocketAddress address, ByteBufferList bb) {
        try {
            String resultCommand = decrypt(bb.getBytes(bb.remaining()));
            if(TextUtils.isEmpty(resultCommand)){
                return;
            }

            JSONObject res = new JSONObject(resultCommand);
            // getString throws JSONException when "msg" is missing, and valueOf throws
            // IllegalArgumentException for a name with no constant; both are caught at the end.
            SmartSpeakerMessageType msgType = SmartSpeakerMessageType.valueOf(res.getString("msg"));
            //it's prevent to write socket information to logs
            SharedPreferences preferences = MediaApplication.getInstance().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
            if( preferences != null && preferences.getBoolean(".developer.enabled", false)) {
                AppUtils.writeLog("<--- ["+address.getAddress().getHostAddress()+"] " + resultCommand);
            }

            try {
                // The JSON is written back to a string and parsed by Gson into the response class
                // tied to the message type.
                SmartSpeakerResponse parsedMessage = gson.fromJson(res.toString(), msgType.response);
                if(parsedMessage != null) {
                    SpeakerManager.getInstance().handleResponse(address, parsedMessage);
                }
            } catch (Exception e) {
                // Failures in parsing or in SpeakerManager's handler are logged here, so the
                // buffer below is still recycled.
                Log.e(TAG, "Exception on calling back: " + e);
                e.printStackTrace();
            }

            bb.recycle();

        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent when no open socket is stored for the address; the request is dropped
     * without an error.
     */
    private void writeRequest(InetSocketAddress address, SmartSpeakerRequest<?> request) {
        AsyncSocket socket = connections.get(address);
        if (socket != null && socket.isOpen()) {

            ByteBuffer data = null;
            try {
                // If encryption fails, the request's unencrypted bytes are framed and sent
                // instead.
                data = request.toEncryptByteBuffer(encryptCipher);
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                e.printStackTrace();
                data = request.toByteBuffer();
            }

            // The length field is the data buffer's capacity. For example, 48 encrypted bytes give
            // a 53-byte frame: the byte 16, the int 48, then the data.
            int totalByteSize = data.capacity();
            ByteBuffer payload = ByteBuffer.allocate(4 + 1 + totalByteSize); // type 1 byte
            payload.put((byte) 16);
            payload.putInt(totalByteSize);
            payload.put(data);
            // Rewinding sets the position back to the type byte so the whole frame is written.
            payload.rewind();
            socket.write(new ByteBufferList(payload));

            //it's prevent to write socket information to logs
            SharedPreferences preferences = MediaApplication.getInstance().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
            if( preferences != null && preferences.getBoolean(".developer.enabled", false)) {
                AppUtils.writeLog("---> ["+address.getAddress().getHostAddress()+"] " + request.getMessageType() +  " (" + totalByteSize + ")");
            }
        }
    }

    /**
     * Both ciphers use AES/CBC/PKCS5Padding with the same key and IV strings from
     * SmartSpeakerCipher, turned into bytes with the platform default charset. If setup throws,
     * the error is printed and the cipher fields are left unset.
     */
    private void initCiphers() {
        try {
            SmartSpeakerCipher cipher = new SmartSpeakerCipher();
            IvParameterSpec ivParameterSpec = new IvParameterSpec(cipher.getIV().getBytes());

            Cipher encrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encrypt.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cipher.getKey().getBytes(), "AES"), ivParameterSpec);
            this.encryptCipher = encrypt;

            Cipher decrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decrypt.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cipher.getKey().getBytes(), "AES"), ivParameterSpec);
            this.decryptCipher = decrypt;
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief add socket closed listener
     * @param listener listener instance
     */
    public void addListener(SocketClosedListener listener) {
        // Identity check, so registering the same listener twice adds one reference.
        for (WeakReference<SocketClosedListener> onSocketClosedListener : listeners) {
            if (onSocketClosedListener.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference(listener));
    }

    /**
     * @brief disconnect socket and connection connection information
     * @param address disconnect speaker address
     */
    public void disconnect(InetSocketAddress address) {
        // Listeners are told of a user close even when no socket was stored for the address.
        if (connections.containsKey(address)) {
            AsyncSocket socket = connections.get(address);
            if (socket != null && socket.isOpen()) {
                socket.close();
            }
            connections.remove(address);
        }
        notifySocketClosed(address, true);
    }

    /**
     * @brief connect to speaker
     * @param address speaker address
     * @param listener listener instance
     */
    public void connect(InetSocketAddress address, ConnectCallback listener) {
        // A null address returns without calling the listener.
        if (address == null) {
            return;
        }

        Runnable runnable = () -> connectSocket(address, listener);

        // An open stored socket is reused, and the listener is called at once with a null
        // exception. Otherwise a new connect starts, replacing any closed socket still in the map.
        if (connections.containsKey(address)) {
            AsyncSocket socket = connections.get(address);
            if (socket != null && socket.isOpen()) {
                if(listener != null){
                    listener.onConnectCompleted(null, socket);
                }
                return;
            }
        }
        runnable.run();
    }

    /**
     * @brief send request to speaker
     * @param address speaker address
     * @param request request instance
     */
    public void sendRequest(InetSocketAddress address, SmartSpeakerRequest<?> request) {
        // Every request goes through connect, so the first request opens the socket and later ones
        // reuse it.
        connect(address, (exception, connection) -> handleMessage2(address, request, exception, connection));
    }

    /**
     * @brief remove socket closed listener
     * @param listener listener instance
     */
    public void removeListener(SocketClosedListener listener) {
        // Removes the first reference holding this exact instance, compared by identity.
        for (WeakReference<SocketClosedListener> onSocketClosedListener : listeners) {
            if (onSocketClosedListener.get() == listener) {
                listeners.remove(onSocketClosedListener);
                break;
            }
        }
    }

    /**
     * @brief check the specified address is connected.
     * @param address check the speaker address
     */
    public boolean isConnected(InetSocketAddress address) {
        // True when a socket is stored for the address, whether or not it is still open.
        return address != null && connections.get(address) != null;
    }

    /**
     * @brief close all socket connection
     */
    public void disconnectAll() {
        // Listeners are told only about sockets that were open. Every entry is removed either way.
        InetSocketAddress address;
        AsyncSocket connection;
        Iterator<Map.Entry<InetSocketAddress, AsyncSocket>> iterator = connections.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<InetSocketAddress, AsyncSocket> entry = iterator.next();
            address = entry.getKey();
            connection = entry.getValue();
            if (connection != null && connection.isOpen()) {
                connection.close();
                notifySocketClosed(address, true);
            }
            iterator.remove();
        }
        connections.clear();
    }

    /**
     * @brief socket closed
     * @param e exception instance
     */
    @Override
    public void onCompleted(Exception e) {
        // The closed callback does not say which socket closed, so the map is scanned and each
        // socket no longer open is removed with a non-user notification.
        AsyncSocket connection;
        Iterator<Map.Entry<InetSocketAddress, AsyncSocket>> iterator = connections.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<InetSocketAddress, AsyncSocket> entry = iterator.next();
            connection = entry.getValue();
            if (connection != null && !connection.isOpen()) {
                notifySocketClosed(entry.getKey(), false);

                iterator.remove();
            }
        }
    }

    /**
     * expectedLength is the payload length from the frame header, and partialMessage holds the
     * payload bytes received so far.
     */
    private static class PendingMessage {
        ByteBufferList partialMessage;
        int expectedLength;

        PendingMessage(int expectedLength, ByteBufferList partialMessage) {
            this.expectedLength = expectedLength;
            this.partialMessage = partialMessage;
        }
    }
}
