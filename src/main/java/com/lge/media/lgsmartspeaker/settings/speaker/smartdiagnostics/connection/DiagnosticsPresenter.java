/*
 * Passes speaker replies on to the connection diagnostics screen. While listening, it receives
 * function-view and diagnostics messages from SpeakerManager. It drops any that come from another
 * address or arrive when no ConnectionDiagnosticsView is attached, and turns each remaining reply
 * into one view callback.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.connection;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class DiagnosticsPresenter extends BasePresenter {
    /**
     * The two message types, subscribed to and unsubscribed from together.
     */
    private static final SmartSpeakerMessageType[] commands = {
            SmartSpeakerMessageType.FUNC_VIEW_INFO,
            SmartSpeakerMessageType.DIAG_INFO,
    };

    /**
     * Kept in a field so stopListening removes the same listener object that startListening added;
     * each evaluation of this::onResponse makes a new object.
     */
    private SpeakerManager.MessageListener responseListener = this::onResponse;

    DiagnosticsPresenter(SpeakerInfo mSpeaker) {
        this.speaker = mSpeaker;
    }

    private void onResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        SpeakerInfo iSpeaker = SpeakerManager.getInstance().findSpeakerByAddress(address);
        // SpeakerManager must also know the sender's address, or the reply is dropped.
        if (iSpeaker == null || !address.equals(speaker.getAddress())) {
            return;
        }

        if (!(view instanceof ConnectionDiagnosticsContract.ConnectionDiagnosticsView)) {
            return;
        }

        if (response instanceof FunctionViewInfoResponse) {
            ((ConnectionDiagnosticsContract.ConnectionDiagnosticsView) view).onFunctionViewInfo((FunctionViewInfoResponse) response);

        } else if (response instanceof DiagInfoResponse) {
            DiagInfoResponse evt = (DiagInfoResponse) response;
            // A diagnostics reply is routed by the first field present, checked in the order RSSI,
            // Bluetooth state, SSID, so a reply with several fields triggers only the first
            // matching callback.
            if (evt.getRssi() != null) {
                ((ConnectionDiagnosticsContract.ConnectionDiagnosticsView) view).showWifiGuide(evt.getRssi());

            } else if (evt.isBluetoothFine() != null) {
                ((ConnectionDiagnosticsContract.ConnectionDiagnosticsView) view).onBluetoothStateChanged(evt.isBluetoothFine() != null && evt.isBluetoothFine());

            } else if (evt.getSsid() != null) {
                ((ConnectionDiagnosticsContract.ConnectionDiagnosticsView) view).onSsidChanged(evt.getSsid());
            }
        }
    }

    @Override
    public void startListening() {
        SpeakerManager.getInstance().addMessageListeners(commands, responseListener);
    }

    @Override
    public void stopListening() {
        SpeakerManager.getInstance().removeMessageListeners(commands, responseListener);
    }
}
