/*
 * Presenter that listens for diagnostics replies from speakers and passes them to its view.
 * startListening and stopListening add and remove the same speakerListener with the SpeakerManager
 * singleton, for the DIAG_INFO message type only. Each reply is checked against the speaker given
 * to the constructor before it reaches the view.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class DiagInfoController extends BasePresenter {
    public static final  String TAG       = "c";
    /**
     * A single-element array, so only DIAG_INFO messages reach speakerListener.
     */
    private static final SmartSpeakerMessageType[] COMMANDS  = new SmartSpeakerMessageType[] {SmartSpeakerMessageType.DIAG_INFO};

    DiagInfoController(SpeakerInfo speaker) {
        speakerInfo = speaker;
    }

    @Override
    public void startListening() {
        SpeakerManager.getInstance().addMessageListeners(COMMANDS, speakerListener);
    }

    @Override
    public void stopListening() {
        SpeakerManager.getInstance().removeMessageListeners(COMMANDS, speakerListener);
    }

    private void onSpeakerResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        SpeakerInfo speaker = SpeakerManager.getInstance().findSpeakerByAddress(address);

        // The response is dropped when the address maps to no known speaker, is not the current
        // speaker's address, or the view cannot receive diagnostics.
        if (speaker != null && address.equals(speakerInfo.getAddress()) && view instanceof DiagnosticsCallbacks.DiagInfoListener) {
            // Responses of any other class are ignored, so the view only ever receives
            // DiagInfoResponse objects.
            if (response instanceof  DiagInfoResponse) {
                ((DiagnosticsCallbacks.DiagInfoListener)view).onDiagInfoReceived((DiagInfoResponse)response);
            }
        }
    }

    /**
     * Kept in one field so the same instance is both added and removed; a fresh lambda would not
     * match on removal.
     */
    private SpeakerManager.MessageListener speakerListener = (address, response) -> { onSpeakerResponse(address, response); };
}
