/*
 * Base for outgoing speaker requests: it keeps the message type name and the lower-case command,
 * and turns the whole object into JSON bytes, either plain or passed through a caller-supplied
 * Cipher.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SpeakerConnectionManager;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public abstract class SmartSpeakerRequest<DATA> {
    public static final String TAG = "SmartSpeakerRequest";
    private String msg;
    private String cmd;
    public DATA data;

    public SmartSpeakerRequest(String msg, COMMAND command) {
        this.msg = msg;
        // Lower-cases the enum name, so GET becomes "get" and SET becomes "set".
        this.cmd = command.name().toLowerCase();
    }
    public SmartSpeakerMessageType getMessageType() {
        // valueOf needs msg to be an exact constant name and throws IllegalArgumentException
        // otherwise.
        return SmartSpeakerMessageType.valueOf(msg);
    }

    public ByteBuffer toByteBuffer() {
        try {
            return ByteBuffer.wrap(SpeakerConnectionManager.getGson().toJson(this).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset if UTF-8 encoding is reported
            // unsupported.
            return ByteBuffer.wrap(SpeakerConnectionManager.getGson().toJson(this).getBytes());
        }
    }
    public ByteBuffer toEncryptByteBuffer(Cipher cipher) throws BadPaddingException, IllegalBlockSizeException {
        try {
            // Encrypts the whole JSON in one doFinal call; the Cipher must already be initialized,
            // and padding or block-size errors propagate to the caller.
            return ByteBuffer.wrap(cipher.doFinal(SpeakerConnectionManager.getGson().toJson(this).getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return ByteBuffer.wrap(cipher.doFinal(SpeakerConnectionManager.getGson().toJson(this).getBytes()));
        }
    }

    public enum COMMAND {
        GET, SET
    }
}
