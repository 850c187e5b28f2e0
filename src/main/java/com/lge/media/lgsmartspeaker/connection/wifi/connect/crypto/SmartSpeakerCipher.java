/*
 * Loads a native library when the class is first initialized, then returns two strings computed in
 * native code.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.crypto;

public class SmartSpeakerCipher {
    static {
        System.loadLibrary("native-lib");
    }

    public native String getKey();

    public native String getIV();
}
