/*
 * Declares the listener through which SoundDiagnosticsSubscriber hands diagnostic info replies to
 * its view, on top of the methods of RetryCallback.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound2;

import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoResponse;

public interface SoundDiagnosticsCallbacks {
    interface DiagInfoListener extends RetryCallback {
        void onDiagInfo(DiagInfoResponse diagInfoResponse);
    }
}
