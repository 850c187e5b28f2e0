/*
 * Base for scanners, holding the scanning flag that subclasses set and report.
 */
package com.lge.media.lgsmartspeaker.connection.bluetooth.scan;

public abstract class ScannerBase implements Scanner {
    public static final String TAG = "b";
    boolean scanning = false;
}
