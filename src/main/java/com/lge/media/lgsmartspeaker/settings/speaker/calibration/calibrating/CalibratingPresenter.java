/*
 * Relays speaker responses to the calibrating screen. startListening registers one listener with
 * SpeakerManager for setting-view and calibration-view messages. Each response is dropped unless
 * it comes from the speaker this presenter was built for and the callback is a CalibratingView. A
 * calibration-view response becomes onStarted or onError, and a setting-view response that reports
 * the second calibration step becomes onRetryConnection.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.calibrating;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.CalibrationViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationCallbacks;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationStatus;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class CalibratingPresenter extends BasePresenter {

    public static final String TAG = "a";

    private static final SmartSpeakerMessageType[] INFO_TYPES = new SmartSpeakerMessageType[] {
            SmartSpeakerMessageType.SETTING_VIEW_INFO,
            SmartSpeakerMessageType.CALIBRATION_VIEW_INFO
    };

    /**
     * currentSpeaker is set once here and is the only speaker whose responses are forwarded.
     */
    CalibratingPresenter(SpeakerInfo speaker) {
        currentSpeaker = speaker;
    }

    private SpeakerManager.MessageListener responseListener = (address, response) -> {
        onResponse(address, response);
    };

    private void onResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        SpeakerInfo speaker = SpeakerManager.getInstance().findSpeakerByAddress(address);
        // The sender is looked up by address, so a message from an address SpeakerManager does not
        // know is dropped before any address comparison.
        if (speaker == null || !speaker.getAddress().equals(currentSpeaker.getAddress()) || !(callback instanceof CalibrationCallbacks.CalibratingView)) {
            return;
        }
            if (response instanceof CalibrationViewInfoResponse) {
                CalibrationViewInfoResponse calibrationViewInfoResponse = (CalibrationViewInfoResponse) response;
                // Started is checked first, so a response carrying both fields reaches only
                // onStarted, and one carrying neither does nothing.
                if (calibrationViewInfoResponse.isStarted() != null) {
                    ((CalibrationCallbacks.CalibratingView) callback).onStarted(calibrationViewInfoResponse.isStarted());
                } else if (calibrationViewInfoResponse.isError() != null) {
                    ((CalibrationCallbacks.CalibratingView) callback).onError(calibrationViewInfoResponse.isError());
                }
            } else if (response instanceof SettingViewInfoResponse) {
                SettingViewInfoResponse settingViewInfoResponse = (SettingViewInfoResponse) response;
                // Only the second step triggers a callback; a missing status or any other status,
                // including CALIBRATED, is ignored here.
                if (null != settingViewInfoResponse.getCalibrationStatus() &&
                        CalibrationStatus.fromValue(settingViewInfoResponse.getCalibrationStatus()) == CalibrationStatus.CALIBRATING_SECOND_STEP) {
                    ((CalibrationCallbacks.CalibratingView) callback).onRetryConnection();
                }
            }
        }

    @Override
    public void startListening() {
        // Must be paired with stopListening using the same array and listener, or the listener
        // stays registered.
        SpeakerManager.getInstance().addMessageListeners(INFO_TYPES, responseListener);
    }

    @Override
    public void stopListening() {
        SpeakerManager.getInstance().removeMessageListeners(INFO_TYPES, responseListener);
    }
}
