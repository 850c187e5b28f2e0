/*
 * Passes calibration view-info messages from one speaker to the calibration screen. startListening
 * registers a single listener for the setting and calibration view-info message types with the
 * shared SpeakerManager, and stopListening removes that same listener. A message is dropped unless
 * its sender address is a known speaker that matches this presenter's speaker, the attached view
 * is a ReadyView, and the message is a CalibrationViewInfoResponse.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.complete;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.CalibrationViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationCallbacks;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class CalibrationCompletePresenter extends BasePresenter {
    public static final String TAG = "a";
    /**
     * Both message types are added and removed together. A response of any other class arriving
     * under these types is ignored in onResponse.
     */
    private static final SmartSpeakerMessageType[] VIEW_INFO_TYPES = {
            SmartSpeakerMessageType.SETTING_VIEW_INFO,
            SmartSpeakerMessageType.CALIBRATION_VIEW_INFO,
    };
    private SpeakerManager.MessageListener listener;

    CalibrationCompletePresenter(SpeakerInfo speakerInfo) {
        // One listener instance is kept, so stopListening() removes the exact object that startListening()
        // registered.
        this.listener = (address, message) -> CalibrationCompletePresenter.this.onResponse(address, message);
        this.speaker = speakerInfo;
    }

    private void onResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        SpeakerManager manager = SpeakerManager.getInstance();
        SpeakerInfo info = manager.findSpeakerByAddress(address);
        // Messages from addresses SpeakerManager does not know are dropped before the address
        // comparison.
        if (info == null) {
            return;
        }
        if(speaker.getAddress().equals(address) && view instanceof CalibrationCallbacks.ReadyView){
            if (response instanceof CalibrationViewInfoResponse) {
                CalibrationViewInfoResponse viewInfoResponse = (CalibrationViewInfoResponse) response;
                // Only the first non-null field is forwarded, checked in the order play status,
                // applied, error. For example, a response carrying both a play status and an
                // applied flag updates the buttons but does not finish the screen.
                if(viewInfoResponse.getPlayStatus() != null) {
                    ((CalibrationCallbacks.ReadyView) view).showStep(viewInfoResponse.getPlayStatus());
                } else if(viewInfoResponse.isApplied() != null) {
                    ((CalibrationCallbacks.ReadyView) view).showLoading(viewInfoResponse.isApplied());
                } else if(viewInfoResponse.isError() != null) {
                    ((CalibrationCallbacks.ReadyView) view).showCancelled(viewInfoResponse.isError());
                }
            }
        }
    }

    @Override
    public void startListening() {
        SpeakerManager.getInstance().addMessageListeners(VIEW_INFO_TYPES, listener);
    }

    @Override
    public void stopListening() {
        SpeakerManager.getInstance().removeMessageListeners(VIEW_INFO_TYPES, listener);
    }
}
