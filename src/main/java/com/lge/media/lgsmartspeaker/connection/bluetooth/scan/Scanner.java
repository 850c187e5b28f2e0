/*
 * Contract for a scan that can be started, stopped and queried.
 */
package com.lge.media.lgsmartspeaker.connection.bluetooth.scan;

public interface Scanner {
    void start();

    void stop();

    boolean isScanning();
}
