/*
 * Receives speaker replies for the calibration ready screen and turns a calibration view-info
 * response into a single call on the attached CompleteView. startListening registers one listener
 * with SpeakerManager for the setting and calibration view-info message types. stopListening
 * removes that same listener. onResponse checks the sender first, then the response type, then
 * which fields the response carries.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.ready;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.CalibrationViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationCallbacks;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class CalibrationReadyPresenter extends BasePresenter {
    public static final String TAG = "a";

    /**
     * Both message types share the listener, but onResponse acts only on
     * CalibrationViewInfoResponse. Any other response is ignored.
     */
    private static final SmartSpeakerMessageType[] viewInfoTypes = {
            SmartSpeakerMessageType.SETTING_VIEW_INFO,
            SmartSpeakerMessageType.CALIBRATION_VIEW_INFO
    };
    /**
     * Kept as a field so that removeMessageListeners gets the very object addMessageListeners
     * registered; a new method reference each time would be a different object.
     */
    private SpeakerManager.MessageListener listener = this::onResponse;

    /**
     * Package-private; CalibrationReadyFragment.onCreate creates it with a non-null speaker.
     */
    CalibrationReadyPresenter(SpeakerInfo device) {
        this.speaker = device;
    }

    private void onResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        SpeakerInfo deviceInfo = SpeakerManager.getInstance().findSpeakerByAddress(address);

        // A reply is dropped unless its address maps to a known speaker, is this presenter's speaker,
        // and the attached view is a CompleteView.
        if (deviceInfo != null && speaker.getAddress().equals(address) && this.view instanceof CalibrationCallbacks.CompleteView) {

            if (response instanceof CalibrationViewInfoResponse) {
                CalibrationViewInfoResponse calibrationViewInfoResponse = (CalibrationViewInfoResponse) response;
                // The order of checks picks the callback. Woofer and mic both set gives
                // showResult. Otherwise, started set gives showSuccess. Otherwise, error set gives
                // showFailure. A response with none of these causes no call. For example, woofer
                // true, mic null and started true gives showSuccess(true).
                if (calibrationViewInfoResponse.isWooferConnected() != null
                        && calibrationViewInfoResponse.isMicMuted() != null) {
                    ((CalibrationCallbacks.CompleteView) this.view).showResult(
                            calibrationViewInfoResponse.isWooferConnected(),
                            calibrationViewInfoResponse.isMicMuted()
                    );
                } else if (calibrationViewInfoResponse.isStarted() != null) {
                    ((CalibrationCallbacks.CompleteView) this.view).showSuccess(calibrationViewInfoResponse.isStarted());
                } else if (calibrationViewInfoResponse.isError() != null) {
                    ((CalibrationCallbacks.CompleteView) this.view).showFailure(calibrationViewInfoResponse.isError());
                }
            }
        }
    }

    @Override
    public void startListening() {
        SpeakerManager.getInstance().addMessageListeners(viewInfoTypes, listener);
    }

    @Override
    public void stopListening() {
        SpeakerManager.getInstance().removeMessageListeners(viewInfoTypes, listener);
    }
}
