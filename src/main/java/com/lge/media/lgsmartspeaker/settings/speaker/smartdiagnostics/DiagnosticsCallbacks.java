/*
 * Callback a diagnostics view implements to receive a diagnostics reply, on top of the retry
 * callback it extends.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics;

import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoResponse;

public interface DiagnosticsCallbacks {
    public interface DiagInfoListener extends RetryCallback {
        void onDiagInfoReceived(DiagInfoResponse response);
    }
}
