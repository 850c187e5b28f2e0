/*
 * Declares the callbacks a DiagnosticsPresenter uses to push speaker replies to the connection
 * diagnostics screen: RSSI for the Wi-Fi guide, input-change replies, SSID and Bluetooth state.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.connection;

import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoResponse;

public interface ConnectionDiagnosticsContract {
    interface ConnectionDiagnosticsView extends RetryCallback {
        void showWifiGuide(int rssi);
        void onFunctionViewInfo(FunctionViewInfoResponse response);
        void onSsidChanged(String ssid);
        void onBluetoothStateChanged(boolean connected);
    }
}
